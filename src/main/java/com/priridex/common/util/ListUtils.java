package com.priridex.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ListUtils {
    /**
     * Copy of the last site list handed to cacheSites, so later changes to the caller's list do
     * not reach it.
     */
    private static List cachedSites = new ArrayList();

    /**
     * Duplicates are decided by equals/hashCode. The list comes back in HashSet iteration order,
     * not its original order, and it must be modifiable.
     */
    public static void removeDuplicates(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
    }

    /**
     * Keeps the given sites in memory, replacing the previously cached list.
     */
    public static void cacheSites(List sites) {
        cachedSites = new ArrayList(sites);
    }
}
