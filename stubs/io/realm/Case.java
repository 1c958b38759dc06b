// Stand-in for Realm's io.realm.Case: string matching mode of RealmQuery.contains.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
