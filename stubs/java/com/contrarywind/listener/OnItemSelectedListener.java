// Stand-in for the contrarywind WheelView's OnItemSelectedListener (no Maven registry serves the
// wheel).
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** Called when the user has moved the wheel onto another item. */
    void onItemSelected(int index);
}
