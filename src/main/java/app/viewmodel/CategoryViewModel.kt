/*
 * Exposes category operations as LiveData of a Resource: list the categories of a garten, add or
 * rename one, and delete one by id. Each public method reads apiService from ApiClient.instance,
 * builds a new NetworkBoundResource subclass whose createCall makes one ApiService call, and
 * returns its asLiveData(). The three resource classes keep nothing locally: saveCallResult is
 * empty, shouldFetch returns true and loadFromDb returns NullLiveData.create(). The ViewModel has
 * no fields, so its calls share no state and need no particular order.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.remote.ApiClient
import app.remote.ApiResponse
import app.remote.ApiService
import app.remote.NetworkBoundResource
import app.util.NullLiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.Category

class CategoryViewModel:ViewModel(){

    /**
     * id may be null. A null or empty id adds a category called name under gartenId; any other id
     * renames that category; see NameSearchResource.
     */
    fun saveCategory(gartenId:Int,name:String,id:String?):LiveData<Resource<BaseVO<Any>>>{
        val api=ApiClient.instance.apiService
        return NameSearchResource(id,api,name,gartenId).asLiveData()
    }
    /**
     * Builds a fresh IdSearchResource on every call, so two deletes of the same id give two
     * separate LiveData objects that share nothing.
     */
    fun deleteCategory(id:String):LiveData<Resource<BaseVO<Any>>>{
        val api=ApiClient.instance.apiService
        return IdSearchResource(api,id).asLiveData()
    }
    fun loadCategories(gartenId:Int):LiveData<Resource<BaseVO<List<Category>>>>{
        val api=ApiClient.instance.apiService
        return CategoryResource(api,gartenId).asLiveData()
    }
    /**
     * Typed BaseVO<List<Category>>, so the list arrives wrapped in BaseVO inside the Resource, and
     * callers unwrap both layers to reach it.
     */
    class CategoryResource(private val service:ApiService,private val gartenId:Int):NetworkBoundResource<BaseVO<List<Category>>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<List<Category>>>> {
            return service.getCategories(gartenId)
        }

        override fun saveCallResult(item: BaseVO<List<Category>>) {

        }

        /**
         * Returns true whether vo is null or holds a list, so the choice to fetch never depends on
         * stored data.
         */
        override fun shouldFetch(vo: BaseVO<List<Category>>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<List<Category>>> {
            return NullLiveData.create()
        }

    }
    class NameSearchResource(private val id:String?,private val service:ApiService,private val name:String,private val gartenId:Int):NetworkBoundResource<BaseVO<Any>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            // Without an id, add by name and garten; otherwise rename by id
            return if (id.isNullOrEmpty()){
                // isNullOrEmpty treats "" like null, e.g. id "" with name "pen" calls
                // addCategory("pen", gartenId).
                service.addCategory(name,gartenId)
            }else{
                // renameCategory takes id first, then name; gartenId is not sent here.
                service.renameCategory(id,name)
            }

        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

    }
    /**
     * Sends deleteCategory with the String id it was built with; the reply is typed BaseVO<Any>
     * and is not kept.
     */
    class IdSearchResource(private val service: ApiService,private val id:String):NetworkBoundResource<BaseVO<Any>>(){
        override fun createCall(): LiveData<ApiResponse<BaseVO<Any>>> {
            return service.deleteCategory(id)
        }

        override fun saveCallResult(item: BaseVO<Any>) {

        }

        override fun shouldFetch(vo: BaseVO<Any>?): Boolean {
            return true
        }

        override fun loadFromDb(): LiveData<BaseVO<Any>> {
            return NullLiveData.create()
        }

    }
}
