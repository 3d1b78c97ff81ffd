/*
 * Collects the old, new and confirmation passwords and checks them in a fixed order, showing the
 * first failure under the form. When all checks pass, it sends both hashed passwords, with the
 * session token and stored device details, in an UpdatePasswordRequest. This fragment is the
 * request's callback, so the loading indicator, the success alert and error handling all route
 * back here. A -1001 error refreshes the token, and onTokenRefreshed then resubmits by reading the
 * fields again. Guideline positions and the back button margin are switched between portrait and
 * landscape values at creation and on each rotation.
 */
package vlive.itap.gui;

import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.callbacks.ResultCallback;

import app.request.UpdatePasswordRequest;

import security.PasswordHasher;

import app.tracking.AppConfig;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

/**
 * Acts as its own ResultCallback for UpdatePasswordRequest, so the request's start, finish,
 * success and error events arrive in the overrides below.
 */
public class FragmentChangePwd extends BaseFragment implements ResultCallback<BaseResponse<Object>> {
    private AppCompatImageView backButton;

    private Button submitButton;
    private EditText oldPassword, newPassword, confirmPassword;
    private TextView errorText;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragmentChangePwd, container, false);
    }

    @Override
    protected void initViews() {

    }

    /**
     * The views are looked up before the listeners are attached. resetErrorState, which the text
     * watchers call, needs errorText and all three fields to be assigned already.
     */
    @Override
    protected void initData() {
        submitButton = rootView.findViewById(ResourceIds.btnSubmit);
        oldPassword = rootView.findViewById(ResourceIds.edtOldPassword);
        newPassword = rootView.findViewById(ResourceIds.edtNewPassword);
        confirmPassword = rootView.findViewById(ResourceIds.edtConfirmPassword);
        errorText = rootView.findViewById(ResourceIds.tvError);

        backButton = rootView.findViewById(ResourceIds.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateBack();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that isFastClick flags is dropped, so a rapid double tap cannot send two
                // requests.
                if (isFastClick()) {
                    return;
                }
                submitChangePassword();
            }
        });

        // Any edit in any of the three fields clears the error message and resets every field
        // background, not just the one being edited.
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                resetErrorState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                resetErrorState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                resetErrorState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. At density 2.0, 45
     * dp becomes 90 px, and at 1.5, 45 dp becomes 67.5, stored as 67.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    /**
     * If the field reference is null, the view is looked up again; an empty string is returned if
     * it still cannot be found. The two getters below follow the same pattern.
     */
    private String getConfirmPassword() {
        if (confirmPassword == null) {
            confirmPassword = rootView.findViewById(ResourceIds.edtConfirmPassword);
        }
        return confirmPassword != null ? confirmPassword.getText().toString() : "";
    }

    private String getOldPassword() {
        if (oldPassword == null) {
            oldPassword = rootView.findViewById(ResourceIds.edtOldPassword);
        }
        return oldPassword != null ? oldPassword.getText().toString() : "";
    }

    private String getNewPassword() {
        if (newPassword == null) {
            newPassword = rootView.findViewById(ResourceIds.edtNewPassword);
        }
        return newPassword != null ? newPassword.getText().toString() : "";
    }

    /**
     * Restores the normal background on the parent container of each field. Each field's parent
     * must be a ViewGroup, because the background is drawn on the parent and not on the EditText.
     */
    private void resetErrorState() {
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        ((ViewGroup) oldPassword.getParent()).setBackground(getResources().getDrawable(DrawableIds.bgInputNormal));
        ((ViewGroup) newPassword.getParent()).setBackground(getResources().getDrawable(DrawableIds.bgInputNormal));
        ((ViewGroup) confirmPassword.getParent()).setBackground(getResources().getDrawable(DrawableIds.bgInputNormal));
    }

    /**
     * Only landscape and portrait are handled. Any other orientation value leaves the current
     * layout unchanged.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        }
    }

    /**
     * Landscape narrows the form to the middle 40% of the width, between guidelines at 30% and
     * 70%, and gives the back button a 45 dp end margin. backButton must already have been
     * assigned by initData.
     */
    private void applyLandscapeLayout() {
        Logger.log("khang", String.valueOf(activity.getResources().getConfiguration().screenWidthDp));
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guidelineStart);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams();
        params.guidePercent = 0.3f;
        guidelineStart.setLayoutParams(params);

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guidelineEnd);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams();
        params2.guidePercent = 0.7f;
        guidelineEnd.setLayoutParams(params2);

        ConstraintLayout.LayoutParams backParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        backParams.setMarginEnd(dpToPx(45));
        backButton.setLayoutParams(backParams);
    }

    /**
     * Portrait widens the form to 76% of the width, between guidelines at 12% and 88%, and sets
     * the back button end margin back to 10 dp.
     */
    private void applyPortraitLayout() {
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guidelineStart);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams();
        params.guidePercent = 0.12f;
        guidelineStart.setLayoutParams(params);

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guidelineEnd);
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams();
        params2.guidePercent = 0.88f;
        guidelineEnd.setLayoutParams(params2);

        ConstraintLayout.LayoutParams backParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        backParams.setMarginEnd(dpToPx(10));
        backButton.setLayoutParams(backParams);
    }

    /**
     * Passing null shows the message without marking any field. When a field is given, its parent
     * container gets the error background.
     */
    private void showError(String message, EditText editText) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        if (editText != null) {
            ((ViewGroup) editText.getParent()).setBackground(getResources().getDrawable(DrawableIds.bgInputError));
        }
    }
    /**
     * Package-private because both the submit click and onTokenRefreshed call it. The retry after
     * a token refresh therefore uses whatever the fields hold at that moment.
     */
    void submitChangePassword() {
        String pwdOld = getOldPassword();
        String pwdNew = getNewPassword();
        String pwdConfirm = getConfirmPassword();

        // Clears any previous error first, so each submit shows at most one message, the one from
        // the first check that fails.
        resetErrorState();

        // All empty checks come before the length checks. With old "abc" and an empty new
        // password, the error is "required" on the new field, not "too short" on the old one.
        if (TextUtils.isEmpty(pwdOld)) {
            showError(getString(StringIds.errorRequired), oldPassword);
            return;
        }

        if (TextUtils.isEmpty(pwdNew)) {
            showError(getString(StringIds.errorRequired), newPassword);
            return;
        }

        if (TextUtils.isEmpty(pwdConfirm)) {
            showError(getString(StringIds.errorRequired), confirmPassword);
            return;
        }

        // These checks catch only lengths from 1 to 5. An input longer than 30 characters gets
        // through here and is rejected later by the format regex.
        if (pwdOld.length() > 0 && pwdOld.length() < 6) {
            showError(getString(StringIds.errorTooShort), oldPassword);
            return;
        }

        if (pwdNew.length() > 0 && pwdNew.length() < 6) {
            showError(getString(StringIds.errorTooShort), newPassword);
            return;
        }

        if (pwdConfirm.length() > 0 && pwdConfirm.length() < 6) {
            showError(getString(StringIds.errorTooShort), confirmPassword);
            return;
        }

        // The mismatch is checked before the format checks, so a new password of 31 characters
        // that differs from the confirmation is reported as a mismatch.
        if (!pwdNew.equals(pwdConfirm)) {
            showError(getString(StringIds.errorMismatch), confirmPassword);
            return;
        }

        // The pattern accepts 6 to 30 characters. Because "." does not match line terminators, an
        // embedded newline also fails it.
        if (!pwdOld.matches("^.{6,30}$")) {
            showError(getString(StringIds.errorInvalidFormat), oldPassword);
            return;
        }

        // Reported on the old-password field. For example, old "abcdef" with new and confirmation
        // both "abcdef" passes every earlier check and stops here.
        if (pwdNew.equals(pwdOld)) {
            showError(getString(StringIds.errorSameAsOld), oldPassword);
            return;
        }

        if (!pwdNew.matches("^.{6,30}$")) {
            showError(getString(StringIds.errorInvalidFormat), newPassword);
            return;
        }

        // Only hashes are sent, never the plain text. The device id, OS version and IPv4 address
        // come from SharedPrefs keys that other code has written.
        String password = PasswordHasher.hash(pwdOld);
        String passwordNew = PasswordHasher.hash(pwdNew);
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        UpdatePasswordRequest request = new UpdatePasswordRequest(accessToken, password, passwordNew, deviceId, "android", osVersion, ipv4);
        // Passing this fragment as the callback routes onRequestStart, onRequestFinish, onSuccess
        // and onRequestError to the methods below.
        request.execute(this, Object.class);
    }

    @Override
    public void onSuccess(BaseResponse<Object> response) {
        try {
            // The alert is shown only while the fragment has a context. Any exception from
            // building it is printed and swallowed.
            if (getContext() != null)
                showAlert(null, getString(StringIds.passwordChangedSuccess), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the alert is dismissed, the host callback first receives
                        // "callback_success", and only then is the fragment popped.
                        if (callback != null) callback.onFragmentResult("callback_success", null);
                        navigateBack();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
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

    @Override
    public void onRequestError(int code, Throwable throwable) {
        // -1001 triggers a token refresh before retrying
        if (code == -1001)
            refreshToken();
        else showErrorMessage(code, throwable, null);
    }

    /**
     * The layout has to be applied after super.onViewCreated, because it uses rootView and
     * backButton.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first layout follows AppConfig.portrait, not the current orientation. Later
        // rotations are handled by onConfigurationChanged.
        if (AppConfig.portrait) {
            Logger.log("KHANG", "register doc create");
            applyPortraitLayout();
        } else {
            Logger.log("KHANG", "register ngang create");
            applyLandscapeLayout();
        }
    }

    /**
     * A failed refresh shows the error with no click action, so the user stays on the form.
     */
    @Override
    public void onRefreshFailed(int errorCode, Throwable throwable) {
        super.onRefreshFailed(errorCode, throwable);
        showErrorMessage(errorCode, throwable, null);
    }

    /**
     * Resubmitting re-runs every validation step and hashes the current field contents again.
     */
    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        submitChangePassword();
    }
}
