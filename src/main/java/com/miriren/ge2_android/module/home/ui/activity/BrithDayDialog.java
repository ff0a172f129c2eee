/*
 * Lets the user pick a birthday no later than today and writes it into the host activity's
 * tv_birthday view as eight digits. onCreate builds the picker and both buttons. initCalendar
 * reads that same view back to place the picker, so it needs mDatePicker, which exists only once
 * show() has run onCreate.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.miriren.ge2_android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A birthday picker for the information screens: it opens on the birthday their tv_birthday shows
 * ("yyyyMMdd", else today) and writes the confirmed day back there in the same form, as their
 * date picker does.
 */
public class BrithDayDialog extends Dialog {
    /**
     * Host screen whose tv_birthday is both read by initCalendar and written on confirm.
     */
    private final Activity activity;
    /**
     * Null until onCreate runs, which is why initCalendar must follow show().
     */
    private DatePicker mDatePicker;

    public BrithDayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_brith_day);
        mDatePicker = (DatePicker) findViewById(R.id.dp_birthday);
        // Caps the picker at the current instant so a future birthday cannot be chosen.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvBirthday = (TextView) activity.findViewById(R.id.tv_birthday);
                // If the host has no such view, nothing is written but the dialog still closes.
                if (tvBirthday != null) {
                    // DatePicker months run 0 to 11, hence the +1; e.g. 5 March 1990 gives year
                    // 1990, month 2, day 5 and writes "19900305".
                    tvBirthday.setText(String.format(Locale.getDefault(), "%04d%02d%02d", mDatePicker.getYear(),
                            mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
                }
                dismiss();
            }
        });
    }

    /**
     * Puts the picker on the shown birthday; call after show().
     */
    public void initCalendar() {
        Calendar calendar = Calendar.getInstance();
        TextView tvBirthday = (TextView) activity.findViewById(R.id.tv_birthday);
        if (tvBirthday != null) {
            try {
                // SimpleDateFormat is lenient by default, so out-of-range digits roll over into a
                // later date instead of failing; text that cannot be parsed at all reaches the
                // catch.
                calendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                        .parse(tvBirthday.getText().toString().trim()));
            } catch (ParseException e) {
                // A fresh instance means today, the same as when the view is missing.
                calendar = Calendar.getInstance();
            }
        }
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
