package app.garten2

import c.b.a.a_2
import com.ks.notes.main.data.AddressData

class AddressWheelAdapter(private var addresses: List<AddressData>) : a_2<AddressData> {
    override fun a(): Int {
        return addresses.size
    }

    override fun getItem(index: Int): AddressData? {
        // An index outside 0 until size throws instead of returning null.
        return addresses[index]
    }
}
