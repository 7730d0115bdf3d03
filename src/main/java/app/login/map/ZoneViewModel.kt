/*
 * Loads the zone list cache-first: the stored ZoneVO is read through ZoneDao, and the network is
 * asked only when nothing is stored. A fetched response is saved only when its code is 0, so an
 * error reply leaves the store as it was.
 */
package app.login.map

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.login.data.ZoneDao
import com.ks.notes.login.data.ZoneVO

class ZoneViewModel : ViewModel() {

    fun loadZones(context: Context): LiveData<Resource<ZoneVO>> {
        val api = ApiClient.instance.apiService
        // The context is used only to reach the database instance that supplies ZoneDao.
        val zoneDao = AppDatabase.getInstance(context).getZoneDao()
        return zoneNetworkBoundResource(zoneDao, api).asLiveData()
    }

    // An object that captures dao and api has them before NetworkBoundResource's init reads the database.
    private fun zoneNetworkBoundResource(
        dao: ZoneDao,
        api: ApiService
    ) = object : NetworkBoundResource<ZoneVO>() {

        override fun saveCallResult(item: ZoneVO) {
            // Example: a reply with code 0 is saved, while a reply with code 1 is dropped and
            // nothing is written.
            if (item.code == 0) {
                dao.save(item)
            }
        }

        override fun shouldFetch(vo: ZoneVO?): Boolean {
            // Any non-null stored value suppresses fetching, so saved zones are not refreshed by
            // this resource.
            return vo == null
        }

        override fun loadFromDb(): LiveData<ZoneVO> {
            return dao.getZone() as LiveData<ZoneVO>
        }

        override fun createCall(): LiveData<ApiResponse<ZoneVO>> {
            return api.getZone()
        }
    }
}
