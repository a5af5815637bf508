// Stand-in for Realm 0.8x's io.realm.RealmMigration: upgrades a stored schema from an older version.
package io.realm;

public interface RealmMigration {
    long execute(Realm realm, long version);
}
