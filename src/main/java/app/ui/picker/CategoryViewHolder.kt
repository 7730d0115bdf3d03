/*
 * Holds one category cell's name text, delete icon and context, looked up once so each bind reuses
 * them.
 */
package app.ui.picker

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ks.notes.R

class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val nameView: TextView = itemView.findViewById(R.id.tv_name)
    val deleteIcon: ImageView = itemView.findViewById(R.id.iv_delete_icon)
    val context: Context = itemView.context
}
