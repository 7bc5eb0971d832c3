// Stand-in for Realm (stubs/): the marker of the stored model classes.
package io.realm;

public interface RealmModel {
}
