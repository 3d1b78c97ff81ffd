/*
 * Runs a two-stage phone verification screen: the user enters a phone number and requests a
 * one-time code, then submits that code for confirmation. validateAndRequestCode checks the number
 * against a pattern and calls requestVerificationCode. When that request succeeds, the code field
 * and submit button are enabled and a 180-second countdown starts, which keeps the request button
 * and phone field disabled. submitCode rewrites the number into a leading-"0" form and sends it
 * with the code; on success an alert leads to a "callback_success" result and navigating back. The
 * step field records which stage last ran, so onTokenRefreshed can repeat it after error code
 * -1001 triggers refreshToken.
 */
package vlive.itap.gui;

import app.callbacks.ResultCallback;
import app.request.ConfirmPhoneOtpRequest;
import app.request.SendOtpRequest;
import app.resid.ColorIds;
import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.tracking.AppConfig;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import fragment.watch.VerifyPhoneTextWatcher;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

public class FragmentVerifyPhone extends BaseFragment {

    private AppCompatImageView closeImage;
    private LinearLayout formLayout;
    private EditText phoneInput;
    private Button submitButton;
    private Button requestCodeButton;
    private EditText codeInput;
    private ConstraintLayout cardLayout;
    private ConstraintLayout containerLayout;
    private CountDownTimer countDownTimer;
    private TextView errorText;
    /**
     * Logged under the "dev" tag each time submitCode sends a confirmation request.
     */
    private final String debugMessage = "confirm phone otp";
    /**
     * Stage marker: 1 while requesting a code, 2 while submitting one. onTokenRefreshed reads it
     * to replay the matching request.
     */
    private int step = 1;
    /**
     * Holds the phone text exactly as typed, not normalized, once a code is sent. initData
     * pre-fills the phone field from it and enables the request button when it is non-empty.
     */
    public String verifiedPhone;


    /**
     * Static bridge that forwards text-change arguments to the private updateRequestButtonState.
     */
    public static void onFieldTextChanged(FragmentVerifyPhone fragmentConfirmPhone, CharSequence s, int start, int before, int count) {
        fragmentConfirmPhone.updateRequestButtonState(s, start, before, count);
    }

    /**
     * This accessor and the static methods after it are used by the anonymous callback and timer
     * classes below to reach the private fields.
     */
    static Button
    getRequestCodeButton(FragmentVerifyPhone fragmentConfirmPhone) {
        return fragmentConfirmPhone.requestCodeButton;
    }

    static Button getSubmitButton(FragmentVerifyPhone fragmentConfirmPhone) {
        return fragmentConfirmPhone.submitButton;
    }

    static EditText getCodeInput(FragmentVerifyPhone fragmentConfirmPhone) {
        return fragmentConfirmPhone.codeInput;
    }

    static EditText getPhoneInput(FragmentVerifyPhone fragmentConfirmPhone) {
        return fragmentConfirmPhone.phoneInput;
    }

    static LinearLayout getFormLayout(FragmentVerifyPhone fragmentConfirmPhone) {
        return fragmentConfirmPhone.formLayout;
    }

    static void setCountDownTimer(FragmentVerifyPhone fragmentConfirmPhone, CountDownTimer countDownTimer) {
        fragmentConfirmPhone.countDownTimer = countDownTimer;
    }

    static void resetFieldsOnSuccess(FragmentVerifyPhone fragmentConfirmPhone) {
        fragmentConfirmPhone.resetFieldStyles();
    }

    /**
     * Clears and hides the shared error text and restores the default input backgrounds. The code
     * field's parent is restyled only while that field is enabled, so a disabled code field keeps
     * its look. INVISIBLE keeps the error view's space in the layout.
     */
    private void resetFieldStyles() {
        this.errorText.setText("");
        this.errorText.setVisibility(View.INVISIBLE);

        if (this.codeInput != null && this.codeInput.isEnabled()) {
            ((ViewGroup) this.codeInput.getParent()).setBackground(
                    ContextCompat.getDrawable(requireContext(), DrawableIds.inputBackground));
        }
        ((ViewGroup) this.phoneInput.getParent()).setBackground(
                ContextCompat.getDrawable(requireContext(), DrawableIds.inputBackground));
    }

    /**
     * Every edit clears any shown error. The request button is enabled only when the text is
     * non-empty and no countdown is running, so typing during a countdown leaves it disabled.
     */
    private void updateRequestButtonState(CharSequence s, int start, int before, int count) {
        resetFieldStyles();
        this.requestCodeButton.setEnabled(s.length() != 0);
        if (this.countDownTimer != null) {
            this.requestCodeButton.setEnabled(false);
        }
    }

