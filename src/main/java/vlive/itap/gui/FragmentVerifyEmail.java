/*
 * Runs a two-step email verification screen that collects an email, requests a one-time code for
 * it and then confirms that code. The send-email button leads through validateAndSendEmail to
 * requestEmailCode; on success, that enables the code field and starts a three-minute resend
 * countdown. The send-code button leads to bindEmail, which confirms the code and, once the user
 * dismisses the success alert, reports back and closes. The step field records which request ran
 * last, so onTokenRefreshed can replay it after the -1001 error triggers refreshToken. Layout
 * proportions switch between landscape and portrait.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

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

import app.callbacks.ResultCallback;

import app.request.ConfirmEmailOtpRequest;
import app.request.SendOtpRequest;

import fragment.watch.VerifyEmailTextWatcher;

import app.tracking.AppConfig;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

public class FragmentVerifyEmail extends BaseFragment {

    /**
     * Public so the caller can preset it: initData copies a non-empty value into the email field
     * and enables the send button. A successful code request overwrites it with the address sent.
     */
    public String email;

    private TextView errorText;

    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    private AppCompatImageView closeImage;
    private EditText emailInput;
    private EditText codeInput;
    private Button sendEmailButton;
    private Button sendCodeButton;
    private LinearLayout codeLayout;

    /**
     * Non-null only while a resend countdown runs; onTextChanged and startCountDown read it to
     * keep the send button disabled and avoid a second timer.
     */
    private CountDownTimer countDownTimer;

    /**
     * Converts density-independent units to pixels with the current display density, truncating
     * the result; for example, 45 at density 2.0 gives 90.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
    /**
     * 1 after validateAndSendEmail and 2 after bindEmail; onTokenRefreshed uses it to repeat the
     * request that failed with -1001.
     */
    private int step = 1;

    /**
     * Clears and hides the error message and restores the default input backgrounds. The code
     * field's parent is restored only while that field is enabled, so the locked field keeps its
     * look until a code has been sent.
     */
    private void resetInputState() {
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        if (codeInput != null && codeInput.isEnabled()) {
            ViewGroup parent = (ViewGroup) codeInput.getParent();
            parent.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.bg_edit_text));
        }
        ViewGroup parent = (ViewGroup) emailInput.getParent();
        parent.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.bg_edit_text));
    }

    /**
     * Enables the send button only for non-empty text, then overrides that to disabled while a
     * countdown runs. Typing therefore cannot reopen sending before the timer finishes. Every
     * change also clears any shown error.
     */
    private void onTextChanged(CharSequence s, int start, int before, int count) {
        sendEmailButton.setEnabled(s.length() == 0 ? false : true);
        resetInputState();
        if (countDownTimer != null) {
            sendEmailButton.setEnabled(false);
        }
    }

    /**
     * Each click handler drops clicks that isFastClick reports as too quick, so one tap cannot
     * fire a request twice.
     */
    private void onSendCodeClick(View view) {
        if (isFastClick()) {
            return;
        }
        bindEmail();
    }

    private void onCloseClick(View view) {
        if (isFastClick()) {
            return;
        }
        navigateBack();
    }

    private void onSendEmailClick(View view) {
        if (isFastClick()) {
            return;
        }
        validateAndSendEmail();
    }

    /**
     * Narrows the content panel to 35% of the root width and 90% of its height, and moves the
     * close icon 45 units from the end edge.
     */
    private void applyLandscapeLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.constrainPercentWidth(contentLayout.getId(), 0.35f);
        constraintSet.constrainPercentHeight(contentLayout.getId(), 0.9f);
        constraintSet.applyTo(rootLayout);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) closeImage.getLayoutParams();
        lp.setMarginEnd(dpToPx(45));
        closeImage.setLayoutParams(lp);
    }

    /**
     * Sizes the content panel from the window's height-to-width ratio, reading window metrics on
     * newer platforms and real display metrics before that. For example, 2400 by 1080 gives about
     * 2.22, so 85% width; 1200 by 1000 gives 1.2, so 80%. Any exception is printed and the layout
     * stays unchanged.
     */
    private void applyPortraitLayout() {
        try {
            int width;
            int height;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics displayMetrics = requireContext().getSystemService(WindowManager.class).getCurrentWindowMetrics();
                width = displayMetrics.getBounds().width();
                height = displayMetrics.getBounds().height();
            }
            else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                height = displayMetrics.heightPixels;
                width = displayMetrics.widthPixels;
            }

            double aspectRatio = (double) height / width;

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);

            if (aspectRatio < 1.5) { // Tỉ lệ nhỏ hơn 3:2
                constraintSet.constrainPercentWidth(contentLayout.getId(), 0.8f);
            } else { // Tỉ lệ bằng hoặc lớn hơn 3:2
                constraintSet.constrainPercentWidth(contentLayout.getId(), 0.85f);
            }

            constraintSet.constrainPercentHeight(contentLayout.getId(), 1.0f);
            constraintSet.applyTo(rootLayout);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) closeImage.getLayoutParams();
            lp.setMarginEnd(dpToPx(10));
            closeImage.setLayoutParams(lp);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message in the shared error text; the input argument does not affect what is
     * displayed.
     */
    private void showError(String err, EditText input) {
        errorText.setText(err);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the email with the session token and the device id, OS version and IPv4 address stored
     * in shared preferences, showing a loading state for the call's duration.
     */
    void requestEmailCode(String email) {
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipAddress = SharedPrefs.getString(activity, "PREF_IPV4");
        SendOtpRequest apiCall = new SendOtpRequest(accessToken, email, 1, deviceId, "android", osVersion, ipAddress);
        apiCall.execute(new ResultCallback<BaseResponse<Object>>() {
            @Override
            public void onRequestStart() {
                showLoading();
            }
            @Override
            public void onRequestFinish() {
                hideLoading();
            }
            @Override
            public void onSuccess(BaseResponse<Object> data) {
                // On success, unlocks the code field and its button and starts the resend
                // countdown. The address is stored in the email field only after it was accepted.
                resetInputStateStatic(FragmentVerifyEmail.this);
                FragmentVerifyEmail.getCodeInput(FragmentVerifyEmail.this).setEnabled(true);
                FragmentVerifyEmail.getCodeInput(FragmentVerifyEmail.this).setHintTextColor(ContextCompat.getColor(requireContext(), ColorIds.c_A0A0A0));
                FragmentVerifyEmail.getCodeLayout(FragmentVerifyEmail.this).setBackgroundResource(DrawableIds.bg_edit_text);
                FragmentVerifyEmail.getSendCodeButton(FragmentVerifyEmail.this).setEnabled(true);
                startCountDown();
                FragmentVerifyEmail.this.email = email;
            }
            @Override
            public void onRequestError(int errorCode, Throwable t) {
                Logger.log("TAG", "errorCode:"+errorCode);
                Logger.log("TAG", "throwable:"+t.getMessage());
                // -1001 starts a token refresh, and onTokenRefreshed then repeats the request; any
                // other code is shown as an error message.
                if (errorCode == -1001) {
                    refreshToken();
                }
                else {
                    showErrorMessage(errorCode, t, null);
                }
            }
        }, Object.class);
    }

    /**
     * Sets step to 2 before validating, so a refresh after a -1001 error repeats confirmation
     * rather than sending. An empty code is reported first. An empty email then fails the pattern
     * and gets the invalid-email message, not the empty one. No loading state is shown for this
     * call.
     */
    void bindEmail() {
        step = 2;
        String code = getCodeText();
        if (TextUtils.isEmpty(code)) {
            showError(getString(StringIds.error_otp_must_not_empty), codeInput);
            return;
        }
        else {
            String email = getEmailText();
            String regex = "^[\\w-]+(\\.[\\w-]+)*@([a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*?\\.[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$";
            if (!email.matches(regex)) {
                showError(getString(StringIds.error_email_invalid), emailInput);
                return;
            }
            resetInputState();
            String accessToken = SessionManager.getInstance().getAccessToken();
            String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
            String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
            String ipAddress = SharedPrefs.getString(activity, "PREF_IPV4");
            ConfirmEmailOtpRequest apiCall = new ConfirmEmailOtpRequest(accessToken, email, code, deviceId, "android", osVersion, ipAddress);
            apiCall.execute(new ResultCallback<BaseResponse<Object>>() {
                @Override
                public void onRequestStart() {
                }
                @Override
                public void onRequestFinish() {
                }
                @Override
                public void onSuccess(BaseResponse<Object> data) {
                    // The alert is shown only while the fragment still has a context, so a result
                    // arriving after the screen is gone is ignored.
                    if (getContext() != null) {
                        showAlert(null, getString(StringIds.verify_email_success), this::onCallbackSuccess);
                    }
                }
                @Override
                public void onRequestError(int errorCode, Throwable t) {
                    Logger.log("TAG", "errorCode:"+errorCode);
                    Logger.log("TAG", "throwable:"+t.getMessage());
                    if (errorCode == -1001) {
                        refreshToken();
                    }
                    else {
                        showErrorMessage(errorCode, t, null);
                    }
                }
                // Runs when the success alert is dismissed: tells the callback, if set, that
                // verification succeeded, then leaves the screen.
                private void onCallbackSuccess(View v) {
                    if (callback != null) {
                        callback.onFragmentResult("callback_success", null);
                    }
                    navigateBack();
                }
            }, Object.class);
        }
    }

    /**
     * Looks the field up again if initData has not set it yet, and returns an empty string when
     * the view cannot be found. getCodeText below works the same way.
     */
    String getEmailText() {
        if (emailInput == null) {
            emailInput = rootView.findViewById(ResourceIds.fl_email);
        }
        if (emailInput != null) {
            return emailInput.getText().toString();
        }
        return "";
    }

    String getCodeText() {
        if (codeInput == null) {
            codeInput = rootView.findViewById(ResourceIds.fl_email_code);
        }
        if (codeInput != null) {
            return codeInput.getText().toString();
        }
        return "";
    }

    /**
     * Sets step to 1, then separates the empty case from a malformed address so each gets its own
     * message. Only a matching address reaches requestEmailCode.
     */
    void validateAndSendEmail() {
        step = 1;
        String email = getEmailText();
        String regex = "^[\\w-]+(\\.[\\w-]+)*@([a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*?\\.[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$";
        resetInputState();
        if (TextUtils.isEmpty(email)) {
            showError(getString(StringIds.error_email_must_not_empty), emailInput);
        }
        else if (email.matches(regex)) {
            requestEmailCode(email);
        }
        else {
            showError(getString(StringIds.error_email_invalid), emailInput);
        }
    }

    void startCountDown() {
        // A non-null countDownTimer means a countdown is running, so a second successful send
        // never starts a second timer. Only onFinish and onDestroyView reset it to null.
        if (countDownTimer == null) {
            sendEmailButton.setEnabled(false);
            sendEmailButton.setBackground(null);
            // 180000 milliseconds, ticking once per second.
            countDownTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millis) {
                    sendEmailButton.setBackground(null);
                    // Each tick keeps the email field locked, so the address cannot change while a
                    // code for it is pending.
                    emailInput.setEnabled(false);
                    // getString needs a context; onDestroyView cancels the timer before the
                    // fragment detaches.
                    if(getContext()!=null) {
                        // Integer division drops the fraction before rounding; a tick at 179987 ms
                        // shows 179 after the resend label, in parentheses.
                        int seconds = Math.round(millis / 1000L);
                        String txt = String.format("%s(%d)", getString(StringIds.verify_resend), seconds);
                        sendEmailButton.setText(txt);
                        sendEmailButton.setTextColor(ContextCompat.getColor(getContext(), ColorIds.c_01BE66));
                    }
                }
                @Override
                public void onFinish() {
                    // When the countdown finishes, the timer is cleared so a new one can start,
                    // and the email field and send button are unlocked with the active button
                    // style.
                    sendEmailButton.setText(getString(StringIds.verify_resend));
                    countDownTimer = null;
                    sendEmailButton.setEnabled(true);
                    emailInput.setEnabled(true);
                    if(getContext()!=null) {
                        sendEmailButton.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.btn_bg3));
                        sendEmailButton.setTextColor(ContextCompat.getColor(getContext(), ColorIds.white));
                    }
                }
            }.start();
        }
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragment_verify_email, container, false);
    }

    @Override
    protected void initViews() {
        // Nothing to do
    }

    /**
     * Looks up every view, then locks the send button, the code button and the code field until
     * there is an email to send and a code has been sent. Listeners are attached after those
     * initial states are set.
     */
    @Override
    protected void initData() {
        rootLayout = rootView.findViewById(ResourceIds.fl_root);
        contentLayout = rootView.findViewById(ResourceIds.fl_bg);
        closeImage = rootView.findViewById(ResourceIds.fl_close);
        emailInput = rootView.findViewById(ResourceIds.fl_email);
        codeInput = rootView.findViewById(ResourceIds.fl_email_code);
        sendEmailButton = rootView.findViewById(ResourceIds.send_email_btn);
        sendCodeButton = rootView.findViewById(ResourceIds.send_code_btn);
        codeLayout = rootView.findViewById(ResourceIds.code_layout);
        errorText = rootView.findViewById(ResourceIds.error_text);

        sendEmailButton.setEnabled(false);
        sendCodeButton.setEnabled(false);
        codeInput.setEnabled(false);

        emailInput.addTextChangedListener(new VerifyEmailTextWatcher(this));

        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
            sendEmailButton.setEnabled(true);
        }

        sendCodeButton.setOnClickListener(this::onSendCodeClick);
        closeImage.setOnClickListener(this::onCloseClick);
        sendEmailButton.setOnClickListener(this::onSendEmailClick);
    }

    /**
     * Cancels a running countdown on top of the base navigation.
     */
    @Override
    public void navigateBack() {
        super.navigateBack();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown goes with the view, however the screen is left, so no tick or finish
        // reaches this fragment once it is detached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Any other value leaves the layout as it is.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    /**
     * Chooses the initial layout from the app-wide orientation flag rather than from the current
     * configuration; later rotations go through onConfigurationChanged.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppConfig.portrait) {
            applyLandscapeLayout();
        }
        else {
            applyPortraitLayout();
        }
    }

    /**
     * Shows the refresh failure as an error; the pending request is not repeated.
     */
    @Override
    public void onRefreshFailed(int errorCode, Throwable t) {
        super.onRefreshFailed(errorCode, t);
        showErrorMessage(errorCode, t, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        if (step == 1) {
            validateAndSendEmail();
        }
        if (step == 2) {
            bindEmail();
        }
    }

    /**
     * Lets outside code replace the timer. A non-null value makes startCountDown skip starting one
     * and keeps the send button disabled on text changes.
     */
    static void setCountDownTimer(FragmentVerifyEmail f, CountDownTimer cd) {
        f.countDownTimer = cd;
    }

    /**
     * Static accessors give code outside the instance, including the anonymous callbacks above,
     * the same views the instance fields hold.
     */
    static Button getSendCodeButton(FragmentVerifyEmail f) {
        return f.sendCodeButton;
    }

    static Button getSendEmailButton(FragmentVerifyEmail f) {
        return f.sendEmailButton;
    }

    static EditText getEmailInput(FragmentVerifyEmail f) {
        return f.emailInput;
    }

    static EditText getCodeInput(FragmentVerifyEmail f) {
        return f.codeInput;
    }

    static LinearLayout getCodeLayout(FragmentVerifyEmail f) {
        return f.codeLayout;
    }

    static void resetInputStateStatic(FragmentVerifyEmail f) {
        f.resetInputState();
    }

    /**
     * Public static entry point for text changes; it forwards the change details unchanged to the
     * private handler.
     */
    public static void onFieldTextChanged(FragmentVerifyEmail f, CharSequence s, int start, int before, int count) {
        f.onTextChanged(s, start, before, count);
    }
}
