/*
 * Runs the account registration screen: it validates the form, fetches a reCAPTCHA client, runs a
 * registration task and sends a RegisterRequest with the token. The fragment is that request's
 * callback. On success it logs in with the same credentials through an AuthTokenRefreshRequest
 * with its own callback, stores the tokens and account data in SharedPrefs and closes the router's
 * screens. If that login fails, confirming the alert saves the username and an encrypted password,
 * tells the result listener and navigates back. Field text is re-read at each step, and the
 * guidelines and back-button margin switch with orientation.
 */
package vlive.itap.gui;

import app.resid.ConnectionListener;
import app.R;
import app.resid.SessionManager;
import app.callbacks.ResultCallback;
import fragment.watch.ResultListener;
import model.data.AppConfig;
import model.data.UserInfo;
import app.request.AuthTokenRefreshRequest;
import app.request.RegisterRequest;
import crypto.Crypto;
import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;
import app.tracking.TrackingReporter;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.appsflyer.AppsFlyerLib;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import java.security.GeneralSecurityException;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DataWrapper;
import vlive.itap.gui.core.BaseFragment;

/**
 * The fragment is the callback only for the registration request. The login that follows uses a
 * separate anonymous callback, so onRequestStart, onRequestFinish and onRequestError here concern
 * registration alone.
 */
public class FragmentRegister extends BaseFragment implements ResultCallback<BaseResponse<Object>> {
    private EditText usernameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private TextView errorText;
    private AppCompatImageView backButton;
    private ImageView passwordToggle;
    private ImageView confirmToggle;
    /**
     * passwordShown and confirmShown record whether each password field shows plain text. They
     * start false, which matches the masking applied to both fields in initData.
     */
    private Boolean passwordShown = false;
    private Boolean confirmShown = false;
    private ImageView agreeIcon;
    /**
     * Set to true in initViews, so the terms start accepted. submitRegistration will not send
     * anything while this is false.
     */
    private boolean agreed;
    private TextView termsView;
    private TextView privacyView;
    /**
     * Read only in the alert shown when registration succeeded but the automatic login failed, and
     * only after the user confirms that alert.
     */
    private ResultListener listener;

