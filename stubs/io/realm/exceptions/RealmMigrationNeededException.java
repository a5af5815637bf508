// Stand-in for Realm 0.8x's io.realm.exceptions.RealmMigrationNeededException: a stored schema that does not match
// the model classes.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String detailMessage) {
        super(detailMessage + " (" + path + ")");
    }
}
