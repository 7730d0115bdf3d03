/*
 * Holds the detail record of one goods item and lets it cross Parcel boundaries through
 * hand-written serialization. writeToParcel emits each field in declaration order, and the Parcel
 * constructor reads them back in exactly that order, so the two must change together. The CREATOR
 * companion routes createFromParcel to that constructor. Nested Cover, Borrow and Coordinate lists
 * are written by each element's own writeToParcel and read back through the CREATOR that the
 * creator helper looks up by reflection.
 */
package com.ks.notes.main.data

import android.os.Parcel
import android.os.Parcelable

data class GoodsDetailData(
    val alert: Int,
    val attribute: Int,
    val auto_order: Int,
    val brand: String?,
    val c_name: String,
    val category_id: Int,
    val cover: List<Cover>,
    val created_at: String,
    val garten_id: Int,
    val id: Int,
    val link_url: String?,
    val model: String?,
    val name: String,
    val price: String,
    val purchasing: Int,
    val storage: Int,
    val supplier: String?,
    val expiration: String?,
    val user_id: Int,

    val lent: Int,
    val taken: Int,
    val borrow: List<Borrow>?,
    val repair: List<Borrow>?,
    val expired: List<Borrow>?,
    val pre_expired: List<Borrow>?,
    val coordinate: List<Coordinate>?
):Parcelable {
    /**
     * Reads fields in the same sequence that writeToParcel wrote them, and any mismatch shifts
     * every later read. cover is always present, so it is stored as a bare count followed by that
     * many elements. Each of the five nullable lists starts with a presence flag, then a count.
     * For example, a flag of 1, a count of 2 and two Borrow records yield a two-element borrow
     * list, while a flag of 0 yields null and no count is consumed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        ArrayList<Cover>().apply { repeat(parcel.readInt()) { add(creator<Cover>().createFromParcel(parcel)) } },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else ArrayList<Borrow>().apply { repeat(parcel.readInt()) { add(creator<Borrow>().createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else ArrayList<Borrow>().apply { repeat(parcel.readInt()) { add(creator<Borrow>().createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else ArrayList<Borrow>().apply { repeat(parcel.readInt()) { add(creator<Borrow>().createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else ArrayList<Borrow>().apply { repeat(parcel.readInt()) { add(creator<Borrow>().createFromParcel(parcel)) } },
        if (parcel.readInt() == 0) null else ArrayList<Coordinate>().apply { repeat(parcel.readInt()) { add(creator<Coordinate>().createFromParcel(parcel)) } }
    ) {
    }

    /**
     * Mirrors the Parcel constructor's read order. The incoming flags are not forwarded, and each
     * nested element is written with 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alert)
        parcel.writeInt(attribute)
        parcel.writeInt(auto_order)
        parcel.writeString(brand)
        parcel.writeString(c_name)
        parcel.writeInt(category_id)
        // The count comes before the elements so the reader knows how many Cover records to
        // consume.
        parcel.writeInt(cover.size)
        cover.forEach { it.writeToParcel(parcel, 0)}
        parcel.writeString(created_at)
        parcel.writeInt(garten_id)
        parcel.writeInt(id)
        parcel.writeString(link_url)
        parcel.writeString(model)
        parcel.writeString(name)
        parcel.writeString(price)
        parcel.writeInt(purchasing)
        parcel.writeInt(storage)
        parcel.writeString(supplier)
        parcel.writeString(expiration)
        parcel.writeInt(user_id)
        parcel.writeInt(lent)
        parcel.writeInt(taken)
        // Writes flag 1, then the size, then the elements, or flag 0 alone for null, so an empty
        // list (1, 0) stays distinct from null.
        if (borrow != null) {
            parcel.writeInt(1)
            parcel.writeInt(borrow.size)
            borrow.forEach { it.writeToParcel(parcel,0) }
        } else
            parcel.writeInt(0)

        if (repair != null) {
            parcel.writeInt(1)
            parcel.writeInt(repair.size)
            repair.forEach { it.writeToParcel(parcel,0) }
        } else
            parcel.writeInt(0)

        if (expired != null) {
            parcel.writeInt(1)
            parcel.writeInt(expired.size)
            expired.forEach { it.writeToParcel(parcel,0) }
        } else
            parcel.writeInt(0)

        if (pre_expired != null) {
            parcel.writeInt(1)
            parcel.writeInt(pre_expired.size)
            pre_expired.forEach { it.writeToParcel(parcel,0) }
        } else
            parcel.writeInt(0)

        if (coordinate != null) {
            parcel.writeInt(1)
            parcel.writeInt(coordinate.size)
            coordinate.forEach { it.writeToParcel(parcel,0) }
        } else
            parcel.writeInt(0)

    }

    /**
     * Returns 0, declaring that the written contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GoodsDetailData> {
        override fun createFromParcel(parcel: Parcel): GoodsDetailData {
            return GoodsDetailData(parcel)
        }

        /**
         * Supplies an array of nulls for the framework to fill when it unparcels arrays of this
         * type.
         */
        override fun newArray(size: Int): Array<GoodsDetailData?> {
            return arrayOfNulls(size)
        }
    }
}

/** The CREATOR that @Parcelize generates, which Kotlin source cannot name. */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> creator() = T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