    private void onSubmitClick(View view) {
        // Returns early when isFastClick() is true, so that click does nothing; the other two
        // handlers use the same guard.
        if (isFastClick()) {
            return;
        }
        submitCode();
    }

    private void onCloseClick(View view) {
        if (isFastClick()) {
            return;
        }
        navigateBack();
    }

    private void onRequestCodeClick(View view) {
        if (isFastClick()) {
            return;
        }
        validateAndRequestCode();
    }

    /**
     * Clones the current constraints so only the card's size changes: 35% of the container's width
     * and 90% of its height, with a 45dp end margin on the close icon.
     */
    private void applyLandscapeLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.containerLayout);
        constraintSet.constrainPercentWidth(this.cardLayout.getId(), 0.35f);
        constraintSet.constrainPercentHeight(this.cardLayout.getId(), 0.9f);
        constraintSet.applyTo(this.containerLayout);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.closeImage.getLayoutParams();
        layoutParams.setMarginEnd(dpToPx(45));
        this.closeImage.setLayoutParams(layoutParams);
    }

    /**
     * Portrait card width depends on the screen's height-to-width ratio. For example, 1080x2400
     * gives 2.22, which selects 85%, while 1200x1600 gives 1.33, which selects 80%. Height is
     * always 100%. Any exception is printed and leaves the layout as it was.
     */
    private void applyPortraitLayout() {
        try {
            int screenWidth;
            int screenHeight;
            // On API 30 and above the size comes from the current window bounds; older versions
            // read the display's real metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics windowMetrics = requireContext().getSystemService(WindowManager.class).getCurrentWindowMetrics();
                screenWidth = windowMetrics.getBounds().width();
                screenHeight = windowMetrics.getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
            }

            double aspectRatio = (double) screenHeight / screenWidth;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(this.containerLayout);

            if (aspectRatio < 1.5d) {
                constraintSet.constrainPercentWidth(this.cardLayout.getId(), 0.8f);
            } else {
                constraintSet.constrainPercentWidth(this.cardLayout.getId(), 0.85f);
            }

            constraintSet.constrainPercentHeight(this.cardLayout.getId(), 1.0f);
            constraintSet.applyTo(this.containerLayout);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.closeImage.getLayoutParams();
            layoutParams.setMarginEnd(dpToPx(10));
            this.closeImage.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All errors go to the single errorText view, and resetFieldStyles clears it again.
     */
    private void showError(String text, EditText editText) {
        this.errorText.setText(text);
        this.errorText.setVisibility(View.VISIBLE);
    }


    /**
     * Rewrites the number into a leading-"0" form: "0912345678" stays as it is, "84912345678"
     * becomes "0912345678" and "+84912345678" becomes "0912345678". Any other prefix shows an
     * error and sends nothing. The request carries the session token, the literal "android", and
     * the device id, OS version and IPv4 values from shared preferences.
     */
    void requestVerificationCode(String phone) {
        String normalizedPhone;
        if (phone.startsWith("0")) {
            normalizedPhone = phone;
        } else if (phone.startsWith("84")) {
            normalizedPhone = "0" + phone.substring(2);
        } else if (phone.startsWith("+84")) {
            normalizedPhone = "0" + phone.substring(3);
        } else {
            showError("Số điện thoại không hợp lệ", phoneInput);
            return;
        }
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        new SendOtpRequest(accessToken, normalizedPhone, 0, deviceId, "android", osVersion, ipv4).execute(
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
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        // Clears errors, enables code entry and submit, then starts the countdown
                        // and remembers the phone text.
                        FragmentVerifyPhone.resetFieldsOnSuccess(FragmentVerifyPhone.this);
                        getCodeInput(FragmentVerifyPhone.this).setEnabled(true);
                        getCodeInput(FragmentVerifyPhone.this).setHintTextColor(
                                ContextCompat.getColor(requireContext(), ColorIds.hintTextColor));
                        getFormLayout(FragmentVerifyPhone.this).setBackgroundResource(DrawableIds.inputBackground);
                        getSubmitButton(FragmentVerifyPhone.this).setEnabled(true);
                        startCountdown();
                        verifiedPhone = phone;
                    }

                    @Override
                    public void onRequestError(int errorCode, Throwable error) {
                        Logger.log("TAG", "errorCode:" + errorCode);
                        Logger.log("TAG", "throwable:" + error.getMessage());
                        // Code -1001 triggers refreshToken, after which onTokenRefreshed repeats
                        // the stage recorded in step. Other codes go to showErrorMessage.
                        if (errorCode == -1001) {
                            refreshToken();
                        } else {
                            showErrorMessage(errorCode, error, null);
                        }
                    }
                }, Object.class);
    }

    /**
     * Sets step to 2 before any check, so a token refresh repeats the submission. An empty code
     * stops with an error. The phone is rewritten as in requestVerificationCode, but without the
     * pattern check that validateAndRequestCode applies.
     */
    void submitCode() {
        step = 2;
        String codeText = getCodeText();
        if (TextUtils.isEmpty(codeText)) {
            showError(getString(StringIds.emptyCodeError), codeInput);
            return;
        }
        String phoneText = getPhoneText();
        String normalizedPhone = phoneText;
        if (!phoneText.startsWith("0")) {
            if (phoneText.startsWith("84")) {
                normalizedPhone = "0" + phoneText.substring(2);
            } else if (phoneText.startsWith("+84")) {
                normalizedPhone = "0" + phoneText.substring(3);
            } else {
                showError("Số điện thoại không hợp lệ", phoneInput);
                return;
            }
        }
        resetFieldStyles();
        Logger.log("dev", debugMessage);
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        new ConfirmPhoneOtpRequest(accessToken, normalizedPhone, codeText, deviceId, "android", osVersion, ipv4).execute(
                new ResultCallback<BaseResponse<Object>>() {
                    // Passed as the alert's listener: it reports "callback_success" to the
                    // fragment's callback, if one is set, and then closes the screen.
                    private void onResultSuccess(View view) {
                        if (FragmentVerifyPhone.this.callback != null) {
                            FragmentVerifyPhone.this.callback.onFragmentResult("callback_success", null);
                        }
                        navigateBack();
                    }

                    @Override
                    public void onRequestStart() {
                        showLoading();
                    }

                    @Override
                    public void onRequestFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onRequestError(int errorCode, Throwable error) {
                        Logger.log("TAG", "errorCode:" + errorCode);
                        Logger.log("TAG", "throwable:" + error.getMessage());
                        if (errorCode == -1001) {
                            refreshToken();
                        } else {
                            showErrorMessage(errorCode, error, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponse<Object> baseResponse) {
                        // The alert is shown only while the fragment has a context. Without one,
                        // no result is reported and the screen does not navigate back.
                        if (FragmentVerifyPhone.this.getContext() != null) {
                            showAlert(null, getString(StringIds.codeSentMessage), view -> onResultSuccess(view));
                        }
                    }
                }, Object.class);
    }

    /**
     * For example, 45dp at density 2.0 gives 90px. The result is truncated to an int.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Looks the field up again from rootView when the reference is null. It returns "" if the
     * field is still not found, and submitCode treats that as an empty code.
     */
    String getCodeText() {
        if (this.codeInput == null) {
            this.codeInput = rootView.findViewById(ResourceIds.codeInput);
        }
        return this.codeInput != null ? this.codeInput.getText().toString() : "";
    }

    /**
     * Same lookup as getCodeText; an empty result leads to the empty-phone error in
     * validateAndRequestCode.
     */
    String getPhoneText() {
        if (this.phoneInput == null) {
            this.phoneInput = rootView.findViewById(ResourceIds.phoneInput);
        }
        return this.phoneInput != null ? this.phoneInput.getText().toString() : "";
    }

    void validateAndRequestCode() {
        // Sets step to 1 so a token refresh re-runs validation and the request with the current
        // phone text.
        step = 1;
        String phoneText = getPhoneText();
        resetFieldStyles();
        int errorRes;
        if (TextUtils.isEmpty(phoneText)) {
            errorRes = StringIds.emptyPhoneError;
        } else {
            // Accepts "+84" or "0", then a two-digit prefix from the listed sets (for example
            // 32–39, 56, 58, 59, 70, 76–79), then exactly seven digits. "0912345678" matches;
            // "84912345678" fails and gets invalidPhoneError.
            boolean matches = phoneText.matches("^(\\+84|0)(3[2-9]|5[689]|7[06-9]|8[0-9]|9[0-9])[0-9]{7}$");
            errorRes = StringIds.invalidPhoneError;
            if (matches) {
                requestVerificationCode(phoneText);
                return;
            }
        }
        showError(getString(errorRes), this.phoneInput);
    }


    void startCountdown() {
        // Starts only when no timer exists, so a repeated successful send during a countdown does
        // not restart it. It runs for 180000 ms with 1000 ms ticks.
        if (this.countDownTimer == null) {
            this.requestCodeButton.setEnabled(false);
            this.countDownTimer = new CountDownTimer(180000L, 1000L) {
                @Override

                public void onFinish() {
                    // Restores the label without a count and clears the timer field, so
                    // updateRequestButtonState and startCountdown see no running countdown. It
                    // then re-enables the button and the phone field.
                    FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setText(getString(StringIds.resendCodeLabel));
                    FragmentVerifyPhone.setCountDownTimer(FragmentVerifyPhone.this, null);
                    FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setEnabled(true);
                    FragmentVerifyPhone.getPhoneInput(FragmentVerifyPhone.this).setEnabled(true);
                    // Context-dependent styling needs a context; onDestroyView cancels the timer
                    // before the fragment detaches.
                    if (FragmentVerifyPhone.this.getContext() != null) {
                        FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setBackground(ContextCompat.getDrawable(FragmentVerifyPhone.this.getContext(), DrawableIds.buttonBackground));
                        FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setTextColor(ContextCompat.getColor(FragmentVerifyPhone.this.getContext(), ColorIds.buttonTextColor));
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick disables the phone field and removes the button background, so the
                    // button shows only the counting text.
                    FragmentVerifyPhone.getPhoneInput(FragmentVerifyPhone.this).setEnabled(false);
                    FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setBackground(null);
                    if (FragmentVerifyPhone.this.getContext() != null) {
                        // Integer division happens before rounding, so 179400 ms shows 179.
                        int seconds = Math.round(millisUntilFinished / 1000);
                        FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setText(String.format("%s(%d)", getString(StringIds.resendCodeLabel), seconds));
                        FragmentVerifyPhone.getRequestCodeButton(FragmentVerifyPhone.this).setTextColor(ContextCompat.getColor(FragmentVerifyPhone.this.getContext(), ColorIds.countdownTextColor));
                    }
                }
            }.start();
        }
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        return layoutInflater.inflate(LayoutIds.fragmentVerifyPhone, viewGroup, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // All views are bound here. Submit, code entry and request start disabled until text is
        // typed or a code is sent.
        this.containerLayout = this.rootView.findViewById(ResourceIds.containerLayout);
        this.cardLayout = this.rootView.findViewById(ResourceIds.cardLayout);
        this.closeImage = this.rootView.findViewById(ResourceIds.closeImage);
        this.phoneInput = this.rootView.findViewById(ResourceIds.phoneInput);
        this.codeInput = this.rootView.findViewById(ResourceIds.codeInput);
        this.requestCodeButton = this.rootView.findViewById(ResourceIds.requestCodeButton);
        this.submitButton = this.rootView.findViewById(ResourceIds.submitButton);
        this.formLayout = this.rootView.findViewById(ResourceIds.formLayout);
        this.errorText = this.rootView.findViewById(ResourceIds.errorText);
        this.submitButton.setEnabled(false);
        this.codeInput.setEnabled(false);
        this.requestCodeButton.setEnabled(false);
        this.phoneInput.addTextChangedListener(new VerifyPhoneTextWatcher(this));
        if (!TextUtils.isEmpty(verifiedPhone)){
            this.phoneInput.setText(verifiedPhone);
            this.requestCodeButton.setEnabled(true);
        }
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        closeImage.setOnClickListener(view -> onCloseClick(view));
        requestCodeButton.setOnClickListener(view -> onRequestCodeClick(view));
    }

    @Override
    public void navigateBack() {
        super.navigateBack();
        // Cancels without clearing the field; onDestroyView clears it afterwards.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown goes with the view, however the screen is left, so no tick or finish
        // reaches this fragment once it is detached, and a new view starts with no timer.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }


    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // Other values leave the current layout unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The first layout follows AppConfig.portrait, not the actual orientation. Later
        // rotations are handled by onConfigurationChanged.
        if (!AppConfig.portrait) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    @Override
    public void onRefreshFailed(int code, Throwable throwable) {
        // A failed token refresh is reported through the same error display as request errors.
        super.onRefreshFailed(code, throwable);
        showErrorMessage(code, throwable, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        // Both checks run in sequence, but step holds only one value, so at most one request is
        // replayed.
        if (step == 1) {
            validateAndRequestCode();
        }
        if (step == 2) {
            submitCode();
        }
    }
}
