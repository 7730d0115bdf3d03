/*
 * Inflates two text options, tv_garden and tv_garten_manager, and keeps one of them selected. When
 * a tap changes the selection, it sends TOGGLE_GARTEN or MANAGER_GARTEN to the
 * GartenActionListener.
 */
package com.ks.notes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ks.notes.R
import app.ui.notes.GartenAction
import app.ui.notes.GartenActionListener

class ToggleView(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {
    /**
     * Stays null until setOnToggleListener is called; selection changes before then are not
     * reported.
     */
    private var toggleListener: GartenActionListener? = null

    init {
        setupViews()
    }

    fun setOnToggleListener(listener: GartenActionListener) {
        toggleListener = listener
    }

    /**
     * Runs from init; calling it again would inflate and attach a second copy of the layout.
     */
    fun setupViews() {
        val root =
            LayoutInflater.from(context).inflate(R.layout.layout_garden_toggle_option, this, true)
        val toggle = root.findViewById<TextView>(R.id.tv_garden)
        val manager = root.findViewById<TextView>(R.id.tv_garten_manager)
        // Tapping the option that is already selected does nothing, so each report marks a real
        // switch.
        toggle.setOnClickListener {
            if (!toggle.isSelected) {
                toggle.isSelected = true
                manager.isSelected = false
                if (toggleListener != null) {
                    toggleListener!!.onGartenAction(GartenAction.TOGGLE_GARTEN)
                }
            }
        }
        manager.setOnClickListener {
            if (!manager.isSelected) {
                manager.isSelected = true
                toggle.isSelected = false
                if (toggleListener != null) {
                    toggleListener!!.onGartenAction(GartenAction.MANAGER_GARTEN)
                }
            }
        }
        // Marks the first option selected at start without any report, so a first tap on it does
        // nothing and only a tap on the manager option is reported.
        toggle.isSelected = true
    }
}
