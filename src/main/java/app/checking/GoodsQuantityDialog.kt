/*
 * Bottom sheet that shows one goods item and lets the user step a signed count up or down. On
 * confirm it hands the goods id, location and count to the listener set by setOnConfirmListener.
 */
package app.checking

import android.content.Context
import app.image.ImageLoaders
import com.ks.notes.R
import com.ks.notes.main.data.GoodsListData
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.dialog_goods_count.*

class GoodsQuantityDialog(context: Context, private val goods: GoodsListData) :
    BottomSheetDialog(context, R.style.AppTheme_Dialog) {

    private var listener: OnGoodsConfirmListener? = null
    // Starts at 0 unless the goods already has a nonzero pl_quantity.
    private var quantity = 0

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(R.layout.dialog_goods_count)

        ImageLoaders.with(context).load(goods.cover).into(iv_cover)
        tv_name.text = goods.name
        tv_brand.text =
            context.resources.getString(if (goods.attribute == 0) R.string.noBrand else R.string.brand)
        tv_quantity.text = "x${goods.quantity}"

        // The count is kept between -quantity and +quantity; for quantity 3 it runs from -3 to 3.
        tv_plus.setOnClickListener {
            if (quantity < goods.quantity) {
                quantity++
                tv_count.text = quantity.toString()
            }
        }

        if (goods.pl_quantity != 0)
            quantity = goods.pl_quantity
        tv_count.text = quantity.toString()

        tv_subtract.setOnClickListener {
            if (quantity > -goods.quantity) {
                quantity--
                tv_count.text = quantity.toString()
            }
        }

        // The dialog is dismissed before the listener runs, and nothing is sent if no listener was
        // set.
        tv_confirm.setOnClickListener {
            dismiss()
            listener?.onGoodsConfirmed(goods.id, goods.location, quantity)
        }
    }

    fun setOnConfirmListener(onConfirmListener: OnGoodsConfirmListener) {
        listener = onConfirmListener
    }
}
