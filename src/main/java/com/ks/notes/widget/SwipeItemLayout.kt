package com.ks.notes.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that slides left to show its menu. The first child is the content and fills the row;
 * the other children (a delete button) are the menu, laid out in a line to its right. A row slides
 * only once a helper added to its RecyclerView enables it: [DefaultItemDecoration] enables every
 * row, [OnSwipeItemTouchListener] the row a touch goes down on, and closes the other open rows.
 */
class SwipeItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var swipeEnabled = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var menuWidth = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var x = right - left
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            val childLeft = if (i == 0) lp.leftMargin else x + lp.leftMargin
            child.layout(childLeft, lp.topMargin, childLeft + child.measuredWidth, lp.topMargin + child.measuredHeight)
            if (i > 0) x = childLeft + child.measuredWidth + lp.rightMargin
        }
        menuWidth = x - (right - left)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipeEnabled && swipe(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(ev)
        val wasDragging = dragging
        if (swipe(ev)) {
            // A press that turns into a slide is no click.
            if (!wasDragging) super.onTouchEvent(MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL })
            return true
        }
        super.onTouchEvent(ev)
        return true
    }

    /** Follows one touch event; true while the touch slides the row rather than pressing it. */
    private fun swipe(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    val list = parent as? ViewGroup
                    for (i in 0 until (list?.childCount ?: 0)) {
                        (list?.getChildAt(i) as? SwipeItemLayout)?.takeIf { it !== this }?.close()
                    }
                }
                if (dragging) scrollTo((scrollX + lastX - ev.x).toInt().coerceIn(0, menuWidth), 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                settle(if (scrollX > menuWidth / 2) menuWidth else 0)
                return true
            }
        }
        return dragging
    }

    fun close() = settle(0)

    private fun settle(x: Int) {
        if (scrollX != x) ObjectAnimator.ofInt(this, "scrollX", x).setDuration(200).start()
    }

    /** A recycled row comes back closed. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scrollTo(0, 0)
    }

    /** Enables sliding on every row of the list it is added to; it adds no space. */
    class DefaultItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            (view as? SwipeItemLayout)?.swipeEnabled = true
        }
    }

    /** Enables sliding on the row a touch goes down on, and closes every other open row. */
    class OnSwipeItemTouchListener(context: Context) : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                val touched = rv.findChildViewUnder(e.x, e.y)
                for (i in 0 until rv.childCount) {
                    val row = rv.getChildAt(i) as? SwipeItemLayout ?: continue
                    if (row === touched) row.swipeEnabled = true else row.close()
                }
            }
            return false
        }
    }
}
