/*
 * Drives a login screen that authenticates with a username and password, a Google ID token or a
 * Facebook access token, then stores the issued tokens and hands the session to the shared
 * SessionManager. Each path sets loginMethod and builds a token request from device values cached
 * in SharedPrefs and from the app config. It runs that request with this fragment as the
 * ResultCallback, so every outcome ends in onSuccess or onRequestError. The layout holds a
 * portrait and a landscape copy of every control; only one copy is visible at a time, and
 * switching copies the typed text across. A password login can save the credentials, and initData
 * and onResult read them back into the fields.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.ConnectionListener;
import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.callbacks.ResultCallback;
import crypto.Crypto;
import fragment.watch.ResultListener;
import model.data.AppConfig;
import model.data.UserInfo;
import app.request.AuthTokenRefreshRequest;
import app.request.AuthTokenRequest;
import app.request.UserInfoRequest;
import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;
import app.tracking.TrackingReporter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.domain.response.UserWrapper;
import vlive.itap.gui.core.BaseFragment;

/**
 * Implements ResultCallback to receive the token response of every login path. It implements
 * ResultListener so that a FragmentRegister opened from here can report back through onResult.
 */
public class FragmentLogin extends BaseFragment implements ResultCallback<BaseResponse<DataWrapper>>, ResultListener {
    /**
     * Most controls below come in pairs, one portrait and one landscape (names with land,
     * landscape or Alt). Code that changes one of them usually has to change its twin as well.
     */
    private ImageView portraitCloseButton;
    private ImageView landscapeCloseButton;
    private ImageView policyCheckImage;
    private ImageView policyCheckImageAlt;
    private TextView registerPromptText;
    private TextView registerPromptTextAlt;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText landscapeUsernameEdit;
    private EditText landscapePasswordEdit;
    private TextView usernameError;
    private TextView landscapeUsernameError;
    private TextView portraitTitle;
    private TextView landscapeTitle;
    private ConstraintLayout portraitCard;
    private ConstraintLayout landscapeCard;
    private ConstraintLayout rootLayout;
    private ImageView backgroundImage;
    private TextView registerButton;
    private TextView registerLink;
    private ImageView subscribeCheckImage;
    private ImageView subscribeCheckImageAlt;
    private TextView termsLinkTop;
    private TextView privacyLinkTop;
    private TextView termsLinkBottom;
    private TextView privacyLinkBottom;
    /**
     * googleRow and facebookRow are the portrait social buttons, and googleLoginLayout and
     * facebookLoginLayout are the landscape ones. initData shows or hides all four from the GOOGLE
     * and FACEBOOK preference flags.
     */
    private RelativeLayout googleRow;
    private RelativeLayout facebookRow;
    private ConstraintLayout googleLoginLayout;
    private ConstraintLayout facebookLoginLayout;

    /**
     * Counts taps on the root view outside production mode. The tenth tap resets it to zero and
     * opens VersionActivity.
     */
    private int clickCount = 0;
    /**
     * Password captured at the start of a password login, so that handleLoginResponse can encrypt
     * and save it once the server accepts the account. It is set even when validation then fails.
     * It is cleared only after a save made with the subscribe box checked.
     */
    private String pendingPassword;
    /**
     * Starts as true, so the policy checkbox is on by default. Every login path checks it before
     * sending anything, and togglePolicyCheck flips it and both checkbox images together.
     */
    private Boolean policyAccepted = true;
    /**
     * Applies to password logins only: when true, handleLoginResponse remembers the username and
     * the encrypted password; when false, it blanks both saved values.
     */
    boolean subscribeChecked = true;
    /**
     * Re-read from the APPFLYER_SWITCH preference on each forgot-password click. When true, that
     * click shows a toast and skips its analytics event.
     */
    private boolean appflyerSwitchOn;
    /**
     * Holds the last password-grant request; social logins use local AuthTokenRequest objects
     * instead.
     */
    private AuthTokenRefreshRequest loginRequest;

    /**
     * Created in onCreate and given every activity result, so that the callback registered with
     * the Facebook LoginManager fires.
     */
    CallbackManager callbackManager;

    /**
     * Only logs whether the old and new tokens are present; onDestroy stops it.
     */
    AccessTokenTracker accessTokenTracker;
    /**
     * Stays null when the app config has no Google web client id, and then loginWithGoogle starts
     * no sign-in.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Login path code read by handleLoginResponse: 1 is username and password, 3 is Facebook and 4
     * is Google. The analytics switch also maps 2 and 5, and any other value is reported as
     * Username. Each path sets it when it builds its request, and handleLoginResponse reads
     * whatever value it holds when the response arrives.
     */
    int loginMethod = 1;

    /**
     * Sends the Google ID token as a social grant. The request carries the client id, secret and
     * scope from the app config, plus the device id, OS version and IPv4 address cached in
     * SharedPrefs. The response arrives in this fragment's onSuccess or onRequestError.
     */
    private void loginWithGoogleToken(String token) {
        // Set before the request so that handleLoginResponse labels this login as Google.
        loginMethod = 4;
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String clientIp = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        AuthTokenRequest request = new AuthTokenRequest(
                "social",
                "google",
                token,
                appConfig.clientId,
                appConfig.clientSecret,
                appConfig.scope,
                deviceId,
                "android",
                osVersion,
                clientIp
        );
        request.execute(this, DataWrapper.class);
    }

    /**
     * Each of the four field getters looks up its view if initData has not bound it yet. It
     * returns an empty string when the view is missing, so callers never get null.
     */
    private String getPasswordText() {
        if (passwordEdit == null) passwordEdit = rootView.findViewById(ResourceIds.edit_password);
        return passwordEdit != null ? passwordEdit.getText().toString() : "";
    }
    private String getLandscapePasswordText() {
        if (landscapePasswordEdit == null) landscapePasswordEdit = rootView.findViewById(ResourceIds.edit_password_land);
        return landscapePasswordEdit != null ? landscapePasswordEdit.getText().toString() : "";
    }

