package me.brinora.spiral.Util;

import android.os.AsyncTask;

import io.realm.Realm;

import me.brinora.spiral.Realm.RealmAssignment;
import me.brinora.spiral.Realm.RealmTodo;
import me.brinora.spiral.ScheduleUtil;

public class CheckEvent {

    public static void todo(final boolean isChecked, final RealmTodo t) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                t.realmSet$complete(isChecked);
            }
        });
        realm.close();
        // Only the plain id string reaches the background task; the Realm object itself is never
        // used there.
        final String id = t.realmGet$id();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ScheduleUtil.updateTodo(id, isChecked);
                return null;
            }
        }.execute();
    }

    public static void assignment(final boolean isChecked, final RealmAssignment a) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                a.realmSet$complete(isChecked);
            }
        });
        realm.close();
        final String id = a.realmGet$id();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ScheduleUtil.updateAssignment(id, isChecked);
                return null;
            }
        }.execute();
    }
}
