/*
 * Realm migration that upgrades the stored schema one version at a time, from the version found on
 * disk up to DB_VERSION, and reports DB_VERSION as the new version. Its one step, from 0 to 1,
 * adds a loopedMp4 link column from MediaCollection to Media and fills it with each row's existing
 * mp4 link.
 */
package com.zenvolia.persistance;

import com.zenvolia.model.Media;
import com.zenvolia.model.MediaCollection;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class DatabaseMigration implements RealmMigration{

    /**
     * Passed as schemaVersion by DatabaseHelper; raising it needs a matching case in execute.
     */
    public static final int DB_VERSION = 1;


    @Override
    public long execute(Realm realm, long version) {

        // Runs one step per missing version: stored version 0 runs case 0 and stops at 1, while
        // version 1 runs nothing.
        for (int i = (int) version; i < DB_VERSION; i++) {
            switch (i) {
                case 0:
                    updateSchemaFrom0to1(realm);
                    break;
                default:
                    break;
            }
        }

        return DB_VERSION;
    }

    private void updateSchemaFrom0to1(Realm realm) {
        // Works on the low-level table API, where links are stored as target row indexes.
        Table mediaT = realm.getTable(Media.class);
        Table mediaCollectionT = realm.getTable(MediaCollection.class);
        mediaCollectionT.addColumnLink(ColumnType.LINK, "loopedMp4", mediaT);

        long mp4Index = mediaCollectionT.getColumnIndex("mp4");
        long loopedMp4Index = mediaCollectionT.getColumnIndex("loopedMp4");

        // the new looped mp4 link starts out pointing at the existing mp4
        for(int i = 0; i < mediaCollectionT.size(); i++){
            // Reads the Media row index that row i's mp4 link points to.
            long id = mediaCollectionT.getLink(mp4Index, i);
            mediaCollectionT.setLink(loopedMp4Index, i, id);
        }
    }
}
