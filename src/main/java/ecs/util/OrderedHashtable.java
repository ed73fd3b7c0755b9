package ecs.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * keys() yields keys in the order of their first put from the side vector, which remove and clear
 * keep in step. Lookups still go through the hash table.
 */
public class OrderedHashtable<K, V> extends Hashtable<K, V> {
    private Vector<K> keys;

    public OrderedHashtable() {
        super();
        keys = new Vector<K>();
    }

    public synchronized V put(K key, V value) {
        if (!super.containsKey(key))
            keys.add(key);
        return super.put(key, value);
    }

    public synchronized V remove(Object key) {
        keys.remove(key);
        return super.remove(key);
    }

    public synchronized void clear() {
        keys.clear();
        super.clear();
    }

    public synchronized Enumeration<K> keys() {
        return keys.elements();
    }
}
