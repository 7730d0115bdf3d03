/*
 * Feeds a list of addresses to a wheel picker; getItem indexes directly, so an out-of-range index
 * throws.
 */
package app.garten2

import com.contrarywind.adapter.WheelAdapter
import com.ks.notes.main.data.AddressData

class AddressWheelAdapter(private var addresses: List<AddressData>) : WheelAdapter<AddressData> {
    override fun getItemsCount(): Int {
        return addresses.size
    }

    override fun getItem(index: Int): AddressData? {
        return addresses[index]
    }
}
