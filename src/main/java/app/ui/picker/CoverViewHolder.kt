/*
 * Holds a cover cell's image and delete button, both found once in the inflated cover_item layout.
 */
package app.ui.picker

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ks.notes.R

class CoverViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val coverImage: ImageView = itemView.findViewById<ImageView>(R.id.image)
    val deleteButton: ImageView = itemView.findViewById<ImageView>(R.id.iv_delete_eidt)
}
