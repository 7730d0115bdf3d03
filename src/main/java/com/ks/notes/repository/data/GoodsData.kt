/*
 * Carries one goods record in which several values appear twice, once in camelCase and once in
 * snake_case form, such as autoOrder and auto_order or gartenId and garten_id.
 */
package com.ks.notes.repository.data

/**
 * Only info and repoId are declared var, so they alone can be reassigned after construction.
 */
data class GoodsData(
    val id: Int,
    val cover: String,
    val categoryId: Int,
    val name: String,
    val price: Float,
    val attribute: Int,
    val brand: String,
    val model: String,
    val supplier: String,
    val linkUrl: String,
    val alert: Int,
    val autoOrder: Int,
    val expiration: String,
    val purchasing: Int,
    val gartenId: Int,
    var info: List<GoodsInfo>,
    var repoId: Int,

    val auto_order: Int,
    val c_name: String,
    val category_id: Int,
    val cover_size: String,
    val created_at: String,
    val garten_id: Int,
    val link_url: String,
    val user_id: Int
)
