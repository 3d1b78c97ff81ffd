/*
 * Collects an ID number, name, birth date, issue date, phone and email, then sends them in one
 * UpdateProfileAndPassportRequest. Each input and both date labels get a watcher built with this
 * fragment, and the public static relays lead to updateSubmitState. That method enables the submit
 * button only when all six fields are filled and the ID passes isValidIdNumber. Dates are chosen
 * in a DatePickerDialog and shown as dd/MM/yyyy; on submit the birth date must give an age of 18
 * or more, and both dates are sent as yyyy-MM-dd. Container margins follow the orientation, and a
 * stored security level decides whether the hint that opens the overlay is shown.
 */
package vlive.itap.gui;

import app.resid.ColorIds;
import app.resid.DimenIds;
import app.resid.DrawableIds;
import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.StringIds;

import android.app.DatePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.request.UpdateProfileAndPassportRequest;

import fragment.watch.InfoUserBirthDateTextWatcher;
import fragment.watch.InfoUserEmailTextWatcher;
import fragment.watch.InfoUserIdNumberTextWatcher;
import fragment.watch.InfoUserIssueDateTextWatcher;
import fragment.watch.InfoUserNameTextWatcher;
import fragment.watch.InfoUserPhoneTextWatcher;

import app.tracking.AppConfig;
import app.tracking.SharedPrefs;

import app.callbacks.ResultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.gui.core.BaseFragment;

public class FragmentInfoUser extends BaseFragment {