    /**
     * Lowercases the username, so the regex check in attemptLogin and the value sent to the server
     * are both lowercase. For example, "Player_01" is validated and sent as "player_01".
     */
    private String getUsernameText() {
        if (usernameEdit == null) usernameEdit = rootView.findViewById(ResourceIds.edit_username);
        return usernameEdit != null ? usernameEdit.getText().toString().toLowerCase() : "";
    }

    /**
     * Landscape twin of getUsernameText, with the same lowercasing.
     */
    private String getLandscapeUsernameText() {
        if (landscapeUsernameEdit == null) landscapeUsernameEdit = rootView.findViewById(ResourceIds.edit_username_land);
        return landscapeUsernameEdit != null ? landscapeUsernameEdit.getText().toString().toLowerCase() : "";
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled. The status code is only
     * logged and a null account is passed on, which onGoogleAccountReceived ignores, so no server
     * request follows.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> task) {
        GoogleSignInAccount account = null;
        try {
            account = task.getResult(ApiException.class);
        } catch (ApiException e) {
            Log.w(tag, "signInResult:failed code=" + e.getStatusCode());
        }
        onGoogleAccountReceived(account);
    }

    /**
     * Clears the portrait error text and returns both input backgrounds to normal. INVISIBLE keeps
     * the error line's space in the layout, while the landscape version uses GONE. It dereferences
     * the bound edit fields, so it can only run after initData. The TextWatchers call it on every
     * keystroke.
     */
    private void resetUsernameErrors() {
        usernameError.setText("");
        usernameError.setVisibility(View.INVISIBLE);
        ((ViewGroup) usernameEdit.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
        ((ViewGroup) passwordEdit.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
    }

    /**
     * Landscape twin of resetUsernameErrors. Because it uses GONE, the landscape error line gives
     * up its space while hidden.
     */
    private void resetLandscapeErrors() {
        landscapeUsernameError.setText("");
        landscapeUsernameError.setVisibility(View.GONE);
        ((ViewGroup) landscapeUsernameEdit.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
        ((ViewGroup) landscapePasswordEdit.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
    }

    /**
     * Both policy checkboxes call the same toggle, so the portrait and landscape states never
     * diverge.
     */
    private void onPolicyCheckClick(View v) {
        togglePolicyCheck();
    }

    private void onPolicyCheckClickAlt(View v) {
        togglePolicyCheck();
    }

    /**
     * The terms and privacy links open in an external browser through openUrl; the top and bottom
     * copies of each link open the same page.
     */
    private void onTermsLinkClick(View v) {
        openUrl("https://app.example/term-of-service");
    }

    private void onPrivacyLinkClick(View v) {
        openUrl("https://app.example/privacy-policy");
    }

    private void onTermsLinkClickAlt(View v) {
        openUrl("https://app.example/term-of-service");
    }

    private void onPrivacyLinkClickAlt(View v) {
        openUrl("https://app.example/privacy-policy");
    }

    /**
     * Both subscribe checkboxes share one toggle and one flag, so the saved-credential choice is
     * the same in either orientation.
     */
    private void onSubscribeCheckClick(View v) {
        toggleSubscribeCheck();
    }

    private void onSubscribeCheckClickAlt(View v) {
        toggleSubscribeCheck();
    }

    /**
     * Validates the portrait fields in a fixed order and stops at the first failure. It shows one
     * message under the fields and marks the input that failed. Only when every check passes is
     * the password-grant request sent. For example, "abc" fails the short-length check, and
     * "user.name" passes the length check but fails the character rule. A 31-character name fails
     * the regex's upper bound. Even a valid pair is refused while the policy box is unchecked.
     */
    private void attemptLogin() {
        loginMethod = 1;
        String username = getUsernameText();
        String password = getPasswordText();

        // Read from the field again instead of reusing the local. The value is kept so that
        // handleLoginResponse can encrypt it after a successful login.
        pendingPassword = getPasswordText();
        // Clears any earlier error first, so only the current failure is shown.
        resetUsernameErrors();

        if (TextUtils.isEmpty(username)) {
            showUsernameError(getString(StringIds.error_username_empty), usernameEdit);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showUsernameError(getString(StringIds.error_password_empty), passwordEdit);
            return;
        }
        // The length > 0 test always holds here, because empty input has already returned above.
        // The check gives a short entry its own message before the regex's generic invalid
        // message.
        if (username.length() > 0 && username.length() < 6){
            showUsernameError(getString(StringIds.error_username_too_short), usernameEdit);
            return;
        }
        if (password.length() > 0 && password.length() < 6){
            showUsernameError(getString(StringIds.error_password_too_short), passwordEdit);
            return;
        }
        // Allows lowercase letters, digits and underscore only, 6 to 30 characters. Uppercase
        // cannot reach this check because getUsernameText lowercases the input.
        if (!username.matches("^[a-z0-9_]{6,30}$")) {
            showUsernameError(getString(StringIds.error_username_invalid), usernameEdit);
            return;
        }
        // Allows any 6 to 30 characters, so a password longer than 30 fails only here. In Java
        // regex, a dot does not match line terminators, so a pasted newline also fails this check.
        if (!password.matches("^.{6,30}$")) {
            showUsernameError(getString(StringIds.error_password_invalid), passwordEdit);
            return;
        }
        // The policy box is checked last, after the field rules, and it is reported in a dialog
        // rather than under the fields.
        if (!policyAccepted) {
            showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
            return;
        }

        Logger.log(tag, "uiFragmentLoginBtnLogin onClick");
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String clientIp = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        // Username and password are read from the fields again rather than taken from the
        // validated locals. They give the same text because nothing can edit the fields between
        // the reads.
        loginRequest = new AuthTokenRefreshRequest(
                "password",
                getUsernameText(),
                getPasswordText(),
                appConfig.clientId,
                appConfig.clientSecret,
                appConfig.scope,
                deviceId,
                "android",
                osVersion,
                clientIp
        );
        // This fragment is the callback. onRequestStart shows the loading view, onRequestFinish
        // hides it, and the result goes to onSuccess or onRequestError.
        loginRequest.execute(this, DataWrapper.class);
        // The click event is logged right after the request is started, whatever the request's
        // outcome.
        Bundle params = new Bundle();
        params.putString("af_click_button","login");
        SessionManager.getInstance().logEvent("af_click_login",params);
    }

    /**
     * Starts the Facebook SDK login for the public_profile and email permissions, preferring the
     * native app and falling back when it is unavailable. The result returns through
     * onActivityResult to callbackManager, then to the callback registered in onCreate, which
     * calls loginWithFacebookToken.
     */
    private void loginWithFacebook() {
        loginMethod = 3;
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        LoginManager.getInstance().logIn(this, Arrays.asList("public_profile", "email"));
        Logger.log(tag, "loginByFacebook");
        Bundle params = new Bundle();
        params.putString("af_click_button","facebook");
        SessionManager.getInstance().logEvent("af_click_login",params);
    }

    /**
     * Launches the Google account picker with request code 101, which onActivityResult matches. If
     * the client was never built, nothing is launched, but the click event is still logged.
     * loginMethod is set to 4 later, in loginWithGoogleToken.
     */
    private void loginWithGoogle() {
        if (googleSignInClient != null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 101);
        }

        Bundle params = new Bundle();
        params.putString("af_click_button","google");
        SessionManager.getInstance().logEvent("af_click_login",params);
    }

    /**
     * Landscape copy of attemptLogin, with the same rules in the same order. It reads and marks
     * the landscape fields and reports errors in the landscape error view, so a rule change must
     * be made in both methods.
     */
    private void attemptLandscapeLogin() {
        loginMethod = 1;
        String username = getLandscapeUsernameText();
        String password = getLandscapePasswordText();

        pendingPassword = getLandscapePasswordText();
        resetLandscapeErrors();

        if (TextUtils.isEmpty(username)) {
            showLandscapeUsernameError(getString(StringIds.error_username_empty), landscapeUsernameEdit);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showLandscapeUsernameError(getString(StringIds.error_password_empty), landscapePasswordEdit);
            return;
        }
        if (username.length() > 0 && username.length() < 6){
            showLandscapeUsernameError(getString(StringIds.error_username_too_short), landscapeUsernameEdit);
            return;
        }
        if (password.length() > 0 && password.length() < 6){
            showLandscapeUsernameError(getString(StringIds.error_password_too_short), landscapePasswordEdit);
            return;
        }
        if (!username.matches("^[a-z0-9_]{6,30}$")) {
            showLandscapeUsernameError(getString(StringIds.error_username_invalid), landscapeUsernameEdit);
            return;
        }
        if (!password.matches("^.{6,30}$")) {
            showLandscapeUsernameError(getString(StringIds.error_password_invalid), landscapePasswordEdit);
            return;
        }
        if (!policyAccepted) {
            showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
            return;
        }

        Logger.log(tag, "uiFragmentLoginBtnLogin onClick");
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String clientIp = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        loginRequest = new AuthTokenRefreshRequest(
                "password",
                getLandscapeUsernameText(),
                getLandscapePasswordText(),
                appConfig.clientId,
                appConfig.clientSecret,
                appConfig.scope,
                deviceId,
                "android",
                osVersion,
                clientIp
        );
        loginRequest.execute(this, DataWrapper.class);
        Bundle params = new Bundle();
        params.putString("af_click_button","login");
        SessionManager.getInstance().logEvent("af_click_login",params);
    }

    /**
     * Stores the tokens, decodes the ID token for the account id and name, and may save the
     * credentials. It then notifies the session listener, restarts the timers and tracking, logs
     * the login method, and leaves the screen. The finally block runs on every exit, including the
     * early return and any exception. So loading is always hidden, and super.navigateBack always
     * runs, bypassing the PREF_IS_HIDE_CLOSE check in this class's override.
     */
    private void handleLoginResponse(BaseResponse<DataWrapper> response) {
        try {
            // A fragment without a context skips all storing and notification, but the finally
            // block below still runs.
            if (getContext() == null)
                return;
            // Each token is written only when it is non-empty, so an empty field in the response
            // leaves the previously stored value in place.
            if (!TextUtils.isEmpty(response.getData().getAccessToken())) {
                SharedPrefs.putString(getContext(), "PREF_ACCESS_TOKEN", response.getData().getAccessToken());
            }
            if (!TextUtils.isEmpty(response.getData().getRefreshToken())) {
                SharedPrefs.putString(getContext(), "PREF_REFRESH_TOKEN", response.getData().getRefreshToken());
            }
            if (!TextUtils.isEmpty(response.getData().getIdToken())) {
                SharedPrefs.putString(getContext(), "PREF_ID_TOKEN", response.getData().getIdToken());
            }
            SessionManager instance = SessionManager.getInstance();

            if (null != instance) {

                // Filled inside the inner try. If decoding fails partway, the listener still
                // receives this object with whatever fields were set before the failure.
                UserInfo userInfo = new UserInfo();
                try {
                    // The ID token's payload is decoded once and passed, together with the raw
                    // token, to both account helpers.
                    JSONObject tokenPayload = AppHelper.decodeJwtPayload(response.getData().getIdToken());

                    long accountId = AppHelper.getAccountId(response.getData().getIdToken(), tokenPayload);
                    String accountName = AppHelper.getAccountName(response.getData().getIdToken(), tokenPayload);
                    // Only a positive id is sent to AppsFlyer as the customer user id. The id is
                    // stored in preferences and in userInfo even when it is zero or negative.
                    if (accountId > 0) {
                        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(accountId));
                    }

                    SharedPrefs.putLong(getContext(), "ACCOUNT_ID", accountId);
                    SharedPrefs.putString(getContext(), "ACCOUNT_NAME", accountName);

                    userInfo.setAccountId(accountId);
                    userInfo.setAccountName(accountName);
                    showToast(accountName);

                    // Credentials are remembered only for password logins; social logins leave the
                    // saved USERNAME and PASSWORD untouched.
                    if (loginMethod == 1) {
                        if (!subscribeChecked) {
                            // With the subscribe box unchecked, both saved values are blanked, so
                            // initData and onResult prefill nothing next time.
                            SharedPrefs.putString(getContext(), "USERNAME", "");
                            SharedPrefs.putString(getContext(), "PASSWORD", "");
                        } else {
                            // Stores the account name taken from the token, not the typed
                            // username. initData and onResult rebuild the key alias from this
                            // saved value, so the alias built at save time and at load time come
                            // from the same name.
                            SharedPrefs.putString(getContext(), "USERNAME", accountName);
                            if (!TextUtils.isEmpty(pendingPassword)) {
                                // The key alias is the app scope followed by the account name. For
                                // example, scope "s1" and account "player01" give "s1player01".
                                // Decryption rebuilds the alias with the same format from the
                                // current scope and the saved name.
                                String keyAlias = String.format("%s%s", SessionManager.getInstance().getAppInfo().scope, accountName);
                                String encryptedPassword = Crypto.encrypt(keyAlias, pendingPassword);
                                SharedPrefs.putString(getContext(), "PASSWORD", encryptedPassword);
                            }
                            // Cleared after the save. With the subscribe box unchecked, the
                            // password keeps its value until the next login attempt overwrites it.
                            pendingPassword = "";
                        }
                    }


                } catch (Exception ex) {
                    // token parsing and credential saving failures do not stop the login
                }

                // The listener SessionManager returns from getLogoutListener is also the one told
                // about the successful connection. It receives the user info and all three tokens.
                ConnectionListener connectionListener = instance.getLogoutListener();
                if (connectionListener != null) {
                    connectionListener.onConnected(userInfo,
                            response.getData().getAccessToken(),
                            response.getData().getRefreshToken(),
                            response.getData().getIdToken());
                }

                // After every successful login, whatever the method, this block restarts the level
                // timer, refreshes the push and advertising ids, and restarts tracking.
                instance.restartLevelTimer();

                AppHelper.updatePushId(getActivity(), null);
                AppHelper.fetchAdvertisingId(getActivity());

                TrackingReporter reporter = new TrackingReporter();
                reporter.restart();
            }

            // Maps loginMethod to the af_login_method label. A value of 1, or any value not
            // listed, keeps the default label Username.
            Bundle params = new Bundle();
            String value = "Username";
            switch (loginMethod){
                case 2:
                    value = "Fast";
                    break;
                case 3:
                    value = "Facebook";
                    break;
                case 4:
                    value = "Google";
                    break;
                case 5:
                    value = "Apple";
                    break;
            }
            params.putString("af_login_method",value);
            SessionManager.getInstance().logEvent("af_login",params);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideLoading();
            SessionManager.getInstance().scheduleNotificationPermission();
            // Calls the base class directly, so the screen closes even when PREF_IS_HIDE_CLOSE is
            // false and this class's override would do nothing.
            super.navigateBack();
        }
    }

    /**
     * Target of the ten-tap gesture on the root view.
     */
    private void openVersionScreen() {
        Intent intent = new Intent(getActivity(), VersionActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the address with a browsable VIEW intent. When no app can handle it, startActivity
     * throws and the failure is only logged.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Logger.log("Policy", "Can't find browser in device");
        }
    }

    /**
     * Shows the landscape title and card, hides every portrait counterpart, and copies the
     * portrait username and password into the landscape fields so that typed text survives a
     * rotation. The close button is shown when PREF_IS_HIDE_CLOSE is true, which is its default.
     */
    private void showLandscapeLayout() {
        landscapeTitle.setVisibility(View.VISIBLE);
        landscapeCard.setVisibility(View.VISIBLE);
        if (SharedPrefs.getBoolean(getContext(), "PREF_IS_HIDE_CLOSE", true)) {
            landscapeCloseButton.setVisibility(View.VISIBLE);
        } else {
            landscapeCloseButton.setVisibility(View.GONE);
        }
        portraitTitle.setVisibility(View.GONE);
        portraitCard.setVisibility(View.GONE);
        portraitCloseButton.setVisibility(View.GONE);

        // Errors are reset before setText; setText then fires the landscape TextWatchers, which
        // reset them again.
        resetLandscapeErrors();
        // The copied username comes back lowercased from getUsernameText.
        landscapeUsernameEdit.setText(getUsernameText());
        landscapePasswordEdit.setText(getPasswordText());
    }


    /**
     * Mirror of showLandscapeLayout; it first resizes the portrait card to fit the screen's shape.
     */
    private void showPortraitLayout() {
        adjustCardRatio();
        portraitTitle.setVisibility(View.VISIBLE);
        portraitCard.setVisibility(View.VISIBLE);
        if (SharedPrefs.getBoolean(getContext(), "PREF_IS_HIDE_CLOSE", true)) {
            portraitCloseButton.setVisibility(View.VISIBLE);
        } else {
            portraitCloseButton.setVisibility(View.GONE);
        }
        landscapeTitle.setVisibility(View.GONE);
        landscapeCard.setVisibility(View.GONE);
        landscapeCloseButton.setVisibility(View.GONE);

        resetUsernameErrors();
        // The copied username comes back lowercased from getLandscapeUsernameText.
        usernameEdit.setText(getLandscapeUsernameText());
        passwordEdit.setText(getLandscapePasswordText());
    }

    /**
     * The image is chosen from the old value before the flip: if the policy was accepted, it
     * becomes unchecked and shows the off icon, and the reverse.
     */
    private void togglePolicyCheck() {
        int imageResource = policyAccepted ? DrawableIds.ic_checkbox_off : DrawableIds.ic_checkbox_on;
        policyAccepted = !policyAccepted;
        policyCheckImage.setImageResource(imageResource);
        policyCheckImageAlt.setImageResource(imageResource);
    }

    /**
     * Uses the same old-value-first pattern as togglePolicyCheck, keeping both subscribe icons in
     * step with subscribeChecked.
     */
    private void toggleSubscribeCheck(){
        int imageResource = subscribeChecked ? DrawableIds.ic_checkbox_off : DrawableIds.ic_checkbox_on;
        subscribeChecked = !subscribeChecked;
        subscribeCheckImage.setImageResource(imageResource);
        subscribeCheckImageAlt.setImageResource(imageResource);
    }

    /**
     * Sizes the portrait card from the screen's height-to-width ratio. A 1080x1920 screen gives
     * about 1.78, so the card gets a 1.6:1 dimension ratio and 85% of the root width. A 1536x2048
     * screen gives about 1.33, which is below 1.5, so the card gets a 1:1 ratio at 80% width.
     */
    private void adjustCardRatio() {
        try {
            int width;
            int height;

            // API 30 and later read the current window's bounds; older versions read the real size
            // of the default display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metrics = requireContext()
                        .getSystemService(WindowManager.class)
                        .getCurrentWindowMetrics();
                width = metrics.getBounds().width();
                height = metrics.getBounds().height();
            } else {
                DisplayMetrics real = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(real);
                height = real.heightPixels;
                width = real.widthPixels;
            }

            // The cast to double keeps the fraction; integer division would turn 1.78 into 1 and
            // always choose the square branch.
            double ratio = (double) height / width;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) portraitCard.getLayoutParams();

            if (ratio < 1.5) {
                params.dimensionRatio = "W,1:1";
                portraitCard.setLayoutParams(params);
                // The layout params carry the ratio, and a ConstraintSet cloned from the root sets
                // the percent width. Cloning first carries over the root's other constraints
                // unchanged when the set is applied.
                ConstraintSet ctrSet = new ConstraintSet();
                ctrSet.clone(rootLayout);
                ctrSet.constrainPercentWidth(portraitCard.getId(), 0.8f);
                ctrSet.applyTo(rootLayout);
            } else {
                params.dimensionRatio = "W,1.6:1";
                portraitCard.setLayoutParams(params);
                ConstraintSet ctrSet = new ConstraintSet();
                ctrSet.clone(rootLayout);
                ctrSet.constrainPercentWidth(portraitCard.getId(), 0.85f);
                ctrSet.applyTo(rootLayout);
            }

        } catch (Exception e) {
            // Any failure, such as requireContext on a detached fragment, leaves the card at its
            // previous size.
            e.printStackTrace();
        }
    }

