package com.miriren.ge2_android.weekSelector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The date-and-time wheels of the publish screens' bottom popup: a date wheel ("MM月dd日 周X", a
 * year of days from the start date) and, when asked for, hour and minute wheels. They are added
 * as one row at the end of the popup view given.
 */
public class WheelWeekMain {
    private static final int DAYS = 365;

    /**
     * The screen height in pixels; the wheel row is at least a quarter of it.
     */
    public int screenheight;
    private final LinearLayout row;
    private final WheelView wvDate;
    private final RangeWheelView wvHour;
    private final RangeWheelView wvMinute;
    private final boolean hasSelectTime;
    private Calendar firstDay = Calendar.getInstance();

    public WheelWeekMain(View view, boolean hasSelectTime) {
        this.hasSelectTime = hasSelectTime;
        row = new LinearLayout(view.getContext());
        wvDate = new WheelView(view.getContext());
        wvHour = new RangeWheelView(view.getContext());
        wvMinute = new RangeWheelView(view.getContext());
        row.addView(wvDate, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        if (hasSelectTime) {
            row.addView(wvHour, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(wvMinute, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Starts the date wheel on the given day and sets the time wheels.
     *
     * @param month 0-based, as Calendar.MONTH
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        firstDay = Calendar.getInstance();
        firstDay.clear();
        firstDay.set(year, month, day);
        final SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
        wvDate.setAdapter(new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return DAYS;
            }

            @Override
            public String getItem(int index) {
                Calendar calendar = (Calendar) firstDay.clone();
                calendar.add(Calendar.DAY_OF_MONTH, index);
                return format.format(calendar.getTime());
            }

            @Override
            public int getMaximumLength() {
                return 10;
            }
        });
        wvDate.setCurrentItem(0);
        wvHour.setRange(0, 23);
        wvHour.setCyclic(true);
        wvHour.setCurrentValue(hour);
        wvMinute.setRange(0, 59);
        wvMinute.setCyclic(true);
        wvMinute.setCurrentValue(minute);
        row.setMinimumHeight(screenheight / 4);
    }

    /**
     * @return the picked time as "yyyy-MM-dd HH:mm" (00:00 without the time wheels)
     */
    public String getTimeformat() {
        Calendar calendar = (Calendar) firstDay.clone();
        calendar.add(Calendar.DAY_OF_MONTH, wvDate.getCurrentItem());
        if (hasSelectTime) {
            calendar.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentValue());
            calendar.set(Calendar.MINUTE, wvMinute.getCurrentValue());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime());
    }
}
