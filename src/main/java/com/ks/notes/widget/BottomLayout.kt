/*
 * Inflates a bottom bar with home and task tabs. The icons' selected state records the current
 * tab. A TabSelectListener hears when a tab becomes selected, and a red circle shows a count.
 */
package com.ks.notes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.notes.TabSelectListener
import app.ui.notes.TabType
import com.ks.notes.R

class BottomLayout(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {
    private val homeIcon: ImageView
    private val taskIcon: ImageView
    private val redCircle: TextView
    private var homeLayout: LinearLayout
    private val taskLayout: RelativeLayout
    /**
     * Stays null until setOnSelectedListener is called; taps before then still change the
     * selection but notify nothing.
     */
    private var selectedListener: TabSelectListener? = null
    fun setOnSelectedListener(onSelectedListener: TabSelectListener) {
        selectedListener = onSelectedListener
    }

    /**
     * For example, 0 or a negative number hides the circle and 3 shows "3"; the text is updated
     * even while hidden.
     */
    fun setRedCount(num: Int) {
        redCircle.visibility = if (num > 0) VISIBLE else GONE
        redCircle.text = num.toString()
    }

    /**
     * Marks the home tab selected and the task tab not, and always notifies the listener, even
     * when home is already shown.
     */
    fun selectHome() {
        homeIcon.isSelected = true
        taskIcon.isSelected = false
        selectedListener?.onTabSelected(TabType.HOME)
    }

    init {
        // With attachToRoot true the layout becomes this view's children, so root is this bar and
        // the lookups below find views inside it. At first neither icon is selected, so the first
        // tap on either tab notifies.
        val root =
            LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab_layout, this, true)
        homeIcon = root.findViewById(R.id.iv_home)
        taskIcon = root.findViewById(R.id.iv_task)
        redCircle = root.findViewById(R.id.tv_red_circycle)
        homeLayout = root.findViewById(R.id.ll_home)
        taskLayout = root.findViewById(R.id.ll_task)
        // A tap on the already-selected tab does nothing, so click notifications fire only on a
        // real change, unlike selectHome.
        homeLayout.setOnClickListener {
            if (!homeIcon.isSelected) {
                homeIcon.isSelected = true
                taskIcon.isSelected = false
                selectedListener?.onTabSelected(TabType.HOME)
            }
        }
        taskLayout.setOnClickListener {
            if (!taskIcon.isSelected) {
                taskIcon.isSelected = true
                homeIcon.isSelected = false
                selectedListener?.onTabSelected(TabType.TASK)
            }
        }
    }
}
