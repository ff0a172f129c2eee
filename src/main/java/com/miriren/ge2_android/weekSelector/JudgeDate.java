package com.miriren.ge2_android.weekSelector;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks date texts against a pattern.
 */
public class JudgeDate {

    /**
     * @return whether the text (or its start) is a real date in the pattern; calendar fields out
     * of range (a 13th month, a 32nd day) fail
     */
    public static boolean isDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException | IllegalArgumentException e) {
            return false;
        }
    }
}
