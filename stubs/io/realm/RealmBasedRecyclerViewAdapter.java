// Stand-in for the Realm RecyclerView adapter library (stubs/): a RecyclerView adapter over
// RealmResults that, with automaticUpdate, refreshes itself when its results change.
package io.realm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Unlike the library's adapter, this one leaves getItemCount to the subclass.
 */
public abstract class RealmBasedRecyclerViewAdapter<T extends RealmModel, VH extends RealmViewHolder>
        extends RecyclerView.Adapter<VH> {

    protected LayoutInflater inflater;
    protected RealmResults<T> realmResults;
    private final Context context;

    /**
     * animateResults is ignored here: every change calls notifyDataSetChanged, where the library
     * can animate inserted and removed rows.
     */
    public RealmBasedRecyclerViewAdapter(Context context, RealmResults<T> realmResults,
                                         boolean automaticUpdate, boolean animateResults) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.realmResults = realmResults;
        if (automaticUpdate) {
            realmResults.addChangeListener(new RealmChangeListener<RealmResults<T>>() {
                @Override
                public void onChange(RealmResults<T> element) {
                    notifyDataSetChanged();
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public abstract VH onCreateRealmViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindRealmViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return onCreateRealmViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindRealmViewHolder(holder, position);
    }
}
