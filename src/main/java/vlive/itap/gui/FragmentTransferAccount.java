/*
 * Collects an account name, a password typed twice and a terms flag, checks them on the device,
 * and sends them as an UpdateUsernameRequest with session and device details. A submit tap runs
 * validateAndSubmit. It clears earlier errors, then either stops at the first failing rule with an
 * inline message and a red input background, or builds the request with this fragment as its
 * ResultCallback. Error code -1001 calls refreshToken, and onTokenRefreshed runs validateAndSubmit
 * again from the current form contents. Guidelines are set for portrait or landscape when the view
 * is created and on each orientation change.
 */
package vlive.itap.gui;

import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import app.callbacks.ResultCallback;

import app.request.UpdateUsernameRequest;

import app.tracking.AppConfig;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import security.PasswordHasher;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

/**
 * Fields hold the views found in initData. The three input getters also look up their view
 * themselves when the field is still null.
 */
public class FragmentTransferAccount extends BaseFragment implements ResultCallback<BaseResponse<Object>> {

    private TextView termsLink;
    private TextView privacyLink;
    private EditText accountField;
    private EditText passwordField;
    private EditText confirmField;
    private ImageView termsToggle;
    private TextView errorText;
    private Button submitButton;
    private AppCompatImageView backButton;

    /**
     * Whether the terms toggle is on. initViews sets it to true and toggleTermsAccepted flips it.
     * validateAndSubmit refuses to send while it is false.
     */
    private boolean termsAccepted;

    /* ===================== Helper Getters ===================== */

    private String getConfirmPassword() {
        // Looking the view up on first use covers calls made before initData stored the field. A
        // missing view yields an empty string, which validation reports as an empty field.
        if (confirmField == null) {
            confirmField = rootView.findViewById(ResourceIds.edt_confirm_password);
        }
        return confirmField != null ? confirmField.getText().toString() : "";
    }

    private String getPassword() {
        // Same lookup on first use as the confirmation getter; the text is returned untrimmed and
        // the caller trims it.
        if (passwordField == null) {
            passwordField = rootView.findViewById(ResourceIds.edt_password);
        }
        return passwordField != null ? passwordField.getText().toString() : "";
    }

    private String getAccountName() {
        if (accountField == null) {
            accountField = rootView.findViewById(ResourceIds.edt_account);
        }
        // Lowercased so the name regex, which only starts with a lowercase letter, accepts names
        // typed with capitals: "UserName1" is sent as "username1", in any device locale.
        return accountField != null ? accountField.getText().toString().toLowerCase(Locale.ROOT) : "";
    }

    /* ===================== UI Reset Helpers ===================== */

