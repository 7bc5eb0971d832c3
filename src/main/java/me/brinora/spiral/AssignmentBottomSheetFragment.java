package me.brinora.spiral;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Util.CheckEvent;
import me.brinora.spiral.Util.TimeUtil;

/**
 * Details of an assignment, with its complete toggle and Delete.
 */
public class AssignmentBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Set by the row before show().
     */
    public static RealmAssignment assignmentEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RealmAssignment a = assignmentEvent;
        return fill(this, inflater.inflate(R.layout.sheet_event, container, false), a.getSummary(),
                a.getDueMillis(), a.getNotes(), a.isComplete(), a.realmGet$id(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        CheckEvent.assignment(isChecked, a);
                    }
                });
    }

    /**
     * Fills the sheet of an assignment or a to-do: the title as its rows show it, when it is due,
     * its notes if any, the complete box and Delete, which removes the event and closes the sheet.
     */
    static View fill(final BottomSheetDialogFragment sheet, View v, String summary, long dueMillis, String notes,
                     boolean complete, final String id, CompoundButton.OnCheckedChangeListener onCheck) {
        ((TextView) v.findViewById(R.id.title)).setText(summary.split(":")[1]);
        ((TextView) v.findViewById(R.id.time)).setText("Due " + TimeUtil.getTimeDifference(dueMillis));
        ClassBottomSheetFragment.show(v, R.id.notes, notes);
        CheckBox check = (CheckBox) v.findViewById(R.id.check);
        check.setChecked(complete);
        check.setOnCheckedChangeListener(onCheck);
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScheduleUtil.deleteEventSingle(id);
                sheet.dismiss();
            }
        });
        return v;
    }
}
