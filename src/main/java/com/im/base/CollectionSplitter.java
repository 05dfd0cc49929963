/*
 * Splits a collection or map into consecutive chunks of at most a given size, with 100 as the
 * default. Each split method walks its input once in iteration order, fills a current chunk, and
 * closes that chunk when it reaches the size before starting a fresh one. A null input returns
 * null, and an empty input returns a list holding one empty chunk. Map chunks are TreeMaps, so
 * entries inside a chunk are re-sorted by key rather than kept in the source map's order.
 */
package com.im.base;

import com.dalremex.utils.IMLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CollectionSplitter {
	public static <T> ArrayList<ArrayList<T>> splitCollection(Collection<T> data, int elemNumPerPacket) {
		if (data == null) {
			IMLog.info("ImModule", "subpackageCollection data=null, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>=null",
					new Object[] { Integer.valueOf(elemNumPerPacket) });

			return null;
		}

		ArrayList packetList = new ArrayList();
		ArrayList packet = new ArrayList();

		// Any non-null input yields at least one chunk, even when that chunk is empty, so callers
		// never receive an empty outer list.
		if (data.size() == 0) {
			packetList.add(packet);
			IMLog.info("ImModule","subpackageCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d",
			new Object[] { Integer.valueOf(data.size()),Integer.valueOf(elemNumPerPacket),Integer.valueOf(packetList.size()) });
		} else {
			// index is the 1-based count of elements in the current chunk. With size 3 and five
			// items, a chunk closes after the third item, and items 4 and 5 are left for the tail
			// check. A size of 0 or less closes a chunk after every element, because 1 >= size
			// already holds.
			int index = 1;
			for (Iterator<T> iter = data.iterator(); iter.hasNext();) {
				packet.add(iter.next());
				if (index++ >= elemNumPerPacket) {
					packetList.add(packet);
					packet = new ArrayList();
					index = 1;
				}
			}

			// This adds the final partial chunk. It is skipped when the size divides the input
			// evenly, so no trailing empty chunk appears.
			if (packet.size() > 0) {
				packetList.add(packet);
			}
			IMLog.info("ImModule", "subpackageCollection data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d",
					new Object[] { Integer.valueOf(data.size()), Integer.valueOf(elemNumPerPacket), Integer.valueOf(packetList.size()) });
		}

		return packetList;
	}

	public static <T> ArrayList<ArrayList<T>> splitCollection(Collection<T> data) {
		return splitCollection(data, 100);
	}

	public static <K, V> ArrayList<TreeMap<K, V>> splitMap(Map<K, V> data, int elemNumPerPacket) {
		if (data == null) {
			IMLog.info("ImModule","subpackageMap data=null, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=null",
			new Object[] { Integer.valueOf(elemNumPerPacket) });

			return null;
		}

		ArrayList packetList = new ArrayList();
		// A TreeMap with natural ordering needs mutually comparable keys, so a source map with
		// null or non-comparable keys will throw on put.
		TreeMap packet = new TreeMap();

		if (data.size() == 0) {
			packetList.add(packet);
			IMLog.info("ImModule","subpackageMap data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d",
					new Object[] { Integer.valueOf(data.size()), Integer.valueOf(elemNumPerPacket), Integer.valueOf(packetList.size()) });
		} else {
			int index = 1;
			for (Map.Entry entry : data.entrySet()) {
				packet.put(entry.getKey(), entry.getValue());
				if (index++ >= elemNumPerPacket) {
					packetList.add(packet);
					packet = new TreeMap();
					index = 1;
				}
			}

			if (packet.size() > 0) {
				packetList.add(packet);
			}
			IMLog.info("ImModule","subpackageMap data.size=%d, elemNumPerPacket=%d, return ArrayList<ArrayList<T>>.size=%d",
					new Object[] { Integer.valueOf(data.size()), Integer.valueOf(elemNumPerPacket), Integer.valueOf(packetList.size()) });
		}

		return packetList;
	}

	public static <K, V> ArrayList<TreeMap<K, V>> splitMap(Map<K, V> data) {
		return splitMap(data, 100);
	}
}
