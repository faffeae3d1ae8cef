package com.velvaren.group.util;

import java.lang.reflect.Array;

/**
 * 数组长度调整: a new array of the same component type, keeping the leading elements.
 */
public class ArrayUtils {

	/** 数组加长 n 个元素; the new elements are 0 / null */
	public static Object arrayAddLength(Object oldArray, int addLength) {
		return resize(oldArray, Array.getLength(oldArray) + addLength);
	}

	/** 数组减少末尾 n 个元素 */
	public static Object arrayReduceLength(Object oldArray, int reduceLength) {
		return resize(oldArray, Array.getLength(oldArray) - reduceLength);
	}

	private static Object resize(Object oldArray, int newLength) {
		Object newArray = Array.newInstance(oldArray.getClass().getComponentType(), newLength);
		System.arraycopy(oldArray, 0, newArray, 0, Math.min(Array.getLength(oldArray), newLength));
		return newArray;
	}
}
