// Stand-in for Realm 0.8x's io.realm.internal.ImplicitTransaction: the tables of one store file, by name.
package io.realm.internal;

import java.util.Map;

public class ImplicitTransaction {

    private final String path;
    private final Map<String, Table> tables;

    public ImplicitTransaction(String path, Map<String, Table> tables) {
        this.path = path;
        this.tables = tables;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name, tables);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }
}
