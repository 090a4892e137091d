/*
 * Keeps listeners without duplicates: addIfAbsent checks presence with equals, while
 * removeByIdentity deletes only the first entry that is the very same object reference.
 */
package com.sydedex.mapapi.core;

/**
 * <b>类名: ListenerList </b> <br>
 * 描述:listener链表,不允许重复保存 <br>
 * 关联: 该类在访问listener列表时不作同步处理,所以要注意线程安全 <br>
 */

public final class ListenerList extends ObjectListBase {

    public final void addIfAbsent(Object item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public final void removeByIdentity(Object item) {
        for (int i = 0; i < items.size(); i++) {
            if (item == items.get(i)) {
                items.remove(i);
                break;
            }
        }
    }

}