    private void resetErrors() {
        // Runs before every validation so only the error from the current attempt is shown.
        // Backgrounds are reset on each field's parent, the same view showError marks. It needs
        // errorText and all three fields already found.
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        ((ViewGroup) accountField.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
        ((ViewGroup) passwordField.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
        ((ViewGroup) confirmField.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
    }

    /* ===================== Click Handlers ===================== */

    private void onTermsToggleClick(View view) {
        toggleTermsAccepted();
    }

    private void openTermsOfService(View view) {
        openUrl("https://portal.example/term-of-service");
    }

    private void openPrivacyPolicy(View view) {
        openUrl("https://portal.example/privacy-policy");
    }

    private void openUrl(String url) {
        // An ACTION_VIEW intent with the page address as its data lets the system choose an app to
        // display it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /* ===================== Layout Helpers ===================== */

    private void applyLandscapeLayout() {
        // Guideline percentages are fractions of the parent. Landscape puts the outer pair at 0.3
        // and 0.7, so content spans the middle 40%, and the centre pair at 0.3 and 0.8.
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guideline_start);
        ((ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams()).guidePercent = 0.3f;
        // Changing the params object alone does not lay the view out again. Passing it back
        // through setLayoutParams requests a new layout, so the new percent takes effect; the same
        // holds for each guideline below.
        guidelineStart.setLayoutParams(guidelineStart.getLayoutParams());

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guideline_end);
        ((ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams()).guidePercent = 0.7f;
        guidelineEnd.setLayoutParams(guidelineEnd.getLayoutParams());

        Guideline guidelineCenterStart = rootView.findViewById(ResourceIds.guideline_center_start);
        ((ConstraintLayout.LayoutParams) guidelineCenterStart.getLayoutParams()).guidePercent = 0.3f;
        guidelineCenterStart.setLayoutParams(guidelineCenterStart.getLayoutParams());

        Guideline guidelineCenterEnd = rootView.findViewById(ResourceIds.guideline_center_end);
        ((ConstraintLayout.LayoutParams) guidelineCenterEnd.getLayoutParams()).guidePercent = 0.8f;
        guidelineCenterEnd.setLayoutParams(guidelineCenterEnd.getLayoutParams());

        // The back button's end margin grows to 45 dp in landscape, converted to pixels for the
        // current screen density.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.setMarginEnd(dpToPx(45));
        backButton.setLayoutParams(layoutParams);
    }

    private void applyPortraitLayout() {
        // Portrait widens the content: the outer guidelines at 0.12 and 0.88 leave 76% between
        // them, and the centre pair sits at 0.4 and 0.68.
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guideline_start);
        ((ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams()).guidePercent = 0.12f;
        guidelineStart.setLayoutParams(guidelineStart.getLayoutParams());

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guideline_end);
        ((ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams()).guidePercent = 0.88f;
        guidelineEnd.setLayoutParams(guidelineEnd.getLayoutParams());

        Guideline guidelineCenterStart = rootView.findViewById(ResourceIds.guideline_center_start);
        ((ConstraintLayout.LayoutParams) guidelineCenterStart.getLayoutParams()).guidePercent = 0.4f;
        guidelineCenterStart.setLayoutParams(guidelineCenterStart.getLayoutParams());

        Guideline guidelineCenterEnd = rootView.findViewById(ResourceIds.guideline_center_end);
        ((ConstraintLayout.LayoutParams) guidelineCenterEnd.getLayoutParams()).guidePercent = 0.68f;
        guidelineCenterEnd.setLayoutParams(guidelineCenterEnd.getLayoutParams());

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        // 10 dp end margin in portrait, against 45 dp in landscape.
        layoutParams.setMarginEnd(dpToPx(10));
        backButton.setLayoutParams(layoutParams);
    }

    /* ===================== Terms Acceptance ===================== */

    private void toggleTermsAccepted() {
        // The icon is chosen from the state before the flip. When terms were accepted, the off
        // icon is shown and the flag becomes false, and the reverse.
        int drawableResId = termsAccepted ? DrawableIds.ic_toggle_off : DrawableIds.ic_toggle_on;
        termsAccepted = !termsAccepted;
        termsToggle.setImageResource(drawableResId);
    }

    /* ===================== Validation ===================== */

    private void showError(String message, EditText field) {
        // Shows the message and, when a field is given, gives its parent the error background.
        // resetErrors undoes both.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        if (field != null) {
            ((ViewGroup) field.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_error));
        }
    }

    private void validateAndSubmit() {
        // Values are trimmed before checking and sending, so "  user_01 " becomes "user_01" and a
        // password of only spaces counts as empty.
        String accountName = getAccountName().trim();
        String password = getPassword().trim();
        // Trimmed like the password, so the same spaces around both values do not make them differ.
        String confirmPassword = getConfirmPassword().trim();

        // Errors are cleared after the fields are read but before any check runs.
        resetErrors();

        // Checks run in a fixed order and stop at the first failure, so only one message shows at
        // a time. The order is empty fields, short lengths, the name pattern, matching passwords,
        // the password pattern and finally the terms flag.
        if (TextUtils.isEmpty(accountName)) {
            showError(getString(StringIds.error_account_empty), accountField);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(StringIds.error_password_empty), passwordField);
            return;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            showError(getString(StringIds.error_password_empty), confirmField);
            return;
        }
        // Empty names have already returned, so this catches 1 to 5 characters. For example, "abc"
        // gets the too-short message here rather than the invalid-name one below.
        if (accountName.length() > 0 && accountName.length() < 6) {
            showError(getString(StringIds.error_account_too_short), accountField);
            return;
        }
        // Only the confirmation's length is tested here. Password "abc" with confirmation "abcdef"
        // passes this check and is reported as a mismatch, while "abc" for both stops here.
        if (confirmPassword.length() > 0 && confirmPassword.length() < 6) {
            showError(getString(StringIds.error_password_too_short), confirmField);
            return;
        }
        // A name must start with a lowercase letter followed by 5 to 30 lowercase letters, digits
        // or underscores, so 6 to 31 characters in all. "user_01" passes, "1user23" fails on its
        // first character and "user-01" fails on the hyphen.
        if (!accountName.matches("^[a-z][a-z0-9_]{5,30}$")) {
            showError(getString(StringIds.error_account_invalid), accountField);
            return;
        }
        // Both values were trimmed, so only differences inside them count.
        if (!password.equals(confirmPassword)) {
            showError(getString(StringIds.error_password_mismatch), confirmField);
            return;
        }
        // By now the password equals a confirmation of at least 6 characters, so this mostly
        // rejects passwords longer than 30 characters. Because "." does not match line breaks, a
        // value containing one also fails.
        if (!password.matches("^.{6,30}$")) {
            showError(getString(StringIds.error_password_invalid), passwordField);
            return;
        }
        if (!termsAccepted) {
            // A missing terms acceptance is reported in an alert dialog rather than in the inline
            // error text.
            showAlert(null, getResources().getString(StringIds.error_terms_not_accepted), null);
            return;
        }
        // The request carries the result of PasswordHasher.hash, not the typed password.
        String finalPassword = PasswordHasher.hash(password);
        String accessToken = SessionManager.getInstance().getAccessToken();
        // Device id, OS version and IPv4 come from shared preferences under fixed keys, and
        // whatever SharedPrefs.getString returns is passed on.
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        // Arguments are positional: token, account name, hashed password, an empty string, device
        // id, the platform string, OS version and IPv4.
        UpdateUsernameRequest request = new UpdateUsernameRequest(
                accessToken,
                accountName,
                finalPassword,
                "",
                deviceId,
                "android",
                osVersion,
                ipv4
        );
        // Results arrive on this fragment through onRequestStart, then onSuccess or onRequestError, and
        // finally onRequestFinish.
        request.execute(this, Object.class);
    }

    /* ===================== Utils ===================== */

    public int dpToPx(int dp) {
        // applyDimension multiplies by the screen density and the cast truncates. For example, 45
        // dp at density 2.75 is 123.75 px, returned as 123.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /* ===================== ResultCallback ===================== */

    @Override
    public void onSuccess(BaseResponse<Object> responseData) {
        // The finally block hides the loading indicator even if building the alert throws.
        try {
            // getString needs a fragment attached to its host. Once it is detached, no alert
            // appears and only the loading indicator is hidden.
            if (getContext() != null) {
                String content = getString(StringIds.message_update_success);
                showAlert(null, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result goes to the screen that opened this one, if any;
                        // navigateBack runs either way.
                        if (callback != null) {
                            callback.onFragmentResult("callback_success", null);
                        }
                        navigateBack();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hideLoading();
        }
    }

    @Override
    public void onRequestFinish() {
        // Pairs with onRequestStart, so the indicator shown for the request is removed when the
        // request ends.
        hideLoading();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestError(int errorCode, Throwable e) {
        // Code -1001 triggers a token refresh
        if (errorCode == -1001) {
            // The request is not resent here. onTokenRefreshed repeats validateAndSubmit, and
            // onRefreshFailed shows the error instead.
            refreshToken();
        } else {
            showErrorMessage(errorCode, e, null);
        }
    }

    /* ===================== Fragment Lifecycle ===================== */

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching it to the container; the view is returned for the base class
        // to place.
        return inflater.inflate(LayoutIds.fragment_transfer_account, container, false);
    }

    @Override
    protected void initViews() {
        // Terms start accepted, so a user who never touches the toggle can submit. One tap turns
        // it off and blocks submission until it is tapped again.
        termsAccepted = true;
    }

    @Override
    protected void initData() {
        // Every view reference that resetErrors, showError, toggleTermsAccepted and the layout
        // helpers use is stored here. Those methods rely on this having run.
        submitButton = rootView.findViewById(ResourceIds.btn_submit);
        termsLink = rootView.findViewById(ResourceIds.txt_terms);
        privacyLink = rootView.findViewById(ResourceIds.txt_privacy);
        accountField = rootView.findViewById(ResourceIds.edt_account);
        passwordField = rootView.findViewById(ResourceIds.edt_password);
        confirmField = rootView.findViewById(ResourceIds.edt_confirm_password);
        errorText = rootView.findViewById(ResourceIds.txt_error);
        termsToggle = rootView.findViewById(ResourceIds.img_toggle);
        termsToggle.setOnClickListener(this::onTermsToggleClick);

        backButton = rootView.findViewById(ResourceIds.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        termsLink.setOnClickListener(this::openTermsOfService);

        privacyLink.setOnClickListener(this::openPrivacyPolicy);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which isFastClick returns true is dropped before validation, so no
                // request is built from it.
                if (isFastClick()) {
                    return;
                }
                validateAndSubmit();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the guidelines as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first layout follows AppConfig.portrait rather than the device orientation:
        // landscape when it is off, portrait when it is on. Later rotations go through
        // onConfigurationChanged.
        if (!AppConfig.portrait) {
            Logger.log("DEV", "register ngang create");
            applyLandscapeLayout();
        } else {
            Logger.log("DEV", "register doc create");
            applyPortraitLayout();
        }
    }

    @Override
    public void onRefreshFailed(int errorCode, Throwable e) {
        super.onRefreshFailed(errorCode, e);
        // After the base handling, the failure from the token refresh is shown in the same way as
        // a request error.
        showErrorMessage(errorCode, e, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        // Validation runs again on the current field contents, so edits made while the refresh was
        // running are what gets sent.
        validateAndSubmit();
    }
}
