// Stand-in for Realm 0.8x's io.realm.internal.Row: one row of a stand-in Table, read and written in place.
package io.realm.internal;

import java.util.List;

public class Row {

    private final Table table;
    private final List<Object> cells;

    Row(Table table, List<Object> cells) {
        this.table = table;
        this.cells = cells;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.indexOf(cells);
    }

    public boolean isAttached() {
        return getIndex() != -1;
    }

    public String getString(long columnIndex) {
        return (String) cells.get((int) columnIndex);
    }

    public void setString(long columnIndex, String value) {
        table.checkPrimaryKey(columnIndex, cells, value);
        cells.set((int) columnIndex, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) cells.get((int) columnIndex);
    }

    public void setBoolean(long columnIndex, boolean value) {
        cells.set((int) columnIndex, value);
    }

    public boolean isNullLink(long columnIndex) {
        return cells.get((int) columnIndex) == null;
    }

    public long getLink(long columnIndex) {
        return table.getLinkTarget(columnIndex).indexOf(cells.get((int) columnIndex));
    }

    public void setLink(long columnIndex, long targetRowIndex) {
        cells.set((int) columnIndex, table.getLinkTarget(columnIndex).cellsAt(targetRowIndex));
    }

    public void nullifyLink(long columnIndex) {
        cells.set((int) columnIndex, null);
    }

    @SuppressWarnings("unchecked")
    public LinkView getLinkList(long columnIndex) {
        return new LinkView(table.getLinkTarget(columnIndex), (List<Object>) cells.get((int) columnIndex));
    }
}
