// Stand-in for Realm's io.realm.RealmList: the list type of model fields, a plain ArrayList here.
package io.realm;

import java.util.ArrayList;

/**
 * Holds child model objects; the store copies each element when its owner is copied in or out.
 */
public class RealmList<E> extends ArrayList<E> {
}
