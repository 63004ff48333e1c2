/*
 * Gives a null-safe emptiness test, an order-keeping list difference and a lenient copy of a
 * JSONArray into a List.
 */
package com.miui.home.launcher.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class CollectionUtil {
    public static <E> boolean isCollectionEmpty(Collection<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps collectionA's order and duplicates, testing each element with collectionB.contains:
     * [1, 2, 2, 3] minus [2] gives [1, 3].
     */
    public static <E> List<E> subtractCollection(Collection<E> collectionA, Collection<E> collectionB) {
        List<E> subtractList = new ArrayList<>();
        for (E elementA : collectionA) {
            if (!collectionB.contains(elementA)) {
                subtractList.add(elementA);
            }
        }
        return subtractList;
    }

    public static <E> List<E> jsonArrayToList(JSONArray jsonArray) {
        List<E> list = new ArrayList<>();
        try {
            // The cast is unchecked, so a wrong element type only surfaces when the caller reads
            // the element.
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add((E) jsonArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
