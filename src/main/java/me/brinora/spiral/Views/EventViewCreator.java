/*
 * Builds one row view for a day's event, choosing the assignment, to-do or class layout by the
 * event's type. When calendar colors have been loaded, each row tints its title with the
 * background color matching the item's color id. A tap opens the matching bottom sheet after
 * putting the item into a static field of that sheet's fragment class. To-do rows also carry a
 * checkbox whose changes strike the title through and are saved through CheckEvent. createEventHw
 * builds a bare assignment row with the same title and due text but no click handling.
 */
package me.brinora.spiral.Views;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.api.services.calendar.model.ColorDefinition;

import java.util.Calendar;
import java.util.Map;

import me.brinora.spiral.AssignmentBottomSheetFragment;
import me.brinora.spiral.ClassBottomSheetFragment;
import me.brinora.spiral.DaysOverview;
import me.brinora.spiral.R;
import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Realm.RealmTodo;
import me.brinora.spiral.TodoBottomSheetFragment;
import me.brinora.spiral.Util.CheckEvent;
import me.brinora.spiral.Util.TimeUtil;

public class EventViewCreator {
    /**
     * The activity is used only for its support fragment manager when a tapped row shows its
     * bottom sheet.
     */
    public static View createEvent(final LayoutInflater inflater, final RealmEvent event, final FragmentActivity activity) {
        View v;
        if (event.isAssignment()) {
            final RealmAssignment e = event.realmGet$assignment();
            v = inflater.inflate(R.layout.event_assignment, null, false);
            final TextView title = (TextView) v.findViewById(R.id.title);
            final TextView info = (TextView) v.findViewById(R.id.time);
            String co = null;
            // When colors is unloaded or has no entry for this color id, co stays null and the
            // layout's own title color is kept; otherwise the loop picks the entry whose key
            // equals the id.
            if (DaysOverview.colors != null && DaysOverview.colors.getCalendar().containsKey(e.getColorId())) {
                for (Map.Entry<String, ColorDefinition> color : DaysOverview.colors.getCalendar().entrySet()) {
                    if (color.getKey().equals(e.getColorId())) {
                        co = color.getValue().getBackground();
                    }
                }
            }
            if (co != null && !co.isEmpty()) {
                title.setTextColor(Color.parseColor(co));
            }

            // The title is the text between the first and second colon of the summary, keeping any
            // leading space, so the summary must contain a colon; "Assignment: Essay" shows "
            // Essay".
            title.setText(e.getSummary().split(":")[1]);
            // The due text is the relative phrase from TimeUtil, for example "Due 2 days from
            // now".
            info.setText("Due " + TimeUtil.getTimeDifference(e.getDueMillis()));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is given its assignment through this static field, which is set
                    // before show is called.
                    AssignmentBottomSheetFragment.assignmentEvent = e;
                    BottomSheetDialogFragment bottomSheetDialogFragment = new AssignmentBottomSheetFragment();
                    bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
            });
        } else if (event.isTodo()) {
            final RealmTodo e = event.realmGet$todo();
            v = inflater.inflate(R.layout.event_todo, null, false);
            final TextView title = (TextView) v.findViewById(R.id.title);
            final TextView info = (TextView) v.findViewById(R.id.time);
            AppCompatCheckBox done = (AppCompatCheckBox) v.findViewById(R.id.check);
            // The initial checked state and strike-through are set before the listener is
            // attached, so building the row writes nothing to Realm.
            if (e.isComplete()) {
                done.setChecked(true);
                title.setPaintFlags(info.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }
            done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        title.setPaintFlags(info.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    } else {
                        title.setPaintFlags(info.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    CheckEvent.todo(isChecked, e);
                }
            });
            String co = null;
            if (DaysOverview.colors != null && DaysOverview.colors.getCalendar().containsKey(e.getColorId())) {
                for (Map.Entry<String, ColorDefinition> color : DaysOverview.colors.getCalendar().entrySet()) {
                    if (color.getKey().equals(e.getColorId())) {
                        co = color.getValue().getBackground();
                    }
                }
            }
            if (co != null && !co.isEmpty()) {
                title.setTextColor(Color.parseColor(co));
            }

            title.setText(e.getSummary().split(":")[1]);
            info.setText("Due " + TimeUtil.getTimeDifference(e.getDueMillis()));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TodoBottomSheetFragment.todoEvent = e;
                    BottomSheetDialogFragment bottomSheetDialogFragment = new TodoBottomSheetFragment();
                    bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
            });
        } else {
            // Any event that is neither an assignment nor a to-do is treated as a class period.
            final RealmClassPeriod e = event.realmGet$classPeriod();
            v = inflater.inflate(R.layout.event_class, null, false);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView info = (TextView) v.findViewById(R.id.time);
            String co = null;
            if (DaysOverview.colors != null && DaysOverview.colors.getCalendar().containsKey(e.getColorId())) {
                for (Map.Entry<String, ColorDefinition> color : DaysOverview.colors.getCalendar().entrySet()) {
                    if (color.getKey().equals(e.getColorId())) {
                        co = color.getValue().getBackground();
                    }
                }
            }
            if (co != null && !co.isEmpty()) {
                Log.v("Spiral", co);
                title.setTextColor(Color.parseColor(co));
            }

            // Class titles show the whole summary, not split on a colon.
            title.setText(e.getSummary());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(e.getStartMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // The start time is shown as zero-padded 24-hour HH:mm in the device time zone, so
            // 9:05 in the evening shows "21:05".
            info.setText((hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassBottomSheetFragment.classEvent = e;
                    BottomSheetDialogFragment bottomSheetDialogFragment = new ClassBottomSheetFragment();
                    bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
            });
        }
        return v;
    }

    /**
     * Builds an assignment-only row on the no-padding layout, with title color and due text made
     * as in createEvent but no click listener.
     */
    public static View createEventHw(LayoutInflater inflater, RealmAssignment e) {
        View v = inflater.inflate(R.layout.event_assignment_nopadding, null, false);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView info = (TextView) v.findViewById(R.id.time);

        String co = null;
        if (DaysOverview.colors != null && DaysOverview.colors.getCalendar().containsKey(e.getColorId())) {
            for (Map.Entry<String, ColorDefinition> color : DaysOverview.colors.getCalendar().entrySet()) {
                if (color.getKey().equals(e.getColorId())) {
                    co = color.getValue().getBackground();
                }
            }
        }
        if (co != null && !co.isEmpty()) {
            title.setTextColor(Color.parseColor(co));
        }

        title.setText(e.getSummary().split(":")[1]);
        info.setText("Due " + TimeUtil.getTimeDifference(e.getDueMillis()));
        return v;
    }
}
