package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.game.xg.lib.XGSDKHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.resid.ResourceIds;
import app.resid.StringIds;
import testsupport.GameTest;
import vlive.itap.gui.FragmentChangePwd;
import vlive.itap.gui.HostActivity;

/** Changing the password, from the account center's profile and from HostActivity case 6. */
public class ChangePasswordTest extends GameTest {
    static final String LONG = "abcdefghij0123456789abcdefghij0";

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void fill(View root, String old, String now, String confirm) throws InterruptedException {
        type(root, ResourceIds.edtOldPassword, old);
        type(root, ResourceIds.edtNewPassword, now);
        type(root, ResourceIds.edtConfirmPassword, confirm);
        tapLater(root, ResourceIds.btnSubmit);
    }

    /** Signs in again through the game's headless login and answers its result code. */
    int loginCode(String name, String password) throws Exception {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        return login(name, password).getInt("code");
    }

    @Test
    public void theProfileChangesThePasswordAndOnlyTheNewOneSignsIn() throws Exception {
        login("alice1", "secret1");
        XGSDKHelper.showAccountCenter();
        HostActivity host = openedScreen(2);
        View profile = shown(host).getChildFragmentManager().findFragmentByTag("FRAGMENT_TAG_PROFILE").getView();
        waitFor(() -> "alice1".equals(text(profile, ResourceIds.accountName)));
        tap(profile, ResourceIds.rowUpdatePwd);
        assertTrue(shown(host) instanceof FragmentChangePwd);
        View root = shown(host).getView();
        fill(root, "secret1", "newpass9", "newpass9");
        waitFor(() -> alert(root) != null);
        assertEquals(host.getString(StringIds.passwordChangedSuccess), alert(root));
        answer(root, ResourceIds.dialogOk);
        waitFor(() -> !(shown(host) instanceof FragmentChangePwd));

        assertEquals(1, loginCode("alice1", "secret1"));
        assertEquals(0, loginCode("alice1", "newpass9"));
    }

    @Test
    public void case6ChecksEachFieldRuleThenTheOldPasswordAtTheServer() throws Exception {
        login("alice1", "secret1");
        HostActivity host = Robolectric.buildActivity(HostActivity.class,
                new Intent(game, HostActivity.class).putExtra("KEY_ACTIVITY_EXTRA_DATA", 6)).setup().get();
        waitFor(() -> !host.getSupportFragmentManager().getFragments().isEmpty());
        View root = shown(host).getView();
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
            assertEquals(rule[0] + "/" + rule[1], host.getString((int) rule[3]), text(root, ResourceIds.tvError));
        }
        fill(root, "wrong12", "newpass9", "newpass9");
        waitFor(() -> alert(root) != null);
        assertEquals("Wrong password", alert(root));
        answer(root, ResourceIds.dialogOk);
        fill(root, "secret1", "newpass9", "newpass9");
        waitFor(() -> host.getString(StringIds.passwordChangedSuccess).equals(alert(root)));
        answer(root, ResourceIds.dialogOk);
        assertTrue(host.isFinishing());
    }
}
