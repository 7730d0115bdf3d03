/*
 * Lists gartens with one of two row layouts, chosen for the whole list by toggleType: the toggle
 * layout for switching the current garten, or the manager layout. GartenDiffCallback handles
 * diffing, so submitting a new list updates only the changed rows.
 */
package app.garten2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.notes.GartenAction
import com.ks.notes.R
import com.ks.notes.main.data.GartenData

class GartenListAdapter : ListAdapter<GartenData, RecyclerView.ViewHolder>(GartenDiffCallback()) {
    var toggleType = GartenAction.TOGGLE_GARTEN
    private val toggleViewType = 1
    private val managerViewType = 2


    /**
     * Every position returns the same type; the when has no else, so it compiles only while these
     * two cases cover all GartenAction values.
     */
    override fun getItemViewType(position: Int): Int = when(toggleType){
        GartenAction.TOGGLE_GARTEN -> toggleViewType
        GartenAction.MANAGER_GARTEN -> managerViewType
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The type is read again from toggleType rather than from the holder, so after toggleType
        // changes the casts match only for holders created under the new type.
        if (getItemViewType(position) == toggleViewType) {
            (holder as ToggleGartenViewHolder).bind(item)
        } else {
            (holder as ManagerGartenViewHolder).bind(item)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == toggleViewType) {
            val view = inflater.inflate(R.layout.item_garten_toggle, parent, false)
            ToggleGartenViewHolder(view, parent.context)
        } else {
            val managerView = inflater.inflate(R.layout.item_garten_manager, parent, false)
            ManagerGartenViewHolder(managerView, parent.context)
        }
    }
}
