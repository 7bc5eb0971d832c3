/*
 * Lets the user create an assignment for the class named by the "class" intent extra. The screen
 * collects a title, a due date and a due time. The date comes from a week-mode calendar held to
 * the semester bounds in the "semester" preferences. The time starts as that class's start time on
 * the chosen date when one is found. The text watcher, onDateSelected and doTimeArea set namedone,
 * datedone and timedone, and each change ends in shouldEnroll, which enables the enroll button
 * only when all three hold; its click passes the activity to ScheduleUtil.createAssignment.
 */
package me.brinora.spiral;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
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
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;

import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Util.ThemeUtil;

public class AddAssignment extends AppCompatActivity implements OnDateSelectedListener {

    /**
     * Class name from the intent; used as the action bar title, for the class-time lookup and by
     * the calendar decorator.
     */
    String className;
    /**
     * Chosen date as zero-padded year-month-day text, for example 2017-03-05; stays null until
     * onDateSelected runs.
     */
    String dayToDo;
    boolean namedone;
    boolean timedone;
    boolean datedone;
    TextView title;
    Button enroll;
    /**
     * Chosen due time; doTimeArea reads hour 0 with minute 0 as no time set yet.
     */
    int hour;
    int minute;

    /**
     * Recomputes the button state from the three flags and sets a fresh click listener on each
     * call, replacing the previous one.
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
                ScheduleUtil.createAssignment(AddAssignment.this);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it.
        if (ThemeUtil.dark(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_assignment);

        className = getIntent().getStringExtra("class");
        getSupportActionBar().setTitle(className);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        enroll = (Button) findViewById(R.id.enroll);
        title = (TextView) findViewById(R.id.title);

        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

        // Without stored bounds, the first and last RealmDay by name become the semester start and
        // end. With zero-padded year-month-day names such as 2017-01-09, string order matches date
        // order. At least one RealmDay must exist for get(0) to succeed.
        if (!s.contains("start")) {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmDay> days =
                    realm.where(RealmDay.class).findAllSorted("name");
            String sf = days.get(0).getName();
            String ef = days.get(days.size() - 1).getName();
            realm.close();
            // apply updates the in-memory preferences at once, so the reads below already see
            // these values while the disk write finishes in the background.
            s.edit().putString("start", sf).putString("end", ef).apply();
            Log.v("Spiral", "Doing " + sf + " and " + ef);

        }

        Log.v("Spiral", "Doing " + s.getString("start", "NOTHING"));

        // Splitting 2017-01-09 gives 2017, 01 and 09; Integer.valueOf turns 01 into 1, and one is
        // subtracted because Calendar months start at 0.
        String[] start = s.getString("start", "").split("-");
        String[] end = s.getString("end", "").split("-");

        // Only the date fields are set, so both bounds keep the current time of day.
        Calendar semesterStart = Calendar.getInstance();
        semesterStart.set(Integer.valueOf(start[0]), Integer.valueOf(start[1]) - 1, Integer.valueOf(start[2]));

        Calendar semesterEnd = Calendar.getInstance();
        semesterEnd.set(Integer.valueOf(end[0]), Integer.valueOf(end[1]) - 1, Integer.valueOf(end[2]));

        widget.state().edit().setMinimumDate(semesterStart.getTime()).setMaximumDate(semesterEnd.getTime())
                .setCalendarDisplayMode(CalendarMode.WEEKS).commit();


        widget.addDecorators(new ClassDecorator(this, className));
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        // CalendarDay months are zero-based, hence the +1. Month and day get a leading zero below
        // 10, so year 2017, getMonth 2, day 5 gives 2017-03-05.
        dayToDo = date.getYear() + "-" + (date.getMonth() + 1 < 10 ? "0" : "") + (date.getMonth() + 1) + "-" + (date.getDay() < 10 ? "0" : "") + date.getDay();
        datedone = true;
        // Clearing the time lets doTimeArea fill in the class start time for the new date.
        hour = 0;
        minute = 0;
        doTimeArea();
    }

    /**
     * Refreshes the due-time label and timedone from dayToDo, hour and minute. With no date it
     * prompts for one. With no time set it uses the class period from EventsStorage.getEvent if
     * there is one, else prompts for a time. With a time set it shows that time.
     */
    private void doTimeArea() {
        timedone = false;
        if (dayToDo != null) {
            RealmClassPeriod parentEvent = EventsStorage.getEvent(dayToDo, className);
            if (parentEvent != null && hour == 0 && minute == 0) {
                Calendar c = Calendar.getInstance();
                // Hour and minute come from startMillis in the device's default time zone; a 9:30
                // local start gives hour 9, minute 30.
                c.setTimeInMillis(parentEvent.getStartMillis());
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
                ((TextView) findViewById(R.id.dueat)).setText(hour + ":" + minute + " (" + "class time, click to change" + ")");
                timedone = true;
            } else if (hour == 0 && minute == 0) {
                ((TextView) findViewById(R.id.dueat)).setText("Click to set time");
            } else {
                timedone = true;
                ((TextView) findViewById(R.id.dueat)).setText(hour + ":" + minute + " (" + "click to change" + ")");
            }
        } else {
            ((TextView) findViewById(R.id.dueat)).setText("No date selected");
        }

        // The dialog opens at the current hour and minute in 24-hour mode; picking a time stores
        // it and reruns this method to refresh the label and flags.
        findViewById(R.id.dueat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker = new TimePickerDialog(AddAssignment.this, new TimePickerDialog.OnTimeSetListener() {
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
        shouldEnroll();
    }

    /**
     * Sets the backsquare drawable as the selection background of each day that
     * EventsStorage.shouldDecorate accepts for the given class name.
     */
    public static class ClassDecorator implements DayViewDecorator {

        private final String className;

        private final Drawable drawable;

        public ClassDecorator(Activity context, String className) {
            this.className = className;
            // Loaded once with the activity theme, so theme-dependent parts of the drawable
            // resolve against it.
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.backsquare, context.getTheme());
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return EventsStorage.shouldDecorate(day, className);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setSelectionDrawable(drawable);
        }
    }

}
