/*
 * Declares the callback that receives the confirmed repo, layer and drawer, each possibly null.
 */
package app.checking

import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.Layer
import com.ks.notes.repository.data.RepoDetailData

/**
 * 货位选中回调
 */
interface AddressSelectListener {
    fun onAddressSelected(repoDetail: RepoDetailData?, layer: Layer?, drawer: Drawer?)
}
