/*
 * Runs the forgot-password flow from the login screen against the fake account server. It covers
 * the contact step, the OTP step with its resend wait, the new-password step, and a login with the
 * new password. accountWith prepares the account directly through the server API, verifying its
 * e-mail or phone with the OTP the server reports. openForgot must run first because it sets host,
 * which screen uses to find the fragment in the container. typeOtp and otp write and read the six
 * one-digit code boxes.
 */
package vlive.itap.gui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.xg.lib.XGSDKHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import app.resid.ResourceIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentForgotPassword;
import vlive.itap.gui.FragmentLogin;
import vlive.itap.gui.HostActivity;

/** Forgot password from the login screen: the OTP to a verified contact, the new password, and a login with it. */
public class ForgotPasswordTest extends GameTest {

    HostActivity host;

    /** An account whose e-mail or phone ("email"/"phone") the player has verified. */
    static void accountWith(String name, String password, String kind, String receiver) throws Exception {
        // Registers the account, takes an access token with the password grant, requests an OTP
        // for kind and confirms it with the code the server holds for receiver. kind becomes part
        // of the path, so it must be email or phone.
        register(name, password);
        String id = "api-core/v2/oidc-service/";
        String token = new JSONObject(post(id + "oauth2/token", null, "grant_type", "password", "username", name,
                "password", password, "client_id", "client")).getJSONObject("data").getString("access_token");
        post(id + "accounts/otp/" + kind, token, "receiver", receiver);
        post(id + "accounts/otp/" + kind + "/confirm", token, "receiver", receiver, "otp", AccountServer.otp(receiver));
    }

    View openForgot() throws InterruptedException {
        XGSDKHelper.sdkLogin("");
        host = openedScreen(1);
        // Tapping forgot puts the forgot-password fragment in the same container, which screen()
        // then returns.
        tapLater(screen().getView(), ResourceIds.btn_forgot_password);
        assertTrue(screen() instanceof FragmentForgotPassword);
        return screen().getView();
    }

    Fragment screen() {
        return host.getSupportFragmentManager().findFragmentById(ResourceIds.container);
    }

    static void typeOtp(View root, String code) {
        ViewGroup boxes = root.findViewById(ResourceIds.otpInput);
        // Writes one character into each of the first six children; code needs at least six
        // characters, or substring throws.
        for (int i = 0; i < 6; i++) ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    @Test
    public void anEmailedCodeSetsANewPasswordThatLogsIn() throws Exception {
        accountWith("erin_1", "secret6", "email", "erin@example.com");
        View root = openForgot();
        type(root, ResourceIds.emailOrPhoneInput, "erin@example.com");
        tapLater(root, ResourceIds.submitButton);
        waitFor(() -> root.findViewById(ResourceIds.otpStepLayout).getVisibility() == View.VISIBLE);
        assertEquals("Nhập mã OTP đã được gửi đến email \nerin@example.com", text(root, ResourceIds.messageText));
        // a tap on a code box focuses it, so the keyboard types there
        View box = ((ViewGroup) root.findViewById(ResourceIds.otpInput)).getChildAt(2);
        // A single ACTION_DOWN at 1,1 is enough for the box to take focus.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(box.isFocused());
        String first = AccountServer.otp("erin@example.com");

        // A code that cannot be right: 111111 if the real code is 000000, otherwise 000000.
        typeOtp(root, first.equals("000000") ? "111111" : "000000");
        tapLater(root, ResourceIds.verifyOtpButton);
        waitFor(() -> "Wrong or expired OTP".equals(text(root, ResourceIds.errorText)));
        // A wrong code clears all six boxes.
        assertEquals("", otp(root));

        assertFalse(root.findViewById(ResourceIds.resendButton).isEnabled());
        // The resend button stays off until 180 seconds have passed on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertTrue(root.findViewById(ResourceIds.resendButton).isEnabled());
        tapLater(root, ResourceIds.resendButton);
        waitFor(() -> !root.findViewById(ResourceIds.resendButton).isEnabled());
        String code = AccountServer.otp("erin@example.com");
        // A resend makes the server issue a different code, and only the new code is used below.
        assertNotEquals(first, code);

        typeOtp(root, code);
        tapLater(root, ResourceIds.verifyOtpButton);
        waitFor(() -> root.findViewById(ResourceIds.passwordStepLayout).getVisibility() == View.VISIBLE);
        // A five-character password is refused with the length message; the six-character one
        // typed next is accepted.
        type(root, ResourceIds.newPasswordInput, "fresh");
        type(root, ResourceIds.confirmPasswordInput, "fresh");
        tapLater(root, ResourceIds.savePasswordButton);
        assertEquals("Mật khẩu phải có từ 6 đến 30 kí tự", text(root, ResourceIds.errorText));
        type(root, ResourceIds.newPasswordInput, "fresh1");
        type(root, ResourceIds.confirmPasswordInput, "fresh1");
        tapLater(root, ResourceIds.savePasswordButton);
        waitFor(() -> "Đổi mật khẩu thành công".equals(alert(root)));
        answer(root, ResourceIds.dialogOk);
        // Closing the success alert brings the login fragment back into the container.
        assertTrue(screen() instanceof FragmentLogin);

        View login = screen().getView();
        type(login, ResourceIds.edit_username, "erin_1");
        type(login, ResourceIds.edit_password, "fresh1");
        tapLater(login, ResourceIds.btn_login);
        waitFor(() -> told("sdkLoginCallback") != null);
        assertEquals(0, told("sdkLoginCallback").getInt("code"));
    }

    static String otp(View root) {
        ViewGroup boxes = root.findViewById(ResourceIds.otpInput);
        StringBuilder otp = new StringBuilder();
        // Joins the text of the six boxes; empty boxes add nothing, so cleared boxes read as an
        // empty string.
        for (int i = 0; i < 6; i++) otp.append(((TextView) boxes.getChildAt(i)).getText());
        return otp.toString();
    }

    @Test
    public void theScreenTakesAnEmailOrPhoneAndShowsTheServersAnswer() throws Exception {
        accountWith("fred_1", "secret7", "phone", "0912345678");
        View root = openForgot();
        // Each pair is an input and the error expected for it: an empty input, a number refused as
        // a phone, a plain name refused as an e-mail, and an e-mail that no account uses.
        String[][] cases = {{"", "Vui lòng nhập email hoặc SĐT"}, {"0212345678", "Số điện thoại không hợp lệ"},
                {"fred_1", "Email không hợp lệ"}, {"nobody@example.com", "No account nobody@example.com"}};
        for (String[] c : cases) {
            type(root, ResourceIds.emailOrPhoneInput, c[0]);
            tapLater(root, ResourceIds.submitButton);
            waitFor(() -> c[1].equals(text(root, ResourceIds.errorText)));
        }
        type(root, ResourceIds.emailOrPhoneInput, "0912345678");
        tapLater(root, ResourceIds.submitButton);
        waitFor(() -> root.findViewById(ResourceIds.otpStepLayout).getVisibility() == View.VISIBLE);
        assertEquals("Nhập mã OTP đã được gửi đến SĐT 0912345678", text(root, ResourceIds.messageText));
        // The server's code has six characters, one for each box.
        assertEquals(6, AccountServer.otp("0912345678").length());
    }
}
