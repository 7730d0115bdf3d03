/*
 * Callback that ZoneAdapter invokes with the ZoneData of the tapped row.
 */
package app.state.map

import com.ks.notes.login.data.ZoneData

// 区域点击监听器
interface OnZoneClickListener {
    fun onZoneClick(zoneData: ZoneData)
}
