/*
 * Shows a form with a single field whose purpose comes from a type code passed to newInstance: 100
 * for a numeric passport number, 101 for an email address and 102 for a birthday picked from a
 * date dialog. initViews reads the code from the arguments. initData then sets the input type,
 * prefills from the user given to setUser and fills the title, icon, hint and button text. Submit
 * runs the matching validator, which either shows an inline error or sends a request with this
 * fragment as callback. A -1001 error refreshes the token, and onTokenRefreshed reruns that
 * validator.
 */
package vlive.itap.gui;

import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;
import app.resid.StringIds;
import app.resid.StyleIds;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import app.callbacks.ResultCallback;

import app.request.SendOtpRequest;
import app.request.UpdatePassportRequest;
import app.request.UpdateProfileRequest;

import app.tracking.AppConfig;
import app.tracking.AppHelper;
import app.tracking.Logger;
import app.tracking.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.UserWrapper;
import vlive.itap.gui.core.BaseFragment;

public class FragmentUpdate extends BaseFragment implements ResultCallback<BaseResponse<Object>> {

    private TextView titleText;
    private TextView errorText;
    private EditText inputField;
    private ImageView iconView;
    private Button submitButton;
    private AppCompatImageView backButton;

    /**
     * The code for this screen. It stays -1 when no argument is supplied, which leaves the form
     * unconfigured and makes submit do nothing.
     */
    private int type = -1;
    /**
     * Holds the most recent date dialog; a new one is created each time the birthday field is
     * tapped.
     */
    FragmentDatePickerSpinner datePicker = null;
    /**
     * Read only in initData for prefilling, so it must be set before then or the field starts
     * empty.
     */
    private UserWrapper user;

    /* ===================== Helper Methods ===================== */

    private int dpToPx(int dp) {
        // Scaled by the screen density and truncated. For example, 10 dp at density 1.5 is 15 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private String getInputText() {
        // Looking the view up on first use covers a call made before initData stored the field. A
        // missing view yields an empty string.
        if (inputField == null) {
            inputField = rootView.findViewById(ResourceIds.edt_input);
        }
        return inputField != null ? inputField.getText().toString() : "";
    }

