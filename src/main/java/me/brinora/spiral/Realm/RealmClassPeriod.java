/*
 * Stores one class meeting read from a calendar Event: id, title, color, day string, start and end
 * times, and optional location, notes, professor, room and address taken from tagged text in the
 * description. generateRealmEvent unpacks the Event into the constructor, which sets the plain
 * fields and then calls splitDescription and doTimes. The has* methods let callers skip fields
 * that were absent or empty.
 */
package me.brinora.spiral.Realm;

import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import io.realm.RealmObject;
import io.realm.RealmClassPeriodRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.brinora.spiral.EventsStorage;

public class RealmClassPeriod extends RealmObject implements RealmClassPeriodRealmProxyInterface {
    @PrimaryKey
    public  String  id;
    public  String  location;
    String  day;
    String  colorId;
    long    startMillis;
    long    endMillis;
    String  notes;
    public  String  summary;
    public  String  address;
    String  professor;
    String  room;

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public String getDay() {
        return day;
    }

    public String getColorId() {
        return colorId;
    }

    /**
     * Realm builds instances through this no-argument constructor.
     */
    public RealmClassPeriod() {
    }

    public static RealmClassPeriod generateRealmEvent(Event e) {
        return new RealmClassPeriod(e.getSummary(), e.getId(), e.getDescription(), e.getStart(), e.getEnd(), e);
    }

    public RealmClassPeriod(String title, String id, String description, EventDateTime start, EventDateTime end, Event e) {
        this.id = id;
        this.summary = title;
        this.colorId = e.getColorId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(e.getStart().getDateTime().getValue());
        // The Calendar only turns the start's epoch milliseconds into a Date for
        // EventsStorage.dateFormat. It must be a timed start, since an all-day one has only a
        // date.
        this.day = EventsStorage.dateFormat.format(calendar.getTime());

        splitDescription(description);
        doTimes(start, end);
    }

    private void splitDescription(String description) {
        // Each tag's value is the text after that tag up to the next ";". For example, "Location:
        // Hall B;Room: 12;" gives location " Hall B" and room " 12", with the spaces kept.
        Pattern loc = Pattern.compile("(?<=Location:).*?(?=;)");
        Pattern note = Pattern.compile("(?<=Notes:).*?(?=;)");
        Pattern prof = Pattern.compile("(?<=Professor:).*?(?=;)");
        Pattern roo = Pattern.compile("(?<=Room:).*?(?=;)");
        Pattern addres = Pattern.compile("(?<=Address:).*?(?=;)");
        // A null description leaves all five fields null. So does any absent tag, since each match
        // is tried on its own.
        if (description != null) {

            // find takes only the first match, so a tag repeated in the description keeps its
            // first value.
            Matcher m = loc.matcher(description);
            if (m.find()) {
                location = m.group(0);
            }
            m = note.matcher(description);
            if (m.find()) {
                notes = m.group(0);
            }
            m = prof.matcher(description);
            if (m.find()) {
                professor = m.group(0);
            }
            m = roo.matcher(description);
            if (m.find()) {
                room = m.group(0);
            }
            m = addres.matcher(description);
            if (m.find()) {
                address = m.group(0);
            }
        }
    }

    private void doTimes(EventDateTime start, EventDateTime end) {
        // Both bounds must carry a date-time, and the stored values are epoch milliseconds.
        this.startMillis = start.getDateTime().getValue();
        this.endMillis = end.getDateTime().getValue();
    }


    public String getLocation() {
        // Only location is trimmed on read; the other fields return the text exactly as matched,
        // leading spaces included.
        return location == null ? null : location.trim();
    }

    public String getSummary() {
        return summary;
    }

    public boolean hasProfessor() {
        // An empty value comes from a tag with nothing before its ";", as in "Professor:;", and
        // counts as absent. A value of only spaces still counts as present.
        return professor != null && !professor.isEmpty();
    }

    public String getProfessor() {
        return professor;
    }

    public boolean hasNotes() {
        return notes != null && !notes.isEmpty();
    }

    public String getNotes() {
        return notes;
    }

    public boolean hasRoom() {
        return room != null && !room.isEmpty();
    }

    public String getRoom() {
        return room;
    }

    // Field accessors of RealmClassPeriodRealmProxyInterface.
    public long realmGet$startMillis() { return startMillis; }
    public void realmSet$startMillis(long value) { this.startMillis = value; }
    public long realmGet$endMillis() { return endMillis; }
    public void realmSet$endMillis(long value) { this.endMillis = value; }
    public String realmGet$summary() { return summary; }
    public void realmSet$summary(String value) { this.summary = value; }
    public String realmGet$colorId() { return colorId; }
    public void realmSet$colorId(String value) { this.colorId = value; }
    public String realmGet$id() { return id; }
    public void realmSet$id(String value) { this.id = value; }
    public String realmGet$professor() { return professor; }
    public void realmSet$professor(String value) { this.professor = value; }
    public String realmGet$day() { return day; }
    public void realmSet$day(String value) { this.day = value; }
    public String realmGet$notes() { return notes; }
    public void realmSet$notes(String value) { this.notes = value; }
    public String realmGet$address() { return address; }
    public void realmSet$address(String value) { this.address = value; }
    public String realmGet$location() { return location; }
    public void realmSet$location(String value) { this.location = value; }
    public String realmGet$room() { return room; }
    public void realmSet$room(String value) { this.room = value; }
}
