// Stand-in for Realm 0.8x's io.realm.RealmList: a plain list until a proxy hands out a live one over a link-list
// cell, whose changes go straight to the store (remove drops only the link, add copies an unmanaged object in).
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * set is not overridden, so it throws UnsupportedOperationException, unlike Realm's RealmList.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {

    private final List<E> unmanaged;
    private final Class<E> clazz;
    private final LinkView view;
    private final Realm realm;

    public RealmList() {
        this(null, null, null);
    }

    public RealmList(E... objects) {
        this();
        Collections.addAll(unmanaged, objects);
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        this.unmanaged = view == null ? new ArrayList<E>() : null;
        this.clazz = clazz;
        this.view = view;
        this.realm = realm;
    }

    @Override
    public E get(int location) {
        return view == null ? unmanaged.get(location) : realm.get(clazz, view.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return view == null ? unmanaged.size() : (int) view.size();
    }

    @Override
    public void add(int location, E object) {
        if (view == null) {
            unmanaged.add(location, object);
        } else {
            if (!object.isValid() || !object.realm.getPath().equals(realm.getPath())) {
                object = realm.copyToRealmOrUpdate(object);
            }
            view.insert(location, object.row.getIndex());
        }
    }

    @Override
    public E remove(int location) {
        if (view == null) {
            return unmanaged.remove(location);
        }
        E removed = get(location);
        view.remove(location);
        return removed;
    }

    public E first() {
        return get(0);
    }
}
