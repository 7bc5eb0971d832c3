package me.brinora.spiral;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import calendarstub.CalendarServer;
import io.realm.Realm;
import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Realm.RealmTodo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start and the tests: the Calendar stand-in on a free loopback port,
 * the app's setting pointed at it, and a wait for the app's background tasks, which run one at a
 * time on a background thread as AsyncTask runs them.
 */
public class Host {
    public final CalendarServer server;
    /** A client of the user's calendar beside the app, as another device of the user's would be. */
    public final Calendar calendar;
    private final AtomicInteger pending = new AtomicInteger();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public Host() throws IOException {
        server = CalendarServer.start();
        calendar = new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(server.url()).setApplicationName("Host").build();
        RuntimeEnvironment.getApplication().getSharedPreferences("semester", 0).edit()
                .putString("calendarUrl", server.url()).commit();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    pending.decrementAndGet();
                }
            });
        });
        // The store lives as long as the process: each start begins with an empty one.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            for (Class<? extends io.realm.RealmModel> c : Arrays.asList(RealmDay.class, RealmEvent.class,
                    RealmClassPeriod.class, RealmAssignment.class, RealmTodo.class)) {
                realm.delete(c);
            }
        });
    }

    /** Runs the main looper until the background tasks and all they post are done. */
    public void settle() {
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while ((pending.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() {
        background.shutdownNow();
        server.stop();
    }

    /** Inserts an event in the user's calendar, at local times; recurrence may be null. */
    public Event insert(String summary, java.util.Calendar start, int minutes, String description, String recurrence) throws IOException {
        String zone = start.getTimeZone().getID();
        Event e = new Event().setSummary(summary).setDescription(description)
                .setStart(new EventDateTime().setDateTime(new DateTime(start.getTimeInMillis())).setTimeZone(zone))
                .setEnd(new EventDateTime().setDateTime(new DateTime(start.getTimeInMillis() + minutes * 60000L)).setTimeZone(zone));
        if (recurrence != null) {
            e.setRecurrence(Arrays.asList(recurrence));
        }
        return calendar.events().insert("primary", e).execute();
    }

    /** A day from today, at the given time. */
    public static java.util.Calendar day(int daysFromToday, int hour, int minute) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        c.set(java.util.Calendar.HOUR_OF_DAY, hour);
        c.set(java.util.Calendar.MINUTE, minute);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c;
    }

    /** Seeds the user's calendar: a weekly class on Monday and Wednesday for four weeks. */
    public Event seedMath() throws IOException {
        java.util.Calendar monday = day(0, 9, 0);
        while (monday.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            monday.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        String until = new java.text.SimpleDateFormat("yyyyMMdd").format(day(27, 0, 0).getTime());
        return insert("Math", monday, 50, "Address:1 Main St;\nRoom:101;\nProfessor:Smith;\nNotes:Bring a calculator;\n",
                "RRULE:FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=" + until);
    }

    /** The first shown view under root with this text, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row that shows this text, as a user taps it. */
    public static void tapRow(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps an item of a dialog's list, as a user taps it. */
    public static void tapItem(com.afollestad.materialdialogs.MaterialDialog dialog, int position) {
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The sheet of that kind that the screen shows. */
    public static <T extends android.support.v4.app.Fragment> T sheet(android.support.v4.app.FragmentActivity screen, Class<T> kind) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.isAdded()) {
                return kind.cast(f);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** The texts of the shown text views under a view, in order. */
    public static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return texts;
    }
}
