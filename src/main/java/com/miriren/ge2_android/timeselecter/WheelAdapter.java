package com.miriren.ge2_android.timeselecter;

/**
 * Adapter interface
 */
public interface WheelAdapter<T>{
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public T getItem(int index);
    /**
     * Looks up an item's position, the inverse of getItem(int).
     */
    int indexOf(T o);
}
