/*
 * Edits an existing class: it looks up the stored class by the "class" intent extra, then fetches
 * upcoming events from the calendar service on a background task and picks the one whose summary
 * equals the stored summary. Once the fetch finishes, the creation form is filled from that event
 * (times, weekdays, colour) and from the stored class (professor, room, notes, address), and the
 * listeners are installed. The title and time dialogs drive the same two flags as on creation, and
 * the enroll button hands the activity to ScheduleUtil.editClass. Views get their contents and
 * listeners only after the fetch completes.
 */
package me.brinora.spiral;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.borax12.materialdaterangepicker.time.RadialPickerLayout;
import com.borax12.materialdaterangepicker.time.TimePickerDialog;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.Events;
import com.seatgeek.placesautocomplete.OnPlaceSelectedListener;
import com.seatgeek.placesautocomplete.PlacesAutocompleteTextView;
import com.seatgeek.placesautocomplete.model.AutocompleteResultType;
import com.seatgeek.placesautocomplete.model.Place;

import java.io.IOException;
import java.util.Calendar;

import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Util.ThemeUtil;

import uz.shift.colorpicker.LineColorPicker;

public class EditClass extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    Button enroll;
    TextView title;
    EditText professor;
    EditText room;
    EditText notes;
    public LineColorPicker colorPicker;
    /**
     * Both flags start false and are set true once the event loads, since it already has a name
     * and times.
     */
    boolean timedone;
    boolean namedone;
    public Place selPlace;
    String address;

    /**
     * Enables the button only while both flags hold; the listener is installed again on each call,
     * and a click goes straight to ScheduleUtil.editClass with no semester prompt.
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
                ScheduleUtil.editClass(EditClass.this);
            }
        });
    }

    int startMin = 0;
    int startHour = 8;
    int endMin = 50;
    int endHour = 8;
    /**
     * Overwritten from the fetched event in onPostExecute; index 0 is Monday, as in the day
     * dialog.
     */
    boolean[] b = new boolean[]{true, false, true, false, true, false, false};
    /**
     * The stored class: its summary is the key used to find the calendar event, and its professor,
     * room, notes and address fill the form.
     */
    RealmClassPeriod eventBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ThemeUtil.dark(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        eventBase = EventsStorage.getClass(getIntent().getStringExtra("class"));
        // Captured before the task starts, so the background thread compares every event against
        // this one value.
        final String s = eventBase.getSummary();
        new AsyncTask<Void, Void, Void>(){
            MaterialDialog d;

            @Override
            protected void onPreExecute() {
                d = new MaterialDialog.Builder(EditClass.this).title("Loading class details...").progress(true, 100).show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The action bar and all view setup below wait until the fetch is done.
                getSupportActionBar().setTitle("Edit a class");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                d.dismiss();
                // After a failed fetch, or when no summary equals s, there is no event to show.
                if (event == null) {
                    finish();
                    return;
                }

                enroll = (Button) findViewById(R.id.enroll);
                title = (TextView) findViewById(R.id.title);
                // The title is filled before the watcher is attached, so the watcher does not fire
                // for the loaded text; shouldEnroll is called explicitly at the end instead.
                title.setText(event.getSummary());
                timedone = true;
                namedone = true;
                Calendar c = Calendar.getInstance();
                // Event times become local hour and minute through a Calendar; a start at 09:30
                // local gives startHour 9 and startMin 30.
                c.setTimeInMillis(event.getStart().getDateTime().getValue());
                startHour = c.get(Calendar.HOUR_OF_DAY);
                startMin = c.get(Calendar.MINUTE);
                c.setTimeInMillis(event.getEnd().getDateTime().getValue());
                endHour = c.get(Calendar.HOUR_OF_DAY);
                endMin = c.get(Calendar.MINUTE);
                // The days come from the event's first recurrence line (a single event's from its
                // start), not from the stored class.
                b = recurrenceToBoolean();
                professor = (EditText) findViewById(R.id.professor);
                room = (EditText) findViewById(R.id.room);
                notes = (EditText) findViewById(R.id.notes);
                // Each optional field is filled only when the stored class has it; otherwise the
                // layout's empty field stays.
                if (eventBase.hasProfessor()) {
                    ((EditText) findViewById(R.id.professor)).setText(eventBase.getProfessor());
                }
                if (eventBase.hasRoom()) {
                    ((EditText) findViewById(R.id.room)).setText(eventBase.getRoom());
                }
                if (eventBase.hasNotes()) {
                    ((EditText) findViewById(R.id.notes)).setText(eventBase.getNotes());
                }
                // The location field is filled from the stored address, not from the event.
                if (eventBase.realmGet$address() != null) {
                    ((EditText) findViewById(R.id.location)).setText(eventBase.realmGet$address());
                }

                title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                        // The picker opens at the class's current start time rather than the
                        // current hour.
                        TimePickerDialog tpd = TimePickerDialog.newInstance(EditClass.this, startHour, startMin, true);
                        tpd.show(getFragmentManager(), "Class times");
                    }
                });

                colorPicker = (LineColorPicker) findViewById(R.id.picker);
                colorPicker.setColors(EventsStorage.getColors());
                // Preselects the colour that EventsStorage reports for the fetched event.
                colorPicker.setSelectedColor(EventsStorage.getColorForClass(event));
                doTimes();
                final PlacesAutocompleteTextView pTextView = ((PlacesAutocompleteTextView) findViewById(R.id.location));
                // Limits suggestions to geocode results, that is addresses rather than businesses.
                pTextView.setResultType(AutocompleteResultType.GEOCODE);
                pTextView.setOnPlaceSelectedListener(new OnPlaceSelectedListener() {
                    @Override
                    public void onPlaceSelected(final Place place) {

                        selPlace = place;
                        address = pTextView.getText().toString();

                    }
                });
                // Both flags are true by now, so this enables the button and installs its click
                // listener.
                shouldEnroll();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Lists up to 100 events from now on in calendar DaysOverview.id;
                    // setSingleEvents(false) returns a recurring event as one master carrying its
                    // recurrence rules, which recurrenceToBoolean reads. A class outside these 100
                    // results is not found.
                    Events e = DaysOverview.mService.events().list(DaysOverview.id).setMaxResults(100).setTimeMin(new DateTime(Calendar.getInstance().getTimeInMillis())).setSingleEvents(false).execute();
                    // Every match overwrites event, so with several equal summaries the last one
                    // listed wins; with no match event stays null.
                    for (Event e2 : e.getItems()) {
                        if (s.equals(e2.getSummary())) {
                            event = e2;
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    finish();
                }
                return null;
            }
        }.execute();


    }

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread.
     */
    Event event;

    // Index 0 is Monday, 6 is Sunday
    private boolean[] recurrenceToBoolean() {
        boolean[] toReturn = new boolean[7];
        if (event.getRecurrence() == null) {
            // A single event repeats on no day: its own weekday is shown.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(event.getStart().getDateTime().getValue());
            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; adding 5 modulo 7 gives
            // Monday-first order: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
            toReturn[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
            return toReturn;
        }
        // Only the first recurrence line is read; removing the FREQ=WEEKLY prefix keeps the "WE"
        // inside WEEKLY from marking Wednesday. The rest, such as ";BYDAY=MO,WE", is searched for
        // each two-letter code, so any matching letters anywhere in it count.
        String recurrence = event.getRecurrence().get(0).replace("RRULE:FREQ=WEEKLY", "");
        Log.v("Spiral", "Recurrence " + recurrence);
        for (int i = 0; i < 7; i++) {
            switch (i) {
                case 0:
                    toReturn[i] = recurrence.contains("MO");
                    break;
                case 1:
                    toReturn[i] = recurrence.contains("TU");
                    break;
                case 2:
                    toReturn[i] = recurrence.contains("WE");
                    break;
                case 3:
                    toReturn[i] = recurrence.contains("TH");
                    break;
                case 4:
                    toReturn[i] = recurrence.contains("FR");
                    break;
                case 5:
                    toReturn[i] = recurrence.contains("SA");
                    break;
                case 6:
                    toReturn[i] = recurrence.contains("SU");
                    break;
            }
        }
        return toReturn;
    }

    /**
     * Zero-pads to two digits: a class from 9:05 to 10:00 shows "09:05 to 10:00".
     */
    public void doTimes() {
        ((TextView) findViewById(R.id.classtime)).setText((startHour < 10 ? "0" : "") + startHour + ":" + (startMin < 10 ? "0" : "") + startMin + " to " + (endHour < 10 ? "0" : "") + endHour + ":" + (endMin < 10 ? "0" : "") + endMin);
        ((TextView) findViewById(R.id.classdate)).setText(createRepeatStringPretty(b));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd) {
        // The range is stored at once; the display updates only when Set is pressed in the day
        // dialog.
        startHour = hourOfDay;
        endHour = hourOfDayEnd;

        startMin = minute;
        endMin = minuteEnd;
        // cancelable(false) leaves Set as the only button that closes the day dialog.
        new MaterialDialog.Builder(this).positiveText("Set").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        }).alwaysCallMultiChoiceCallback().items("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday").itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                // Rebuilt on every tick because of alwaysCallMultiChoiceCallback; no item starts
                // checked even though b holds the loaded days, so b changes only if the user ticks
                // something.
                b = new boolean[7];
                for (int i : which) {
                    b[i] = true;
                }
                return true;
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                doTimes();
                timedone = true;
                shouldEnroll();
            }
        }).cancelable(false).show();
    }

    /**
     * Adds a comma before each index unless text is empty or a comma is already last: Tuesday and
     * Thursday alone build "TU,TH," and return "TU,TH".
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
     * Same walk with full names and ", ": Tuesday and Thursday alone build "Tuesday, Thursday, "
     * and return "Tuesday, Thursday".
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
