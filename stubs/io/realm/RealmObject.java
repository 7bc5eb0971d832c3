// Stand-in for Realm (stubs/): a stored row; managed once copied into the store.
package io.realm;

public abstract class RealmObject implements RealmModel {
    boolean managed;

    /**
     * Removes the row and drops it from every RealmList that holds it; the rows it links stay.
     */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        Realm.getDefaultInstance().addListener(this, listener);
    }

    public final <E extends RealmModel> void removeChangeListener(RealmChangeListener<E> listener) {
        Realm.getDefaultInstance().removeListener(this, listener);
    }
}
