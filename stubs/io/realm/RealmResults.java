// Stand-in for Realm 0.8x's io.realm.RealmResults: the objects a query found, in table order.
package io.realm;

import java.util.ArrayList;

/**
 * A snapshot; Realm's results update after commits.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }
}
