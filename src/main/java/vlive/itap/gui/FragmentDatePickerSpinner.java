/*
 * Shows a full-screen dialog with a spinner date picker and its own OK and Cancel buttons. Callers
 * create it with newInstance, passing a Bundle that onViewCreated reads for an optional title and
 * for the year, month and day to preselect, and may register a date-set listener. OK dismisses the
 * dialog, runs okListener if one is set, then reads the picker and passes year, month and day to
 * the date-set listener. Cancel dismisses and runs cancelListener if one is set.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.StringIds;
import app.tracking.AppHelper;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class FragmentDatePickerSpinner extends DialogFragment {

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Assigned in onViewCreated; the OK handler reads from it, so it only holds a picker once the
     * view exists.
     */
    private DatePicker datePicker;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates through the activity's layout inflater rather than the inflater passed in.
        return getActivity().getLayoutInflater().inflate(LayoutIds.fragment_date_picker_spinner, container);
    }

    @Override
    public void onResume() {
        // Width and height are set to MATCH_PARENT before super.onResume, so the dialog fills the
        // screen instead of wrapping its content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    /**
     * The Bundle must not be null, because onViewCreated reads getArguments() without a check.
     */
    public static FragmentDatePickerSpinner newInstance(Bundle args) {
        FragmentDatePickerSpinner fragment = new FragmentDatePickerSpinner();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvHeaderDateTime = view.findViewById(ResourceIds.tv_header_date_time);
        view.findViewById(ResourceIds.btn_date_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
                // getMonth is zero-based (January is 0) and the value is passed to the listener
                // unchanged, so a pick in March arrives as 2.
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                if (dateSetListener != null) {
                    dateSetListener.onDateSet(datePicker, year, month, dayOfMonth);
                }
            }
        });
        view.findViewById(ResourceIds.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // If the Bundle has no "title" key, the date_picker_title string resource is shown
        // instead.
        String title = getArguments().getString("title", getString(StringIds.date_picker_title));
        tvHeaderDateTime.setText(title);
        // getInt returns 0 for a missing key. month is zero-based when given to updateDate, so 5
        // selects June.
        int year = getArguments().getInt("year");
        int month = getArguments().getInt("month");
        int day = getArguments().getInt("day");
        datePicker = view.findViewById(ResourceIds.date_picker);
        // Both limits are set before updateDate, giving a range from 01/01/1950 to 01/01/2014 in
        // dd/MM/yyyy form.
        datePicker.setMaxDate(AppHelper.parseTimeMillis("dd/MM/yyyy", "01/01/2014"));
        datePicker.setMinDate(AppHelper.parseTimeMillis("dd/MM/yyyy", "01/01/1950"));
        datePicker.updateDate(year, month, day);
    }
}
