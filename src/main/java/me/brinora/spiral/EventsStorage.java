/*
 * Looks up class periods, days, assignments and calendar colors for the UI. Queries go to the
 * default Realm instance and read stored RealmClassPeriod, RealmDay and RealmAssignment records.
 * Color helpers translate between the event color map held by DaysOverview.colors (color id to
 * ColorDefinition) and Android color ints. getColors and getColorIdFromInt walk that same map, so
 * an int taken from the array can be turned back into its id.
 */
package me.brinora.spiral;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.ColorDefinition;
import com.google.api.services.calendar.model.Event;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

public class EventsStorage {


    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Every period whose title equals the given title maps its start time to one shared green
     * drawable; periods starting at the same millisecond collapse into a single entry.
     */
    public static Map<DateTime, Drawable> getColorsFromClasses(String title, Context c) {

        HashMap<DateTime, Drawable> colors = new HashMap<>();
        ColorDrawable green = new ColorDrawable(Color.GREEN) ;

        for (RealmClassPeriod e: Realm.getDefaultInstance().where(RealmClassPeriod.class).equalTo("title", title).findAll()) {
            DateTime date = new DateTime(e.getStartMillis());
            colors.put(date, green);

        }
        Log.v("Spiral", " Size is " + colors.size());
        return colors;
    }

    public static ArrayList<String> getClasses(){
        ArrayList<String> classes = new ArrayList<>();
        for (RealmClassPeriod e: Realm.getDefaultInstance().where(RealmClassPeriod.class).findAll()) {
            String name = e.getSummary();
            // Keeps the first occurrence of each summary in query order, so the list holds
            // distinct class names.
            if(!classes.contains(name)) classes.add(name);
        }
        return classes;
    }

    public static boolean shouldDecorate(CalendarDay day, String className){
        // Builds a zero-padded key to match RealmDay names; getMonth is one lower than the
        // calendar month, so a month value of 2 and a day of 5 give "-03-05".
        String dayToGet = day.getYear() + "-" + (day.getMonth()+1 < 10 ? "0" : "") + (day.getMonth()+1) + "-" + (day.getDay() < 10 ? "0": "") + day.getDay();

        RealmDay d  = Realm.getDefaultInstance().where(RealmDay.class).equalTo("name", dayToGet).findFirst();
        if(d != null) {

            // Matches summaries case-insensitively; a day with no stored record is never
            // decorated.
            for(RealmEvent e : d.getEvents()){
                if(e.getSummary().equalsIgnoreCase(className)) return true;
            }
        }
       return false;
    }

    public static RealmClassPeriod getEvent(String dayToDo, String className) {
        // Returns the first period matching both the summary and the day, or null when none
        // exists.
        return  Realm.getDefaultInstance().where(RealmClassPeriod.class).equalTo("summary", className).equalTo("day", dayToDo).findFirst();

    }



    public static RealmResults<RealmAssignment> getHomework(String className){
        return Realm.getDefaultInstance().where(RealmAssignment.class).equalTo("parentClass", className).findAll();
    }


    public static int[] getColors() {
        // One slot per color entry, filled in the map's iteration order.
        int[] toReturn = new int[DaysOverview.colors.getEvent().entrySet().size()];

        int count = 0;
        for(Map.Entry<String, ColorDefinition> s : DaysOverview.colors.getEvent().entrySet() ) {
            toReturn[count] = (Color.parseColor(s.getValue().getBackground()));
            count++;
        }
        return toReturn;
    }

    public static String getColorIdFromInt(int color) {

       // Reverse lookup: returns the first id whose parsed background equals the int, or an empty
       // string if none matches.
       for(Map.Entry<String, ColorDefinition> s : DaysOverview.colors.getEvent().entrySet() ) {
            if(color == (Color.parseColor(s.getValue().getBackground()))) {
                return s.getKey();
            }
       }
        return "";
    }


    public static RealmClassPeriod getClass(String aClass) {
        return Realm.getDefaultInstance().where(RealmClassPeriod.class).equalTo("summary", aClass).findFirst();
    }

    public static int getColorForClass(Event event) {
        String color = event.getColorId();

        for(Map.Entry<String, ColorDefinition> s : DaysOverview.colors.getEvent().entrySet() ) {
            // events with the default color have no color id
            if(s.getKey().equals(color)) {
                return Color.parseColor(s.getValue().getBackground());
            }
        }
        // Falls back to 0, a fully transparent int, when the event's color id is absent or not in
        // the map.
        return 0;
    }
}
