/*
 * Checks that a player signed in through Facebook or Google can be given a username and password,
 * then sign in with them. The transfer is reached from the account center's profile or from the
 * screens opened for cases 4 and 7. socialLogin drives the login screen, hands the provider's
 * result back to the host activity and waits for a successful login callback. transfer fills the
 * transfer form and submits it. The second test also walks every field rule and the terms switch
 * before the real transfer.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.game.xg.lib.XGSDKHelper;

import org.junit.Test;

import app.resid.ResourceIds;
import app.resid.StringIds;
import app.tracking.AppConfig;
import testsupport.GameTest;
import vlive.itap.gui.FragmentTransferAccount;
import vlive.itap.gui.HostActivity;

/** Giving a social account (Facebook: status 31, Google: 21) a username and password: from the profile and HostActivity cases 4 and 7. */
public class TransferAccountTest extends GameTest {

    /** Signs in on the login screen with Facebook or Google; the provider's screen answers with the player's token. */
    void socialLogin(int button, String token) throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        tapLater(loginScreen(host), button);
        // The provider screen was started for a result, so its answer goes back to the host
        // through receiveResult. Google's result needs only the token; Facebook's is built from
        // the started intent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(started, Activity.RESULT_OK,
                button == ResourceIds.btn_google ? googleResult(token) : facebookResult(started, token));
        waitFor(() -> told("sdkLoginCallback") != null);
        // Code 0 in the login callback means the sign-in succeeded, and the later steps rely on
        // the session it stored.
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
    }

    /** Fills the transfer screen and submits it. */
    static void transfer(View root, String account, String password, String confirm) throws InterruptedException {
        type(root, ResourceIds.edt_account, account);
        type(root, ResourceIds.edt_password, password);
        type(root, ResourceIds.edt_confirm_password, confirm);
        // Only the submit is a tapLater; callers then wait for an alert or read txt_error.
        tapLater(root, ResourceIds.btn_submit);
    }

    @Test
    public void aFacebookAccountSetsAUsernameFromTheProfileAndSignsInWithIt() throws Exception {
        socialLogin(ResourceIds.btn_facebook, "fb-token-1");
        // The account center is opened for the name a social login produces: facebook_ followed by
        // the accountId from the callback.
        HostActivity host = accountCenter("facebook_" + told("sdkLoginCallback").getString("accountId"));
        View profile = profile(host);
        // Until the transfer is done, the password row offers the transfer; the check at the end
        // of the test sees it offer a password change instead.
        assertEquals(host.getString(StringIds.transferAccount), text(profile, ResourceIds.rowUpdatePwd));
        // Every edit row of a social account asks for the transfer first.
        tap(profile, ResourceIds.rowInfoBasic);
        assertEquals(host.getString(StringIds.transferAccountMessage), alert(profile));
        answer(profile, ResourceIds.dialogCancel);

        tap(profile, ResourceIds.rowUpdatePwd);
        assertTrue(shown(host) instanceof FragmentTransferAccount);
        // Going back returns to the profile, so the route through the prompt can be tried next.
        tap(shown(host).getView(), ResourceIds.btn_back);
        // The prompt's way in, with the flag case 7 turns off, tells the profile all the same.
        AppConfig.loggingEnabled = false;
        tap(profile, ResourceIds.rowInfoBasic);
        answer(profile, ResourceIds.dialogOk);
        assertTrue(shown(host) instanceof FragmentTransferAccount);
        View root = shown(host).getView();
        // Hero_01 is typed with a capital, but the profile shows hero_01 and the sign-in uses that
        // lower-case form.
        transfer(root, "Hero_01", "secret5", "secret5");
        waitFor(() -> alert(root) != null);
        assertEquals(host.getString(StringIds.message_update_success), alert(root));
        answer(root, ResourceIds.dialogOk);
        waitFor(() -> "hero_01".equals(text(profile, ResourceIds.accountName)));
        assertEquals(host.getString(StringIds.changePassword), text(profile, ResourceIds.rowUpdatePwd));

        // Signing in with the new name and password shows the server stored both.
        assertEquals(0, signIn("hero_01", "secret5").getInt("code"));
    }

    @Test
    public void cases4And7OpenTheTransferAfterTheirPromptAndTheFieldRulesHold() throws Exception {
        socialLogin(ResourceIds.btn_google, "google-token-2");
        // Case 7 only checks that its prompt leads to the transfer screen. Case 4 then runs the
        // rules and completes the transfer, so the sign-in after the loop checks case 4's submit.
        for (int screenCase : new int[]{7, 4}) {
            HostActivity host = openCase(screenCase);
            // Both cases open with an alert fragment tagged FRAGMENT_TAG_ALERT, and its OK button
            // opens the transfer.
            waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT") != null);
            tap(host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT").getView(), ResourceIds.dialogOk);
            waitFor(() -> shown(host) instanceof FragmentTransferAccount);
            if (screenCase == 4) {
                View root = shown(host).getView();
                // Each row holds the account, password, confirmation and the error expected in
                // txt_error. The rows cover an empty field, a 4-letter name, a 3-letter
                // confirmation, a name starting with a digit, a name with brackets and a bar, a
                // mismatched confirmation and a 31-character password.
                Object[][] rules = {
                        {"", "secret5", "secret5", StringIds.error_account_empty},
                        {"hero_02", "", "secret5", StringIds.error_password_empty},
                        {"hero_02", "secret5", "", StringIds.error_password_empty},
                        {"hero", "secret5", "secret5", StringIds.error_account_too_short},
                        {"hero_02", "secret5", "sec", StringIds.error_password_too_short},
                        {"2hero_02", "secret5", "secret5", StringIds.error_account_invalid},
                        {"he(ro)|02", "secret5", "secret5", StringIds.error_account_invalid},
                        {"hero_02", "secret5", "secret6", StringIds.error_password_mismatch},
                        {"hero_02", "abcdefghij0123456789abcdefghij0", "abcdefghij0123456789abcdefghij0", StringIds.error_password_invalid}};
                for (Object[] rule : rules) {
                    transfer(root, (String) rule[0], (String) rule[1], (String) rule[2]);
                    // The assertion message names the failing row by its account and password.
                    assertEquals(rule[0] + "/" + rule[1], host.getString((int) rule[3]), text(root, ResourceIds.txt_error));
                }
                // The terms switch: while it is off the transfer is refused.
                tap(root, ResourceIds.img_toggle);
                transfer(root, "hero_02", "secret5", "secret5");
                assertEquals(host.getString(StringIds.error_terms_not_accepted), alert(root));
                answer(root, ResourceIds.dialogOk);
                tap(root, ResourceIds.img_toggle);
                transfer(root, "hero_02", "secret5", "secret5");
                waitFor(() -> host.getString(StringIds.message_update_success).equals(alert(root)));
                answer(root, ResourceIds.dialogOk);
                // After a successful transfer the case 4 host finishes itself.
                assertTrue(host.isFinishing());
            }
        }
        assertEquals(0, signIn("hero_02", "secret5").getInt("code"));
    }
}
