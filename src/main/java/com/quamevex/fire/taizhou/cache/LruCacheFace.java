/*
 * String-keyed cache contract with get, put, remove and recycle.
 */
package com.quamevex.fire.taizhou.cache;

public interface LruCacheFace<T> {
	public T get(String key);

	public void put(String key, T data);

	public void remove(String key);

	public void recycle();
}