    /**
     * The two date labels are filled only through the date picker, so their text is always in the
     * dd/MM/yyyy form that isAdult, parseCalendar and toIsoDate parse.
     */
    private TextView birthDateView, issueDateView, securityHintView, submitButton, closeButton, backButton;
    private EditText idNumberInput, nameInput, phoneInput, emailInput;
    /**
     * Shown by tapping securityHintView and hidden again by closeButton.
     */
    private ConstraintLayout overlayLayout;
    private ConstraintLayout layoutContainer;


    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragmentInfoUser, container, false);
    }
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Every lookup and listener below uses rootView, so this runs only after the layout from
        // createContentView has been inflated.
        layoutContainer = rootView.findViewById(ResourceIds.infoUserContainer);
        overlayLayout = rootView.findViewById(ResourceIds.infoUserOverlay);
        birthDateView = rootView.findViewById(ResourceIds.birthDate);
        issueDateView = rootView.findViewById(ResourceIds.issueDate);
        idNumberInput = rootView.findViewById(ResourceIds.idNumberInput);
        nameInput = rootView.findViewById(ResourceIds.nameInput);
        phoneInput = rootView.findViewById(ResourceIds.phoneInput);
        emailInput = rootView.findViewById(ResourceIds.emailInput);
        securityHintView = rootView.findViewById(ResourceIds.securityHint);
        submitButton = rootView.findViewById(ResourceIds.submitButton);
        closeButton = rootView.findViewById(ResourceIds.closeButton);
        backButton = rootView.findViewById(ResourceIds.backButton);
        // The default here is 0, so with no stored level the hint keeps its layout visibility. A
        // level of 2 or more hides it. onViewCreated reads the same key with a default of 1.
        if (SharedPrefs.getInt(requireContext(), "REQUIRE_SECURITY_LEVEL", 0) >= 2) {
            securityHintView.setVisibility(View.GONE);
        }

        birthDateView.setOnClickListener(this::onBirthDateClick);
        issueDateView.setOnClickListener(this::onIssueDateClick);
        securityHintView.setOnClickListener(this::onShowOverlayClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        closeButton.setOnClickListener(this::onHideOverlayClick);
        backButton.setOnClickListener(this::onBackClick);

        // The date labels get watchers too, so a date set by the picker re-checks the submit
        // button just as typing does.
        idNumberInput.addTextChangedListener(new InfoUserIdNumberTextWatcher(this));
        birthDateView.addTextChangedListener(new InfoUserBirthDateTextWatcher(this));
        nameInput.addTextChangedListener(new InfoUserNameTextWatcher(this));
        issueDateView.addTextChangedListener(new InfoUserIssueDateTextWatcher(this));
        phoneInput.addTextChangedListener(new InfoUserPhoneTextWatcher(this));
        emailInput.addTextChangedListener(new InfoUserEmailTextWatcher(this));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the margins as they were.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeMargins();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitMargins();
                break;
        }

    }

    /**
     * Landscape puts horizontalMargin on the left and right and verticalMargin on the top and
     * bottom. The cast needs the container's parent to be a FrameLayout; any other parent gives a
     * ClassCastException.
     */
    private void applyLandscapeMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutContainer.getLayoutParams();
        int horizontalMargin = requireContext().getResources().getDimensionPixelSize(DimenIds.horizontalMargin);
        int verticalMargin = requireContext().getResources().getDimensionPixelSize(DimenIds.verticalMargin);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        layoutContainer.setLayoutParams(params);
    }

    /**
     * Portrait uses verticalMargin on all four sides.
     */
    private void applyPortraitMargins() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutContainer.getLayoutParams();
        int margin = requireContext().getResources().getDimensionPixelSize(DimenIds.verticalMargin);
        params.setMargins(margin, margin, margin, margin);
        layoutContainer.setLayoutParams(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial margins follow AppConfig.portrait, not the current orientation.
        if (!AppConfig.portrait) {
            applyLandscapeMargins();
        }else {
            applyPortraitMargins();
        }
        // The default of 1 shows the hint when no level is stored. Levels other than 1 and 2 leave
        // the hint as initData set it.
        int levelSecurity = SharedPrefs.getInt(requireContext(), "REQUIRE_SECURITY_LEVEL", 1);

        if (levelSecurity == 1) {
            rootView.findViewById(ResourceIds.securityHint).setVisibility(View.VISIBLE);
        }
        if (levelSecurity == 2) {
            rootView.findViewById(ResourceIds.securityHint).setVisibility(View.GONE);
        }
    }

    /**
     * Each relay passes the TextWatcher arguments to a private handler. Every handler ignores them
     * and calls updateSubmitState.
     */
    public static void onNameFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onNameTextChanged(s, start, before, count);
    }

    public static void onBirthDateFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onBirthDateTextChanged(s, start, before, count);
    }

    public static void onIssueDateFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onIssueDateTextChanged(s, start, before, count);
    }

    public static void onIdNumberFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onIdTextChanged(s, start, before, count);
    }

    public static void onPhoneFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onPhoneTextChanged(s, start, before, count);
    }

    public static void onEmailFieldTextChanged(FragmentInfoUser fragment, CharSequence s, int start, int before, int count) {
        fragment.onEmailTextChanged(s, start, before, count);
    }

    /**
     * DatePicker months are 0-based like Calendar.MONTH, so month passes straight through: 5 March
     * 1990 arrives as month=2 and is shown as "05/03/1990". The text uses the same pattern that
     * parseCalendar, isAdult and toIsoDate parse.
     */
    private static void setPickedDate(Calendar calendar, TextView view, DatePicker datePicker, int year, int month, int day) {
        // The calendar is the instance that parseCalendar built in showDatePicker. Only year,
        // month and day change; the time of day is kept.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date selectedDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault()
        );
        // Setting the text fires the label's watcher, which re-evaluates the submit button.
        view.setText(sdf.format(selectedDate));
    }

    private void showDatePicker(String currentDateStr, TextView view) {
        // An empty or unparseable string makes parseCalendar return the current time, so such a
        // picker opens on today.
        Calendar calendar = parseCalendar(currentDateStr);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        DatePickerDialog picker = new DatePickerDialog(
                requireContext(),
                (dp, y, m, d) -> setPickedDate(calendar, view, dp, y, m, d),
                year, month, day
        );
        // The upper limit is the moment the dialog opens, so no future date can be chosen for
        // either field.
        picker.getDatePicker().setMaxDate(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
        picker.show();
    }

    private void onIdTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    /**
     * The age is the year difference, reduced by one if this year's birthday has not come yet.
     * Example: born 15 July, today 10 June, years apart 18. Month 5 is less than 6, so the age
     * becomes 17 and the result is false. Unparseable text also returns false, which submitInfo
     * treats as underage.
     */
    private boolean isAdult(String birthDateStr) {
        Calendar today = Calendar.getInstance();
        Calendar birthDate = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        try {
            birthDate.setTime(sdf.parse(birthDateStr));
            int diffYears = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH) ||
                    (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH) &&
                            today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
                diffYears--;
            }

            return diffYears >= 18;
        } catch (ParseException e) {
            return false;
        }
    }

    private void onBirthDateTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    private void onNameTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    private void onPhoneTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    private void onEmailTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Phone and email are only checked for being non-empty; their format is not checked here.
        String id = idNumberInput.getText().toString();
        String birth = birthDateView.getText().toString();
        String name = nameInput.getText().toString();
        String issue = issueDateView.getText().toString();
        String phone = phoneInput.getText().toString();
        String email = emailInput.getText().toString();

        boolean enabled = !TextUtils.isEmpty(id) &&
                !TextUtils.isEmpty(birth) &&
                !TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(issue) &&
                !TextUtils.isEmpty(phone) &&
                !TextUtils.isEmpty(email) &&
                id.length() > 8 &&
                isValidIdNumber(id);

        // The background changes along with the enabled flag, so the look of the button matches
        // whether it can be tapped.
        if (enabled) {
            submitButton.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.buttonEnabled));
            submitButton.setEnabled(true);
        } else {
            submitButton.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.buttonDisabled));
            submitButton.setEnabled(false);
        }
    }

    private void onIssueDateTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitState();
    }

    private void submitInfo() {
        // The birth date is converted before the age check, but the age check itself parses the
        // original dd/MM/yyyy text.
        String birthDate = toIsoDate(birthDateView.getText().toString());
        if (!isAdult(birthDateView.getText().toString())) {
            // An underage or unparseable birth date marks the field with the error background,
            // shows a warning and stops before anything is sent.
            birthDateView.setBackground(ContextCompat.getDrawable(requireContext(), DrawableIds.fieldError));
            showToastWithColor(getString(StringIds.underageError), ColorIds.warningColor);
            return;
        }
        String accessToken = SharedPrefs.getString(activity, "PREF_ACCESS_TOKEN");
        String idNumber = idNumberInput.getText().toString();
        String name = nameInput.getText().toString();
        String issueDate = toIsoDate(issueDateView.getText().toString());
        String phone = phoneInput.getText().toString();
        String email = emailInput.getText().toString();
        String deviceId = SharedPrefs.getString(activity, "DEVICE_ID");
        String osVersion = SharedPrefs.getString(activity, "OS_VERSION");
        String ipv4 = SharedPrefs.getString(activity, "PREF_IPV4");
        // If the stored token is empty, or either date failed to convert (toIsoDate returns null),
        // no request is made and the fragment navigates back.
        if (!TextUtils.isEmpty(accessToken) &&
                !TextUtils.isEmpty(birthDate) &&
                !TextUtils.isEmpty(issueDate)) {
            UpdateProfileAndPassportRequest request = new UpdateProfileAndPassportRequest(
                    accessToken,
                    idNumber, birthDate, name, issueDate, phone,
                    email, deviceId, "android", osVersion, ipv4
            );
            // The loading indicator covers the request. Success shows a message and leaves the
            // screen; failure shows a message and keeps the form, so the user can submit again.
            request.execute(new ResultCallback<BaseResponse<Boolean>>() {
                @Override
                public void onRequestStart() {
                    showLoading();
                }

                @Override
                public void onRequestFinish() {
                    hideLoading();
                }

                @Override
                public void onSuccess(BaseResponse<Boolean> data) {
                    showToastWithColor(getString(StringIds.updateInfoSuccess), ColorIds.messageColor);
                    navigateBack();
                }

                @Override
                public void onRequestError(int errorCode, Throwable throwable) {
                    showToastWithColor(getString(StringIds.updateInfoFailed), ColorIds.messageColor);
                }
            }, Boolean.class);
        } else {
            navigateBack();
        }

    }

    private void showOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
    }

    // Accepts 9 to 12 digits, or one capital letter followed by 8 digits.
    public boolean isValidIdNumber(String input) {
        // Pattern.matches tests the whole string. "123456789012" passes the first pattern and
        // "B12345678" the second; "b12345678" and "1234567890123" fail both.
        if (Pattern.matches("^[0-9]{9,12}$", input)) {
            return true;
        }
        return Pattern.matches("^[A-Z][0-9]{8}$", input);
    }

    /**
     * Returns the current date and time when the text is empty or cannot be parsed. A parse error
     * is only printed.
     */
    private Calendar parseCalendar(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault()
        );
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(dateStr)) {
                calendar.setTime(sdf.parse(dateStr));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * The day comes first in the input and last in the output, so day 5 of month 3 becomes
     * "…-03-05". Returns null on a parse error, which submitInfo checks before sending.
     */
    private String toIsoDate(String input) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = inputFormat.parse(input);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void onBirthDateClick(View v) {
        // An empty birth date opens the picker on 01/01/2000. An empty issue date falls through to
        // parseCalendar and opens on today.
        String dateStr = !TextUtils.isEmpty(birthDateView.getText().toString()) ?
                birthDateView.getText().toString() : "01/01/2000";
        showDatePicker(dateStr, birthDateView);
    }

    private void onIssueDateClick(View v) {
        String dateStr = issueDateView.getText().toString();
        showDatePicker(dateStr, issueDateView);
    }

    private void onShowOverlayClick(View v) {
        showOverlay();
    }

    private void onSubmitClick(View v) {
        submitInfo();
    }

    private void onHideOverlayClick(View v) {
        overlayLayout.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        navigateBack();
    }
}
