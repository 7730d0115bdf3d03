// Stand-in for the contrarywind WheelView's WheelAdapter (no Maven registry serves the wheel).
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
