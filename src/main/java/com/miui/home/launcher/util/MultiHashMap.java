package com.miui.home.launcher.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A map from each key to a list of values, such as a component to its deep shortcut ids.
 */
public class MultiHashMap<K, V> extends HashMap<K, ArrayList<V>> {
    public MultiHashMap() {
    }

    public void addToList(K key, V value) {
        ArrayList<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            put(key, list);
        }
        list.add(value);
    }
}
