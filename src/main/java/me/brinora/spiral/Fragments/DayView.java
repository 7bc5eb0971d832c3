/*
 * Shows one stored day's events as a vertical list of rows and rebuilds that list whenever the
 * day's record changes. newInstance passes only the day's name in the arguments. onCreate opens a
 * Realm and looks the day up again by that name. onCreateView renders the day and subscribes to
 * its changes. onDestroyView unsubscribes and onDestroy then closes the Realm, so the listener is
 * removed before the Realm it belongs to is closed.
 */
package me.brinora.spiral.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import me.brinora.spiral.R;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Views.EventViewCreator;

public class DayView extends Fragment {

    RealmDay day;
    Realm realm;
    RealmChangeListener<RealmModel> listener;
    public static DayView newInstance(RealmDay day) {
        DayView fragment = new DayView();
        Bundle args = new Bundle();
        // The name is RealmDay's primary key, so it is enough to find the record again, and Bundle
        // arguments are kept when the fragment is recreated.
        args.putString("day", day.getName());
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();

        if (getArguments() != null) {
            day = realm.where(RealmDay.class).equalTo("name", getArguments().getString("day")).findFirst();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        final LinearLayout classList = (LinearLayout) view.findViewById(R.id.classes);
        doDayEvents(classList, inflater);
        listener = new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel element) {
                doDayEvents(classList, inflater);
            }
        };
        // day is set only when arguments exist, so the fragment must be built through newInstance
        // before this line runs.
        day.addChangeListener(listener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        day.removeChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    public void doDayEvents(LinearLayout classList, LayoutInflater inflater) {
        // Clearing first keeps each change callback from adding a second copy of every row.
        classList.removeAllViews();
        // Rows are ordered by time, the event start in epoch milliseconds, ascending.
        for (RealmEvent e : day.getEvents().sort("time")) {
            View inflatedLayout = EventViewCreator.createEvent(inflater, e, getActivity());
            classList.addView(inflatedLayout);
        }


    }
}
