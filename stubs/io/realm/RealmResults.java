// Stand-in for Realm's io.realm.RealmResults: the rows a RealmQuery found, as a read-only list.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * A snapshot taken when the query ran; the elements are the stored rows themselves.
 */
public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /**
     * Removes these rows from the store and empties this list; false when there was nothing.
     */
    public boolean deleteAllFromRealm() {
        if (rows.isEmpty()) {
            return false;
        }
        // No write-transaction check here, unlike Realm, which throws IllegalStateException
        // outside one.
        realm.delete(rows);
        rows.clear();
        return true;
    }
}
