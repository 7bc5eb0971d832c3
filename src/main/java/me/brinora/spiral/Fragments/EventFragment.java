/*
 * Hosts a vertical pager with one DayView page per stored day, plus three buttons that open
 * screens to create a class, a to-do or an assignment. onCreateView opens a Realm, loads every
 * RealmDay sorted by name and hands that live result to DayPagerAdapter. A change listener on the
 * same result refreshes the adapter and the public year, month and dayc fields. A page listener
 * updates those fields and the action bar title on each swipe. onDestroyView removes the listener
 * and then closes the Realm, matching where they were set up.
 */
package me.brinora.spiral.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.brinora.spiral.AddAssignment;
import me.brinora.spiral.AddTodo;
import me.brinora.spiral.CreateClass;
import me.brinora.spiral.EventsStorage;
import me.brinora.spiral.R;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Views.VerticalViewPager;

@SuppressWarnings("unchecked")
public class EventFragment extends Fragment {
    /**
     * year, month and dayc come from a day name's first, second and third dash-separated parts,
     * and they stay 0 until a day exists.
     */
    public int year;
    public int month;
    public int dayc;

    public VerticalViewPager pager;
    RealmResults<RealmDay> days;
    Realm realm;
    RealmChangeListener<RealmResults<RealmDay>> listener;

    public static EventFragment newInstance(int columnCount) {
        EventFragment fragment = new EventFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_event_list, container, false);

        pager = (VerticalViewPager) view.findViewById(R.id.list);
        view.findViewById(R.id.classes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), CreateClass.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.todo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddTodo.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.assignment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen row's index picks the name from this same list, and that name is sent
                // to AddAssignment as the "class" extra.
                final ArrayList<String> classes = EventsStorage.getClasses();
                new MaterialDialog.Builder(getActivity()).items(classes).alwaysCallSingleChoiceCallback().itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        Intent intent = new Intent(getActivity(), AddAssignment.class);
                        intent.putExtra("class", classes.get(which));
                        startActivity(intent);
                    }
                }).title("Select class").show();

            }
        });
        realm = Realm.getDefaultInstance();
        // Sorting by name compares strings, so page order is the string order of the day names.
        days = realm.where(RealmDay.class).findAllSorted("name");
        // With no days the placeholder picture stays visible and the date fields keep their
        // previous values.
        if (!days.isEmpty()) {
            view.findViewById(R.id.noclasspic).setVisibility(View.GONE);

            // The name must split on "-" into at least three integer parts, read as year, month
            // and day; otherwise the index or parseInt throws.
            String[] split = days.get(0).getName().split("-");
            dayc = Integer.parseInt(split[2]);
            month = Integer.parseInt(split[1]);
            year = Integer.parseInt(split[0]);
        }
        final DayPagerAdapter adapter = new DayPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        listener = new RealmChangeListener<RealmResults<RealmDay>>() {
            @Override
            public void onChange(RealmResults<RealmDay> element) {
                // Lets the adapter read the new getCount after days are added or removed.
                adapter.notifyDataSetChanged();
                if (!element.isEmpty()) {
                    view.findViewById(R.id.noclasspic).setVisibility(View.GONE);

                    String[] split = days.get(0).getName().split("-");
                    dayc = Integer.parseInt(split[2]);
                    month = Integer.parseInt(split[1]);
                    year = Integer.parseInt(split[0]);
                }
            }
        };
        days.addChangeListener(listener);


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                // position indexes the same sorted days the adapter pages over, so the title
                // matches the page shown.
                String[] split = days.get(position).getName().split("-");
                dayc = Integer.parseInt(split[2]);
                month = Integer.parseInt(split[1]);
                year = Integer.parseInt(split[0]);
                Calendar c = Calendar.getInstance();
                // Calendar counts months from 0, so a parsed month 3 is passed as 2. The
                // time-of-day fields keep the current time, which the title format does not show.
                c.set(year, month - 1, dayc);

                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(new SimpleDateFormat("EEE MMM dd").format(c.getTime()));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        days.removeChangeListener(listener);
        realm.close();
    }

    /**
     * Builds pages on demand from the live days result. The state adapter may drop off-screen page
     * fragments and rebuild them later through getItem.
     */
    public class DayPagerAdapter extends FragmentStatePagerAdapter {

        public DayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only the day's name, and DayView loads the record again itself.
            return DayView.newInstance(days.get(position));
        }

        @Override
        public int getCount() {
            return days.size();
        }
    }
}
