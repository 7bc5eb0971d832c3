/*
 * Lets the user create a to-do from a title, a due date and a due time. The date comes from a
 * week-mode calendar held to the semester bounds in the "semester" preferences, and the time is
 * picked in a dialog. The text watcher, onDateSelected and doTimeArea set namedone, datedone and
 * timedone, and each change ends in shouldEnroll. That method enables the enroll button only when
 * all three hold, and its click passes the activity to ScheduleUtil.createTodo.
 */
package me.brinora.spiral;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Util.ThemeUtil;

public class AddTodo extends AppCompatActivity implements OnDateSelectedListener {

    /**
     * Chosen date as zero-padded year-month-day text; null until a date is picked.
     */
    String dayToDo;
    boolean namedone;
    boolean timedone;
    boolean datedone;
    TextView title;
    Button enroll;
    /**
     * Due time; 0:00 is read as no time set yet.
     */
    int hour;
    int minute;

    /**
     * Enables the button only when title, date and time are all set, and replaces the click
     * listener on each call.
     */
    public void shouldEnroll() {
        if (timedone && namedone && datedone){
            enroll.setEnabled(true);
        } else {
            enroll.setEnabled(false);
        }

        enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleUtil.createTodo(AddTodo.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the layout inflates with the dark theme.
        if (ThemeUtil.dark(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_todo);

        getSupportActionBar().setTitle("New to-do");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        enroll = (Button) findViewById(R.id.enroll);
        title = (TextView) findViewById(R.id.title);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text counts, including text of spaces only.
                namedone = !s.toString().isEmpty();
                shouldEnroll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        MaterialCalendarView widget = (MaterialCalendarView) findViewById(R.id.calendarView);
        widget.setOnDateChangedListener(this);
        widget.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        widget.setSelectedDate(Calendar.getInstance().getTime());

        SharedPreferences s = getApplicationContext().getSharedPreferences("semester", Context.MODE_PRIVATE);

        // Seeds missing semester bounds from the first and last RealmDay names in sorted order;
        // fails unless at least one RealmDay exists.
        if (!s.contains("start")) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmDay> days =
                    realm.where(RealmDay.class).findAllSorted("name");
            String sf = days.get(0).getName();
            String ef = days.get(days.size() - 1).getName();
            realm.close();
            // apply changes the in-memory preferences immediately, so the reads just below see
            // them.
            s.edit().putString("start", sf).putString("end", ef).apply();
            Log.v("Spiral", "Doing " + sf + " and " + ef);

        }

        // Each bound is year-month-day text: 2017-01-09 splits into 2017, 01, 09, and the month is
        // lowered by one for Calendar's zero-based months.
        String[] start = s.getString("start", "").split("-");
        String[] end = s.getString("end", "").split("-");

        Calendar semesterStart = Calendar.getInstance();
        semesterStart.set(Integer.valueOf(start[0]), Integer.valueOf(start[1]) - 1, Integer.valueOf(start[2]));

        Calendar semesterEnd = Calendar.getInstance();
        semesterEnd.set(Integer.valueOf(end[0]), Integer.valueOf(end[1]) - 1, Integer.valueOf(end[2]));

        // Restricts selectable dates to the semester and shows one week at a time.
        widget.state().edit().setMinimumDate(semesterStart.getTime()).setMaximumDate(semesterEnd.getTime())
                .setCalendarDisplayMode(CalendarMode.WEEKS).commit();

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        // getMonth is zero-based, hence the +1. For year 2017, getMonth 0, day 9 this builds
        // 2017-01-09, the same form as the stored semester bounds.
        dayToDo = date.getYear() + "-" + (date.getMonth() + 1 < 10 ? "0" : "") + (date.getMonth() + 1) + "-" + (date.getDay() < 10 ? "0" : "") + date.getDay();
        datedone = true;
        // A new date clears the time, so the user must pick it again.
        hour = 0;
        minute = 0;
        doTimeArea();
    }

    /**
     * Refreshes the due-time label and timedone. No date shows a prompt for one, 0:00 asks for a
     * time, and any other time is shown and marks the time done. Unlike the assignment screen, no
     * class time is filled in.
     */
    private void doTimeArea() {
        timedone = false;
        if (dayToDo != null) {

            if (hour == 0 && minute == 0) {
                ((TextView) findViewById(R.id.dueat)).setText("Click to set time");
            } else {
                timedone = true;
                ((TextView) findViewById(R.id.dueat)).setText(hour + ":" + minute + " (" + "click to change" + ")");
            }
        } else {
            ((TextView) findViewById(R.id.dueat)).setText("No date selected");
        }

        // Opens a 24-hour time picker at the current values; the chosen time is stored and this
        // method reruns to update the label and flags.
        findViewById(R.id.dueat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker = new TimePickerDialog(AddTodo.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        hour = selectedHour;
                        minute = selectedMinute;
                        doTimeArea();
                    }
                }, hour, minute, true);
                mTimePicker.setTitle("Select due time");
                mTimePicker.show();
            }
        });
        // Re-evaluates the button after timedone may have changed.
        shouldEnroll();
    }

}
