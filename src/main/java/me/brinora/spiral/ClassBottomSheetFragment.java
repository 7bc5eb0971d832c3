/*
 * Builds a class period's detail sheet from the static classEvent, which must be set before the
 * sheet is shown. The sheet has the title, the start and end times, optional address, room,
 * professor and notes lines, and one row for each assignment of that class. Edit and Add
 * assignment start their screens with the class name under the "class" extra, and Remove hands the
 * period to ScheduleUtil.removeClass; each of these then dismisses the sheet. The static show
 * helper hides empty lines and is also used by the assignment and to-do sheet.
 */
package me.brinora.spiral;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmClassPeriod;
import me.brinora.spiral.Views.EventViewCreator;

/**
 * Details of a class period with the class's assignments, and the actions edit, add assignment
 * and remove. Each action closes the sheet.
 */
public class ClassBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Set by the row before show().
     */
    public static RealmClassPeriod classEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sheet_class, container, false);
        // The static field is read once into a final local, so the Remove listener keeps acting on
        // this period even if classEvent is later set for another sheet.
        final RealmClassPeriod period = classEvent;
        final String name = period.getSummary();
        ((TextView) v.findViewById(R.id.title)).setText(name);
        // HH:mm is a 24-hour clock with padded digits, so a 9:00 to 9:50 period reads "09:00 to
        // 09:50".
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        ((TextView) v.findViewById(R.id.time)).setText(time.format(period.getStartMillis()) + " to " + time.format(period.getEndMillis()));
        show(v, R.id.address, period.realmGet$address());
        // The prefix is added only when the period has the value; otherwise null is passed, and
        // show hides the line.
        show(v, R.id.room, period.hasRoom() ? "Room: " + period.getRoom() : null);
        show(v, R.id.professor, period.hasProfessor() ? "Professor: " + period.getProfessor() : null);
        show(v, R.id.notes, period.hasNotes() ? period.getNotes() : null);

        LinearLayout homework = (LinearLayout) v.findViewById(R.id.homework);
        // The summary is used as the class name to look up its homework, and each assignment found
        // adds one row in the order returned.
        for (RealmAssignment a : EventsStorage.getHomework(name)) {
            homework.addView(EventViewCreator.createEventHw(inflater, a));
        }

        v.findViewById(R.id.edit).setOnClickListener(open(EditClass.class, name));
        v.findViewById(R.id.add_assignment).setOnClickListener(open(AddAssignment.class, name));
        v.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleUtil.removeClass(period);
                dismiss();
            }
        });
        return v;
    }

    /**
     * The returned listener starts the given screen with the class name under "class", then
     * dismisses the sheet.
     */
    private View.OnClickListener open(final Class<?> screen, final String className) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), screen).putExtra("class", className));
                dismiss();
            }
        };
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    static void show(View sheet, int id, String text) {
        TextView view = (TextView) sheet.findViewById(id);
        view.setText(text);
        // Null and empty text both use GONE, so a missing detail takes no space in the sheet.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
