// Stand-in for Realm's io.realm.RealmModel: marks a class whose objects the in-memory Realm stores.
package io.realm;

/**
 * Marker for model classes; the store keeps one table per implementing class.
 */
public interface RealmModel {
}