    /**
     * Converts dp to pixels with the current display density. For example, 10 dp at density 2.0
     * gives 20 px, and the int cast drops any fraction.
     */
    private Integer dpToPx(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Looks the field up lazily when initData has not bound it yet. It returns an empty string if
     * the view is missing, so callers can test for emptiness instead of null.
     */
    private String readPassword() {
        if (passwordField == null) {
            passwordField = rootView.findViewById(R.id.edtPass);
        }
        return passwordField != null ? passwordField.getText().toString() : "";
    }

    private String readConfirmPassword() {
        if (confirmPasswordField == null) {
            confirmPasswordField = rootView.findViewById(R.id.edtPassRetype);
        }
        return confirmPasswordField != null ? confirmPasswordField.getText().toString() : "";
    }

    /**
     * The text is lowercased before it is returned. Typed "Player_01" is therefore validated and
     * sent as "player_01", which is why the username pattern only needs to allow [a-z].
     */
    private String readUsername() {
        if (usernameField == null) {
            usernameField = rootView.findViewById(R.id.edtUsername);
        }
        return usernameField != null ? usernameField.getText().toString().toLowerCase() : "";
    }

    /**
     * Empties and hides the error label and restores the normal background behind all three
     * fields. It dereferences the field references directly, so they must already be bound, as
     * they are after initData or after the read methods run.
     */
    private void clearErrorManualy() {
        errorText.setText("");
        errorText.setVisibility(View.GONE);
        ((ViewGroup) usernameField.getParent()).setBackground(getResources().getDrawable(R.drawable.bg_1));
        ((ViewGroup) passwordField.getParent()).setBackground(getResources().getDrawable(R.drawable.bg_1));
        ((ViewGroup) confirmPasswordField.getParent()).setBackground(getResources().getDrawable(R.drawable.bg_1));
    }

    private void onAgreeClicked(View v) {
        toggleAgreement();
    }

    private void onTermsClicked(View v) {
        String url = "https://service.example/term-of-service";
        openUrl(url);
    }

    private void onPrivacyClicked(View v) {
        String url = "https://service.example/privacy-policy";
        openUrl(url);
    }

    /**
     * Reached from reCAPTCHA success. It first hides the loading that submitRegistration showed,
     * and the request's onRequestStart shows it again. A null or empty token returns here with
     * loading hidden, nothing sent and no message shown.
     */
    private void sendRegisterRequest(AppConfig appConfig, String recaptchaToken) {
        this.hideLoading();
        if (recaptchaToken == null) {
            return;
        }
        if (!recaptchaToken.isEmpty()) {
            String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
            String deviceOs = SharedPrefs.getString(activity, "OS_VERSION");
            String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
            // The credentials are read from the fields at this moment, not taken from the values
            // validated earlier. Any edit made while reCAPTCHA was running is therefore what gets
            // sent. Device id, OS version and IPv4 come from values already stored in SharedPrefs.
            RegisterRequest registerRequest = new RegisterRequest("and-v3", recaptchaToken, this.readPassword(), this.readConfirmPassword(), appConfig.clientSecret, this.readUsername(), deviceId, "android", deviceOs, ipv4, 1);
            registerRequest.execute(this, Object.class);
        }
    }

    /**
     * Hides loading so the form can be submitted again, and tells the player why it stopped.
     */
    private void onRecaptchaFailed(Exception e) {
        // Both reCAPTCHA stages send their failures here: fetching the client and running the
        // task. Either failure leaves the form usable again with an error shown.
        this.hideLoading();
        e.printStackTrace();
        this.showErrorMessage(-99, e, null);
    }

    /**
     * This is the second reCAPTCHA stage. It runs the custom "registration" action and passes the
     * resulting token to sendRegisterRequest. If the task is cancelled, loading is hidden and no
     * message appears.
     */
    private void runRecaptcha(AppConfig appConfig, RecaptchaTasksClient recaptchaClient) {
        recaptchaClient.executeTask(RecaptchaAction.custom("registration")).addOnSuccessListener(result -> sendRegisterRequest(appConfig, result)).addOnFailureListener(e -> onRecaptchaFailed(e)).addOnCanceledListener(() -> hideLoading());
    }

    /**
     * Hands the URL to whichever activity handles the view action, as used by the terms and
     * privacy links.
     */
    private void openUrl(String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows its message and stops, so at
     * most one error is visible at a time. For example, an empty username stops at the first
     * check, "abc" gets the size message, and "1abcdef" reaches the pattern check and fails there.
     */
    private void submitRegistration() {
        final String username = readUsername();
        final String password = readPassword();
        String confirmPassword = readConfirmPassword();
        // Clearing before the checks removes any highlight left from an earlier attempt, since
        // showFieldError only sets a highlight and never removes one.
        this.clearErrorManualy();
        if (TextUtils.isEmpty(username)) {
            this.showFieldError(this.getString(R.string.not_empty_username), this.usernameField);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            this.showFieldError(this.getString(R.string.not_empty_pass), this.passwordField);
        } else if (username.length() > 0 && username.length() < 6) {
            this.showFieldError(this.getString(R.string.size_username), this.usernameField);
        } else if (password.length() > 0 && password.length() < 6) {
            this.showFieldError(this.getString(R.string.size_pass), this.passwordField);
        } else if (!username.matches("^[a-z][a-z0-9_]{5,30}$")) {
            this.showFieldError(this.getString(R.string.regex_username), this.usernameField);
        } else if (!password.matches("^.{6,30}$")) {
            this.showFieldError(this.getString(R.string.regex_pass), this.passwordField);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            this.showFieldError("Hãy nhập lại mật khẩu", this.confirmPasswordField);
        } else if (!password.equals(confirmPassword)) {
            this.showFieldError("Mật khẩu không khớp", this.confirmPasswordField);
        } else if (!this.agreed) {
            this.showAlert(null, getResources().getString(R.string.msg_agree_term), null);
        } else {
            // The app config supplies the siteKey for the reCAPTCHA client here and the
            // clientSecret later, in sendRegisterRequest.
            final AppConfig appConfig = SessionManager.getInstance().getAppInfo();
            this.showLoading();
            // The registration request is sent only after a reCAPTCHA token has been obtained
            Recaptcha.fetchTaskClient(requireActivity().getApplication(), appConfig.siteKey).addOnSuccessListener(client -> runRecaptcha(appConfig, client)).addOnFailureListener(e -> onRecaptchaFailed(e)).addOnCanceledListener(() -> hideLoading());
        }
    }

    /**
     * Narrows the form to the middle 40% of the width by placing the guidelines at 30% and 70%,
     * and moves the back button 45 dp in from the right. backButton must already be bound by
     * initData.
     */
    private void applyLandscapeLayout() {
        Logger.log("dev", String.valueOf(activity.getResources().getConfiguration().screenWidthDp));
        Guideline guidelineLeft = rootView.findViewById(R.id.guideline_start);
        ConstraintLayout.LayoutParams paramsLeft = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsLeft.guidePercent = 0.3F;
        guidelineLeft.setLayoutParams(paramsLeft);
        Guideline guidelineRight = rootView.findViewById(R.id.guideline_end);
        ConstraintLayout.LayoutParams paramsRight = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsRight.guidePercent = 0.7F;
        guidelineRight.setLayoutParams(paramsRight);
        ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        backButtonParams.setMargins(0, dpToPx(10), dpToPx(45), 0);
        backButton.setLayoutParams(backButtonParams);
    }

    /**
     * Widens the form to 76% of the width by placing the guidelines at 12% and 88%, and sets a 10
     * dp right margin on the back button. Its top margin of 10 dp is the same as in landscape.
     */
    private void applyPortraitLayout() {
        Guideline guidelineLeft = rootView.findViewById(R.id.guideline_start);
        ConstraintLayout.LayoutParams paramsLeft = (ConstraintLayout.LayoutParams) guidelineLeft.getLayoutParams();
        paramsLeft.guidePercent = 0.12F;
        guidelineLeft.setLayoutParams(paramsLeft);
        Guideline guidelineRight = rootView.findViewById(R.id.guideline_end);
        ConstraintLayout.LayoutParams paramsRight = (ConstraintLayout.LayoutParams) guidelineRight.getLayoutParams();
        paramsRight.guidePercent = 0.88F;
        guidelineRight.setLayoutParams(paramsRight);
        ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        backButtonParams.setMargins(0, dpToPx(10), dpToPx(10), 0);
        backButton.setLayoutParams(backButtonParams);
    }

    /**
     * With agreed starting true, the first tap sets it to false and shows the unchecked icon. A
     * second tap restores true and the checked icon.
     */
    private void toggleAgreement() {
        // The icon is chosen from the value of agreed before it is flipped on the next line.
        int iconRes = this.agreed ? R.drawable.ic_checkbox_not_focus : R.drawable.ic_checkbox_focus;
        this.agreed = !this.agreed;
        agreeIcon.setImageResource(iconRes);
    }

    /**
     * Sets the message and highlights only the given field. Because every caller clears first, at
     * most one field is highlighted.
     */
    private void showFieldError(String message, EditText targetField) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        ((ViewGroup) targetField.getParent()).setBackground(this.getResources().getDrawable(R.drawable.bg));
    }

    @Override
    public void onRequestStart() {
        // Shown when the registration request starts. The login request shows its own loading
        // through its own callback.
        this.showLoading();
    }

    @Override
    public void onRequestFinish() {
        // Loading is not hidden here: after a success it stays visible through the login step,
        // whose onRequestFinish hides it; onRequestError hides it after a failure.
    }

    @Override
    public void onRequestError(int errorCode, Throwable error) {
        // Hides loading before showing the error so the user can correct the form and submit
        // again.
        this.hideLoading();
        this.showErrorMessage(errorCode, error, null);
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with attachToRoot false because the view is returned to the caller instead of
        // being added to the container here.
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    protected void initViews() {
        this.agreed = true;
    }

    @Override
    protected void initData() {
        // Binds every view the other methods use and attaches all listeners. The lazy lookups in
        // the read methods cover calls made before this runs.
        passwordToggle = rootView.findViewById(R.id.buttonShowPass);
        confirmToggle = rootView.findViewById(R.id.buttonShowPassRetype);
        termsView = rootView.findViewById(R.id.txtGuiGRulesCenter4);
        privacyView = rootView.findViewById(R.id.fragLoginscreenBtnForgotPass);
        usernameField = rootView.findViewById(R.id.edtUsername);
        passwordField = rootView.findViewById(R.id.edtPass);
        confirmPasswordField = rootView.findViewById(R.id.edtPassRetype);
        errorText = rootView.findViewById(R.id.txtGuiGEmail16);
        agreeIcon = rootView.findViewById(R.id.btnRadioRules);
        // Both password fields start masked, which is consistent with the shown flags starting
        // false.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isFastClick flags are ignored, here and in the other click handlers.
                if (isFastClick()) return;

                if (passwordShown == false) {
                    passwordShown = true;
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.drawable.vlive_ic_eye_1);
                    // The cursor is placed at the end of the text after the transformation
                    // changes, so the user keeps typing where they left off.
                    passwordField.setSelection(passwordField.getText().length());
                } else {
                    passwordShown = false;
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordField.setSelection(passwordField.getText().length());
                    passwordToggle.setImageResource(R.drawable.vlive_ic_eye_2);
                }
            }
        });
        confirmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                if (confirmShown == false) {
                    confirmShown = true;
                    confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmToggle.setImageResource(R.drawable.vlive_ic_eye_1);
                } else {
                    confirmShown = false;
                    confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmToggle.setImageResource(R.drawable.vlive_ic_eye_2);
                }
                // Unlike the password toggle, the cursor is moved to the end once, after either
                // branch.
                confirmPasswordField.setSelection(confirmPasswordField.getText().length());
            }
        });

        agreeIcon.setOnClickListener(this::onAgreeClicked);

        // The back button is bound here, and both layout methods change its margins.
        backButton = rootView.findViewById(R.id.btnBackLoginScreen);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                navigateBack();
                onDetach();
            }
        });

        rootView.findViewById(R.id.buttonRegisterSelective).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                // Every submission goes through submitRegistration, which validates the form again
                // before any network call.
                FragmentRegister.this.submitRegistration();
            }
        });
        termsView.setOnClickListener(this::onTermsClicked);
        privacyView.setOnClickListener(this::onPrivacyClicked);
        // Editing any of the three fields clears the error and every highlight, so a message
        // disappears as soon as the user types.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorManualy();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorManualy();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearErrorManualy();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onSuccess(BaseResponse<Object> baseResponse) {
        try {
            if (getContext() != null) {
                showRegisterSuccess();
                final String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
                final String deviceOs = SharedPrefs.getString(activity, "OS_VERSION");
                final String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
                final AppConfig appConfig = SessionManager.getInstance().getAppInfo();
                // Log in with the newly registered account
                AuthTokenRefreshRequest authTokenRefreshRequest = new AuthTokenRefreshRequest("password", readUsername(), readPassword(), appConfig.clientId, appConfig.clientSecret, appConfig.scope, deviceId, "android", deviceOs, ipv4);
                authTokenRefreshRequest.execute(new ResultCallback<BaseResponse<DataWrapper>>() {
                    @Override
                    public void onRequestStart() {
                        FragmentRegister.this.showLoading();
                    }

                    @Override
                    public void onRequestFinish() {
                        FragmentRegister.this.hideLoading();
                    }

                    @Override
                    public void onSuccess(BaseResponse<DataWrapper> baseResponse) {
                        try {
                            if (getContext() != null) {

                                // Each token is stored only when it is non-empty, so an empty
                                // value never overwrites a token stored earlier.
                                if (!TextUtils.isEmpty(baseResponse.getData().getAccessToken())) {
                                    SharedPrefs.putString(getContext(), "PREF_ACCESS_TOKEN", baseResponse.getData().getAccessToken());
                                }
                                if (!TextUtils.isEmpty(baseResponse.getData().getRefreshToken())) {
                                    SharedPrefs.putString(getContext(), "PREF_REFRESH_TOKEN", baseResponse.getData().getRefreshToken());
                                }
                                if (!TextUtils.isEmpty(baseResponse.getData().getIdToken())) {
                                    SharedPrefs.putString(getContext(), "PREF_ID_TOKEN", baseResponse.getData().getIdToken());
                                }
                                SessionManager sessionManager = SessionManager.getInstance();
                                if (sessionManager != null) {
                                    UserInfo userInfo = new UserInfo();
                                    // Any exception while decoding the ID token or encrypting the
                                    // password is swallowed here. userInfo may then stay unfilled,
                                    // and the listener and tracking steps below still run.
                                    try {
                                        JSONObject data = AppHelper.decodeJwtPayload(baseResponse.getData().getIdToken());
                                        long accountId = AppHelper.getAccountId(baseResponse.getData().getIdToken(), data);
                                        String username = AppHelper.getAccountName(baseResponse.getData().getIdToken(), data);
                                        // The analytics customer id is set only for a positive
                                        // account id. ACCOUNT_ID and ACCOUNT_NAME below are stored
                                        // regardless of that check.
                                        if (accountId > 0) {
                                            AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(accountId));
                                        }
                                        SharedPrefs.putLong(getContext(), "ACCOUNT_ID", accountId);
                                        SharedPrefs.putString(getContext(), "ACCOUNT_NAME", username);
                                        userInfo.setAccountId(accountId);
                                        userInfo.setAccountName(username);
                                        // The name shown and saved comes from the ID token
                                        // payload, not from the field text.
                                        FragmentRegister.this.showToast(username);
                                        SharedPrefs.putString(getContext(), "USERNAME", username);
                                        String password = readPassword();
                                        if (!TextUtils.isEmpty(password)) {
                                            // The Keystore key is named by scope followed by the
                                            // username, e.g. scope "k1" and username "abc123"
                                            // give "k1abc123". Changing either value names another
                                            // key, so earlier stored passwords no longer read back.
                                            String key = String.format("%s%s", SessionManager.getInstance().getAppInfo().scope, username);
                                            String encryptedPassword = Crypto.encrypt(key, password);
                                            SharedPrefs.putString(getContext(), "PASSWORD", encryptedPassword);
                                        }
                                    } catch (Exception ex) {

                                    }
                                    // Passes the user info and all three tokens to the listener
                                    // the session holds. The step is skipped when no listener is
                                    // set.
                                    ConnectionListener connectionListener = sessionManager.getLogoutListener();
                                    if (connectionListener != null) {
                                        connectionListener.onConnected(userInfo, baseResponse.getData().getAccessToken(), baseResponse.getData().getRefreshToken(), baseResponse.getData().getIdToken());
                                    }
                                    // Once the login is recorded, the session's level timer is
                                    // restarted, the push id and advertising id are refreshed, and
                                    // a new TrackingReporter is restarted.
                                    SessionManager.getInstance().restartLevelTimer();
                                    AppHelper.updatePushId(FragmentRegister.this.getActivity(), null);
                                    AppHelper.fetchAdvertisingId(FragmentRegister.this.getActivity());
                                    new TrackingReporter().restart();
                                }
                                // The login event is logged with method "Username" whether or not
                                // the session manager was available above.
                                Bundle bundle = new Bundle();
                                bundle.putString("af_login_method", "Username");
                                SessionManager.getInstance().logEvent("af_login", bundle);
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // This finally block runs even if the steps above threw. It closes
                            // every screen in the router, then opens HostActivity with extra 9
                            // when REQUIRE_SECURITY_LEVEL is above 0, and finally schedules the
                            // notification permission request.
                            if (router != null) {
                                router.finishAll();
                            }
                            // The default of 0 means the extra screen opens only if a positive
                            // level was stored earlier.
                            if (SharedPrefs.getInt(activity, "REQUIRE_SECURITY_LEVEL", 0) > 0) {
                                Intent intent = new Intent(activity, HostActivity.class);
                                intent.putExtra("KEY_ACTIVITY_EXTRA_DATA", 9);
                                activity.startActivity(intent);
                            }
                            SessionManager.getInstance().scheduleNotificationPermission();
                        }
                    }


                    @Override
                    public void onRequestError(int errorCode, Throwable t) {
                        // Registration stands even though the login failed. Confirming the alert
                        // saves the lowercased field username and the password, encrypted under
                        // the same scope-plus-username key used on success, then notifies the
                        // listener and goes back. An encryption failure is rethrown as a
                        // RuntimeException.
                        showAlert(null, getString(R.string.msg_login_failed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SharedPrefs.putString(getContext(), "USERNAME", readUsername());
                                String password = readPassword();
                                if (!TextUtils.isEmpty(password)) {
                                    String key = String.format("%s%s", SessionManager.getInstance().getAppInfo().scope, readUsername());
                                    String encryptedPassword = null;
                                    try {
                                        encryptedPassword = Crypto.encrypt(key, password);
                                    } catch (GeneralSecurityException e) {
                                        throw new RuntimeException(e);
                                    }
                                    SharedPrefs.putString(getContext(), "PASSWORD", encryptedPassword);
                                }
                                if (listener != null) {
                                    listener.onResult();
                                }
                                navigateBack();
                            }
                        });
                    }
                }, DataWrapper.class);
            }
        } catch (final Exception ex) {
            // Failures while preparing the login are only printed, which leaves the success
            // message in place with no login attempted.
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait are handled. Any other orientation value leaves the current
        // layout unchanged.
        int orientation = newConfig.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            Logger.log("DEV", "register ngang");
            applyLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            Logger.log("DEV", "register doc");
            applyPortraitLayout();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial layout follows AppConfig.portrait, not the fragment's own
        // configuration.
        if (!app.tracking.AppConfig.portrait) {
            Logger.log("DEV", "register ngang create");
            applyLandscapeLayout();
        } else {
            Logger.log("DEV", "register doc create");
            applyPortraitLayout();
        }
    }

    /**
     * Set by the screen that opens this fragment. It is used only in the login-failure path.
     */
    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }
}