    /**
     * Shows one message in the shared portrait error view and gives only the target input's parent
     * the error background. A later call replaces the message.
     */
    private void showUsernameError(String message, EditText targetEditText) {
        usernameError.setText(message);
        usernameError.setVisibility(View.VISIBLE);
        ((ViewGroup) targetEditText.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_error));
    }

    /**
     * Landscape twin of showUsernameError, writing to the landscape error view.
     */
    private void showLandscapeUsernameError(String message, EditText targetEditText) {
        landscapeUsernameError.setText(message);
        landscapeUsernameError.setVisibility(View.VISIBLE);
        ((ViewGroup) targetEditText.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_error));
    }

    /**
     * Runs handleLoginResponse first, which already closes the screen. When REQUIRE_SECURITY_LEVEL
     * is above zero, it then requests the user profile with the new access token. The level
     * defaults to 0, so without that preference no profile request is made.
     */
    @Override
    public void onSuccess(BaseResponse<DataWrapper> response) {

        handleLoginResponse(response);
        int level = SharedPrefs.getInt(activity, "REQUIRE_SECURITY_LEVEL",0);

        if(level > 0){
            fetchUserInfo(response.getData().getAccessToken(),response);
        }
    }

    /**
     * Shared by every request sent with this fragment as its callback.
     */
    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
    }

    /**
     * Called back through ResultListener by the FragmentRegister opened from this screen. It
     * refills only the portrait fields, from the saved USERNAME and the decrypted PASSWORD, and
     * leaves the landscape fields as they were.
     */
    @Override
    public void onResult() {

        Logger.log( "devcheck", "back resume");
        // Re-fetch credentials from SharedPreferences
        SharedPreferences prefs = SharedPrefs.getPrefs(getContext());
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();

        String savedUsername = prefs.getString("USERNAME", "");

        if (!TextUtils.isEmpty(savedUsername)) {
            usernameEdit.setText(savedUsername);
            String encryptedPassword = prefs.getString("PASSWORD", "");
            if (!TextUtils.isEmpty(encryptedPassword)) {
                // Rebuilds the same scope-plus-name alias that handleLoginResponse used when
                // saving.
                String keyAlias = String.format("%s%s", appConfig.scope, savedUsername);
                String decryptedPassword = "";
                try {
                    decryptedPassword = Crypto.decrypt(keyAlias, encryptedPassword);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                // An empty result, whether from a failed decryption or an empty stored value,
                // leaves the password field untouched.
                if (!TextUtils.isEmpty(decryptedPassword)) {
                    passwordEdit.setText(decryptedPassword);
                }
            }
        }
    }

    @Override
    public void onRequestError(int code, Throwable error) {
        // Errors from any token request are shown through the base class's message handling.
        showErrorMessage(code, error, null);
    }

    /**
     * A null account, from a failed or cancelled sign-in, does nothing. Otherwise the account's ID
     * token is sent to the server.
     */
    void onGoogleAccountReceived(GoogleSignInAccount account) {
        if (account != null) {

            Logger.log( "dev", " check 4");
            String idToken = account.getIdToken();
            loginWithGoogleToken(idToken);

        }
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates one layout that contains both the portrait and the landscape variants.
        return inflater.inflate(LayoutIds.fragment_login, container, false);
    }

    /**
     * Builds the Google sign-in client once. It requests an ID token, a server auth code and the
     * email for the configured web client id. With no id configured, it returns early and the
     * Google buttons start nothing.
     */
    @Override
    protected void initViews() {
        if (googleSignInClient == null) {
            AppConfig appConfig = SessionManager.getInstance().getAppInfo();
            if (TextUtils.isEmpty(appConfig.googleWebClientId)) return;

            // Configure sign-in to request the user's ID and email address
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode(appConfig.googleWebClientId)
                    .requestIdToken(appConfig.googleWebClientId)
                    .requestEmail()
                    .build();

            googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        }
    }

    /**
     * Binds the views of both orientations, wires every click and text listener, and prefills
     * saved credentials. The layout methods and the reset helpers dereference the fields bound
     * here, so they can only run after this method.
     */
    @Override
    protected void initData() {
        portraitTitle = rootView.findViewById(ResourceIds.text_title);
        portraitCard = rootView.findViewById(ResourceIds.layout_card);
        portraitCloseButton = rootView.findViewById(ResourceIds.btn_close);
        landscapeTitle = rootView.findViewById(ResourceIds.text_title_land);
        landscapeCard = rootView.findViewById(ResourceIds.layout_card_land);
        rootLayout = rootView.findViewById(ResourceIds.layout_root);
        landscapeCloseButton = rootView.findViewById(ResourceIds.btn_close_land);
        backgroundImage = rootView.findViewById(ResourceIds.image_background);
        landscapeUsernameEdit = rootView.findViewById(ResourceIds.edit_username_land);
        landscapePasswordEdit = rootView.findViewById(ResourceIds.edit_password_land);

        googleLoginLayout = rootView.findViewById(ResourceIds.btn_google_land);
        facebookLoginLayout = rootView.findViewById(ResourceIds.btn_facebook_land);
        landscapeUsernameError = rootView.findViewById(ResourceIds.text_error_land);
        registerPromptTextAlt = rootView.findViewById(ResourceIds.text_register_land);
        usernameEdit = rootView.findViewById(ResourceIds.edit_username);
        passwordEdit = rootView.findViewById(ResourceIds.edit_password);
        googleRow = rootView.findViewById(ResourceIds.btn_google);
        facebookRow = rootView.findViewById(ResourceIds.btn_facebook);
        usernameError = rootView.findViewById(ResourceIds.text_error);
        registerPromptText = rootView.findViewById(ResourceIds.text_register);
        policyCheckImage = rootView.findViewById(ResourceIds.image_policy_check);
        policyCheckImageAlt = rootView.findViewById(ResourceIds.image_policy_check_land);
        registerButton = rootView.findViewById(ResourceIds.text_register_button);
        registerLink = rootView.findViewById(ResourceIds.text_register_link);
        // In production the register button and link are hidden; in any other mode they are shown.
        boolean isProduction = SessionManager.getInstance().isProductionMode();
        if (isProduction){
            registerButton.setVisibility(View.GONE);
            registerLink.setVisibility(View.GONE);
        }else {
            registerButton.setVisibility(View.VISIBLE);
            registerLink.setVisibility(View.VISIBLE);
        }

        policyCheckImage.setOnClickListener(this::onPolicyCheckClick);
        policyCheckImageAlt.setOnClickListener(this::onPolicyCheckClickAlt);

        // Outside production mode, ten taps on the background open VersionActivity and restart the
        // count. In production, taps are ignored and not counted.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.getInstance().isProductionMode()) {
                    return; // Không xử lý gì cả
                }
                clickCount++;
                Logger.log(tag, "Count click view: " + clickCount);
                if (clickCount == 10) {
                    clickCount = 0;
                    openVersionScreen();
                }
            }
        });

        SharedPreferences prefs = SharedPrefs.getPrefs(getContext());

        termsLinkTop = rootView.findViewById(ResourceIds.text_terms_top);
        termsLinkTop.setOnClickListener(v -> onTermsLinkClick(v));

        privacyLinkTop = rootView.findViewById(ResourceIds.text_privacy_top);
        privacyLinkTop.setOnClickListener(v -> onPrivacyLinkClick(v));

        termsLinkBottom = rootView.findViewById(ResourceIds.text_terms_bottom);
        termsLinkBottom.setOnClickListener(v -> onTermsLinkClickAlt(v));

        privacyLinkBottom = rootView.findViewById(ResourceIds.text_privacy_bottom);
        privacyLinkBottom.setOnClickListener(v -> onPrivacyLinkClickAlt(v));


        // The span offsets below are character positions in this fixed string: 0 to 8 is white, 0
        // to 7 is bold, and 8 to 28 is orange. Changing the text means recomputing them, and an
        // end offset past the string's length makes setSpan throw.
        String text = "\u0110\u0103ng ky\u0301 ho\u1eb7c \u0111\u0103ng nh\u1eadp b\u1eb1ng";
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorIds.white));
        ss.setSpan(fcsWhite, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bolds = new StyleSpan(Typeface.BOLD);
        ss.setSpan(bolds, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcsOrange = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorIds.orange));
        ss.setSpan(fcsOrange, 8, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same spanned text is set on both orientation prompts.
        registerPromptText.setText(ss);
        registerPromptTextAlt.setText(ss);

        AppConfig appConfig = SessionManager.getInstance().getAppInfo();

        subscribeCheckImage = rootView.findViewById(ResourceIds.image_subscribe_check);
        subscribeCheckImageAlt = rootView.findViewById(ResourceIds.image_subscribe_check_land);
        subscribeCheckImage.setOnClickListener(this::onSubscribeCheckClick);
        subscribeCheckImageAlt.setOnClickListener(this::onSubscribeCheckClickAlt);

        // Prefills both orientations when a username was saved by a password login made with the
        // subscribe box checked.
        String savedUsername = prefs.getString("USERNAME", "");

        if (!TextUtils.isEmpty(savedUsername)) {
            usernameEdit.setText(savedUsername);
            landscapeUsernameEdit.setText(savedUsername);

            String encryptedPassword = prefs.getString("PASSWORD", "");
            if (!TextUtils.isEmpty(encryptedPassword)) {
                // Uses the same scope-plus-name alias that handleLoginResponse used when saving.
                String keyAlias = String.format("%s%s", appConfig.scope, savedUsername);
                String decryptedPassword = "";
                try {
                    decryptedPassword = Crypto.decrypt(keyAlias, encryptedPassword);
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }
                // A failed decryption leaves decryptedPassword empty, so both password fields stay
                // blank while the username is still filled.
                if (!TextUtils.isEmpty(decryptedPassword)) {
                    passwordEdit.setText(decryptedPassword);
                    landscapePasswordEdit.setText(decryptedPassword);
                }
            }
        }

        // Each social button is hidden unless its FACEBOOK or GOOGLE flag was stored as true; both
        // flags default to false.
        boolean showFBConfig = prefs.getBoolean("FACEBOOK", false);
        boolean showGGConfig = prefs.getBoolean("GOOGLE", false);
        googleLoginLayout.setVisibility(showGGConfig ? View.VISIBLE : View.GONE);
        facebookLoginLayout.setVisibility(showFBConfig ? View.VISIBLE : View.GONE);
        googleRow.setVisibility(showGGConfig ? View.VISIBLE : View.GONE);
        facebookRow.setVisibility(showFBConfig ? View.VISIBLE : View.GONE);
        // Each keystroke in any of the four inputs clears that orientation's error state, so a
        // message disappears as soon as the user edits either field.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Không cần xử lý
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetUsernameErrors(); // Ẩn lỗi khi gõ lại
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Không cần xử lý
            }
        });

        landscapeUsernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Không cần xử lý
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetLandscapeErrors(); // Ẩn lỗi khi gõ lại
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Không cần xử lý
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Không cần xử lý
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetUsernameErrors(); // Ẩn lỗi khi gõ lại
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Không cần xử lý
            }
        });

        landscapePasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Không cần xử lý
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetLandscapeErrors(); // Ẩn lỗi khi gõ lại
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Không cần xử lý
            }
        });

        // Both close buttons finish every screen through the router, tell the session's logout
        // listener that the login was closed, and log the close event. isFastClick drops quick
        // repeat taps.
        rootView.findViewById(ResourceIds.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;

                if (router != null) {
                    router.finishAll();
                }
                if (SessionManager.getInstance().getLogoutListener() != null) {
                    SessionManager.getInstance().getLogoutListener().onClosed();
                }

                Bundle params = new Bundle();
                params.putString("af_click_button","close");
                SessionManager.getInstance().logEvent("af_click_login",params);
            }
        });
        rootView.findViewById(ResourceIds.btn_close_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if (router != null) {
                    router.finishAll();
                }
                if (SessionManager.getInstance().getLogoutListener() != null) {
                    SessionManager.getInstance().getLogoutListener().onClosed();
                }
                Bundle params = new Bundle();
                params.putString("af_click_button","close");
                SessionManager.getInstance().logEvent("af_click_login",params);

            }
        });

        // Opens FragmentRegister on top of this screen with this fragment as its result listener,
        // so the register screen can call onResult to refill saved credentials.
        registerPromptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if (router != null) {
                    FragmentRegister fragmentRegister = new FragmentRegister();
                    fragmentRegister.setResultListener(FragmentLogin.this);
                    router.addFragment(ResourceIds.container, fragmentRegister, "FRAGMENT_TAG_REGISTER", "FRAGMENT_TAG_REGISTER");
                }
                Bundle params = new Bundle();
                params.putString("af_click_button","register");
                SessionManager.getInstance().logEvent("af_click_login",params);
                Logger.log("dev123", String.valueOf(appConfig.debugTag));
            }
        });

        registerPromptTextAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if (router != null) {
                    FragmentRegister fragmentRegister = new FragmentRegister();
                    fragmentRegister.setResultListener(FragmentLogin.this);
                    router.addFragment(ResourceIds.container, fragmentRegister, "FRAGMENT_TAG_REGISTER", "FRAGMENT_TAG_REGISTER");
                }
                Bundle params = new Bundle();
                params.putString("af_click_button","register");
                SessionManager.getInstance().logEvent("af_click_login",params);
                Logger.log("dev123", String.valueOf(appConfig.debugTag));
            }
        });

        // Network availability is checked before field validation, so an offline user sees the
        // network alert even when the input is invalid.
        rootView.findViewById(ResourceIds.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }

                attemptLogin();
            }
        });

        rootView.findViewById(ResourceIds.btn_login_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;

                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }

                attemptLandscapeLogin();
            }
        });

        // Each social button checks for a fast click, then the network, then the policy box before
        // starting. There are no fields to validate on these paths.
        rootView.findViewById(ResourceIds.btn_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(tag, "uiFragmentLoginBtnPlayNow onClick");


                if (isFastClick()) return;
                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }
                if (!policyAccepted) {
                    showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
                    return;
                }

                loginWithGoogle();
            }
        });

        rootView.findViewById(ResourceIds.btn_google_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(tag, "uiFragmentLoginBtnPlayNow onClick");


                if (isFastClick()) return;
                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }
                if (!policyAccepted) {
                    showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
                    return;
                }

                loginWithGoogle();
            }
        });

        rootView.findViewById(ResourceIds.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(tag, "uiFragmentLoginBtnPlayNow onClick");


                if (isFastClick()) return;
                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }
                if (!policyAccepted) {
                    showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
                    return;
                }
                loginWithFacebook();
            }
        });

        rootView.findViewById(ResourceIds.btn_facebook_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(tag, "uiFragmentLoginBtnPlayNow onClick");


                if (isFastClick()) return;
                if(!AppHelper.isNetworkConnected(getActivity())){
                    showAlert(null,getString(StringIds.error_no_network),null);
                    return;
                }
                if (!policyAccepted) {
                    showAlert(null, getResources().getString(StringIds.error_policy_not_accepted), null);
                    return;
                }
                loginWithFacebook();
            }
        });

        // Opens FragmentForgotPassword. When APPFLYER_SWITCH is true, a toast is shown and the
        // return skips the analytics event. When router is null, nothing opens but the event is
        // still logged.
        rootView.findViewById(ResourceIds.btn_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if (router != null) {
                    FragmentForgotPassword fragmentForgotPassword = new FragmentForgotPassword();
                    router.addFragment(ResourceIds.container, fragmentForgotPassword, "FRAGMENT_TAG_FORGOT_PASSWORD", "FRAGMENT_TAG_FORGOT_PASSWORD");
                    appflyerSwitchOn = SharedPrefs.getBoolean(getContext(), "APPFLYER_SWITCH", false);
                    if (appflyerSwitchOn){
                        Toast.makeText(activity.getApplicationContext(), "OnClickForgetPassword", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Bundle params = new Bundle();
                params.putString("af_click_button","forget_pass");
                SessionManager.getInstance().logEvent("af_click_login",params);

            }
        });
        rootView.findViewById(ResourceIds.btn_forgot_password_land).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention
                if (isFastClick()) return;
                if (router != null) {
                    FragmentForgotPassword fragmentForgotPassword = new FragmentForgotPassword();
                    router.addFragment(ResourceIds.container, fragmentForgotPassword, "FRAGMENT_TAG_FORGOT_PASSWORD", "FRAGMENT_TAG_FORGOT_PASSWORD");
                    appflyerSwitchOn = SharedPrefs.getBoolean(getContext(), "APPFLYER_SWITCH", false);
                    if (appflyerSwitchOn){
                        Toast.makeText(activity.getApplicationContext(), "OnClickForgetPassword", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Bundle params = new Bundle();
                params.putString("af_click_button","forget_pass");
                SessionManager.getInstance().logEvent("af_click_login",params);

            }
        });

    }

    /**
     * Allows leaving only while PREF_IS_HIDE_CLOSE is true, its default, which is the same flag
     * that shows the close buttons. When it is false, this override does nothing.
     */
    @Override
    public void navigateBack() {
        if (SharedPrefs.getBoolean(getContext(), "PREF_IS_HIDE_CLOSE", true)) {
            super.navigateBack();
        }
    }

    /**
     * Forwards every result to the Facebook callback manager first, then handles request code 101,
     * the code loginWithGoogle uses to start the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 101) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    /**
     * Switches layouts on rotation. Any other orientation value, such as undefined, leaves the
     * current layout as it is.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.log("DEV", "login ngang");
            showLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.log("DEV", "login doc");
            showPortraitLayout();
        }

    }

    /**
     * Creates the Facebook callback manager and registers the login callback before any view
     * exists. A successful Facebook login continues in loginWithFacebookToken; a cancel or an
     * error is only logged and sends nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();
        // Constructing the tracker starts tracking, and onDestroy stops it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if(oldAccessToken != null) Log.d("TAG","old token present");
                if(currentAccessToken != null) Log.d("TAG","new token present");
            }
        };
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.log(tag, "onSuccess");
                loginWithFacebookToken();
            }

            @Override
            public void onCancel() {
                Logger.log(tag, "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log(tag, "onError");
            }
        });

        Logger.log(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    /**
     * Picks the starting layout from the static portrait flag in app.tracking.AppConfig, not from
     * the device configuration. Later rotations go through onConfigurationChanged.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!app.tracking.AppConfig.portrait) {
            Logger.log("DEV", "register ngang create");
            showLandscapeLayout();
        } else {
            Logger.log("DEV", "register doc create");
            showPortraitLayout();
        }
    }

    /**
     * Reads the SDK's current access token, which the successful Facebook login sets.
     * requireNonNull throws NullPointerException when the token is absent, and nothing in this
     * method catches it.
     */
    private void loginWithFacebookToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Objects.requireNonNull(accessToken);

        // Labels the response that follows as a Facebook login for handleLoginResponse.
        loginMethod = 3;
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String clientIp = SharedPrefs.getString(activity, "PREF_IPV4");
        AppConfig appConfig = SessionManager.getInstance().getAppInfo();
        AuthTokenRequest request = new AuthTokenRequest(
                "social",
                "facebook",
                Objects.requireNonNull(AccessToken.getCurrentAccessToken()).getToken(),
                appConfig.clientId,
                appConfig.clientSecret,
                appConfig.scope,
                deviceId,
                "android",
                osVersion,
                clientIp
        );
        request.execute(this, DataWrapper.class);
    }

    /**
     * Requests the user profile with the new access token. When the profile reports that the user
     * has not updated their info, it starts HostActivity with the extra KEY_ACTIVITY_EXTRA_DATA
     * set to 9.
     */
    private void fetchUserInfo(String accessToken, BaseResponse<DataWrapper> responseOut) {

        UserInfoRequest request = new UserInfoRequest(accessToken);
        ResultCallback<BaseResponse<UserWrapper>> responseCallback = new ResultCallback<BaseResponse<UserWrapper>>() {
            @Override
            public void onSuccess(BaseResponse<UserWrapper> response) {
                if(!response.getData().isUserUpdatedInfo())
                {
                    Intent intent = new Intent(activity, HostActivity.class);
                    intent.putExtra("KEY_ACTIVITY_EXTRA_DATA", 9);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onRequestFinish() {
                hideLoading();
            }

            @Override
            public void onRequestStart() {
                showLoading();

            }

            // A failed profile request is only logged. The token login has already been handled by
            // then, so nothing else changes.
            @Override
            public void onRequestError(int code, Throwable error) {
                Logger.log("GET_USER", error.getMessage());
            }
        };
        request.execute(responseCallback, UserWrapper.class);
    }
}
