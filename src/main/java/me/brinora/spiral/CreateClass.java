/*
 * Collects a new class's name, meeting times, weekdays, colour and place, and hands the activity
 * to ScheduleUtil.createClass when the enroll button is pressed. The title watcher and the
 * time-then-days dialogs each set one of two flags and call shouldEnroll, which enables the button
 * only when both are set. Times and days live in the activity's fields and are redrawn by doTimes;
 * the colour picker and the picked place are kept in public fields. While the "semester"
 * preferences hold no start, a click first asks for the semester end and stores both semester
 * bounds.
 */
package me.brinora.spiral;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.Place;

import java.util.Calendar;

import me.brinora.spiral.Util.ThemeUtil;

import uz.shift.colorpicker.LineColorPicker;

public class CreateClass extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    Button enroll;
    TextView title;
    EditText professor;
    EditText room;
    EditText notes;
    public LineColorPicker colorPicker;
    /**
     * Set once a time range and its days have been confirmed with Set; together with namedone it
     * gates the enroll button.
     */
    boolean timedone;
    /**
     * True while the title field holds at least one character.
     */
    boolean namedone;
    public Place selPlace;
    public String address;
    public String placeSelected;
    /**
     * Enables the button while both flags are true, and disables it otherwise. The click listener
     * is installed again on every call, so each call replaces the one before.
     */
    public void shouldEnroll() {
        if (timedone && namedone) {
            enroll.setEnabled(true);
        } else {
            enroll.setEnabled(false);
        }
        enroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences s = getApplicationContext().getSharedPreferences("semester", Context.MODE_PRIVATE);
                // The semester bounds are asked for only while "start" is missing; once it is
                // stored, every later click goes straight to createClass.
                if (s.contains("start")) {
                    ScheduleUtil.createClass(CreateClass.this);
                } else {
                    // The calendar is read at click time: it seeds the picker with today and also
                    // becomes the stored semester start, so the start is the day of this click,
                    // not a date the user picks.
                    final Calendar c = Calendar.getInstance();
                    DatePickerDialog d = new DatePickerDialog(CreateClass.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Calendar and DatePicker months count from zero, hence the +1 for
                            // both strings; commit writes synchronously, so both values are stored
                            // before ScheduleUtil.createClass is called.
                            s.edit().putString("start", getSemStartString(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))).putString("end", getSemEndString(year, monthOfYear + 1, dayOfMonth)).commit();
                            ScheduleUtil.createClass(CreateClass.this);
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                    d.setTitle("Select date of end of semester");
                    d.show();
                }
            }
        });
    }

    /**
     * The default slot is 08:00 to 08:50; onTimeSet overwrites all four values.
     */
    int startMin = 0;
    int startHour = 8;
    int endMin = 50;
    int endHour = 8;
    /**
     * Weekday flags, index 0 Monday to 6 Sunday, matching the order of the day dialog's items and
     * of both repeat-string builders; the default is Monday, Wednesday and Friday.
     */
    boolean[] b = new boolean[]{true, false, true, false, true, false, false};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        if (ThemeUtil.dark(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        getSupportActionBar().setTitle("Create a class");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        enroll = (Button) findViewById(R.id.enroll);
        title = (TextView) findViewById(R.id.title);
        professor = (EditText) findViewById(R.id.professor);
        room = (EditText) findViewById(R.id.room);
        notes = (EditText) findViewById(R.id.notes);
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the empty string clears the flag, so a title made of spaces still counts as
                // a name.
                if (!s.toString().isEmpty()) {
                    namedone = true;
                } else {
                    namedone = false;
                }
                shouldEnroll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // The dialog opens at the current hour with minute 0 in 24-hour mode; its result
                // arrives in onTimeSet with both a start and an end.
                TimePickerDialog tpd = TimePickerDialog.newInstance(CreateClass.this, now.get(Calendar.HOUR_OF_DAY), 0, true);
                tpd.show(getFragmentManager(), "Class times");
            }
        });

        colorPicker = (LineColorPicker) findViewById(R.id.picker);
        colorPicker.setColors(EventsStorage.getColors());
        // Draws the default times and days before the user changes anything.
        doTimes();
        final PlacesAutocompleteTextView pTextView = ((PlacesAutocompleteTextView) findViewById(R.id.location));
        pTextView.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
            @Override
            public void onPlaceSelected(final Place place) {

                // The place, its description and the field's text at that moment are kept; typing
                // afterwards without picking a suggestion leaves these values as they were.
                selPlace = place;
                placeSelected = place.description;
                address = pTextView.getText().toString();

            }
        });
    }

    /**
     * Zero-pads each part to two digits, so the defaults show as "08:00 to 08:50" and the day line
     * as "Monday, Wednesday, Friday".
     */
    public void doTimes() {
        ((TextView) findViewById(R.id.classtime)).setText((startHour < 10 ? "0" : "") + startHour + ":" + (startMin < 10 ? "0" : "") + startMin + " to " + (endHour < 10 ? "0" : "") + endHour + ":" + (endMin < 10 ? "0" : "") + endMin);
        ((TextView) findViewById(R.id.classdate)).setText(createRepeatStringPretty(b));
    }

    /**
     * Builds year-month-day with a two-digit month and day and expects a month from 1 to 12; month
     * 3 and day 7 become "-03-07" after the year.
     */
    public static String getSemStartString(int year, int month, int day) {
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Same format as getSemStartString, used for the end date.
     */
    public static String getSemEndString(int year, int month, int day) {
        return year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        // The range is stored before the day dialog opens, so the times are kept even though the
        // display only refreshes on Set.
        startHour = hourOfDay;
        endHour = hourOfDayEnd;

        startMin = minute;
        endMin = minuteEnd;
        // cancelable(false) keeps back presses and outside taps from closing the day dialog, so it
        // ends through Set.
        new MaterialDialog.Builder(this).positiveText("Set").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).alwaysCallMultiChoiceCallback().items("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday").itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
               // With alwaysCallMultiChoiceCallback this runs on every tick, so b is rebuilt from
               // the full set of checked indices each time; no item starts checked, and if none is
               // ever ticked b keeps its earlier days.
               b = new boolean[7];
                for (int i : which) {
                    b[i] = true;
                }
                return true;
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Redraws the text first, then marks the times done and re-evaluates the button.
                doTimes();
                timedone = true;
                shouldEnroll();
            }
        }).cancelable(false).show();
    }

    /**
     * Appends a comma before each index once text exists unless a comma is already last, so
     * skipped days never double it. The default flags build "MO,WE,FR," and the trim returns
     * "MO,WE,FR"; all false gives an empty string. b needs at least seven entries.
     */
    public static String createRepeatString(boolean[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (!s.toString().isEmpty() && s.toString().charAt(s.toString().length() - 1) != ',') {
                s.append(",");
            }
            if (b[i]) {
                switch (i) {
                    case 0:
                        s.append("MO");
                        break;
                    case 1:
                        s.append("TU");
                        break;
                    case 2:
                        s.append("WE");
                        break;
                    case 3:
                        s.append("TH");
                        break;
                    case 4:
                        s.append("FR");
                        break;
                    case 5:
                        s.append("SA");
                        break;
                    case 6:
                        s.append("SU");
                        break;
                }
            }
        }
        // Only strip a trailing separator, never part of a day
        String result = s.toString();
        return result.endsWith(",") ? result.substring(0, result.length() - 1) : result;
    }

    /**
     * Same walk with full names and ", " as separator, tested by whether the last character is a
     * space: the default flags build "Monday, Wednesday, Friday, " and return "Monday, Wednesday,
     * Friday".
     */
    public static String createRepeatStringPretty(boolean[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (!s.toString().isEmpty() && s.toString().charAt(s.toString().length() - 1) != ' ') {
                s.append(", ");
            }
            if (b[i]) {
                switch (i) {
                    case 0:
                        s.append("Monday");
                        break;
                    case 1:
                        s.append("Tuesday");
                        break;
                    case 2:
                        s.append("Wednesday");
                        break;
                    case 3:
                        s.append("Thursday");
                        break;
                    case 4:
                        s.append("Friday");
                        break;
                    case 5:
                        s.append("Saturday");
                        break;
                    case 6:
                        s.append("Sunday");
                        break;
                }
            }
        }
        // Only strip a trailing separator, never part of a day
        String result = s.toString();
        return result.endsWith(", ") ? result.substring(0, result.length() - 2) : result;
    }

}
