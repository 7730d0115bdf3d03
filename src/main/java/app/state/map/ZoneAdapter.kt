/*
 * RecyclerView list adapter for ZoneData rows. Submitted lists are diffed through
 * ZoneDiffCallback, each row shows its zone and country text, and a tap on the row's root view
 * passes that row's item to the registered OnZoneClickListener.
 */
package app.state.map

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.ks.notes.R
import com.ks.notes.login.data.ZoneData

class ZoneAdapter : ListAdapter<ZoneData, ZoneViewHolder>(ZoneDiffCallback()) {

    /**
     * Read when a tap happens, not at bind time, so a listener set after binding still receives
     * taps; while it is null, taps do nothing.
     */
    private var listener: OnZoneClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_zone_recycler, parent, false)
        return ZoneViewHolder(view)
    }

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        val item = getItem(position)
        holder.zoneView.text = item.zone
        holder.countryView.text = item.country
        holder.rootView.setOnClickListener { listener?.onZoneClick(item) }
    }

    fun setOnItemClickListener(onItemClickListener: OnZoneClickListener) {
        listener = onItemClickListener
    }
}
