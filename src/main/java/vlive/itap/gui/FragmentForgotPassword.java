/*
 * Runs a three-step password reset. The first step checks the typed email or phone, gets a
 * reCAPTCHA token and asks the server to send an OTP. The second step verifies that OTP and stores
 * the returned token in SharedPrefs under "PREF_KEY_OTP". The third step reads that token back to
 * set the new password. Server callbacks move between the steps by switching the visibility of
 * three step layouts. A static countdown limits resends, and the content card is resized for
 * portrait or landscape.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

import app.callbacks.ResultCallback;

import app.request.ResetPasswordRequest;
import app.request.SendForgotPasswordOtpRequest;
import app.request.VerifyForgotPasswordOtpRequest;

import fragment.watch.ConfirmPasswordTextWatcher;
import fragment.watch.EmailTextWatcher;
import fragment.watch.NewPasswordTextWatcher;

import model.data.AppConfig;

import app.tracking.SharedPrefs;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.VerifyOTP;
import vlive.itap.gui.core.BaseFragment;
import vlive.itap.gui.custom.PinOtpView;

public class FragmentForgotPassword extends BaseFragment {
    /**
     * The three step containers. initData shows only the email step, and each successful server
     * callback hides the current step and shows the next, so exactly one is visible at a time.
     */
    private LinearLayout emailStepLayout;
    private LinearLayout otpStepLayout;
    private LinearLayout passwordStepLayout;
    private EditText emailOrPhoneInput;
    private PinOtpView otpInput;
    private TextView messageText;
    private TextView errorText;
    private TextView savePasswordButton;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private ImageView newPasswordToggle, confirmPasswordToggle;
    private TextView submitButton;
    private TextView verifyOtpButton;
    private TextView resetPasswordButton;
    private ImageView backButton;
    private TextView resendButton;
    /**
     * Static, so startResendTimer cancels any previous one first and only one timer ticks at a
     * time. onDestroyView cancels it with the view it counts down on.
     */
    private static CountDownTimer resendTimer;
    private ConstraintLayout contentCard;
    private ConstraintLayout rootLayout;

    /**
     * These static forwarders let outside callers reach the private text-change handlers, which
     * all just clear the inline error.
     */
    public static void notifyOtpTextChanged(FragmentForgotPassword fragment, CharSequence s, int start, int before, int count) {
        fragment.onOtpTextChanged(s, start, before, count);
    }

    public static void notifyNewPasswordTextChanged(FragmentForgotPassword fragment, CharSequence s, int start, int before, int count) {
        fragment.onNewPasswordTextChanged(s, start, before, count);
    }

    public static void notifyEmailTextChanged(FragmentForgotPassword fragment, CharSequence s, int start, int before, int count) {
        fragment.onEmailTextChanged(s, start, before, count);
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false, so the returned view is not yet added to the container.
        return inflater.inflate(LayoutIds.fragmentForgotPassword, container, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Every view is looked up from rootView, so the layout from createContentView must already
        // be inflated. All later handlers rely on these fields being set here.
        emailStepLayout = rootView.findViewById(ResourceIds.emailStepLayout);
        otpStepLayout = rootView.findViewById(ResourceIds.otpStepLayout);
        passwordStepLayout = rootView.findViewById(ResourceIds.passwordStepLayout);
        contentCard = rootView.findViewById(ResourceIds.contentCard);
        rootLayout = rootView.findViewById(ResourceIds.rootLayout);

        otpInput = rootView.findViewById(ResourceIds.otpInput);

        emailOrPhoneInput = rootView.findViewById(ResourceIds.emailOrPhoneInput);
        errorText = rootView.findViewById(ResourceIds.errorText);
        submitButton = rootView.findViewById(ResourceIds.submitButton);
        verifyOtpButton = rootView.findViewById(ResourceIds.verifyOtpButton);
        backButton = rootView.findViewById(ResourceIds.backButton);
        resendButton = rootView.findViewById(ResourceIds.resendButton);
        resetPasswordButton = rootView.findViewById(ResourceIds.resetPasswordButton);
        messageText = rootView.findViewById(ResourceIds.messageText);

        newPasswordInput = rootView.findViewById(ResourceIds.newPasswordInput);
        confirmPasswordInput = rootView.findViewById(ResourceIds.confirmPasswordInput);
        savePasswordButton = rootView.findViewById(ResourceIds.savePasswordButton);
        newPasswordToggle = rootView.findViewById(ResourceIds.newPasswordToggle);
        confirmPasswordToggle = rootView.findViewById(ResourceIds.confirmPasswordToggle);

        // The flow always starts on the email or phone step, whatever state the views were
        // inflated with.
        emailStepLayout.setVisibility(View.VISIBLE);
        otpStepLayout.setVisibility(View.GONE);
        passwordStepLayout.setVisibility(View.GONE);
        //region LISTENERS
        submitButton.setOnClickListener(this::onSendOtpClick);
        backButton.setOnClickListener(this::onBackClick);
        emailOrPhoneInput.addTextChangedListener(new EmailTextWatcher(this));
        resendButton.setOnClickListener(this::onResendClick);
        verifyOtpButton.setOnClickListener(this::onVerifyClick);
        savePasswordButton.setOnClickListener(this::onSavePasswordClick);
        newPasswordInput.addTextChangedListener(new NewPasswordTextWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordTextWatcher(this));
        newPasswordToggle.setOnClickListener(this::onNewPasswordToggleClick);
        confirmPasswordToggle.setOnClickListener(this::onConfirmPasswordToggleClick);
        //endregion

    }

    private void onNewPasswordToggleClick(View v) {
        togglePasswordVisibility(newPasswordInput, newPasswordToggle);
    }

    private void onConfirmPasswordToggleClick(View v) {
        togglePasswordVisibility(confirmPasswordInput, confirmPasswordToggle);
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    private void onVerifyClick(View v) {
        if (!isFastClick()) {
            verifyOtp();
        }
    }

    private void onSavePasswordClick(View v) {
        if (!isFastClick()) {
            resetPassword();
        }
    }

    private void onResendClick(View v) {
        // The OTP boxes are cleared before the isFastClick check, so a tap that is rejected as too
        // fast still empties them.
        otpInput.clearOtp();
        if (!isFastClick()) {
            // A resend runs the whole validate, reCAPTCHA and send chain again with whatever the
            // input field holds now.
            submitOtpRequest();
        }
    }

    private void onBackClick(View v) {
        if (!isFastClick()) {
            navigateBack();
            onDetach();
        }
    }

    private void onSendOtpClick(View v) {
        if (!isFastClick()) {
            submitOtpRequest();
        }
    }

    private void togglePasswordVisibility(EditText editText, ImageView button) {
        // Compares by identity with the shared PasswordTransformationMethod instance. A masked
        // field is shown in plain text, and any other state, including no transformation, switches
        // to masked.
        if (editText.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            editText.setTransformationMethod(null);
            button.setImageResource(DrawableIds.icPasswordVisible);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            button.setImageResource(DrawableIds.icPasswordHidden);
        }
        // Puts the caret back at the end of the text after the transformation has been swapped.
        editText.setSelection(editText.getText().length());
    }

    private void onEmailTextChanged(CharSequence s, int start, int before, int count) {
        hideError();
    }

    private void onNewPasswordTextChanged(CharSequence s, int start, int before, int count) {
        hideError();
    }

    private void onOtpTextChanged(CharSequence s, int start, int before, int count) {
        hideError();
    }

    /**
     * Cloning rootLayout keeps all existing constraints, so only the card's share of the parent
     * changes: 35% of the width and 90% of the height. The back button's end margin becomes 45dp.
     */
    private void applyLandscapeLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.constrainPercentWidth(contentCard.getId(), 0.35f);
        set.constrainPercentHeight(contentCard.getId(), 0.9f);
        set.applyTo(rootLayout);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        params.setMarginEnd(dpToPx(45));
        backButton.setLayoutParams(params);
    }

    private void applyPortraitLayout() {
        try {
            DisplayMetrics displayMetrics;
            int width;
            int height;
            // On API 30 and above the size comes from the current window bounds. Below that it
            // comes from the real metrics of the default display, and displayMetrics is only used
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = requireContext().getSystemService(WindowManager.class).getCurrentWindowMetrics();
                displayMetrics = null;
                width = metrics.getBounds().width();
                height = metrics.getBounds().height();
            } else {
                displayMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            }

            // The height-to-width ratio picks the card width. For example, 1080x2400 gives 2.22,
            // which is at least 1.5, so the card is 85% wide. 1200x1600 gives 1.33, so it is 80%
            // wide.
            double ratio = (double) height / (double) width;

            ConstraintSet set = new ConstraintSet();
            set.clone(rootLayout);
            if (ratio < 1.5) {
                set.constrainPercentWidth(contentCard.getId(), 0.8f);
            } else {
                set.constrainPercentWidth(contentCard.getId(), 0.85f);
            }
            set.constrainPercentHeight(contentCard.getId(), 1f);
            set.applyTo(rootLayout);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
            params.setMarginEnd(dpToPx(10));
            backButton.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts with the screen density and truncates toward zero. For example, 45dp at density
     * 2.75 gives 123.75px, which becomes 123.
     */
    private int dpToPx(int dp) {
        Resources resources = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first layout follows AppConfig.portrait. Later rotations go through
        // onConfigurationChanged, which ignores orientations other than landscape and portrait.
        if (!app.tracking.AppConfig.portrait) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (resendTimer != null) {
            resendTimer.cancel();
            // Nulling the field lets the next startResendTimer call see that no timer is running.
            resendTimer = null;
        }
    }

    private void startResendTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        // The countdown lasts 180000 ms, which is three minutes, with a tick every 1000 ms. The
        // button stays disabled until onFinish runs.
        resendTimer = new CountDownTimer(180000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction of a second. For example, 179400 ms left
                // shows 179.
                String timeMessage = "Vui lòng chờ " + (millisUntilFinished / 1000) + " giây để gửi lại";

                // Ticks can still arrive after the fragment loses its context. The null check
                // skips the button update then, because ContextCompat.getColor needs a context.
                if (getContext() != null) {
                    resendButton.setText(timeMessage);
                    resendButton.setEnabled(false);
                    resendButton.setTextColor(ContextCompat.getColor(getContext(), ColorIds.textDisabled));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // Same context guard as onTick. When it passes, the button gets its resend label
                // and enabled colour back and can be tapped.
                if (getContext() != null) {
                    resendButton.setText("G\u01b0\u0309i la\u0323i ma\u0303");  // Sau 3 phút, cho phép gửi lại
                    resendButton.setEnabled(true);
                    resendButton.setTextColor(ContextCompat.getColor(getContext(), ColorIds.textEnabled));
                }
            }
        }.start();
    }

    /**
     * Validation runs in this order: empty input, then phone or email format. The first failure
     * shows an inline error and stops before any network call.
     */
    private void submitOtpRequest() {
        String input = emailOrPhoneInput.getText().toString();
        hideError();
        // Digits, optionally after a leading '+', count as a phone number. An empty string is not
        // one either, but it is caught by the next check.
        boolean isPhoneNumber = isPhoneNumber(input);

        if (TextUtils.isEmpty(input)) {
            showError("Vui lòng nhập email hoặc SĐT");
            return;
        }

        if (isPhoneNumber) {
            // Needs a 0, 84 or +84 prefix, then one of 3/5/7/8/9, then exactly eight digits. For
            // example, "0912345678" passes and "0212345678" fails.
            String phoneRegex = "^(0|\\+84|84)[35789][0-9]{8}$";
            if (!input.matches(phoneRegex)) {
                showError(getString(StringIds.invalidPhone));
                return;
            }
        } else {
            // Accepts a local part of word characters and hyphens in dot-separated pieces, then a
            // domain ending in a label of two or more letters, or four dotted groups of one to
            // three digits, with an optional four-digit port. Input such as "0912 345 678"
            // contains spaces, so it fails the digit test, is checked as an email and is rejected.
            String emailRegex = "^[\\w-]+(\\.[\\w-]+)*@([a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*?\\.[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$";
            if (!input.matches(emailRegex)) {
                showError(getString(StringIds.invalidEmail));
                return;
            }
        }

        final AppConfig appInfo = SessionManager.getInstance().getAppInfo();
        // The loader shown here is hidden by every branch: task-client failure or cancel,
        // reCAPTCHA failure or cancel, and on success by requestOtpWithToken.
        showLoading();
        Recaptcha.fetchTaskClient(requireActivity().getApplication(), appInfo.siteKey)
                .addOnSuccessListener(
                        recaptchaTasksClient -> {
                            executeRecaptcha(input, appInfo, recaptchaTasksClient);
                        }
                )
                .addOnFailureListener(e -> {
                    onTaskClientError(e);
                })
                .addOnCanceledListener(this::hideLoading);
    }

    /**
     * Runs the custom "password_reset" action. The resulting token goes to requestOtpWithToken,
     * failures go to onRecaptchaError, and a cancel only hides the loader.
     */
    private void executeRecaptcha(
            String input,
            AppConfig appInfo,
            RecaptchaTasksClient recaptchaTasksClient
    ) {
        recaptchaTasksClient
                .executeTask(RecaptchaAction.custom("password_reset"))
                .addOnSuccessListener(
                        token -> {
                            requestOtpWithToken(input, appInfo, token);
                        }
                )
                .addOnFailureListener(e -> {
                    onRecaptchaError(e);
                })
                .addOnCanceledListener(this::hideLoading);
    }

    /**
     * Prints the failure, hides the loader and passes it to showErrorMessage with code -99, the
     * same code onRecaptchaError uses.
     */
    private void onTaskClientError(Exception e) {
        e.printStackTrace();
        hideLoading();
        showErrorMessage(-99, e, null);
    }

    /**
     * Hides the reCAPTCHA loader first. OtpSentCallback.onRequestStart shows it again for the
     * network call. When the token is empty, no request is sent, no message is shown and the form
     * stays on the email step.
     */
    private void requestOtpWithToken(
            String input,
            AppConfig appInfo,
            String token
    ) {
        hideLoading();
        if (!token.isEmpty()) {
            // Device id, OS version and IPv4 address are read from SharedPrefs under these keys
            // and sent with the OTP request. The verify and reset requests send the same three
            // values.
            String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
            String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
            String ipv4Address = SharedPrefs.getString(activity, "PREF_IPV4");

            // The typed input is sent exactly as entered, with constant client and platform
            // strings and the app's client secret. The result goes to OtpSentCallback.
            new SendForgotPasswordOtpRequest(
                    "and-v3",
                    token,
                    input,
                    appInfo.clientSecret,
                    deviceId,
                    "android",
                    osVersion,
                    ipv4Address
            ).execute(
                    new OtpSentCallback(this),
                    Object.class
            );
        }
    }

    private void onRecaptchaError(Exception e) {
        e.printStackTrace();
        hideLoading();
        showErrorMessage(-99, e, null);
    }

    /**
     * The whole string must match: digits only, with at most one '+' and only at the start. For
     * example, "+84912345678" is true and "84-912" is false.
     */
    private boolean isPhoneNumber(String input) {
        return input.matches("\\+?\\d+");
    }

    private void hideError() {
        // The error is cleared on each text change the watchers forward and at the start of every
        // OTP submit.
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    private void hideMessage() {
        messageText.setText("");
        messageText.setVisibility(View.GONE);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    private void showMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * The input type is checked again against the field's current text. The email form adds a line
     * break before the address, and the phone form keeps it on one line.
     */
    private void showOtpSentMessage() {
        String prefix = "Nhập mã OTP đã được gửi đến ";
        showMessage(
                (isPhoneNumber(emailOrPhoneInput.getText().toString())
                        ? (prefix + "SĐT ")
                        : (prefix + "email \n"))
                        + emailOrPhoneInput.getText().toString()
        );
    }

    /**
     * Reads the OTP, input, config and device values, then rejects OTPs shorter than six
     * characters before any network call. If appInfo is null, nothing is sent and no error is
     * shown.
     */
    private void verifyOtp() {
        String otp = otpInput.getOtp();
        String input = emailOrPhoneInput.getText().toString();
        AppConfig appInfo = SessionManager.getInstance().getAppInfo();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4Address = SharedPrefs.getString(activity, "PREF_IPV4");

        if (otp.length() < 6) {
            showError("Mã OTP phải gồm 6 kí tự");
            return;
        }

        if (!TextUtils.isEmpty(otp) && appInfo != null) {
            new VerifyForgotPasswordOtpRequest(
                    input,
                    otp,
                    appInfo.clientSecret,
                    deviceId,
                    "android",
                    osVersion,
                    ipv4Address
            ).execute(
                    new ResultCallback<BaseResponse<VerifyOTP>>() {
                        @Override
                        public void onRequestStart() {
                            showLoading();
                        }

                        @Override
                        public void onRequestFinish() {
                            hideLoading();
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onSuccess(BaseResponse<VerifyOTP> data) {
                            // The token is saved under "PREF_KEY_OTP", the key resetPassword
                            // reads. A null token leaves the screen on the OTP step without any
                            // message.
                            if (data.getData().getToken() != null) {
                                SharedPrefs.putString(activity, "PREF_KEY_OTP", data.getData().getToken());
                                hideError();
                                // Sets the button label for the password step, then shows only
                                // that step and clears the OTP-sent message.
                                resetPasswordButton.setText("\u0110\u0103\u0323t la\u0323i m\u00e2\u0323t kh\u00e2\u0309u");
                                passwordStepLayout.setVisibility(View.VISIBLE);
                                otpStepLayout.setVisibility(View.GONE);
                                emailStepLayout.setVisibility(View.GONE);
                                hideMessage();
                            }
                        }

                        @Override
                        public void onRequestError(int code, Throwable t) {
                            // For codes -301 and -99, the error is shown inline and the OTP boxes
                            // are cleared so the code can be typed again. Every other code goes to
                            // showErrorMessage.
                            if (code == -301 || code == -99) {
                                String message = "Co\u0301 l\u00f4\u0303i kh\u00f4ng xa\u0301c \u0111i\u0323nh";
                                // If t is null, getMessage throws a NullPointerException. It is
                                // caught here, so the preset text is kept.
                                try {
                                    message = t.getMessage();
                                    t.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                showError(message);
                                otpInput.clearOtp();
                            } else {
                                showErrorMessage(code, t, null);
                            }
                        }
                    },
                    VerifyOTP.class
            );
        }
    }

    /**
     * Both fields must be at least six characters long and then equal. For example, "abc12" fails
     * the length check, and "abc123" with "abc124" fails the match check.
     */
    private void resetPassword() {
        String newPassword = newPasswordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (newPassword.isEmpty() || confirmPassword.isEmpty()
                || newPassword.length() < 6 || confirmPassword.length() < 6) {
            showError("Mật khẩu phải có từ 6 đến 30 kí tự");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            showError("M\u00e2\u0323t kh\u00e2\u0309u kh\u00f4ng tru\u0300ng kh\u01a1\u0301p");
            return;
        }

        String deviceId = SharedPrefs.getString(requireContext(), "DEVICE_ID");
        String osVersion = SharedPrefs.getString(requireContext(), "OS_VERSION");
        String ipv4Address = SharedPrefs.getString(requireContext(), "PREF_IPV4");
        // This token comes from a successful verify step. If it is empty or appInfo is null, no
        // request is made and nothing is shown.
        String otpToken = SharedPrefs.getString(requireContext(), "PREF_KEY_OTP");
        AppConfig appInfo = SessionManager.getInstance().getAppInfo();

        if (!TextUtils.isEmpty(otpToken) && appInfo != null) {
            new ResetPasswordRequest(
                    otpToken,
                    newPassword,
                    appInfo.clientSecret,
                    deviceId,
                    "android",
                    osVersion,
                    ipv4Address
            ).execute(
                    new ResultCallback<BaseResponse<Object>>() {
                        @Override
                        public void onRequestStart() {
                            showLoading();
                        }

                        @Override
                        public void onRequestFinish() {
                            hideLoading();
                        }

                        @Override
                        public void onRequestError(int code, Throwable t) {
                            showErrorMessage(code, t, null);
                        }

                        @Override
                        public void onSuccess(BaseResponse<Object> data) {
                            // The alert's button leaves the screen in the same way as the back
                            // button: navigateBack, then onDetach.
                            showAlert(
                                    "Thông báo",
                                    "Đổi mật khẩu thành công",
                                    view -> {
                                        navigateBack();
                                        onDetach();
                                    }
                            );
                        }
                    },
                    Object.class
            );
        }
    }

    /**
     * Keeps an explicit reference to the fragment and calls its private members, which Java allows
     * for a nested class.
     */
    private static class OtpSentCallback implements ResultCallback<BaseResponse<Object>> {
        final FragmentForgotPassword fragment;

        OtpSentCallback(FragmentForgotPassword fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRequestStart() {
            fragment.showLoading();
        }

        @Override
        public void onRequestFinish() {
            fragment.hideLoading();
        }

        /**
         * Moves from the email step to the OTP step. It shows where the code was sent, clears any
         * error, swaps the layouts, focuses the first OTP box and starts the three-minute resend
         * lockout.
         */
        @Override
        public void onSuccess(BaseResponse<Object> data) {
            fragment.showOtpSentMessage();
            fragment.hideError();
            fragment.emailStepLayout.setVisibility(View.GONE);
            fragment.otpStepLayout.setVisibility(View.VISIBLE);
            fragment.otpInput.requestOtpFocus();
            fragment.startResendTimer();
        }

        @Override
        public void onRequestError(int code, Throwable t) {
            // For codes -1042, -1048 and -49, the throwable's message is shown inline, falling
            // back to the preset text if t is null. Every other code goes to showErrorMessage.
            if (
                    code == -1042
                            || code == -1048
                            || code == -49
            ) {
                String message = "Co\u0301 l\u00f4\u0303i kh\u00f4ng xa\u0301c \u0111i\u0323nh";

                try {
                    message = t.getMessage();
                    t.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fragment.showError(message);
            } else {
                fragment.showErrorMessage(code, t, null);
            }
        }
    }
}
