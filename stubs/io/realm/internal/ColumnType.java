// Stand-in for Realm 0.8x's io.realm.internal.ColumnType: the kinds of column the stand-in table store keeps.
package io.realm.internal;

/**
 * Lacks Realm's FLOAT, DOUBLE, DATE and BINARY kinds.
 */
public enum ColumnType {
    STRING, BOOLEAN, INTEGER, LINK, LINK_LIST
}
