/*
 * Holds the country, zone and root views of one item_zone_recycler row, looked up once when the
 * holder is created.
 */
package app.state.map

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ks.notes.R

class ZoneViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val countryView: TextView = item.findViewById(R.id.tv_country)
    val zoneView: TextView = item.findViewById(R.id.tv_zone)
    val rootView: View = item.findViewById(R.id.root)
}
