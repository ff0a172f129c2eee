/*
 * Builds, in code, a bottom-sheet time picker with month, day, hour and minute wheels under a
 * cancel/title/confirm bar, and lays it over the activity's content view instead of opening a
 * dialog. The year has no wheel: it is kept in a field that setTime sets and setRange clamps, and
 * it is used both to size the day wheel and to build the result. show() clears the confirmed flag,
 * and the confirm button sets it before calling dismiss(), so a dismiss listener gets a Date from
 * getTime() only after a confirm.
 */
package com.miriren.ge2_android.timeselecter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A time picker that slides up from the bottom of the activity: a title bar (cancel, title,
 * confirm) over one wheel per field of its Type. Dismissing it, by either button or by a touch
 * outside when cancelable, calls the OnDismissListener; getTime() then gives the picked time, or
 * null when the picker was not confirmed.
 */
public class TimePickerView {

    public enum Type {
        MONTH_DAY_HOUR_MIN
    }

    private final Context context;
    private final FrameLayout rootView;
    private final LinearLayout contentView;
    private final TextView tvTitle;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHour;
    private final WheelView wvMinute;
    private int year;
    /**
     * startYear stays 0 until setRange is called; setTime reads 0 as no range.
     */
    private int startYear;
    private int endYear;
    /**
     * Set only by the confirm button and cleared by each show(), so getTime() can tell a confirm
     * from a cancel or an outside tap.
     */
    private boolean confirmed;
    /**
     * Keeps show and dismiss from adding or removing the view twice, and keeps the listener from
     * firing twice.
     */
    private boolean showing;
    private OnDismissListener onDismissListener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        rootView = new FrameLayout(context);
        // A translucent backdrop; being clickable, it stops touches from reaching the activity
        // underneath.
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setClickable(true);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        // Clickable so a tap on the sheet itself is consumed here and never reaches rootView's
        // outside-tap dismissal.
        contentView.setClickable(true);
        rootView.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvCancel = barText("取消");
        tvTitle = barText("");
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        TextView tvSubmit = barText("确定");
        bar.addView(tvCancel);
        // The title takes all remaining width (weight 1), which pushes cancel and confirm to the
        // edges.
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvSubmit);
        contentView.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        contentView.addView(wheels);
        wvMonth = addWheel(wheels, 1, 12);
        // The day wheel starts at 1 to 31; updateDays then fits it to the picked month.
        wvDay = addWheel(wheels, 1, 31);
        wvHour = addWheel(wheels, 0, 23);
        wvMinute = addWheel(wheels, 0, 59);
        // Only the month wheel resizes the day wheel; year changes reach updateDays through
        // setTime and setRange.
        wvMonth.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener already sees the confirm.
                confirmed = true;
                dismiss();
            }
        });
        // Starts on the current time; no range is set yet, so the current year is kept as it is.
        setTime(new Date());
    }

    private TextView barText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#FF9231"));
        // Converts 12dp to pixels for this screen's density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private WheelView addWheel(LinearLayout parent, int min, int max) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new NumericAdapter(min, max));
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * The day wheel holds as many days as the picked month has in the picker's year.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months start at 0. A month wheel value of 2 becomes month 1, February, so days
        // is 29 in a leap year and 28 otherwise.
        calendar.set(year, value(wvMonth) - 1, 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The adapter is replaced only when the length changes. WheelView.setAdapter then clamps
        // the index, so day 31 becomes day 30 when the month changes to April.
        if (((NumericAdapter) wvDay.getAdapter()).max != days) {
            wvDay.setAdapter(new NumericAdapter(1, days));
        }
    }

    private static int value(WheelView wheel) {
        return (Integer) wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    private static void select(WheelView wheel, int value) {
        @SuppressWarnings("unchecked")
        WheelAdapter<Integer> adapter = wheel.getAdapter();
        // indexOf clamps values that fall outside the adapter's range, so selection never goes out
        // of bounds.
        wheel.setCurrentItem(adapter.indexOf(value));
    }

    /**
     * Puts the wheels on the given time. The year, which has no wheel, is taken from it too,
     * within the range when one is set.
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // The year is clamped only when setRange has been called.
        if (startYear != 0) {
            year = Math.max(startYear, Math.min(endYear, year));
        }
        select(wvMonth, calendar.get(Calendar.MONTH) + 1);
        // The day wheel must be fitted to the new month before the day is selected; with a 30-day
        // adapter still in place, day 31 would be clamped to 30.
        updateDays();
        select(wvDay, calendar.get(Calendar.DAY_OF_MONTH));
        select(wvHour, calendar.get(Calendar.HOUR_OF_DAY));
        select(wvMinute, calendar.get(Calendar.MINUTE));
    }

    /**
     * @return the confirmed time (seconds zero), or null when the picker was cancelled
     */
    public Date getTime() {
        // A cancel, or an outside tap on a cancelable picker, gives null.
        if (!confirmed) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, which set() below leaves untouched.
        calendar.clear();
        calendar.set(year, value(wvMonth) - 1, value(wvDay), value(wvHour), value(wvMinute));
        return calendar.getTime();
    }

    public void setCyclic(boolean cyclic) {
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
        wvHour.setCyclic(cyclic);
        wvMinute.setCyclic(cyclic);
    }

    /**
     * Whether a touch outside the wheels dismisses the picker.
     */
    public void setCancelable(boolean cancelable) {
        // Passing null removes the listener, but rootView stays clickable, so outside touches are
        // still swallowed and simply do nothing.
        rootView.setOnClickListener(cancelable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The years the picked time may fall in.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        // Clamps the current year into the new range, then resizes the day wheel for that year.
        year = Math.max(startYear, Math.min(endYear, year));
        updateDays();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Adds the picker over the activity's content and slides it in.
     */
    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        // Reset on every show so a confirm from an earlier showing does not carry over.
        confirmed = false;
        // The context passed to the constructor must be an Activity, or this cast fails.
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        // A result of -1 is treated as no animation, and the sheet then appears without sliding
        // in.
        if (anim != -1) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context, anim));
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The listener runs after the view has been removed, so it can call show() again.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * The whole numbers min..max.
     */
    private static class NumericAdapter implements WheelAdapter<Integer> {
        private final int min;
        private final int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // Both ends count: 1 to 12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public Integer getItem(int index) {
            return min + index;
        }

        @Override
        public int indexOf(Integer o) {
            // Values are clamped to the ends. With 1 to 30, the value 31 gives index 29 (day 30),
            // and the value 0 gives index 0.
            return Math.max(0, Math.min(max, o) - min);
        }
    }
}
