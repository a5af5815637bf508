// Stand-in for Realm 0.8x's io.realm.RealmObject: base of the model classes; a managed object is a proxy bound
// to a row of the stand-in store. The fields are transient so that Gson and serialization leave them alone.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {

    protected transient Row row;
    protected transient Realm realm;

    /** True while managed and its row not removed. */
    public boolean isValid() {
        return row != null && row.isAttached();
    }

    /**
     * Unmanaged, this throws NullPointerException; Realm throws IllegalStateException.
     */
    public void removeFromRealm() {
        row.getTable().remove(row.getIndex());
    }
}
