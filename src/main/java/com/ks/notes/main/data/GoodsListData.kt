/*
 * Holds one goods record with stock counts, dates and location, plus three mutable fields that
 * default to zero or empty.
 */
package com.ks.notes.main.data

data class GoodsListData(
    val alert: Int,
    val attribute: Int,
    val auto_order: Int,
    val borrowed: Int,
    val brand: String,
    val category_id: Int,
    val cover: String,
    val cover_size: String,
    val created_at: String,
    val expiration: String,
    val garten_id: Int,
    val gl_id: Int,
    val id: Int,
    val link_url: String,
    val location: String,
    val model: String,
    val name: String,
    val position: String,
    val price: String,
    val purchasing: Int,
    val quantity: Int,
    val repaired: Int,
    val pre_expired: Int?,
    val expired: Int?,
    val pl_quantity: Int,
    val supplier: String,
    val user_id: Int,
    var scheduleCount: Int = 0,
    var key: String = "",
    var repoId: String = "",

    ) {
    /**
     * Replaces the data-class equality so only id is compared, so records that differ in quantity
     * or the mutable fields still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GoodsListData

        return id == other.id
    }

    /**
     * Returns id itself, keeping hashing consistent with the id-only equals.
     */
    override fun hashCode(): Int {
        return id
    }
}
