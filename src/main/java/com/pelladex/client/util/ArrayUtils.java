package com.pelladex.client.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    /**
     * Returns a new modifiable list with the values in array order.
     */
    public static List<Long> toList(long[] array) {
        List<Long> list = new ArrayList<>(array.length);
        for (long value : array) {
            list.add(value);
        }

        return list;
    }

    /**
     * Returns a new modifiable list with the values in array order.
     */
    public static List<String> toList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * Returns a new array with the values of a followed by the values of b.
     */
    public static String[] concat(String[] a, String[] b) {
        String[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);

        return result;
    }

}
