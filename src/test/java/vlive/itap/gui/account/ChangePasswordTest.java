/*
 * Drives FragmentChangePwd, reached either from the account center's profile row or from
 * HostActivity opened with case 6. Local field rules report in tvError, while the server's answers
 * (wrong password, success) come back as alert dialogs dismissed with dialogOk. After success the
 * profile path leaves the fragment and case 6 finishes the activity; signIn then accepts only the
 * new password. The third test submits with an expired token and leaves the screen before the
 * refresh is answered. It then checks that SessionManager still ends up with the new token.
 */
package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentChangePwd;
import vlive.itap.gui.HostActivity;

/** Changing the password, from the account center's profile and from HostActivity case 6. */
public class ChangePasswordTest extends GameTest {
    /**
     * 31 letters and digits (three runs of ten plus "0"); both as old and as new password the
     * table expects errorInvalidFormat for it, not a length error.
     */
    static final String LONG = "abcdefghij0123456789abcdefghij0";

    /**
     * Every call refills all three fields and submits again, so the rule table can reuse one
     * screen row after row.
     */
    static void fill(View root, String old, String now, String confirm) throws InterruptedException {
        type(root, ResourceIds.edtOldPassword, old);
        type(root, ResourceIds.edtNewPassword, now);
        type(root, ResourceIds.edtConfirmPassword, confirm);
        tapLater(root, ResourceIds.btnSubmit);
    }

    @Test
    public void theProfileChangesThePasswordAndOnlyTheNewOneSignsIn() throws Exception {
        login("alice1", "secret1");
        HostActivity host = accountCenter("alice1");
        // The profile's update-password row must swap in FragmentChangePwd.
        tap(profile(host), ResourceIds.rowUpdatePwd);
        assertTrue(shown(host) instanceof FragmentChangePwd);
        View root = shown(host).getView();
        fill(root, "secret1", "newpass9", "newpass9");
        waitFor(() -> alert(root) != null);
        assertEquals(host.getString(StringIds.passwordChangedSuccess), alert(root));
        answer(root, ResourceIds.dialogOk);
        // After OK on the success alert the change-password fragment leaves the top of the host.
        waitFor(() -> !(shown(host) instanceof FragmentChangePwd));

        // Code 1 means the old password is refused, and code 0 means the new one signs in.
        assertEquals(1, signIn("alice1", "secret1").getInt("code"));
        assertEquals(0, signIn("alice1", "newpass9").getInt("code"));
    }

    @Test
    public void case6ChecksEachFieldRuleThenTheOldPasswordAtTheServer() throws Exception {
        login("alice1", "secret1");
        HostActivity host = openCase(6);
        // HostActivity adds its fragment after creation, so shown() is read only once the fragment
        // manager holds one.
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        View root = shown(host).getView();
        // Each row is old, new, confirm and the expected message id; e.g. "abc" as old password is
        // three characters and gives errorTooShort, and old equal to new gives errorSameAsOld.
        Object[][] rules = {
                {"", "", "", StringIds.errorRequired},
                {"secret1", "newpass9", "", StringIds.errorRequired},
                {"abc", "newpass9", "newpass9", StringIds.errorTooShort},
                {"secret1", "new", "new", StringIds.errorTooShort},
                {"secret1", "newpass9", "newpass8", StringIds.errorMismatch},
                {LONG, "newpass9", "newpass9", StringIds.errorInvalidFormat},
                {"secret1", "secret1", "secret1", StringIds.errorSameAsOld},
                {"secret1", LONG, LONG, StringIds.errorInvalidFormat}};
        for (Object[] rule : rules) {
            fill(root, (String) rule[0], (String) rule[1], (String) rule[2]);
            // The assertion message names the row's old and new values so a failing row can be
            // found.
            assertEquals(rule[0] + "/" + rule[1], host.getString((int) rule[3]), text(root, ResourceIds.tvError));
        }
        // "wrong12" has 7 characters, differs from the new password and its confirmation matches,
        // so it passes the table's rules and its error text comes from the server.
        fill(root, "wrong12", "newpass9", "newpass9");
        waitFor(() -> alert(root) != null);
        assertEquals("Wrong password", alert(root));
        answer(root, ResourceIds.dialogOk);
        fill(root, "secret1", "newpass9", "newpass9");
        waitFor(() -> host.getString(StringIds.passwordChangedSuccess).equals(alert(root)));
        answer(root, ResourceIds.dialogOk);
        // In case 6 the success OK ends the whole activity instead of popping a fragment.
        assertTrue(host.isFinishing());
    }

    @Test
    public void tokensRefreshedAfterThePlayerLeftAreKept() throws Exception {
        login("alice1", "secret1");
        HostActivity host = openCase(6);
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        View root = shown(host).getView();
        String expired = SessionManager.getInstance().getAccessToken();
        // The server now answers this access token as expired, so the submit's call has to refresh
        // first.
        AccountServer.expire(expired);
        type(root, ResourceIds.edtOldPassword, "secret1");
        type(root, ResourceIds.edtNewPassword, "newpass9");
        type(root, ResourceIds.edtConfirmPassword, "newpass9");
        // the expired token's reply starts a refresh, and the player goes back before it is answered
        submitThenBack(root, ResourceIds.btnSubmit, ResourceIds.btnBack);
        // Passes only once SessionManager holds a different access token, that is, when the
        // refresh result is kept after the player has gone back.
        waitFor(() -> !expired.equals(SessionManager.getInstance().getAccessToken()));
    }
}
