/*
 * Converts between boxed Long collections, primitive long arrays and boxed Boolean lists; every
 * method keeps element order except toSet.
 */
package com.soldetix.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {

    public static long[] toLongArray(Collection<Long> longList) {
        long [] longArray = new long [longList.size()];
        int i = 0;
        for(Long value: longList)
            longArray[i++] = value;
        return longArray;
    }

    public static ArrayList<Long> toList(long[] longs) {
        ArrayList<Long> list = new ArrayList<>(longs.length);
        for (int i = 0; i < longs.length; i++)
            list.add(i, longs[i]);
        return list;
    }

    public static Set<Long> toSet(long[] longs){
        Set<Long> set = new HashSet<>(longs.length);
        for (int i = 0; i < longs.length; i ++)
            set.add(longs[i]);
        return set;
    }

    public static ArrayList<Boolean> toBooleanList(boolean[] boolArray) {
        ArrayList<Boolean> boolList = new ArrayList<>(boolArray.length);
        for (int i = 0; i < boolArray.length; i ++)
            boolList.add(i, boolArray[i]);
        return boolList;
    }

}
