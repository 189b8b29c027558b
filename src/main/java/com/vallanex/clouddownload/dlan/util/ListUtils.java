/*
 * Null-safe emptiness check: true for a null or zero-size collection.
 */
package com.vallanex.clouddownload.dlan.util;

import java.util.Collection;

public class ListUtils {

	@SuppressWarnings("unchecked")
	public static boolean isEmpty(Collection l) {

		return l == null || l.size() == 0;
	}
}
