// Stand-in for kunzisoft's com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment, written for
// PathMile from its callers; it is not the switchdatetime library itself.
package com.kunzisoft.switchdatetime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog to pick a date and a time. Its view holds a header with the chosen date and time and,
 * below it, a DatePicker and a TimePicker, one shown at a time: tapping the date or the time in
 * the header switches between them. The choice is kept within the minimum and maximum set. The
 * positive and negative buttons hand the chosen date and time to the listener.
 */
public class SwitchDateTimeDialogFragment extends DialogFragment {

    private static final String KEY_LABEL = "LABEL";
    private static final String KEY_POSITIVE_BUTTON = "POSITIVE_BUTTON";
    private static final String KEY_NEGATIVE_BUTTON = "NEGATIVE_BUTTON";

    /**
     * Receives the date and time chosen when the dialog's positive or negative button is pressed.
     */
    public interface OnButtonClickListener {
        void onPositiveButtonClick(Date date);

        void onNegativeButtonClick(Date date);
    }

    /**
     * Thrown when a month-and-day format holds fields other than the day and the month.
     */
    public static class SimpleDateMonthAndDayFormatException extends Exception {
        private static final long serialVersionUID = 1L;

        SimpleDateMonthAndDayFormatException(String message) {
            super(message);
        }
    }

    private final Calendar dateTime = Calendar.getInstance();
    private Date minimumDateTime;
    private Date maximumDateTime;
    private @StyleRes int alertStyle = 0;
    private boolean is24HoursMode = false;
    private boolean startAtCalendarView = false;
    private SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MMMM dd", Locale.getDefault());
    private OnButtonClickListener onButtonClickListener;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView dateHeader;
    private TextView timeHeader;

    /**
     * @param label          title of the dialog
     * @param positiveButton text of the positive button
     * @param negativeButton text of the negative button
     */
    public static SwitchDateTimeDialogFragment newInstance(String label, String positiveButton, String negativeButton) {
        SwitchDateTimeDialogFragment fragment = new SwitchDateTimeDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_LABEL, label);
        args.putString(KEY_POSITIVE_BUTTON, positiveButton);
        args.putString(KEY_NEGATIVE_BUTTON, negativeButton);
        fragment.setArguments(args);
        // Only the two buttons close the dialog, so the listener always hears how it ended.
        fragment.setCancelable(false);
        return fragment;
    }

    /** Theme of the alert dialog. */
    public void setAlertStyle(@StyleRes int styleId) {
        this.alertStyle = styleId;
    }

    public void set24HoursMode(boolean is24HoursMode) {
        this.is24HoursMode = is24HoursMode;
    }

    /** Opens the dialog on the date picker rather than the time picker. */
    public void startAtCalendarView() {
        this.startAtCalendarView = true;
    }

    public void setMinimumDateTime(Date minimumDateTime) {
        this.minimumDateTime = minimumDateTime;
    }

    public void setMaximumDateTime(Date maximumDateTime) {
        this.maximumDateTime = maximumDateTime;
    }

    /** The date and time the pickers show when the dialog opens. */
    public void setDefaultDateTime(Date defaultDateTime) {
        this.dateTime.setTime(defaultDateTime);
    }

    /**
     * Format of the month and day in the header.
     *
     * @throws SimpleDateMonthAndDayFormatException if the pattern holds fields other than the day
     *                                              and the month
     */
    public void setSimpleDateMonthAndDayFormat(SimpleDateFormat format) throws SimpleDateMonthAndDayFormatException {
        String pattern = format.toPattern();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (Character.isLetter(c) && c != 'd' && c != 'M') {
                throw new SimpleDateMonthAndDayFormatException("Only day and month may be used in the format: " + pattern);
            }
        }
        this.monthAndDayFormat = format;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = alertStyle != 0
                ? new AlertDialog.Builder(requireContext(), alertStyle)
                : new AlertDialog.Builder(requireContext());
        Context context = builder.getContext();

        Calendar start = Calendar.getInstance();
        start.setTime(clamp(dateTime.getTime()));

        dateHeader = new TextView(context);
        dateHeader.setGravity(Gravity.CENTER);
        dateHeader.setTextSize(18f);
        dateHeader.setOnClickListener(v -> showPicker(true));
        timeHeader = new TextView(context);
        timeHeader.setGravity(Gravity.CENTER);
        timeHeader.setTextSize(18f);
        timeHeader.setOnClickListener(v -> showPicker(false));
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.addView(dateHeader, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(timeHeader, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        datePicker = new DatePicker(context);
        if (minimumDateTime != null) {
            datePicker.setMinDate(minimumDateTime.getTime());
        }
        if (maximumDateTime != null) {
            datePicker.setMaxDate(maximumDateTime.getTime());
        }
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                (view, year, month, dayOfMonth) -> updateHeader());

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(is24HoursMode);
        timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(start.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> updateHeader());

        FrameLayout pickers = new FrameLayout(context);
        pickers.addView(datePicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        pickers.addView(timePicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(pickers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        showPicker(startAtCalendarView);
        updateHeader();

        builder.setTitle(args.getString(KEY_LABEL));
        builder.setView(content);
        builder.setPositiveButton(args.getString(KEY_POSITIVE_BUTTON), (dialog, which) -> {
            Date chosen = getChosenDateTime();
            dateTime.setTime(chosen);
            if (onButtonClickListener != null) {
                onButtonClickListener.onPositiveButtonClick(chosen);
            }
        });
        builder.setNegativeButton(args.getString(KEY_NEGATIVE_BUTTON), (dialog, which) -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onNegativeButtonClick(getChosenDateTime());
            }
        });
        return builder.create();
    }

    private void showPicker(boolean date) {
        datePicker.setVisibility(date ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(date ? View.GONE : View.VISIBLE);
    }

    private void updateHeader() {
        Date chosen = getChosenDateTime();
        dateHeader.setText(monthAndDayFormat.format(chosen)
                + " " + new SimpleDateFormat("yyyy", Locale.getDefault()).format(chosen));
        timeHeader.setText(new SimpleDateFormat(is24HoursMode ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(chosen));
    }

    /** The pickers' date and time, kept within the minimum and maximum. */
    private Date getChosenDateTime() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        return clamp(chosen.getTime());
    }

    private Date clamp(Date date) {
        if (minimumDateTime != null && date.before(minimumDateTime)) {
            return minimumDateTime;
        }
        if (maximumDateTime != null && date.after(maximumDateTime)) {
            return maximumDateTime;
        }
        return date;
    }
}
