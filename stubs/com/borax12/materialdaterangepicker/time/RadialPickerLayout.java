// Stand-in for the range time picker library (stubs/): holds the start and end pickers.
package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

/**
 * Two stock Android TimePickers in a vertical LinearLayout replace the library's drawn radial
 * clock face.
 */
public class RadialPickerLayout extends LinearLayout {
    final TimePicker start;
    final TimePicker end;

    RadialPickerLayout(Context context, int hour, int minute, boolean is24Hour) {
        super(context);
        setOrientation(VERTICAL);
        start = picker(context, "Start", hour, minute, is24Hour);
        end = picker(context, "End", hour, minute, is24Hour);
    }

    private TimePicker picker(Context context, String label, int hour, int minute, boolean is24Hour) {
        TextView title = new TextView(context);
        title.setText(label);
        title.setPadding(48, 24, 48, 0);
        addView(title);
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(is24Hour);
        picker.setHour(hour);
        picker.setMinute(minute);
        addView(picker);
        return picker;
    }
}