    /**
     * Runs before every validation and on every text change, so an error disappears as soon as the
     * field changes. It needs errorText and inputField already found.
     */
    private void clearError() {
        errorText.setText("");
        errorText.setVisibility(View.INVISIBLE);
        ((ViewGroup) inputField.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_normal));
    }

    /**
     * The type is stored in the fragment arguments, so it is kept when the system recreates the
     * fragment and is read back in initViews.
     */
    public static FragmentUpdate newInstance(int type) {
        FragmentUpdate fragment = new FragmentUpdate();
        Bundle args = new Bundle();
        args.putInt("key_bundle_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /* ===================== Layout Setup ===================== */

    private void applyLandscapeLayout() {
        // Only the outer pair of guidelines is moved here. At 0.3 and 0.7 in landscape, they leave
        // the middle 40% of the parent for the form.
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guideline_start);
        ((ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams()).guidePercent = 0.3f;
        // Passing the changed params back through setLayoutParams requests a new layout so the new
        // percent is applied.
        guidelineStart.setLayoutParams(guidelineStart.getLayoutParams());

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guideline_end);
        ((ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams()).guidePercent = 0.7f;
        guidelineEnd.setLayoutParams(guidelineEnd.getLayoutParams());

        // The back button's end margin is 45 dp in landscape, converted to pixels for the current
        // density.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        layoutParams.setMarginEnd(dpToPx(45));
        backButton.setLayoutParams(layoutParams);
    }

    private void applyPortraitLayout() {
        // Portrait uses 0.12 and 0.88, leaving 76% of the parent between the guidelines.
        Guideline guidelineStart = rootView.findViewById(ResourceIds.guideline_start);
        ((ConstraintLayout.LayoutParams) guidelineStart.getLayoutParams()).guidePercent = 0.12f;
        guidelineStart.setLayoutParams(guidelineStart.getLayoutParams());

        Guideline guidelineEnd = rootView.findViewById(ResourceIds.guideline_end);
        ((ConstraintLayout.LayoutParams) guidelineEnd.getLayoutParams()).guidePercent = 0.88f;
        guidelineEnd.setLayoutParams(guidelineEnd.getLayoutParams());

        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        // 10 dp end margin in portrait.
        layoutParams.setMarginEnd(dpToPx(10));
        backButton.setLayoutParams(layoutParams);
    }

    /* ===================== Validation & Requests ===================== */

    private void showError(String message, EditText field) {
        // Shows the message and gives the field's parent the error background; clearError undoes
        // both.
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        if (field != null) {
            ((ViewGroup) field.getParent()).setBackground(getResources().getDrawable(DrawableIds.bg_input_error));
        }
    }

    /**
     * Takes resource ids from the type switch in initData. The field's own text is not touched, so
     * any prefilled value stays.
     */
    private void applyFieldConfig(@StringRes int titleRes, @DrawableRes int iconRes,
                                  @StringRes int hintRes, @StringRes int buttonRes) {
        titleText.setText(titleRes);
        iconView.setImageResource(iconRes);
        inputField.setHint(hintRes);
        submitButton.setText(buttonRes);
    }

    void submitEmail(String email) {
        // The email is not saved directly. It goes out in a SendOtpRequest with the constant 1 and
        // the same session and device details the other requests carry.
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        SendOtpRequest request = new SendOtpRequest(
                accessToken,
                email, 1,
                deviceId,
                "android",
                osVersion,
                ipv4
        );
        request.execute(this, Object.class);
    }

    @Override
    public void onSuccess(BaseResponse<Object> responseData) {
        try {
            // getString needs a fragment attached to its host, so the alert is skipped once the
            // fragment is detached. Hiding the loading indicator is left to onRequestFinish.
            if (getContext() != null) {
                String content = getString(StringIds.message_update_success);
                // Tapping the alert reports "callback_success" to the opener when a callback is
                // set, then leaves this screen through navigateBack.
                showAlert(null, content, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onFragmentResult("callback_success", null);
                        }
                        navigateBack();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before initData runs for the email, passport or birthday to be prefilled.
     */
    public void setUser(UserWrapper user) {
        this.user = user;
    }

    void validateBirthday() {
        // The text is checked untrimmed, so a stray space makes the pattern below fail.
        String birthday = getInputText();
        clearError();

        if (TextUtils.isEmpty(birthday)) {
            // An empty field shows the hint text itself as the error message; the email and
            // passport validators below do the same.
            showError(getString(StringIds.hint_birthday), inputField);
            return;
        }
        // Only the shape is checked: a four-digit year, then a one- or two-digit month and day
        // joined by hyphens. "1995-3-5" and "1995-03-05" both pass, and "05/03/1995" does not.
        if (!birthday.matches("^(\\d{4})-(\\d{1,2})-(\\d{1,2})$")) {
            showError(getString(StringIds.error_birthday_invalid), inputField);
            return;
        }
        Logger.log("dev123", birthday);
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        // The birthday is sent exactly as it appears in the field.
        UpdateProfileRequest request = new UpdateProfileRequest(accessToken, birthday, deviceId, "android", osVersion, ipv4);
        request.execute(this, Object.class);
    }

    void validateEmail() {
        // The email is also checked untrimmed.
        String email = getInputText();
        clearError();

        if (TextUtils.isEmpty(email)) {
            showError(getString(StringIds.hint_email), inputField);
            return;
        }
        // The local part is word characters and hyphens in dot-separated groups. The host is
        // either dot-separated labels ending in two or more letters, or four dotted groups of one
        // to three digits. It may end with a colon and exactly four digits.
        if (!email.matches("^[\\w-]+(\\.[\\w-]+)*@([a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*?\\.[a-zA-Z]{2,}|(\\d{1,3}\\.){3}\\d{1,3})(:\\d{4})?$")) {
            showError(getString(StringIds.error_email_invalid), inputField);
            return;
        }
        submitEmail(email);
    }

    void validatePassport() {
        String passport = getInputText();
        clearError();

        if (TextUtils.isEmpty(passport)) {
            showError(getString(StringIds.hint_passport), inputField);
            return;
        }
        // Passport numbers must be 9 to 12 digits and nothing else. "123456789" passes, "12345678"
        // is one digit short and "1234-56789" fails on the hyphen.
        if (!passport.matches("^[0-9]{9,12}$")) {
            showError(getString(StringIds.error_passport_invalid), inputField);
            return;
        }
        String accessToken = SessionManager.getInstance().getAccessToken();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        UpdatePassportRequest request = new UpdatePassportRequest(accessToken, passport, deviceId, "android", osVersion, ipv4);
        request.execute(this, Object.class);
    }

    /* ===================== ResultCallback ===================== */

    @Override
    public void onRequestFinish() {
        // Pairs with onRequestStart to remove the indicator shown while a request runs.
        hideLoading();
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestError(int code, Throwable e) {
        // Code -1001 triggers a token refresh
        if (code == -1001) {
            // Nothing is resent here; onTokenRefreshed reruns the validator for the current type.
            refreshToken();
        } else {
            showErrorMessage(code, e, null);
        }
    }

    /* ===================== Fragment Lifecycle ===================== */

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragment_update, container, false);
    }

    @Override
    protected void initViews() {
        // initData reads type, so it depends on this having run first. Without the argument, type
        // keeps its -1.
        if (getArguments() != null && getArguments().containsKey("key_bundle_type")) {
            type = getArguments().getInt("key_bundle_type");
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    protected void initData() {
        titleText = rootView.findViewById(ResourceIds.txt_update_title);
        errorText = rootView.findViewById(ResourceIds.txt_update_error);
        inputField = rootView.findViewById(ResourceIds.edt_input);

        // For birthdays the field cannot take focus or typing, so the soft keyboard stays away.
        // setOnClickListener makes the field clickable again, so a tap still opens the date picker
        // below.
        if (type == 102) {
            inputField.setClickable(false);
            inputField.setCursorVisible(false);
            inputField.setFocusable(false);
            inputField.setFocusableInTouchMode(false);
            inputField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker opens on the date in the field, or on 1 January 1995 when the
                    // field is empty. If the text cannot be parsed, the calendar keeps the current
                    // date it got from Calendar.getInstance.
                    Calendar tmpCalendar = Calendar.getInstance();
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                        // The field holds dates as yyyy-MM-dd
                        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date tmpDate = simpleDateFormat.parse("01/01/1995");
                        tmpCalendar.setTime(TextUtils.isEmpty(inputField.getText().toString()) ? tmpDate : inputFormat.parse(inputField.getText().toString()));
                    } catch (ParseException e) {
                    }
                    // Calendar.MONTH is zero-based, so January goes into the bundle as 0.
                    int day = tmpCalendar.get(Calendar.DAY_OF_MONTH);
                    int month = tmpCalendar.get(Calendar.MONTH);
                    int year = tmpCalendar.get(Calendar.YEAR);
                    Bundle args = new Bundle();
                    args.putInt("year", year);
                    args.putInt("month", month);
                    args.putInt("day", day);
                    args.putString("title", getString(StringIds.title_select_birthday));
                    datePicker = FragmentDatePickerSpinner.newInstance(args);
                    datePicker.setStyle(DialogFragment.STYLE_NORMAL, StyleIds.date_picker_dialog);
                    datePicker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // onDateSet also gives a zero-based month, hence the +1. Picking 5
                            // March 1995 writes "1995-03-05", which the birthday pattern accepts.
                            inputField.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth));
                        }
                    });
                    datePicker.show(getChildFragmentManager(), "");
                }
            });
        }

        iconView = rootView.findViewById(ResourceIds.img_update_icon);

        backButton = rootView.findViewById(ResourceIds.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap for which isFastClick returns true does nothing.
                if (isFastClick()) {
                    return;
                }
                navigateBack();
            }
        });

        // Any change clears the error shown, including the text set by the prefill or by the date
        // picker.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearError();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton = rootView.findViewById(ResourceIds.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }

                // Type codes map to validators: 101 to email, 100 to passport and 102 to birthday.
                // Any other code makes submit do nothing.
                switch (type) {
                    case 101:
                        validateEmail();
                        break;
                    case 100:
                        validatePassport();
                        break;
                    case 102:
                        validateBirthday();
                        break;
                    default:
                        break;
                }
            }
        });

        // Per-type setup, in this order: the input type that picks the keyboard, a prefill from
        // user when it holds a non-empty value, then the title, icon, hint and button texts.
        switch (type) {
            case 101:
                inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                if (user != null && !TextUtils.isEmpty(user.getEmail())) {
                    inputField.setText(user.getEmail());
                }
                applyFieldConfig(StringIds.title_email, DrawableIds.ic_email, StringIds.hint_email, StringIds.button_send);
                break;
            case 100:
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
                if (user != null && !TextUtils.isEmpty(user.getPassport())) {
                    inputField.setText(user.getPassport());
                }
                applyFieldConfig(StringIds.title_passport, DrawableIds.ic_passport, StringIds.hint_passport, StringIds.button_update);
                break;
            case 102:
                inputField.setInputType(InputType.TYPE_CLASS_DATETIME);
                if (user != null && !TextUtils.isEmpty(user.getBirthday())) {
                    // The stored birthday includes a time of day. When parseDate returns null, the
                    // field is left empty.
                    Date birthdayDate = AppHelper.parseDate(user.getBirthday(), "yyyy-MM-dd'T'HH:mm:ss");
                    if (birthdayDate != null) {
                        // Shift the stored date forward by one day for display
                        birthdayDate = new Date(birthdayDate.getTime() + 24 * 60 * 60 * 1000);
                        String result = AppHelper.formatDate("yyyy-MM-dd", birthdayDate);
                        inputField.setText(result);
                    }
                }
                applyFieldConfig(StringIds.title_birthday, DrawableIds.ic_birthday, StringIds.hint_birthday, StringIds.button_update);
                break;
        }
    }

    @Override
    public void navigateBack() {
        // Pops this screen through the router only when one is set; with no router, going back
        // does nothing.
        if (router != null) {
            router.popFragment();
        }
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
        // The first layout follows AppConfig.portrait rather than the device orientation; later
        // rotations go through onConfigurationChanged.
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
        // After the base handling, the refresh failure is shown in the same way as a request
        // error.
        showErrorMessage(errorCode, e, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        // Reruns the validator for the current type. It reads the field again, clears any error
        // shown, and resends only if the value still passes.
        switch (type) {
            case 101:
                validateEmail();
                break;
            case 100:
                validatePassport();
                break;
            case 102:
                validateBirthday();
                break;
            default:
                break;
        }
    }
}
