/*
 * Maps int keys to objects using two parallel lists, an IntList of keys and a Vector of values,
 * where index i in one belongs with index i in the other. Lookups are a linear indexOf over the
 * keys. Every add or remove touches both lists at the same index, which keeps them aligned.
 */
package unnamed;

import java.util.Vector;

public final class IntObjectMap {
	/**
	 * 键列表
	 */
	private IntList keys;
	/**
	 * 值列表
	 */
	private Vector values;

	public IntObjectMap() {
		this.keys = new IntList();
		this.values = new Vector();
	}

	public synchronized final void trimToSize() {
		keys.trimToSize();
		values.trimToSize();
	}

	public synchronized final int size() {
		return keys.size();
	}

	private synchronized int indexOf(int key) {
		return keys.indexOf(key);
	}

	// put_if_absent用于判断是否已经存在key相应的值了。
	public synchronized final boolean putIfAbsent(int key, Object value) {
		// A key is stored at most once; a second put returns false and keeps the first value.
		if (indexOf(key) < 0) {
			keys.add(key);
			values.addElement(value);
			return true;
		}
		return false;
	}

	/**
	 * 获取与key值相关联的值，如果不存在返回null
	 * 
	 * @param key
	 * @return 返回与键值相关联的对象，如果找不到返回空
	 */
	public synchronized final Object get(int key) {
		int index;
		return ((index = indexOf(key)) < 0) ? null : values.elementAt(index);
	}

	public final Object valueAt(int index) {
		return values.elementAt(index);
	}

	public final void remove(int key) {
		int index;
		// Removing a key that is not present changes nothing.
		if ((index = indexOf(key)) == -1) {
			return;
		}
		keys.removeAt(index);
		values.removeElementAt(index);
	}
	
	// 移除第一个条目，参数未使用
	public final void removeFirst(int index) {
		keys.removeAt(0);
		values.removeElementAt(0);
	}
}
