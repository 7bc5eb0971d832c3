package me.brinora.spiral;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import me.brinora.spiral.Realm.RealmTodo;
import me.brinora.spiral.Util.CheckEvent;

/**
 * Details of a to-do, with its complete toggle and Delete.
 */
public class TodoBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Set by the row before show().
     */
    public static RealmTodo todoEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RealmTodo t = todoEvent;
        return AssignmentBottomSheetFragment.fill(this, inflater.inflate(R.layout.sheet_event, container, false), t.getSummary(),
                t.getDueMillis(), t.realmGet$notes(), t.isComplete(), t.realmGet$id(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This runs only on user toggles, because fill sets the stored state
                        // before it attaches this listener.
                        CheckEvent.todo(isChecked, t);
                    }
                });
    }
}
