/*
 * Loads the garten list, with the local database as a cache and the server as the source.
 * loadGartens opens the GartenDao and builds a GartenListResource. That resource reads all cached
 * rows through GartenListMapper and fetches when forced or when the cache is null or empty. On a
 * code-0 reply it marks the preferred garten as checked and then saves the rows. The stored
 * "garten_id" preference decides which saved row is checked.
 */
package app.data.viewmodel

import android.content.Context
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.PreferenceHelper
import com.ks.notes.base.Resource
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.GartenDao
import com.ks.notes.main.data.GartenData
import com.ks.notes.main.data.GartenVO

class GartenViewModel : ViewModel() {

    fun loadGartens(context: Context, force: Boolean): LiveData<Resource<GartenVO>> {
        val gartenDao: GartenDao = AppDatabase.getInstance(context).getGartenDao()
        val apiService: ApiService = ApiClient.instance.apiService
        return GartenListResource(gartenDao, force, apiService).asLiveData()
    }

    // Wraps the cached garten rows into a successful GartenVO
    object GartenListMapper : Function<List<GartenData>, GartenVO> {
        /**
         * A null row list stays null; any other list, even an empty one, becomes a GartenVO with
         * code 0, the same code saveCallResult treats as success.
         */
        override fun apply(input: List<GartenData>?): GartenVO? {
            return if (input == null) null else GartenVO(input, 0, "success")
        }
    }

    class GartenListResource(private val dao: GartenDao, private val force: Boolean, private val service: ApiService) : NetworkBoundResource<GartenVO>() {

        override fun saveCallResult(item: GartenVO) {
            // A reply with any other code is dropped, and the cached rows stay as they were.
            if (item.code == 0) {
                val data: List<GartenData> = item.data
                // Example: with "garten_id" 7 and fetched ids 3, 7 and 9, only the row with id 7
                // gets isChecked true before the save; if no id matches, no row is checked.
                val id: Int = PreferenceHelper.getInt("garten_id")
                for (garten in data) {
                    if (garten.id == id) {
                        garten.isChecked = true
                    }
                }
                dao.save(data)
            }
        }

        override fun shouldFetch(vo: GartenVO?): Boolean {
            // Example: with force false and three cached rows, no fetch is asked for; with zero
            // rows, a null value or force true, it is.
            return this.force || vo == null || vo.data.isEmpty()
        }

        override fun createCall(): LiveData<ApiResponse<GartenVO>> {
            return service.loadGartens()
        }

        override fun loadFromDb(): LiveData<GartenVO> {
            return Transformations.map(dao.loadAll(), GartenListMapper)
        }
    }
}
