// Stand-in for Realm 0.8x's io.realm.internal.LinkView: the stored list of one link-list cell.
package io.realm.internal;

import java.util.List;

public class LinkView {

    private final Table target;
    private final List<Object> links;

    LinkView(Table target, List<Object> links) {
        this.target = target;
        this.links = links;
    }

    public long size() {
        return links.size();
    }

    public long getTargetRowIndex(long position) {
        return target.indexOf(links.get((int) position));
    }

    public void add(long targetRowIndex) {
        links.add(target.cellsAt(targetRowIndex));
    }

    public void insert(long position, long targetRowIndex) {
        links.add((int) position, target.cellsAt(targetRowIndex));
    }

    public void remove(long position) {
        links.remove((int) position);
    }

    public void clear() {
        links.clear();
    }
}
