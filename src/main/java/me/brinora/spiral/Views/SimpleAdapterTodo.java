package me.brinora.spiral.Views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.api.services.calendar.model.ColorDefinition;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.util.Map;

import me.brinora.spiral.AssignmentBottomSheetFragment;
import me.brinora.spiral.DaysOverview;
import me.brinora.spiral.R;
import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmEvent;
import me.brinora.spiral.Realm.RealmTodo;
import me.brinora.spiral.TodoBottomSheetFragment;
import me.brinora.spiral.Util.CheckEvent;
import me.brinora.spiral.Util.TimeUtil;

public class SimpleAdapterTodo extends RealmBasedRecyclerViewAdapter<RealmEvent, SimpleAdapterTodo.SimpleViewHolder> {

    public SimpleAdapterTodo(
            Context context,
            RealmResults<RealmEvent> realmResults,
            boolean automaticUpdate,
            boolean animateResults) {
        super(context, realmResults, automaticUpdate, animateResults);
    }

    public static class SimpleViewHolder extends RealmViewHolder {

        public final TextView title;
        public final TextView info;
        /**
         * Holds the title's colors from the layout, saved so a row without a calendar color can go
         * back to them after showing another row's tint.
         */
        final ColorStateList titleColors;

        public SimpleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            info = (TextView) view.findViewById(R.id.time);
            titleColors = title.getTextColors();
        }
    }

    @Override
    public int getItemViewType(int position) {
        RealmEvent e = realmResults.get(position);
        return e.getSummary().startsWith("Todo") ? 1 : 0;
    }

    @Override
    public SimpleViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        if (viewType == 0) {
            v = inflater.inflate(R.layout.event_assignment, null, false);
            View padding = v.findViewById(R.id.padding);
            // Only the left padding of the R.id.padding view is zeroed; the other three sides keep
            // their layout values.
            padding.setPadding(0, padding.getPaddingTop(), padding.getPaddingRight(), padding.getPaddingBottom());
        } else {
            v = inflater.inflate(R.layout.event_todo, null, false);
            View padding = v.findViewById(R.id.padding);
            padding.setPadding(0, padding.getPaddingTop(), padding.getPaddingRight(), padding.getPaddingBottom());
        }
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(final SimpleViewHolder holder, int position) {
        final RealmEvent e = realmResults.get(position);


        if (e.getSummary().contains("assignment")) {
            final RealmAssignment a = e.realmGet$assignment();
            String co = null;
            // Here the color id comes from the event e rather than from the assignment a.
            if (DaysOverview.colors != null && DaysOverview.colors.getCalendar().containsKey(e.getColorId())) {
                for (Map.Entry<String, ColorDefinition> color : DaysOverview.colors.getCalendar().entrySet()) {
                    if (color.getKey().equals(e.getColorId())) {
                        co = color.getValue().getBackground();
                    }
                }
            }
            if (co != null && !co.isEmpty()) {
                Log.v("Spiral", co);
                holder.title.setTextColor(Color.parseColor(co));
            } else {
                // Without this, a recycled row would keep the tint of the assignment it showed
                // before.
                holder.title.setTextColor(holder.titleColors);
            }

            holder.title.setText(e.getSummary().split(":")[1]);
            holder.info.setText("Due " + TimeUtil.getTimeDifference(a.getDueMillis()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssignmentBottomSheetFragment.assignmentEvent = a;
                    BottomSheetDialogFragment bottomSheetDialogFragment = new AssignmentBottomSheetFragment();
                    // getContext is cast to AppCompatActivity, so the adapter must be built with
                    // such an activity even though the constructor accepts any Context.
                    bottomSheetDialogFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
            });
        } else {
            final RealmTodo t = e.realmGet$todo();
            AppCompatCheckBox done = (AppCompatCheckBox) holder.itemView.findViewById(R.id.check);
            // A recycled row still holds the listener of the to-do it showed before.
            done.setOnCheckedChangeListener(null);
            // With the listener cleared, these setChecked calls only restore the row and write
            // nothing to Realm; both states are set because a recycled row may show either.
            if (t.isComplete()) {
                done.setChecked(true);
                holder.title.setPaintFlags(holder.info.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            } else {
                done.setChecked(false);
                holder.title.setPaintFlags(holder.info.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        holder.title.setPaintFlags(holder.info.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    } else {
                        holder.title.setPaintFlags(holder.info.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    CheckEvent.todo(isChecked, t);
                }
            });
            // The title is the text between the first and second colon of the summary, so the
            // summary must contain a colon.
            holder.title.setText(e.getSummary().split(":")[1]);
            holder.info.setText("Due " + TimeUtil.getTimeDifference(t.getDueMillis()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TodoBottomSheetFragment.todoEvent = t;
                    BottomSheetDialogFragment bottomSheetDialogFragment = new TodoBottomSheetFragment();
                    bottomSheetDialogFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return realmResults.size();
    }
}
