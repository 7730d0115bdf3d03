/*
 * Provides the address list for a parent code, garten add, update and detail requests, and
 * background image compression. Address lists go through AddressListResource, which reads cached
 * rows through the DAO, maps them to AddressVO, and calls the API only when that cache is empty.
 * Successful replies are stored for later reads. The other resources keep nothing locally.
 */
package app.data.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.image2.ImageCompressor
import app.remote.ApiClient
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.AppExecutors
import com.ks.notes.base.BaseVO
import com.ks.notes.db.AppDatabase
import com.ks.notes.main.data.AddressData
import com.ks.notes.main.data.AddressDao
import com.ks.notes.main.data.AddressVO
import com.ks.notes.main.data.GartenDetailVO
import okhttp3.RequestBody

class AddressViewModel : ViewModel() {

    /**
     * Each call builds a new resource on the database's address DAO, and the same parentCode
     * drives both the API query and the cache lookup.
     */
    fun loadAddresses(context: Context, parentCode: Int) = AddressListResource(
        parentCode,
        AppDatabase.getInstance(context).getAddressDao(),
        ApiClient.instance.apiService
    ).asLiveData()

    fun updateGarten(body: RequestBody) =
        SubmitAddressResource(ApiClient.instance.apiService, body).asLiveData()

    /**
     * Returns an empty MutableLiveData at once. The compressed image path is set later, after
     * ReadImageTextTask runs on the disk-IO executor.
     */
    fun compressImage(context: Context, img: Uri): LiveData<String> {
        val liveData = MutableLiveData<String>()
        AppExecutors.instance.diskIO().execute(ReadImageTextTask(context, img, liveData))
        return liveData
    }

    fun addGarten(body: RequestBody) =
        AddAddressResource(ApiClient.instance.apiService, body).asLiveData()

    fun loadGartenDetail(gartenId: Int) =
        GartenDetailResource(ApiClient.instance.apiService, gartenId).asLiveData()

    private class AddressListResource(
        val parentCode: Int,
        val dao: AddressDao,
        val apiService: ApiService
    ) : NetworkBoundResource<AddressVO>() {
        override fun createCall() = apiService.getAddressList(parentCode)

        override fun loadFromDb(): LiveData<AddressVO> {
            return Transformations.map(dao.loadAddressByParentCode(parentCode), AddressMapper)
        }

        // Only a code 0, non-empty reply is written. For example, three rows under parentCode 5
        // give three inserts, each stamped with 5 so that loadFromDb's lookup finds them. Any
        // other code, or an empty list, writes nothing.
        override fun saveCallResult(item: AddressVO) {
            val list = item.data
            if (item.code == 0 && list.isNotEmpty()) {
                list.forEach {
                    it.parentCode = parentCode
                    dao.insertAddress(it)
                }
            }
        }

        // Once the cached list is non-empty this returns false, so stored addresses for that
        // parentCode are not refetched here.
        override fun shouldFetch(vo: AddressVO?): Boolean {
            return vo == null || vo.data.isNullOrEmpty()
        }

        // Wraps the DAO list with code 0, the same code saveCallResult accepts. A null list maps
        // to null, which shouldFetch treats as needing a fetch.
        object AddressMapper : androidx.arch.core.util.Function<List<AddressData>, AddressVO> {
            override fun apply(input: List<AddressData>?): AddressVO? {
                return input?.let {
                    AddressVO(it, 0, "success")
                }
            }
        }
    }

    /**
     * Like AddAddressResource and GartenDetailResource, it keeps no local copy: loadFromDb is
     * NullLiveData, nothing is saved, and shouldFetch is true for any input.
     */
    private class SubmitAddressResource(
        val apiService: ApiService,
        val body: RequestBody
    ) : NetworkBoundResource<BaseVO<Any>>() {
        override fun createCall() = apiService.updateGarten(body)

        override fun loadFromDb(): LiveData<BaseVO<Any>> = NullLiveData.create()

        override fun saveCallResult(item: BaseVO<Any>) {}

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean = true

    }

    private class ReadImageTextTask(
        val context: Context,
        val uri: Uri,
        val liveData: MutableLiveData<String>
    ) : Runnable {
        override fun run() {
            val path = ImageCompressor(context).compress(uri)
            // LiveData.value must be set on the main thread, so the path is handed there instead
            // of being set on the IO thread.
            AppExecutors.instance.mainThread().execute {
                liveData.value = path
            }
        }

    }

    private class AddAddressResource(
        val apiService: ApiService,
        val body: RequestBody
    ) : NetworkBoundResource<BaseVO<Int>>() {
        override fun createCall() = apiService.addGarten(body)

        override fun loadFromDb(): LiveData<BaseVO<Int>> = NullLiveData.create()

        override fun saveCallResult(item: BaseVO<Int>) {}

        override fun shouldFetch(vo: BaseVO<Int>?): Boolean = true
    }

    private class GartenDetailResource(
        val apiService: ApiService,
        val gartenId: Int
    ) : NetworkBoundResource<GartenDetailVO>() {
        override fun createCall() = apiService.getGartenDetail(gartenId)

        override fun loadFromDb(): LiveData<GartenDetailVO> = NullLiveData.create()

        override fun saveCallResult(item: GartenDetailVO) {}

        override fun shouldFetch(vo: GartenDetailVO?): Boolean = true
    }
}
