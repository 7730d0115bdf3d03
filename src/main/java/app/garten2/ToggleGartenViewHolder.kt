/*
 * Binds a garten row in toggle mode and makes a tap switch the current garten. The tap rewrites
 * the checked flag of every stored garten on the disk thread and saves garten_id in preferences.
 * It then finishes the hosting activity with RESULT_OK on the main thread.
 */
package app.garten2

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.AppExecutors
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GartenData

class ToggleGartenViewHolder(itemView: View, private val context: Context) :
    RecyclerView.ViewHolder(itemView) {

    fun bind(item: GartenData) {
        itemView.findViewById<TextView>(R.id.tv_garten_name).text = item.name
        val counts = context.resources.getString(R.string.garten_info)
            .format(item.groups, item.repos, item.members)
        itemView.findViewById<TextView>(R.id.tv_garten_info).text = counts
        val time = context.resources.getString(R.string.end_date).format(item.end_date)
        itemView.findViewById<TextView>(R.id.tv_end_date).text = time
        val iv = itemView.findViewById<ImageView>(R.id.garten_checked)
        // The icon reflects the stored isChecked flag, not the garten_id preference.
        iv.setImageResource(if (item.isChecked) R.drawable.checked else R.drawable.unchecked)
        itemView.setOnClickListener {
            // Tapping the garten already stored as current does nothing.
            if (PreferenceHelper.getInt("garten_id") == item.id) {
                return@setOnClickListener
            }
            val followGartenDao =
                AppDatabase.getInstance(context).getGartenDao()
            // Database work runs off the main thread; the activity is touched only after hopping
            // back to the main thread.
            AppExecutors.instance.diskIO().execute {
                val gartens = followGartenDao.loadGartens()
                for (garten in gartens) {
                    // Only gartens with the tapped id end up checked; for example, stored ids 3,
                    // 5, 8 with 5 tapped give false, true, false.
                    garten.isChecked = garten.id == item.id
                }
                followGartenDao.save(gartens)
                PreferenceHelper.putInt("garten_id", item.id)
                AppExecutors.instance.mainThread().execute {
                    // The cast requires the row's context to be an AppCompatActivity; otherwise it
                    // throws.
                    val activity = context as AppCompatActivity
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
