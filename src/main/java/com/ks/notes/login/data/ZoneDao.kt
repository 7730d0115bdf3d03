/*
 * Declares saving a ZoneVO and observing the stored one as LiveData.
 */
package com.ks.notes.login.data

import androidx.lifecycle.LiveData

interface ZoneDao {

    fun save(vo: ZoneVO)

    fun getZone(): LiveData<ZoneVO?>
}
