package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.game.xg.lib.XGSDKHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Collections;
import java.util.Date;

import app.resid.ResourceIds;
import app.resid.StringIds;
import testsupport.GameTest;
import vlive.itap.gui.FragmentTransferAccount;
import vlive.itap.gui.HostActivity;

/** Giving a social account (Facebook: status 31, Google: 21) a username and password: from the profile and HostActivity cases 4 and 7. */
public class TransferAccountTest extends GameTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in on the login screen with Facebook or Google; the provider's screen answers with the player's token. */
    void socialLogin(int button, String token) throws Exception {
        XGSDKHelper.sdkLogin("");
        HostActivity host = openedScreen(1);
        tapLater(host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_LOGIN").getView(), button);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent result;
        if (button == ResourceIds.btn_google) {
            // The account as the Google library reads it back from its own JSON form.
            result = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(new JSONObject().put("id", token)
                    .put("tokenId", token).put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                    .put("obfuscatedIdentifier", token).put("grantedScopes", new JSONArray()).toString()));
        } else {
            LoginClient.Request request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            AccessToken access = new AccessToken(token, request.getApplicationId(), token, request.getPermissions(),
                    Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                    new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
            result = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, access));
        }
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
    }

    /** Fills the transfer screen and submits it. */
    static void transfer(View root, String account, String password, String confirm) throws InterruptedException {
        type(root, ResourceIds.edt_account, account);
        type(root, ResourceIds.edt_password, password);
        type(root, ResourceIds.edt_confirm_password, confirm);
        tapLater(root, ResourceIds.btn_submit);
    }

    int loginCode(String name, String password) throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return login(name, password).getInt("code");
    }

    @Test
    public void aFacebookAccountSetsAUsernameFromTheProfileAndSignsInWithIt() throws Exception {
        socialLogin(ResourceIds.btn_facebook, "fb-token-1");
        XGSDKHelper.showAccountCenter();
        HostActivity host = openedScreen(2);
        View profile = shown(host).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_PROFILE").getView();
        waitFor(() -> text(profile, ResourceIds.accountName).startsWith("facebook_"));
        assertEquals(host.getString(StringIds.transferAccount), text(profile, ResourceIds.rowUpdatePwd));
        // Every edit row of a social account asks for the transfer first.
        tap(profile, ResourceIds.rowInfoBasic);
        assertEquals(host.getString(StringIds.transferAccountMessage), alert(profile));
        answer(profile, ResourceIds.dialogCancel);

        tap(profile, ResourceIds.rowUpdatePwd);
        assertTrue(shown(host) instanceof FragmentTransferAccount);
        View root = shown(host).getView();
        transfer(root, "Hero_01", "secret5", "secret5");
        waitFor(() -> alert(root) != null);
        assertEquals(host.getString(StringIds.message_update_success), alert(root));
        answer(root, ResourceIds.dialogOk);
        waitFor(() -> "hero_01".equals(text(profile, ResourceIds.accountName)));
        assertEquals(host.getString(StringIds.changePassword), text(profile, ResourceIds.rowUpdatePwd));

        assertEquals(0, loginCode("hero_01", "secret5"));
    }

    @Test
    public void cases4And7OpenTheTransferAfterTheirPromptAndTheFieldRulesHold() throws Exception {
        socialLogin(ResourceIds.btn_google, "google-token-2");
        for (int screenCase : new int[]{7, 4}) {
            HostActivity host = Robolectric.buildActivity(HostActivity.class,
                    new Intent(game, HostActivity.class).putExtra("KEY_ACTIVITY_EXTRA_DATA", screenCase)).setup().get();
            waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT") != null);
            tap(host.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ALERT").getView(), ResourceIds.dialogOk);
            waitFor(() -> shown(host) instanceof FragmentTransferAccount);
            if (screenCase == 4) {
                View root = shown(host).getView();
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
                assertTrue(host.isFinishing());
            }
        }
        assertEquals(0, loginCode("hero_02", "secret5"));
    }
}
