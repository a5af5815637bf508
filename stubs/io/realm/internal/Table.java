// Stand-in for Realm 0.8x's io.realm.internal.Table: rows of cells kept in memory and serialized with the store.
// A row is its list of cells; a link cell holds the target row's cell list, a link-list cell a list of them,
// so links follow their rows when other rows are removed.
package io.realm.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Table implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Map<String, Table> group;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<ColumnType> columnTypes = new ArrayList<ColumnType>();
    private final List<Table> linkTargets = new ArrayList<Table>();
    private final List<List<Object>> rows = new ArrayList<List<Object>>();
    private String primaryKey = "";

    Table(String name, Map<String, Table> group) {
        this.name = name;
        this.group = group;
    }

    public String getName() {
        return name;
    }

    public void addColumn(ColumnType type, String columnName) {
        addColumnLink(type, columnName, null);
    }

    public void addColumnLink(ColumnType type, String columnName, Table target) {
        columnNames.add(columnName);
        columnTypes.add(type);
        linkTargets.add(target);
        for (List<Object> cells : rows) {
            cells.add(defaultValue(type));
        }
    }

    private static Object defaultValue(ColumnType type) {
        switch (type) {
            case STRING:
                return "";
            case BOOLEAN:
                return false;
            case INTEGER:
                return 0L;
            case LINK_LIST:
                return new ArrayList<List<Object>>();
            default:
                return null;
        }
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = columnName;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public ColumnType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public Table getLinkTarget(long columnIndex) {
        return linkTargets.get((int) columnIndex);
    }

    public boolean hasSameSchema(Table other) {
        return columnNames.equals(other.columnNames) && columnTypes.equals(other.columnTypes);
    }

    public long size() {
        return rows.size();
    }

    public long addEmptyRow() {
        List<Object> cells = new ArrayList<Object>();
        for (ColumnType type : columnTypes) {
            cells.add(defaultValue(type));
        }
        rows.add(cells);
        return rows.size() - 1;
    }

    public Row getRow(long rowIndex) {
        return new Row(this, rows.get((int) rowIndex));
    }

    /** -1 when the link is null. */
    public long getLink(long columnIndex, long rowIndex) {
        return getLinkTarget(columnIndex).indexOf(rows.get((int) rowIndex).get((int) columnIndex));
    }

    /** A target of -1 stores a null link. */
    public void setLink(long columnIndex, long rowIndex, long targetRowIndex) {
        rows.get((int) rowIndex).set((int) columnIndex, getLinkTarget(columnIndex).cellsAt(targetRowIndex));
    }

    /** Removes the row and every link to it. */
    public void remove(long rowIndex) {
        List<Object> removed = rows.remove((int) rowIndex);
        for (Table table : group.values()) {
            for (int column = 0; column < table.columnTypes.size(); column++) {
                if (table.linkTargets.get(column) != this) {
                    continue;
                }
                for (List<Object> cells : table.rows) {
                    if (table.columnTypes.get(column) == ColumnType.LINK_LIST) {
                        Iterator<?> links = ((List<?>) cells.get(column)).iterator();
                        while (links.hasNext()) {
                            if (links.next() == removed) {
                                links.remove();
                            }
                        }
                    } else if (cells.get(column) == removed) {
                        cells.set(column, null);
                    }
                }
            }
        }
    }

    long indexOf(Object cells) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == cells) {
                return i;
            }
        }
        return -1;
    }

    List<Object> cellsAt(long rowIndex) {
        return rowIndex == -1 ? null : rows.get((int) rowIndex);
    }

    void checkPrimaryKey(long columnIndex, List<Object> owner, Object value) {
        if (!columnNames.get((int) columnIndex).equals(primaryKey) || value == null) {
            return;
        }
        for (List<Object> cells : rows) {
            if (cells != owner && value.equals(cells.get((int) columnIndex))) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
    }
}
