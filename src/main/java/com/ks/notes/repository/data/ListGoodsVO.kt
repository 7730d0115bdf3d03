/*
 * Describes one goods item both as a row of the Room table list_goods, keyed by id, and as a
 * Parcelable. In the database, shelf info is stored through ShelfInfoConverter; in the parcel, it
 * is written as a flag, then a size, then the items. The parcel constructor and writeToParcel must
 * read and write all fields in the same order, so adding a field means changing both. Equality and
 * hashing use only id, so two items with the same id but different stock compare equal.
 */
package com.ks.notes.repository.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "list_goods")
data class ListGoodsVO(
    /**
     * 商品ID
     */
    @PrimaryKey
    val id: Int,
    /**
     * 商品封面
     */
    val cover: String,
    /**
     * 分类ID
     */
    val categoryId: Int,
    /**
     * 商品名称
     */
    val name: String,
    /**
     * 商品价格
     */
    val price: Float,
    /**
     * 状态
     */
    val attribute: Int,
    /**
     * 品牌信息
     */
    val brand: String?,
    /**
     * 型号信息
     */
    val model: String?,
    /**
     * 供应商
     */
    val supplier: String?,
    /**
     * 链接
     */
    val linkUrl: String?,
    /**
     * 库存提醒
     */
    val alert: Int,
    /**
     * 自动下单
     */
    val autoOrder: Int,
    /**
     * 到期时间
     */
    val expiration: String?,
    /**
     * 待购数量
     */
    val purchasing: Int,
    /**
     * 空间id
     */
    val gartenId: Int,
    /**
     * 库存信息
     */
    @TypeConverters(ShelfInfoConverter::class)
    var shelfInfo: ArrayList<ShelfInfo>?,
    /**
     * 库存ID
     */
    var repoId: Int,
    /**
     * 自动下单
     */
    val auto_order: Int,
    /**
     * 分类描述
     */
    val c_name: String?,
    /**
     * 分类ID
     */
    val category_id: Int,
    /**
     * 封面大小
     */
    val cover_size: String?,
    /**
     * 创建时间
     */
    val created_at: String?,
    /**
     * 空间ID
     */
    val garten_id: Int,
    /**
     * 链接
     */
    val link_url: String?,
    /**
     * 用户ID
     */
    val user_id: Int,
    /**
     * 库存数量
     */
    var quantity: Int,
) : Parcelable {

    /**
     * Reads the parcel in the order writeToParcel wrote it. Cover and name use non-null
     * assertions, so a null there throws. Shelf info goes through readShelfInfo, which consumes
     * its own flag, size and items before repoId is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        readShelfInfo(parcel),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Compares only id and requires the exact same class, so rows that differ in name, quantity or
     * shelfInfo still count as equal, for example in a set or a list lookup.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ListGoodsVO
        return id == other.id
    }

    /**
     * Returns id itself, which stays consistent with equals.
     */
    override fun hashCode(): Int {
        return id
    }

    /**
     * Lists every field in declaration order.
     */
    override fun toString(): String {
        return "ListGoodsVO(id=$id, cover=$cover, categoryId=$categoryId, name=$name, price=$price, attribute=$attribute, brand=$brand, model=$model, supplier=$supplier, linkUrl=$linkUrl, alert=$alert, autoOrder=$autoOrder, expiration=$expiration, purchasing=$purchasing, gartenId=$gartenId, shelfInfo=$shelfInfo, repoId=$repoId, auto_order=$auto_order, c_name=$c_name, category_id=$category_id, cover_size=$cover_size, created_at=$created_at, garten_id=$garten_id, link_url=$link_url, user_id=$user_id, quantity=$quantity)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(cover)
        parcel.writeInt(categoryId)
        parcel.writeString(name)
        parcel.writeFloat(price)
        parcel.writeInt(attribute)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(supplier)
        parcel.writeString(linkUrl)
        parcel.writeInt(alert)
        parcel.writeInt(autoOrder)
        parcel.writeString(expiration)
        parcel.writeInt(purchasing)
        parcel.writeInt(gartenId)
        // Shelf info is written as a presence flag, then the size and the items
        val shelfInfo = this.shelfInfo
        if (shelfInfo != null) {
            parcel.writeInt(1)
            parcel.writeInt(shelfInfo.size)
            for (info in shelfInfo) {
                // Each item writes itself with flags 0; readShelfInfo reads each one back with
                // ShelfInfo.CREATOR.
                info.writeToParcel(parcel, 0)
            }
        } else {
            // A zero flag alone marks null and no size follows, so an empty list (flag 1, size 0)
            // stays distinct from null.
            parcel.writeInt(0)
        }
        parcel.writeInt(repoId)
        parcel.writeInt(auto_order)
        parcel.writeString(c_name)
        parcel.writeInt(category_id)
        parcel.writeString(cover_size)
        parcel.writeString(created_at)
        parcel.writeInt(garten_id)
        parcel.writeString(link_url)
        parcel.writeInt(user_id)
        parcel.writeInt(quantity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ListGoodsVO> {
        override fun createFromParcel(parcel: Parcel): ListGoodsVO {
            return ListGoodsVO(parcel)
        }

        override fun newArray(size: Int): Array<ListGoodsVO?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the flag first: 0 gives null; otherwise it reads the size and then that many
         * ShelfInfo items, so flag 1 with size 2 yields a two-item list.
         */
        private fun readShelfInfo(parcel: Parcel): ArrayList<ShelfInfo>? {
            if (parcel.readInt() == 0) {
                return null
            }
            var size = parcel.readInt()
            // The list is presized to the count, then filled item by item in the written order.
            val list = ArrayList<ShelfInfo>(size)
            while (size != 0) {
                list.add(ShelfInfo.CREATOR.createFromParcel(parcel))
                size--
            }
            return list
        }
    }
}
