/*
 * Growable int list backed by an array that grows by exactly one slot whenever an add finds it
 * full; every method except size and trimToSize is synchronized.
 */
package unnamed;

// 整型列表实现
public final class IntList {

	private int capacity = 1;
	private int[] items;
	private int size = 0;

	public IntList() {
		this.items = new int[this.capacity];
	}

	private synchronized void grow(int newLength) {
		// A length below size is ignored, so trimming never drops stored items.
		if (newLength < this.size) {
			return;
		}
		if (this.size > 0) {
			int[] temp = items;
			items = new int[newLength];
			System.arraycopy(temp, 0, items, 0, size);
		} else {
			items = new int[newLength];
		}
		capacity = newLength;
	}

	public final void trimToSize() {
		// With size 0 this gives a zero-length array, and the next add grows it to 1.
		grow(size);
	}

	public final synchronized boolean add(int data) {
		try {
			if (size >= capacity) {
				grow(capacity + 1);
			}
			items[size] = data;
			size++;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public final synchronized int indexOf(int elem) {
		for (int i = 0; i < size; i++) {
			if (items[i] == elem) {
				return i;
			}
		}
		return -1;
	}

	public final synchronized void removeAt(int index) {
		if (index < 0 || index >= size) {
			return;
		}
		// Later items shift left by one; for example, removing index 0 from [5, 7, 9] leaves [7,
		// 9]. An out-of-range index does nothing.
		System.arraycopy(items, index + 1, items, index, size - index - 1);
		size--;
	}

	public final int size() {
		return size;
	}
}
