/*
 * Binds a garten row in manager mode: name, group, repo and member counts, a renewal hint and the
 * end date. Tapping the row opens GartenManagerActivity for that garten, with its name and id as
 * extras.
 */
package app.garten2

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ks.notes.R
import com.ks.notes.main.data.GartenData
import com.ks.notes.manager.GartenManagerActivity

class ManagerGartenViewHolder(itemView: View, val context: Context): RecyclerView.ViewHolder(itemView) {

    fun bind(item: GartenData){
        itemView.findViewById<TextView>(R.id.tv_garten_name).text = item.name
        // The garten_info string is filled positionally with groups, repos and members, in that
        // order.
        val counts = context.resources.getString(R.string.garten_info)
            .format(item.groups, item.repos, item.members)
        itemView.findViewById<TextView>(R.id.tv_garten_info).text = counts
        val hintLabel = itemView.findViewById<TextView>(R.id.tv_renewal)
        // A hint of 0 hides the label; any other value shows it.
        if (item.hint == 0){
            hintLabel.visibility = View.GONE
        }else{
            hintLabel.visibility = View.VISIBLE
        }
        // Hints 1 to 4 each pick a message; any other nonzero value, such as 5, leaves the label
        // visible but empty.
        val hintTvStr = when(item.hint){
            1 -> context.resources.getString(R.string.str_item_garten_renewal_hint_remind)
            2 -> context.resources.getString(R.string.str_item_garten_renewal_hint_urge)
            3 -> context.resources.getString(R.string.str_item_garten_renewal_hint_all)
            4 -> context.resources.getString(R.string.str_item_garten_renewal_hint_cancel)
            else -> ""
        }
        hintLabel.text = hintTvStr
        itemView.findViewById<TextView>(R.id.tv_end_date).text = item.end_date
        // The extras keys gartenName and garten_id carry this row's garten to the opened screen.
        itemView.setOnClickListener {
            val intent = Intent(context, GartenManagerActivity::class.java)
            intent.putExtra("gartenName", item.name)
            intent.putExtra("garten_id", item.id)
            context.startActivity(intent)
        }
    }


}
