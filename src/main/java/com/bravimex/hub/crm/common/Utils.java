/*
 * Small static helpers: a random UUID string, a prefixed console print, and copying a map into
 * key-sorted order.
 */
package com.bravimex.hub.crm.common;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class Utils {

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static void syso(Object o) {
		System.out.println("lss->" + o);
	}

	/**
	 * A TreeMap orders the copied keys by natural String order. tailMap from the first key spans
	 * every entry, so the result holds all entries in ascending order, and an empty input yields
	 * an empty map.
	 */
	public static SortedMap<String, List<Object>> mapSortByKey(Map<String, List<Object>> map) {
		SortedMap<String, List<Object>> treeMap = new TreeMap<String, List<Object>>();
		Set<String> keys = map.keySet();
		String[] keyarr = keys.toArray(new String[] {});
		Arrays.sort(keyarr);
		for (int i = 0; i < keyarr.length; i++) {
			treeMap.put(keyarr[i], map.get(keyarr[i]));
		}
		SortedMap<String, List<Object>> subTreeMap = treeMap;
		if (treeMap.size() > 0) {
			String firstKey = treeMap.firstKey();
			subTreeMap = treeMap.tailMap(firstKey);
		}
		return subTreeMap;
	}
}
