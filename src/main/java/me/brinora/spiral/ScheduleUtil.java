/*
 * Creates, edits and deletes calendar events for classes, assignments and to-dos through
 * DaysOverview.mService on calendar DaysOverview.id, and mirrors the results into Realm as
 * RealmEvent rows grouped under RealmDay rows. Each create and edit method runs an AsyncTask.
 * onPreExecute shows a progress dialog and reads screen state, doInBackground builds and sends the
 * Event and then writes Realm inside a transaction, and onPostExecute dismisses the dialog and
 * either closes the screen or shows a toast. Class events repeat weekly from the semester start to
 * its end, taken from the "semester" preferences or, on first use, from the first and last stored
 * day names. Deletions remove the remote event before the local rows and the class period,
 * assignment or to-do those rows link. The two update methods work synchronously on the caller's
 * thread.
 */
package me.brinora.spiral;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

public class ScheduleUtil {

    /**
     * Enrols a class as one weekly recurring calendar event and stores its occurrences from today
     * onward. The CreateClass screen closes on success and stays open on failure.
     */
    public static void createClass(final CreateClass createClass) {
        new AsyncTask<Void, Void, Void>() {
            // These fields are filled on the UI thread in onPreExecute and read in doInBackground.
            // failed is set in the background and read in onPostExecute, which runs only after
            // doInBackground returns.
            String colorId;
            MaterialDialog d;
            String place;
            boolean failed;

            @Override
            protected void onPreExecute() {
                // progress(true, 100) makes the dialog an indeterminate spinner rather than a bar.
                d = new MaterialDialog.Builder(createClass).title("Enrolling...").progress(true, 100).show();
                // Converts the picked color into a calendar color id. An empty result means no
                // color is set on the event below, so the calendar default applies.
                colorId = EventsStorage.getColorIdFromInt(createClass.colorPicker.getColor());
                place = createClass.placeSelected;
            }

            @Override
            protected void onPostExecute(Void v) {
                d.dismiss();
                // On a failed request the screen stays open, so the user can try again.
                if (failed) {
                    sayUnreachable(createClass);
                    return;
                }
                createClass.finish();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The summary is the class title text; editClass and removeClass later find this
                // class's local rows by that same text.
                Event event = new Event()
                        .setSummary(createClass.title.getText().toString());

                // Semester bounds live as "start" and "end" strings in the private "semester"
                // preferences.
                SharedPreferences s = createClass.getApplicationContext().getSharedPreferences("semester", Context.MODE_PRIVATE);
                // On first use the bounds come from the stored days sorted by name: the first name
                // is the start and the last is the end. This needs at least one stored day.
                if (!s.contains("start")) {
                    RealmResults<RealmDay> days = Realm.getDefaultInstance().where(RealmDay.class).findAllSorted("name");
                    String sf = days.get(0).getName();
                    String ef = days.get(days.size() - 1).getName();
                    // apply() writes to disk later but updates the in-memory values at once, so
                    // the reads just below already see the new bounds.
                    s.edit().putString("start", sf).putString("end", ef).apply();
                    Log.v("Spiral", "Doing " + sf + " and " + ef);

                }
                // Both strings are expected as yyyy-MM-dd text, because the substrings below take
                // characters 0-4, 5-7 and 8-10.
                String semStart = s.getString("start", "");
                String semEnd = s.getString("end", "");
                Log.v("Spiral", "Start is " + semStart + " and end is " + semEnd);
                //Get the selected Date using the Calendar Instance
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, createClass.startHour);
                c.set(Calendar.MINUTE, createClass.startMin);
                // Moves the first occurrence onto the semester start date while keeping the hour
                // and minute set above. The month has 1 subtracted because Calendar months start
                // at 0, so a month field of 09 becomes 8.
                c.set(Integer.valueOf(semStart.substring(0, 4)), Integer.valueOf(semStart.substring(5, 7)) - 1, Integer.valueOf(semStart.substring(8, 10)));

                //A Datetime defines the date and time of an event.
                DateTime startDateTime = new DateTime(c.getTimeInMillis());
                EventDateTime start = new EventDateTime()
                        .setDateTime(startDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setStart(start);


                //Get the selected Date using the Calendar Instance
                c.set(Calendar.HOUR_OF_DAY, createClass.endHour);
                c.set(Calendar.MINUTE, createClass.endMin);
                //A Datetime defines the date and time of an event.
                DateTime endDateTime = new DateTime(c.getTimeInMillis());
                // The end reuses c, so it keeps the start's date and changes only hour and minute.
                // Each occurrence therefore runs from the start time to the end time on a single
                // day.
                EventDateTime end = new EventDateTime()
                        .setDateTime(endDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setEnd(end);


                //Set the color of the event
                if (!colorId.isEmpty()) {
                    event.setColorId(colorId);
                }

                // The description is built from labelled, semicolon-terminated lines. Only parts
                // that have values are added.
                StringBuilder body = new StringBuilder();
                // The check is on selPlace, but the text appended is the place name captured in
                // onPreExecute.
                if (createClass.selPlace != null) {
                    body.append(place);
                    body.append("\n");
                }

                if (createClass.address != null && !createClass.address.isEmpty()) {
                    body.append("Address:");
                    body.append(createClass.address);
                    // The typed address also becomes the event's location field, separate from the
                    // description text.
                    event.setLocation(createClass.address);
                    body.append(";\n");
                    // Geocoding needs the network, so it runs here in the background. A null
                    // result leaves the Location part out of the description.
                    String latlng = getLocationFromAddress(createClass, createClass.address);

                    if (latlng != null) {
                        body.append("Location: " + latlng + ";");
                    }
                }

                // Room, professor and notes are each added only when their field is non-empty.
                if (!createClass.room.getText().toString().isEmpty()) {
                    body.append("Room:");
                    body.append(createClass.room.getText().toString());
                    body.append(";\n");
                }

                if (!createClass.professor.getText().toString().isEmpty()) {
                    body.append("Professor:");
                    body.append(createClass.professor.getText().toString());
                    body.append(";\n");
                }

                if (!createClass.notes.getText().toString().isEmpty()) {
                    body.append("Notes:");
                    body.append(createClass.notes.getText().toString());
                    body.append(";\n");
                }
                //Google accepts iCal lines rules
                event.setDescription(body.toString());
                // As an example, a semester end of yyyy-MM-dd and a repeat string of MO,WE give
                // RRULE:FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=yyyyMMdd. The series then repeats weekly
                // from the start date through the semester end.
                event.setRecurrence(Arrays.asList(toRecurrenceString(semEnd, CreateClass.createRepeatString(createClass.b))));

                try {
                    // The insert returns the created series, and its id is needed to fetch that
                    // series' individual occurrences.
                    final String id = DaysOverview.mService.events().insert(DaysOverview.id, event).execute().getId();
                    Calendar ca = Calendar.getInstance();
                    // Hour and minute are zeroed to give the start of today as the lower bound, so
                    // occurrences before today are not fetched.
                    ca.set(Calendar.HOUR_OF_DAY, 0);
                    ca.set(Calendar.MINUTE, 0);
                    DateTime today = new DateTime(ca.getTime().getTime());

                    // Expands the recurring event into at most 100 occurrences from today. Each
                    // occurrence is stored as its own row.
                    final Events events = DaysOverview.mService.events().instances(DaysOverview.id, id).setMaxResults(100).setTimeMin(today).execute();

                    Realm realm = Realm.getDefaultInstance();
                    // Each occurrence is filed under its day with the same steps as
                    // CreateEventsTransaction.
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            for (Event e : events.getItems()) {

                                RealmEvent ev = new RealmEvent(e);
                                RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
                                if (d == null) {
                                    d = new RealmDay(ev.getDay());
                                }
                                d.getEvents().add(ev);
                                realm.copyToRealm(d);
                            }
                        }
                    });
                    // Closes the instance opened above on this background thread.
                    realm.close();

                } catch (IOException e) {
                    // Any IOException from the calendar calls sets failed, so onPostExecute shows
                    // the toast instead of finishing. The local store is not written in that case,
                    // because the transaction comes after every network call.
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Tells the user that a request to the calendar failed; the screen that made it stays open.
     */
    static void sayUnreachable(Context context) {
        Toast.makeText(context, "Could not reach your calendar", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a weekly RRULE line. BYDAY takes repeat unchanged, and UNTIL takes end with its
     * dashes removed, which turns yyyy-MM-dd into yyyyMMdd.
     */
    public static String toRecurrenceString(String end, String repeat) {
        StringBuilder b = new StringBuilder();
        b.append("RRULE:FREQ=WEEKLY;BYDAY=");
        b.append(repeat);
        b.append(";");
        b.append("UNTIL="+ end.replace("-", ""));
        Log.v("Spiral",  b.toString());
        return b.toString();
    }

    /**
     * Adds one assignment as a single short, non-recurring calendar event and stores it. On
     * success the screen closes and DaysOverview refreshes its lists.
     */
    public static void createAssignment(final AddAssignment addAssignment) {
        new AsyncTask<Void, Void, Void>() {
            MaterialDialog d;
            boolean failed;

            @Override
            protected void onPreExecute() {
                d = new MaterialDialog.Builder(addAssignment).title("Adding assignment...").progress(true, 100).show();
            }

            @Override
            protected void onPostExecute(Void v) {
                d.dismiss();
                if (failed) {
                    sayUnreachable(addAssignment);
                    return;
                }
                addAssignment.finish();
                // The refresh runs after finish so the overview shows the new row.
                DaysOverview.updateLists();
            }

            @Override
            protected Void doInBackground(Void... params) {

                Event event = new Event()
                        .setSummary(addAssignment.className + " assignment: " + addAssignment.title.getText().toString());

                //Get the selected Date using the Calendar Instance
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, addAssignment.hour);
                c.set(Calendar.MINUTE, addAssignment.minute);
                // dayToDo is split on dashes into year, month and day. The month loses 1 because
                // Calendar months start at 0.
                String[] split = addAssignment.dayToDo.split("-");
                c.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));

                //A Datetime defines the date and time of an event.
                DateTime startDateTime = new DateTime(c.getTimeInMillis());
                EventDateTime start = new EventDateTime()
                        .setDateTime(startDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setStart(start);


                //Get the selected Date using the Calendar Instance
                c.set(Calendar.MINUTE, addAssignment.minute + 2);
                //A Datetime defines the date and time of an event.
                DateTime endDateTime = new DateTime(c.getTimeInMillis());
                // The end is two minutes after the start. Calendar is lenient by default, so
                // minute 58 plus 2 becomes 60 and rolls over to :00 of the next hour.
                EventDateTime end = new EventDateTime()
                        .setDateTime(endDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setEnd(end);

                try {
                    // Only the created event itself is stored, because there is no recurrence to
                    // expand.
                    final Event e = DaysOverview.mService.events().insert(DaysOverview.id, event).execute();

                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmEvent ev = new RealmEvent(e);
                            // As in createClass, the day is created when absent.
                            RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
                            if (d == null) {
                                // The new day is copied in first so d is managed, and the event
                                // added to its list is then written along with it.
                                d = realm.copyToRealm(new RealmDay(ev.getDay()));
                            }
                            d.getEvents().add(ev);
                        }
                    });
                    realm.close();

                } catch (IOException e) {
                    // On failure the toast is shown and the screen stays open for another try.
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }
        }.execute();
    }


    public static void createTodo(final AddTodo addTodo) {
        new AsyncTask<Void, Void, Void>() {
            MaterialDialog d;
            boolean failed;

            @Override
            protected void onPreExecute() {
                d = new MaterialDialog.Builder(addTodo).title("Adding todo...").progress(true, 100).show();
            }

            @Override
            protected void onPostExecute(Void v) {
                d.dismiss();
                if (failed) {
                    sayUnreachable(addTodo);
                    return;
                }
                addTodo.finish();
                DaysOverview.updateLists();
            }

            @Override
            protected Void doInBackground(Void... params) {

                Event event = new Event()
                        .setSummary("Todo: " + addTodo.title.getText().toString());

                //Get the selected Date using the Calendar Instance
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, addTodo.hour);
                c.set(Calendar.MINUTE, addTodo.minute);
                // Parsed like the assignment date: year, month minus 1, then day.
                String[] split = addTodo.dayToDo.split("-");
                c.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));

                //A Datetime defines the date and time of an event.
                DateTime startDateTime = new DateTime(c.getTimeInMillis());
                EventDateTime start = new EventDateTime()
                        .setDateTime(startDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setStart(start);


                //Get the selected Date using the Calendar Instance
                c.set(Calendar.MINUTE, addTodo.minute + 2);
                //A Datetime defines the date and time of an event.
                DateTime endDateTime = new DateTime(c.getTimeInMillis());
                // The event spans two minutes, with the same minute rollover as assignments.
                EventDateTime end = new EventDateTime()
                        .setDateTime(endDateTime)
                        .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                event.setEnd(end);

                try {
                    final Event e = DaysOverview.mService.events().insert(DaysOverview.id, event).execute();

                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmEvent ev = new RealmEvent(e);
                            RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
                            if (d == null) {
                                // The day is made managed before the event is added, as in
                                // createAssignment.
                                d = realm.copyToRealm(new RealmDay(ev.getDay()));
                            }
                            d.getEvents().add(ev);
                        }
                    });
                    realm.close();

                } catch (IOException e) {
                    // Failure keeps the screen open and shows the toast.
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Rewrites an existing class event in place and then replaces its stored occurrences. On
     * success the screen closes and DaysOverview's lists refresh.
     */
    public static void editClass(final EditClass editClass) {
        new AsyncTask<Void, Void, Void>() {
            String colorId;
            MaterialDialog d;
            boolean failed;
            // These three values are read when the task object is built, on the thread calling
            // editClass, before any background work. summary is the old title used to find the
            // rows to replace. address and location are the old values, written back when no new
            // address is given.
            String summary = editClass.eventBase.getSummary();

            String address = editClass.eventBase.realmGet$address();
            String location = editClass.eventBase.realmGet$location();

            @Override
            protected void onPreExecute() {
                d = new MaterialDialog.Builder(editClass).title("Editing...").progress(true, 100).show();
                colorId = EventsStorage.getColorIdFromInt(editClass.colorPicker.getColor());


            }

            @Override
            protected void onPostExecute(Void v) {
                d.dismiss();
                if (failed) {
                    sayUnreachable(editClass);
                    return;
                }
                editClass.finish();
                DaysOverview.updateLists();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // The fetched event is changed in place and sent back whole, so its id and any
                    // fields not set here stay as they were.
                    Event event = editClass.event;

                    SharedPreferences s = editClass.getApplicationContext().getSharedPreferences("semester", Context.MODE_PRIVATE);
                    // Semester bounds use the same first-use derivation as createClass.
                    if (!s.contains("start")) {
                        RealmResults<RealmDay> days = Realm.getDefaultInstance().where(RealmDay.class).findAllSorted("name");
                        String sf = days.get(0).getName();
                        String ef = days.get(days.size() - 1).getName();
                        s.edit().putString("start", sf).putString("end", ef).apply();
                        Log.v("Spiral", "Doing " + sf + " and " + ef);

                    }
                    String semStart = s.getString("start", "");
                    String semEnd = s.getString("end", "");
                    //Get the selected Date using the Calendar Instance
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, editClass.startHour);
                    c.set(Calendar.MINUTE, editClass.startMin);
                    // The start moves to the semester start date, with the month minus 1 as in
                    // createClass.
                    c.set(Integer.valueOf(semStart.substring(0, 4)), Integer.valueOf(semStart.substring(5, 7)) - 1, Integer.valueOf(semStart.substring(8, 10)));

                    //A Datetime defines the date and time of an event.
                    DateTime startDateTime = new DateTime(c.getTimeInMillis());
                    EventDateTime start = new EventDateTime()
                            .setDateTime(startDateTime)
                            .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                    event.setStart(start);


                    //Get the selected Date using the Calendar Instance
                    c.set(Calendar.HOUR_OF_DAY, editClass.endHour);
                    c.set(Calendar.MINUTE, editClass.endMin);
                    //A Datetime defines the date and time of an event.
                    DateTime endDateTime = new DateTime(c.getTimeInMillis());
                    // The end keeps the start's date, with only hour and minute changed.
                    EventDateTime end = new EventDateTime()
                            .setDateTime(endDateTime)
                            .setTimeZone(Calendar.getInstance().getTimeZone().getID());
                    event.setEnd(end);


                    //Set the color of the event
                    if (!colorId.isEmpty()) {
                        event.setColorId(colorId);
                    }
                    // The body is rebuilt from scratch, so the new description replaces all
                    // earlier text.
                    StringBuilder body = new StringBuilder();


                    // A new address is used and geocoded again. Without one, the old address and
                    // its stored location are written back, so the edit keeps them.
                    if (editClass.address != null && !editClass.address.isEmpty()) {
                        String latlng = getLocationFromAddress(editClass, editClass.address);
                        if (latlng != null) {
                            body.append("Location: " + latlng + ";");
                        }
                        body.append("Address:");
                        body.append(editClass.address);
                        body.append(";\n");

                        event.setLocation(editClass.address);
                    }  else if (address != null) {
                        if (location != null) {
                            body.append("Location: " + location + ";");
                        }
                        body.append("Address:");
                        body.append(address);
                        body.append(";\n");

                        event.setLocation(address);
                    }
                    if (!editClass.room.getText().toString().isEmpty()) {
                        body.append("Room:");
                        body.append(editClass.room.getText().toString());
                        body.append(";\n");
                    }

                    if (!editClass.professor.getText().toString().isEmpty()) {
                        body.append("Professor:");
                        body.append(editClass.professor.getText().toString());
                        body.append(";\n");
                    }

                    if (!editClass.notes.getText().toString().isEmpty()) {
                        body.append("Notes:");
                        body.append(editClass.notes.getText().toString());
                        body.append(";\n");
                    }

                    //Google accepts iCal lines rules
                    event.setDescription(body.toString());
                    // Recurrence is rebuilt from the current semester end and the current weekday
                    // choices.
                    event.setRecurrence(Arrays.asList(toRecurrenceString(semEnd, EditClass.createRepeatString(editClass.b))));

                    // Updates the series by its id, and the same id then yields the new
                    // occurrences.
                    DaysOverview.mService.events().update(DaysOverview.id, event.getId(), event).execute();

                    Calendar ca = Calendar.getInstance();
                    ca.set(Calendar.HOUR_OF_DAY, 0);
                    ca.set(Calendar.MINUTE, 0);
                    DateTime today = new DateTime(ca.getTime().getTime());

                    // Fetches at most 100 occurrences from the start of today, as in createClass.
                    final Events events = DaysOverview.mService.events().instances(DaysOverview.id, event.getId()).setMaxResults(100).setTimeMin(today).execute();

                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Old rows are matched by the title from before the edit, so a renamed
                            // class still finds them.
                            RealmResults<RealmEvent> old = realm.where(RealmEvent.class).equalTo("title", summary).findAll();
                            // Linked rows go first, because once the event rows are deleted their
                            // link fields can no longer be read.
                            deleteLinkedRows(old);
                            old.deleteAllFromRealm();

                            for (Event e : events.getItems()) {
                                RealmEvent ev = new RealmEvent(e);
                                RealmDay d = realm.where(RealmDay.class).equalTo("name", ev.getDay()).findFirst();
                                if (d == null) {
                                    d = new RealmDay(ev.getDay());
                                }
                                d.getEvents().add(ev);
                                realm.copyToRealm(d);
                            }
                        }
                    });
                    realm.close();

                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Marks a to-do done or not by overwriting the whole description with Complete or Not done.
     * Both calls are network requests on the caller's thread, so it has to run off the UI thread.
     * Failures are only printed.
     */
    public static void updateTodo(String id, boolean isChecked) {
        try {
            Event e = DaysOverview.mService.events().get(DaysOverview.id, id).execute();
            e.setDescription(isChecked ? "Complete" : "Not done");
            DaysOverview.mService.events().update(DaysOverview.id, id, e).execute();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Geocodes an address into "lat,lng" text from the first of up to five matches; for example,
     * latitude 1.5 and longitude -2.25 give "1.5,-2.25". It returns null when the lookup fails or
     * finds nothing, because an empty match list makes get(0) throw and the catch covers every
     * exception.
     */
    public static String getLocationFromAddress(Context context, String strAddress) {
        Geocoder geocoder = new Geocoder(context);
        String latlng = null;
        try {
            // May throw an IOException
            List<Address> address = geocoder.getFromLocationName(strAddress, 5);
            if (address != null) {
                Address location = address.get(0);
                latlng = location.getLatitude() + "," + location.getLongitude();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latlng;
    }

    /**
     * Records an assignment's done state in its description while keeping the other text. A null
     * description gives just Complete; or Not done. A description containing Complete, when
     * unchecked, has that word replaced, so "Complete;" becomes "Not done;". Any other case
     * appends Complete; or Not done to the end. Runs on the caller's thread and only prints
     * failures.
     */
    public static void updateAssignment(String id, boolean isChecked) {
        try {
            Event e = DaysOverview.mService.events().get(DaysOverview.id, id).execute();
            String description = "";
            if (e.getDescription() != null) {
             description  = e.getDescription();
                if (description.contains("Complete") && !isChecked) {
                    description = description.replace("Complete", "Not done");
                } else {
                    description = description + (isChecked ? "Complete;" : "Not done");
                }
            } else {
                description = description + (isChecked ? "Complete;" : "Not done");
            }
            e.setDescription(description);
            DaysOverview.mService.events().update(DaysOverview.id, id, e).execute();

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Deletes one calendar event by id, then its stored row and that row's linked class period,
     * assignment or to-do. No screen is updated afterwards. An IOException is only printed and
     * leaves the local row in place.
     */
    public static void deleteEventSingle(final String id) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    DaysOverview.mService.events().delete(DaysOverview.id, id).execute();

                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The local row is found by the same id used for the remote delete.
                            RealmEvent c = realm.where(RealmEvent.class).equalTo("id", id).findFirst();
                            // Linked rows are deleted while c can still be read.
                            deleteLinkedRows(Collections.singletonList(c));
                            c.deleteFromRealm();
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * Deletes the class period, assignment or to-do that each event row links, which deleting the
     * row itself leaves behind. Runs inside a transaction.
     */
    static void deleteLinkedRows(List<RealmEvent> events) {
        // Each row can link up to three objects, and null links are skipped.
        for (RealmEvent e : events) {
            for (RealmObject linked : new RealmObject[]{e.classPeriod, e.assignment, e.todo}) {
                if (linked != null) {
                    linked.deleteFromRealm();
                }
            }
        }
    }

    /**
     * Deletes a class's calendar series and all its stored occurrences, matched by the period's
     * summary.
     */
    public static void removeClass(RealmClassPeriod period) {
        // The summary is read here on the calling thread, before the background work starts.
        final String name = period.getSummary();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Event event = null;
                try {
                    // Lists up to 100 events from now without expanding recurrences, so a class
                    // comes back as its recurring series rather than as single occurrences.
                    Events e = DaysOverview.mService.events().list(DaysOverview.id).setMaxResults(100).setTimeMin(new DateTime(Calendar.getInstance().getTimeInMillis())).setSingleEvents(false).execute();
                    for (Event e2 : e.getItems()) {
                        // When several events share the summary, the last match in the list is the
                        // one deleted.
                        if (e2.getSummary() != null && e2.getSummary().equals(name)) {
                            event = e2;
                        }
                    }
                    if (event != null) {
                        // Deleting the series event removes every occurrence from the calendar.
                        DaysOverview.mService.events().delete(DaysOverview.id, event.getId()).execute();

                        // Local rows are deleted by title only after the remote delete succeeds.
                        // With no match, nothing is deleted anywhere.
                        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                RealmResults<RealmEvent> period = realm.where(RealmEvent.class).equalTo("title", name).findAll();
                                deleteLinkedRows(period);
                                period.deleteAllFromRealm();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
}
