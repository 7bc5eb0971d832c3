package me.brinora.spiral;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Colors;
import com.google.api.services.calendar.model.Events;

import io.realm.Realm;

import java.io.IOException;

import me.brinora.spiral.Fragments.EventFragment;
import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Realm.RealmTodo;
import me.brinora.spiral.Util.ThemeUtil;
import me.brinora.spiral.Views.SimpleAdapter;
import me.brinora.spiral.Views.SimpleAdapterTodo;

/**
 * The main screen. At start it mirrors the upcoming events of the calendar into Realm, then shows
 * them as the day pager, the agenda and the to-do list, one tab each.
 */
public class DaysOverview extends AppCompatActivity {

    public static Calendar mService;
    public static String id = "primary";
    /**
     * Loaded by the start-up sync, behind its progress dialog, before any screen can read it.
     */
    public static Colors colors;

    static SimpleAdapter agendaAdapter;
    static SimpleAdapterTodo todoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ThemeUtil.dark(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_days_overview);

        // Sign-in is not part of this app: the service is built without credentials, on the root
        // URL kept under "calendarUrl" in the "semester" preferences, else the client's own.
        mService = new Calendar.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(getSharedPreferences("semester", Context.MODE_PRIVATE).getString("calendarUrl", Calendar.DEFAULT_ROOT_URL))
                .setApplicationName("Spiral")
                .build();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.days, EventFragment.newInstance(1)).commit();
        }
        Realm realm = Realm.getDefaultInstance();
        final RecyclerView agenda = (RecyclerView) findViewById(R.id.agenda);
        agenda.setLayoutManager(new LinearLayoutManager(this));
        agendaAdapter = new SimpleAdapter(this, realm.where(RealmDay.class).findAllSorted("name"), true, false);
        agenda.setAdapter(agendaAdapter);
        final RecyclerView todos = (RecyclerView) findViewById(R.id.todos);
        todos.setLayoutManager(new LinearLayoutManager(this));
        todoAdapter = new SimpleAdapterTodo(this, realm.where(RealmEvent.class).equalTo("isTodo", true).findAllSorted("time"), true, false);
        todos.setAdapter(todoAdapter);

        final View[] pages = {findViewById(R.id.days), agenda, todos};
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Days"));
        tabs.addTab(tabs.newTab().setText("Agenda"));
        tabs.addTab(tabs.newTab().setText("To-do"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < pages.length; i++) {
                    pages[i].setVisibility(i == tab.getPosition() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        sync();
    }

    /**
     * Fetches the colours and the upcoming event instances, from local midnight today, and files
     * them in Realm in place of the events stored before; the days stay.
     */
    private void sync() {
        new AsyncTask<Void, Void, Void>() {
            MaterialDialog d;

            @Override
            protected void onPreExecute() {
                d = new MaterialDialog.Builder(DaysOverview.this).title("Syncing...").progress(true, 100).cancelable(false).show();
            }

            @Override
            protected void onPostExecute(Void v) {
                d.dismiss();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    colors = mService.colors().get().execute();
                    java.util.Calendar ca = java.util.Calendar.getInstance();
                    ca.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    ca.set(java.util.Calendar.MINUTE, 0);
                    final Events events = mService.events().list(id).setMaxResults(2500).setTimeMin(new DateTime(ca.getTimeInMillis())).setSingleEvents(true).execute();

                    // One write, so that the screens refresh once, from the old mirror to the new.
                    Realm realm = Realm.getDefaultInstance();
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.delete(RealmEvent.class);
                            realm.delete(RealmClassPeriod.class);
                            realm.delete(RealmAssignment.class);
                            realm.delete(RealmTodo.class);
                            new CreateEventsTransaction(events).execute(realm);
                        }
                    });
                    realm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Dark theme").setCheckable(true).setChecked(ThemeUtil.dark(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ThemeUtil.setDarkTheme(this, !ThemeUtil.dark(this));
        return true;
    }

    /**
     * Refreshes the agenda and the to-do list of the running main screen.
     */
    public static void updateLists() {
        if (agendaAdapter != null) {
            agendaAdapter.notifyDataSetChanged();
            todoAdapter.notifyDataSetChanged();
        }
    }
}
