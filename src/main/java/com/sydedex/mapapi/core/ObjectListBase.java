/*
 * Thin raw-typed wrapper over an ArrayList that subclasses reach through the protected items
 * field. Every method delegates directly, so bad indexes raise the ArrayList's own exceptions.
 */
package com.sydedex.mapapi.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 基于 ArrayList 的对象列表，不做同步。
 */
public class ObjectListBase implements Iterable {

    protected ArrayList items = new ArrayList();

    public boolean add(Object item) {
        return items.add(item);
    }

    public void add(int index, Object item) {
        items.add(index, item);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public Object remove(int index) {
        return items.remove(index);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator iterator() {
        return items.iterator();
    }
}
