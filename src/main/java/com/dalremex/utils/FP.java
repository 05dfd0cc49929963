/*
 * Null-tolerant helpers for collections, sparse arrays, strings and arrays. They provide emptiness
 * and size checks that treat null as empty, conversions of sparse arrays into lists of key-value
 * pairs, and null-to-empty substitutes. A list map applies a one-argument function interface to
 * each element. The map helper goes through ref, so a null input list yields an empty result
 * rather than failing.
 */
package com.dalremex.utils;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.List;

/**
 * Common FP utilities
 *
 */
public class FP {

    public interface UnaryFunc<R, A> {
        /** Applies this function on the value and returns a new value */
        R apply(A value);
    }

    public static boolean empty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean empty(SparseIntArray sparseIntArray) {
        return sparseIntArray == null || sparseIntArray.size() == 0;
    }

    public static boolean empty(CharSequence charSeq) {
        return charSeq == null || charSeq.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean empty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Null counts as size zero.
     */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * Pairs follow the sparse array's index order, which is ascending key order; null or empty
     * input gives a new empty list.
     */
    public static <E> List<Pair<Integer, E>> toList(SparseArray<E> sparseArray) {
        List<Pair<Integer, E>> list = new ArrayList<Pair<Integer, E>>();
        if (!empty(sparseArray)) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(Pair.create(sparseArray.keyAt(i), sparseArray.valueAt(i)));
            }
        }
        return list;
    }

    public static List<Pair<Integer, Integer>> toList(SparseIntArray sparseIntArray) {
        List<Pair<Integer, Integer>> list = new ArrayList<Pair<Integer, Integer>>();
        if (!empty(sparseIntArray)) {
            for (int i = 0; i < sparseIntArray.size(); i++) {
                list.add(Pair.create(sparseIntArray.keyAt(i), sparseIntArray.valueAt(i)));
            }
        }
        return list;
    }

    /**
     * Null becomes a new empty list on each call; a non-null list is returned itself, not copied.
     */
    public static <E> List<E> ref(List<E> list) {
        if (list == null) {
            return new ArrayList();
        }
        return list;
    }

    public static <E> E[] ref(E[] arr) {
        if (arr == null) {
            return (E[]) new Object[0];
        }
        return arr;
    }

    public static String ref(String str) {
        return str == null? "" : str;
    }

    /**
     * f is applied once per element in list order; for example, doubling [1, 2] gives [2, 4]. A
     * null list gives an empty list without f being called.
     */
    public static <A, B> List<B> map(UnaryFunc<B, A> f, List<A> As) {
        List<B> Bs = new ArrayList<B>();
        for (A a : FP.ref(As)) {
            Bs.add(f.apply(a));
        }
        return Bs;
    }
}
