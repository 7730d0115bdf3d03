/*
 * Declares the callback that carries a confirmed goods id, location and quantity.
 */
package app.checking

interface OnGoodsConfirmListener {
    fun onGoodsConfirmed(goodsId: Int, location: String, quantity: Int)
}
