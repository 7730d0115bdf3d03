/*
 * Loads the garten list from the network on every load through NetworkBoundResource. When the
 * response code is 0, it marks the entry whose id matches the saved garten_id preference and
 * stores the list via GartenDao.
 */
package app.data.viewmodel

import androidx.lifecycle.LiveData
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import app.util.PreferenceHelper
import com.ks.notes.main.data.GartenDao
import com.ks.notes.main.data.GartenVO

class GartenFetcher(val dao: GartenDao, val apiService: ApiService) : NetworkBoundResource<GartenVO>() {

    override fun saveCallResult(item: GartenVO) {
        if (item.code == 0) {
            val data = item.data
            val gartenId = PreferenceHelper.getInt("garten_id")
            // 标记当前选中的园所
            for(garten in data) {
                // Ids are compared one by one, so if none equals the stored value, no entry gets
                // isChecked set.
                if (garten.id == gartenId)
                    garten.isChecked = true
            }
            dao.save(data)
        }
    }

    override fun shouldFetch(vo: GartenVO?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<GartenVO>> {
        return apiService.getGartens()
    }

    override fun loadFromDb(): LiveData<GartenVO> {
        return NullLiveData.create()
    }

}
