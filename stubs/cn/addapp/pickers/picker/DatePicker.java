// Stand-in for AndroidPicker (cn.addapp.pickers, not served by any registry here): a plain dialog with
// Android's own date picker; OK hands the chosen year, month and day (month and day two digits) to the listener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows Android's own calendar date picker in an AlertDialog instead of the library's scrolling
 * wheels. The range, selection and title are kept in fields. Each change in the picker calls the
 * wheel listener with an index counted from the range's start year, or from 0 for the month and
 * day.
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private final Activity activity;
    private int startYear = 1900;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2100;
    private int endMonth = 12;
    private int endDay = 31;
    private int year;
    private int month;
    private int day;
    private String title;
    private AlertDialog dialog;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * These four setters are empty here, so wheel looping, wheel mode, top padding and column
     * weights have no effect, while the library applies them to its wheel views.
     */
    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean enable) {
    }

    public void setTopPadding(int padding) {
    }

    public void setWeightEnable(boolean enable) {
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setTitleText(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return twoDigits(month);
    }

    public String getSelectedDay() {
        return twoDigits(day);
    }

    public void show() {
        android.widget.DatePicker view = new android.widget.DatePicker(activity);
        view.setMinDate(millis(startYear, startMonth, startDay));
        view.setMaxDate(millis(endYear, endMonth, endDay));
        view.init(year, month - 1, day, new android.widget.DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker picker, int newYear, int newMonth, int newDay) {
                boolean yearChanged = newYear != year;
                boolean monthChanged = newMonth + 1 != month;
                boolean dayChanged = newDay != day;
                year = newYear;
                month = newMonth + 1;
                day = newDay;
                if (wheelListener == null) {
                    return;
                }
                if (yearChanged) {
                    wheelListener.onYearWheeled(year - startYear, getSelectedYear());
                }
                if (monthChanged) {
                    wheelListener.onMonthWheeled(month - 1, getSelectedMonth());
                }
                if (dayChanged) {
                    wheelListener.onDayWheeled(day - 1, getSelectedDay());
                }
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (pickListener != null) {
                            pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private static long millis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
