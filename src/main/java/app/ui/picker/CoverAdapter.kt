/*
 * Keeps an ordered list of image Uris, fed from covers or raw Uris, and shows each as a rounded,
 * center-cropped thumbnail with a delete button, followed by one add slot while fewer than
 * maxCount images are held. Tapping the add slot calls the AddImageListener; deleting removes the
 * Uri from the same list that getImageUris hands out.
 */
package app.ui.picker

import android.content.res.Resources
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import com.ks.notes.R
import com.ks.notes.main.data.Cover

import app.image.ImageLoaders

import kotlin.math.roundToInt

class CoverAdapter : RecyclerView.Adapter<CoverViewHolder>() {

    private var addImageListener: AddImageListener? = null
    /**
     * Both slot kinds inflate the same cover_item layout; the type value only chooses how
     * onBindViewHolder fills it.
     */
    private var imageViewType = 1
    private var addViewType = 2
    private val maxCount = 9

    private var imageUris = ArrayList<Uri>()

    fun addCovers(data: List<Cover>) {
        imageUris.addAll(toUris(data))
        notifyDataSetChanged()
    }

    fun addUris(data: List<Uri>) {
        imageUris.addAll(data)
        notifyDataSetChanged()
    }

    // an extra "add" slot is shown until the maximum number of images is reached
    override fun getItemCount(): Int {
        // With 3 images this gives 4 positions, 0 to 2 images and 3 the add slot; with 9 it gives
        // 9 and no add slot.
        return if (imageUris.size == maxCount) imageUris.size else imageUris.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return if (imageUris.size == maxCount)
            imageViewType
        else
            (if (position == imageUris.size) addViewType else imageViewType)
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it are not shown until
     * something notifies the adapter.
     */
    fun getImageUris(): ArrayList<Uri> {
        return imageUris
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cover_item, parent, false)
        return CoverViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CoverViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == imageViewType) {
            holder.itemView.apply {
                ImageLoaders.with(context).load(imageUris[position])
                    .transform(CenterCrop(), RoundedCorners(dpToPx(4)))
                    .error(R.mipmap.error_3)
                    .into(holder.coverImage)
            }
            holder.deleteButton.setOnClickListener {
                // position is the one captured at bind time; the range change after the removal
                // rebinds the following cells so their delete buttons capture their shifted
                // positions.
                imageUris.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, itemCount)
            }
        } else if (viewType == addViewType) {
            holder.itemView.apply {
                ImageLoaders.with(context).load(R.mipmap.plus)
                    .into(holder.coverImage)
            }
            holder.deleteButton.visibility = View.GONE
            holder.coverImage.setOnClickListener {
                addImageListener?.onAddClick()
            }

        }
    }

    /**
     * Uses the system display density, e.g. 4 dp at density 2.75 is 11 px after rounding.
     */
    fun dpToPx(dp: Int): Int {
        val systemResources: Resources = Resources.getSystem()
        val px = dp * systemResources.displayMetrics.density
        return px.roundToInt()
    }

    fun setAddImageListener(listener: AddImageListener) {
        this.addImageListener = listener
    }

    /**
     * Parses each cover's url in order, so the result lines up one to one with the covers.
     */
    fun toUris(data: List<Cover>): List<Uri> {
        val uris = ArrayList<Uri>()
        data.forEach { cover ->
            uris.add(Uri.parse(cover.url))
        }
        return uris
    }

}
