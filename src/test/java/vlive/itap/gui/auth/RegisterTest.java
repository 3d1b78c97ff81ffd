/*
 * Tests the registration form reached from the login screen's text_register link, through to the
 * account it creates and the login that follows. openRegister calls sdkLogin, opens HostActivity
 * case 1 and switches to FragmentRegister, keeping the activity in host. fill types the three
 * fields that every check reads. The tests cover the local validation messages, the terms checkbox
 * image, the stored credentials, a name the server already holds, and leaving before the automatic
 * login answers.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.game.xg.lib.XGSDKHelper;

import org.json.JSONObject;
import org.junit.Test;

import app.R;
import app.resid.ResourceIds;
import app.tracking.SharedPrefs;
import crypto.Crypto;
import testsupport.GameTest;
import vlive.itap.gui.FragmentRegister;
import vlive.itap.gui.HostActivity;

/** Registering from the login screen: the form's checks, the new account and its automatic login. */
public class RegisterTest extends GameTest {

    HostActivity host;

    View openRegister() throws InterruptedException {
        XGSDKHelper.sdkLogin("");
        host = openedScreen(1);
        // Tapping text_register replaces the fragment in the container, so the same container
        // lookup then returns the register form.
        tapLater(host.getSupportFragmentManager().findFragmentById(ResourceIds.container).getView(), ResourceIds.text_register);
        Fragment register = host.getSupportFragmentManager().findFragmentById(ResourceIds.container);
        assertTrue(register instanceof FragmentRegister);
        return register.getView();
    }

    void fill(View root, String name, String password, String again) {
        type(root, R.id.edtUsername, name);
        type(root, R.id.edtPass, password);
        type(root, R.id.edtPassRetype, again);
    }

    @Test
    public void registeringChecksTheFormCreatesTheAccountAndLogsIn() throws Exception {
        View root = openRegister();
        // Each row holds a name, a password, the retyped password and the error expected in
        // txtGuiGEmail16. For example, "1carol" has six characters but starts with a digit, and
        // "carol|1" holds a bar; both get the must-start-lowercase message. A valid name and
        // password with an empty retype get the retype prompt.
        String[][] cases = {{"", "", "", "Vui lòng nhập tên đăng nhập"}, {"carol1", "", "", "Vui lòng nhập mật khẩu"},
                {"carol", "secret3", "", "Tên đăng nhập phải có ít nhất 6 ký tự"},
                {"carol1", "sec", "", "Mật khẩu phải có ít nhất 6 ký tự"},
                {"1carol", "secret3", "", "Tên đăng nhập bắt đầu bằng chữ thường, gồm chữ thường, chữ số hoặc dấu gạch dưới"},
                {"carol|1", "secret3", "", "Tên đăng nhập bắt đầu bằng chữ thường, gồm chữ thường, chữ số hoặc dấu gạch dưới"},
                {"carol1", "secret3", "", "Hãy nhập lại mật khẩu"}, {"carol1", "secret3", "secret4", "Mật khẩu không khớp"}};
        for (String[] c : cases) {
            fill(root, c[0], c[1], c[2]);
            tapLater(root, R.id.buttonRegisterSelective);
            assertEquals(c[3], text(root, R.id.txtGuiGEmail16));
        }
        // "Carol1" passes the local checks even though it is capitalised; USERNAME is later stored
        // as "carol1".
        fill(root, "Carol1", "secret3", "secret3");
        // the terms box shows the state each tap sets, from the agreed one the screen starts with
        ImageView terms = root.findViewById(R.id.btnRadioRules);
        assertTrue(shows(terms, R.drawable.ic_checkbox_on));
        tap(root, R.id.btnRadioRules);
        assertTrue(shows(terms, R.drawable.ic_checkbox_off));
        tapLater(root, R.id.buttonRegisterSelective);
        assertEquals("Vui lòng đồng ý với Điều khoản sử dụng", alert(root));
        tap(root, R.id.btnRadioRules);
        assertTrue(shows(terms, R.drawable.ic_checkbox_on));
        tapLater(root, R.id.buttonRegisterSelective);

        // Registering leads straight into a login: the game gets sdkLoginCallback with code 0, and
        // the password is encrypted under "openid" plus the lower-cased name.
        waitFor(() -> told("sdkLoginCallback") != null);
        JSONObject login = told("sdkLoginCallback");
        assertEquals(0, login.getInt("code"));
        SharedPreferences prefs = SharedPrefs.getPrefs(game);
        assertEquals(login.getString("accessToken"), prefs.getString("PREF_ACCESS_TOKEN", null));
        assertEquals("carol1", prefs.getString("USERNAME", null));
        assertEquals("secret3", Crypto.decrypt("openidcarol1", prefs.getString("PASSWORD", null)));
        assertTrue(host.isFinishing());
    }

    /**
     * Drawables loaded from the same resource normally share a ConstantState, so comparing the two
     * tells which resource the ImageView shows without comparing pixels.
     */
    static boolean shows(ImageView view, int drawable) {
        return view.getDrawable().getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    @Test
    public void aTakenNameShowsTheServersError() throws Exception {
        // Because the account already exists, the form passes its local checks and only the
        // server's answer raises the alert.
        register("dave_1", "secret4");
        View root = openRegister();
        fill(root, "dave_1", "secret5", "secret5");
        tapLater(root, R.id.buttonRegisterSelective);
        waitFor(() -> "Username already exists".equals(alert(root)));
    }

    @Test
    public void leavingBeforeTheAutomaticLoginIsAnsweredClosesTheScreen() throws Exception {
        View root = openRegister();
        fill(root, "erin_2", "secret5", "secret5");
        // Register is tapped and then back, before the automatic login answers. The screen must
        // close, and no login callback may reach the game.
        submitThenBack(root, R.id.buttonRegisterSelective, R.id.btnBackLoginScreen);
        waitFor(host::isFinishing);
        assertNull(told("sdkLoginCallback"));
    }
}
