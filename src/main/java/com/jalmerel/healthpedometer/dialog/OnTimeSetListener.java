package com.jalmerel.healthpedometer.dialog;

import android.widget.TimePicker;

/**
 * Receives the hour and minute chosen when the left button of TimePickerDialog is pressed.
 */
public interface OnTimeSetListener {

    void onTimeSet(TimePicker view, int hourOfDay, int minute);
}
