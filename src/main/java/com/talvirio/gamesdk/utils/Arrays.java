/*
 * Array helpers.
 */
package com.talvirio.gamesdk.utils;

public class Arrays {

    private Arrays() {
    }

    /** True when value equals one of array's elements; false for a null array. */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
