package com.miriren.ge2_android.widgets;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import com.miriren.ge2_android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * The birthday picker of the profile step (RegisterNextActivity): the picked date is written as
 * "yyyy-MM-dd" into the screen's age field (id et_age), which the screen sends as birthDay and from
 * whose first four characters the app later reads the birth year.
 */
public class DialogGLC extends DatePickerDialog {
    private final Activity mActivity;

    public DialogGLC(final Context context) {
        super(context, new OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                TextView ageField = (TextView) ((Activity) context).findViewById(R.id.et_age);
                ageField.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, 1990, 0, 1);
        mActivity = (Activity) context;
    }

    /**
     * Starts the calendar at the date already in the field (else 1990-01-01) and allows no date
     * after today.
     */
    public void initCalendar() {
        getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        TextView ageField = (TextView) mActivity.findViewById(R.id.et_age);
        String text = ageField.getText().toString();
        if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            updateDate(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(5, 7)) - 1,
                    Integer.parseInt(text.substring(8, 10)));
        }
    }
}
