/*
 * Lists days in a RecyclerView, each row showing a formatted date heading above a vertical list of
 * that day's event rows built by EventViewCreator. On bind, the row is filled at once and a change
 * listener is attached to the day, so its events are rebuilt whenever that Realm object changes.
 * The holder remembers the day and listener so a recycled row can detach them.
 */
package me.brinora.spiral.Views;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.brinora.spiral.R;
import me.brinora.spiral.Realm.RealmDay;
import me.brinora.spiral.Realm.RealmEvent;

public class SimpleAdapter extends RealmBasedRecyclerViewAdapter<RealmDay, SimpleAdapter.SimpleViewHolder> {

    public SimpleAdapter(FragmentActivity context,
                         RealmResults<RealmDay> realmResults,
                         boolean automaticUpdate,
                         boolean animateResults) {
        super(context, realmResults, automaticUpdate, animateResults);
    }

    public static class SimpleViewHolder extends RealmViewHolder {

        public final TextView title;
        public final LinearLayout body;
        /**
         * These hold the day and listener currently attached by this row, kept so the next bind
         * can remove them.
         */
        RealmDay day;
        RealmChangeListener<RealmModel> listener;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.section_text);
            body = (LinearLayout) view.findViewById(R.id.classes);

        }
    }

    @Override
    public SimpleViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.event_days, null, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(final SimpleViewHolder holder, int position) {
        final RealmDay day = realmResults.get(position);
        // Day names are parsed as numeric year, month and day separated by hyphens; the month is
        // one-based, hence month - 1 for Calendar.
        String[] split = day.getName().split("-");
        int dayc = Integer.parseInt(split[2]);
        int month = Integer.parseInt(split[1]);
        int year = Integer.parseInt(split[0]);

        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, dayc);
        // The heading pattern gives the abbreviated weekday, abbreviated month and two-digit day
        // in the default locale.
        holder.title.setText(new SimpleDateFormat("EEE MMM dd").format(c.getTime()));
        doDayEvents(holder.body, inflater, day);
        // A recycled row first drops the listener of the day it showed before.
        if (holder.day != null) {
            holder.day.removeChangeListener(holder.listener);
        }
        holder.day = day;
        holder.listener = new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel element) {
                doDayEvents(holder.body, inflater, day);
            }
        };
        day.addChangeListener(holder.listener);


    }

    /**
     * Clears the container and re-inflates one view per event sorted by time ascending, so
     * repeated calls never duplicate rows; getContext is cast to FragmentActivity, matching the
     * constructor's parameter type.
     */
    public void doDayEvents(LinearLayout l, LayoutInflater inflater, RealmDay day) {
        l.removeAllViews();
        for (RealmEvent e : day.getEvents().sort("time")) {
            View inflatedLayout = EventViewCreator.createEvent(inflater, e, (FragmentActivity) getContext());
            l.addView(inflatedLayout);
        }
    }

    @Override
    public int getItemCount() {
        return realmResults.size();
    }
}
