// Stand-in for Realm 0.8x's io.realm.RealmQuery: AND-ed string conditions over one table, scanned in row order.
// A null value matches nothing.
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<Condition>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, boolean caseSensitive) {
        conditions.add(new Condition(realm.columnIndex(clazz, fieldName), value, caseSensitive, true));
        return this;
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, boolean caseSensitive) {
        conditions.add(new Condition(realm.columnIndex(clazz, fieldName), value, caseSensitive, false));
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<E>();
        Table table = realm.getTable(clazz);
        for (long i = 0; i < table.size(); i++) {
            if (matches(table.getRow(i))) {
                results.add(realm.get(clazz, i));
            }
        }
        return results;
    }

    private boolean matches(Row row) {
        for (Condition condition : conditions) {
            if (condition.value == null) {
                return false;
            }
            String cell = row.getString(condition.column);
            // equalsIgnoreCase folds all Unicode; Realm's case-insensitive match covers only
            // Latin-1 characters.
            boolean same = condition.caseSensitive ? condition.value.equals(cell) : condition.value.equalsIgnoreCase(cell);
            if (same != condition.equal) {
                return false;
            }
        }
        return true;
    }

    private static class Condition {
        final long column;
        final String value;
        final boolean caseSensitive;
        final boolean equal;

        Condition(long column, String value, boolean caseSensitive, boolean equal) {
            this.column = column;
            this.value = value;
            this.caseSensitive = caseSensitive;
            this.equal = equal;
        }
    }
}
