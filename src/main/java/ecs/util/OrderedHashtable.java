package ecs.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * keys() yields keys in put order from the side vector. Lookups still go through the hash table.
 */
public class OrderedHashtable<K, V> extends Hashtable<K, V> {
    private Vector<K> keys;

    public OrderedHashtable() {
        super();
        keys = new Vector<K>();
    }

    public synchronized V put(K key, V value) {
        keys.add(key);
        return super.put(key, value);
    }

    public synchronized Enumeration<K> keys() {
        return keys.elements();
    }
}
