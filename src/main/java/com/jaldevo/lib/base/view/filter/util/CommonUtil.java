/*
 * A stateless static helper; isEmpty treats a null collection and an empty one the same.
 */
package com.jaldevo.lib.base.view.filter.util;

import java.util.Collection;

/**
 * Collection helpers of the filter views.
 */
public class CommonUtil {

    /**
     * True for a null or empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
