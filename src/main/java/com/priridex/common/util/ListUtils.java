package com.priridex.common.util;

import java.util.HashSet;
import java.util.List;

public class ListUtils {
    /**
     * Duplicates are decided by equals/hashCode. The list comes back in HashSet iteration order,
     * not its original order, and it must be modifiable.
     */
    public static void removeDuplicates(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }
}
