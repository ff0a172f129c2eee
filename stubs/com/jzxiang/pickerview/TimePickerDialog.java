// Stand-in for jzxiang TimePickerDialog (not served by any registry here): the code only declares fields of
// this type and never builds one.
package com.jzxiang.pickerview;

public class TimePickerDialog {
}
