/*
 * Declares the HTTP calls that Retrofit turns into requests. Each path is relative, so it is
 * joined to the client's base URL, and each annotated parameter becomes a query item, a raw body
 * or form fields. Reads take ids as @Query values or a @QueryMap. Most writes send a prepared
 * RequestBody unchanged, while some deletes and renames carry their ids only in the URL. Every
 * method except stsToken returns a LiveData of ApiResponse, built by the call adapter factory on
 * the client, and Gson decodes each reply into the type named in the signature, generic arguments
 * included.
 */
package app.remote

import androidx.lifecycle.LiveData
import com.ks.notes.base.BaseVO
import com.ks.notes.http.data.StsTokenVO
import com.ks.notes.login.data.TokenVO
import com.ks.notes.login.data.ZoneVO
import com.ks.notes.main.data.AddressVO
import com.ks.notes.main.data.ApplyTaskVO
import com.ks.notes.main.data.AutitorVO
import com.ks.notes.main.data.Category
import com.ks.notes.main.data.CheckMessageVO
import com.ks.notes.main.data.DeadlineDetailVO
import com.ks.notes.main.data.DepartmentVO
import com.ks.notes.main.data.FundDetailVO
import com.ks.notes.main.data.GartenDetailVO
import com.ks.notes.main.data.GartenVO
import com.ks.notes.main.data.GoodsDetailVO
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.InitVO
import com.ks.notes.main.data.JobPermissionVO
import com.ks.notes.main.data.PermissionListVO
import com.ks.notes.main.data.Repo
import com.ks.notes.main.data.RepoAndSiteVO
import com.ks.notes.main.data.RepoPropertyVO
import com.ks.notes.main.data.RightVO
import com.ks.notes.main.data.ScheduleRepoVO
import com.ks.notes.main.data.TaskVO
import com.ks.notes.manager.data.ApprovalVO
import com.ks.notes.manager.data.MemberDetailVO
import com.ks.notes.manager.data.MemberGroupListVO
import com.ks.notes.manager.data.MemberJobListVO
import com.ks.notes.manager.data.MemberVO
import com.ks.notes.manager.data.GroupVO
import com.ks.notes.manager.data.RoleDetailVO
import com.ks.notes.manager.data.SettingVO
import com.ks.notes.repository.data.CheckTotalVO
import com.ks.notes.repository.data.CreateRepoVO
import com.ks.notes.repository.data.ListGoods
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.repository.data.RepoDetailEditVO
import com.ks.notes.repository.data.RepoDetailVO
import com.ks.notes.repository.data.RepoResVO
import com.ks.notes.repository.data.RepositoryListVO
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The backend's endpoints. Names that callers use for one endpoint share its path.
 */
interface ApiService {

    // start and account
    @GET("api/getInit")
    fun getInit(@Query("version") version: String, @Query("platform") platform: String): LiveData<ApiResponse<InitVO>>

    /**
     * With no parameters the request is the bare path joined to the base URL; a base ending in
     * /v1/ gives /v1/api/getZone.
     */
    @GET("api/getZone")
    fun getZone(): LiveData<ApiResponse<ZoneVO>>

    /**
     * The body is sent as the caller built it, with its own media type. Each login and account
     * call from here through bindMobile replies with a TokenVO payload inside BaseVO.
     */
    @POST("api/loginByPassword")
    fun loginByPassword(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/loginBySms")
    fun loginBySms(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/loginByPlatform")
    fun loginByPlatform(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/register")
    fun register(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/resetPassword")
    fun resetPassword(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/bindMobile")
    fun bindMobile(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    /**
     * This returns a plain Retrofit Call instead of LiveData, so nothing is sent until the caller
     * runs execute or enqueue. A Call runs only once, so a retry needs clone.
     */
    @GET("api/stsToken")
    fun stsToken(): Call<StsTokenVO>

    @GET("api/setting")
    fun setting(): LiveData<ApiResponse<SettingVO>>

    /**
     * With no parameters, Retrofit sends this POST with an empty body.
     */
    @POST("api/logout")
    fun logout(): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/bindPlatform")
    fun bindPlatform(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/unbindPlatform")
    fun unbindPlatform(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * Both ids are Strings here, unlike the Int ids elsewhere. memberDetail("3", "12") requests
     * api/memberDetail?gartenId=3&userId=12.
     */
    @GET("api/memberDetail")
    fun memberDetail(@Query("gartenId") gartenId: String, @Query("userId") userId: String): LiveData<ApiResponse<MemberDetailVO>>

    @POST("api/saveMemberDetail")
    fun saveMemberDetail(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    // organisations
    @GET("api/gartens")
    fun loadGartens(): LiveData<ApiResponse<GartenVO>>

    @GET("api/gartens")
    fun getGartens(): LiveData<ApiResponse<GartenVO>>

    @GET("api/gartenDetail")
    fun getGartenDetail(@Query("id") id: Int): LiveData<ApiResponse<GartenDetailVO>>

    /**
     * The BaseVO payload is decoded as an Int here. With the Any payload of updateGarten, Gson
     * builds whatever JSON arrives: numbers as Double and objects as maps.
     */
    @POST("api/addGarten")
    fun addGarten(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/updateGarten")
    fun updateGarten(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/addressList")
    fun getAddressList(@Query("parentCode") parentCode: Int): LiveData<ApiResponse<AddressVO>>

    @GET("api/deadline")
    fun getDeadlineDetail(@Query("id") id: Int): LiveData<ApiResponse<DeadlineDetailVO>>

    @POST("api/saveDeadline")
    fun createDeadline(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/fund")
    fun getFundDetail(@Query("id") id: Int): LiveData<ApiResponse<FundDetailVO>>

    @POST("api/saveFund")
    fun submitFund(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/task")
    fun getTask(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<TaskVO>>

    @GET("api/checkMessage")
    fun getCheckMessage(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<CheckMessageVO>>

    @GET("api/rights")
    fun loadRights(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<RightVO>>

    // repositories and shelves
    @GET("api/repoAndSite")
    fun loadRepoAndSite(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<RepoAndSiteVO>>

    /**
     * The reply is wrapped in BaseVO, unlike the one for loadRepoAndSite, which is decoded
     * straight from the reply.
     */
    @GET("api/repoProperty")
    fun loadRepoProperty(@Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<RepoPropertyVO>>>

    /**
     * loadCount(3, 7) requests api/taskCount?gartenId=3&repoId=7 and reads a bare Int payload.
     */
    @GET("api/taskCount")
    fun loadCount(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<Int>>>

    @GET("api/repositoryList")
    fun repositoryList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<RepositoryListVO>>

    /**
     * The only data in this POST is the repoId query item, which travels in the URL, so the body
     * is empty.
     */
    @POST("api/deleteRepository")
    fun deleteRepository(@Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/createRepo")
    fun createRepo(@Body body: RequestBody): LiveData<ApiResponse<CreateRepoVO>>

    @GET("api/repoResList")
    fun getRepoResList(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<RepoResVO>>

    /**
     * Gson gets the full generic type from this signature, so the payload comes back as a List of
     * Repo objects, not of maps.
     */
    @GET("api/repoList")
    fun getRepoList(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<List<Repo>>>>

    @GET("api/repoDetailEdit")
    fun repoDetail(@Query("repoId") repoId: Int): LiveData<ApiResponse<RepoDetailEditVO>>

    @GET("api/repoDetail")
    fun getRepoDetail(@Query("repoId") repoId: Int): LiveData<ApiResponse<RepoDetailVO>>

    @POST("api/renameRepo")
    fun updateRepo(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addShelf")
    fun addShelf(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/removeShelf")
    fun removeShelf(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * Both ids go in the URL, so deleteShelf(4, 11) posts to api/deleteShelf?repoId=4&shelfId=11.
     */
    @POST("api/deleteShelf")
    fun deleteShelf(@Query("repoId") repoId: Int, @Query("shelfId") shelfId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/setDrawers")
    fun setDrawers(@Query("layerId") layerId: Int, @Query("count") count: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/schedule")
    fun getSchedule(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    /**
     * This overload adds repoId, so getSchedule(5, 3) requests ?gartenId=5&repoId=3, while
     * getSchedule(5) and schedule(5) send the same request.
     */
    @GET("api/schedule")
    fun getSchedule(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    @GET("api/schedule")
    fun schedule(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    @GET("api/departments")
    fun getDepartment(): LiveData<ApiResponse<DepartmentVO>>

    /**
     * The no-argument getDepartment and departments send the same request with no query at all.
     * This overload adds gartenId and repoId.
     */
    @GET("api/departments")
    fun getDepartment(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<DepartmentVO>>

    @GET("api/departments")
    fun departments(): LiveData<ApiResponse<DepartmentVO>>

    // goods
    @GET("api/goodsList")
    fun getGoodsList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    /**
     * A QueryMap adds one URL-encoded query item for each entry, in the map's iteration order. A
     * map of gartenId=3 and page=2 gives ?gartenId=3&page=2.
     */
    @GET("api/goodsList")
    fun loadGoods(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    @GET("api/goodsList")
    fun goodsList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    @GET("api/libraryGoods")
    fun getListGoods(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ListGoods>>

    /**
     * The payload is a ListGoodsVO inside BaseVO, while editLibraryGoods returns an Int payload.
     */
    @POST("api/createLibraryGoods")
    fun createLibraryGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<ListGoodsVO>>>

    @POST("api/editLibraryGoods")
    fun editLibraryGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/deleteLibraryGoods")
    fun deleteGoods(@Query("goodsId") goodsId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/goodsDetail")
    fun getGoodsDetail(@Query("id") id: Int): LiveData<ApiResponse<GoodsDetailVO>>

    @GET("api/goodsDetail")
    fun getGoodsDetailCached(@Query("glId") glId: Int): LiveData<ApiResponse<GoodsDetailVO>>

    /**
     * These share the goodsDetail path but differ in keys. getGoodsDetailCached sends glId, and
     * getGoodsDetailByCode("A1", 4) sends ?code=A1&id=4, with the string URL-encoded.
     */
    @GET("api/goodsDetail")
    fun getGoodsDetailByCode(@Query("code") code: String, @Query("id") id: Int): LiveData<ApiResponse<GoodsDetailVO>>

    @POST("api/deleteLocationGoods")
    fun deleteLocationGoods(@Query("glId") glId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * The Kotlin names differ from the paths: submitForm posts to api/shelveGoods and postForm to
     * api/stockIn, so search by path when tracing a request.
     */
    @POST("api/shelveGoods")
    fun submitForm(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/stockIn")
    fun postForm(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/categories")
    fun getCategories(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<BaseVO<List<Category>>>>

    /**
     * The name and gartenId ride in the URL, so Retrofit percent-encodes a name with spaces or
     * non-ASCII letters, and the body is empty.
     */
    @POST("api/addCategory")
    fun addCategory(@Query("name") name: String, @Query("gartenId") gartenId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * The id is taken as a String here and in deleteCategory, while getCategories uses an Int
     * gartenId.
     */
    @POST("api/renameCategory")
    fun renameCategory(@Query("id") id: String, @Query("name") name: String): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteCategory")
    fun deleteCategory(@Query("id") id: String): LiveData<ApiResponse<BaseVO<Any>>>

    // orders
    @POST("api/purchaseMode")
    fun purchaseMode(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int, @Query("info") info: String): LiveData<ApiResponse<BaseVO<Int>>>

    /**
     * This takes the same parameters as purchaseMode. info is a free string placed whole into the
     * query, so its length adds to the URL.
     */
    @POST("api/takeMode")
    fun takeMode(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int, @Query("info") info: String): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/purchase")
    fun purchase(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * submitGoodsRequest posts to api/receive and, like the other order submits, sends the
     * caller's body unchanged.
     */
    @POST("api/receive")
    fun submitGoodsRequest(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/remand")
    fun submitRemand(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/checkGoods")
    fun submitGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * This is the only form-encoded call here. Each map entry becomes an encoded name=value field,
     * and the fields are joined with & and sent as application/x-www-form-urlencoded.
     */
    @FormUrlEncoded
    @POST("api/scheduling")
    fun submitGoodsMap(@FieldMap map: Map<String, String>): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/borrow")
    fun submitBorrow(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/repair")
    fun submitRepair(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/joinLibrary")
    fun submitRequest(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/applyTasks")
    fun applyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    /**
     * getApplyTask and getApplyTaskList both hit api/approvalTasks, while queryApplyTask and
     * queryApplyTaskList hit api/myApplications. All of them take a map and return ApplyTaskVO, so
     * only the path decides which list comes back.
     */
    @GET("api/approvalTasks")
    fun getApplyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/myApplications")
    fun queryApplyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/approvalTasks")
    fun getApplyTaskList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/myApplications")
    fun queryApplyTaskList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    /**
     * orderId and code both go in the URL, so readOrder(21, "a") posts to
     * api/readOrder?orderId=21&code=a.
     */
    @POST("api/readOrder")
    fun readOrder(@Query("orderId") orderId: Int, @Query("code") code: String): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/orderStatus")
    fun orderStatus(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/startRepair")
    fun startRepair(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/approvals")
    fun approval(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ApprovalVO>>

    /**
     * code is an Int here, unlike the String code of readOrder.
     */
    @GET("api/approvers")
    fun approvers(@Query("gartenId") gartenId: Int, @Query("code") code: Int): LiveData<ApiResponse<MemberVO>>

    @POST("api/saveApprovers")
    fun saveApprovers(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/auditors")
    fun getAuditor(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<AutitorVO>>

    @GET("api/checkTotal")
    fun getCheckTotal(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<CheckTotalVO>>

    /**
     * Only orderId travels here, in the URL, while submitCheck posts a body to api/finishCheck.
     */
    @POST("api/cancelCheck")
    fun cancelCheck(@Query("orderId") orderId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/finishCheck")
    fun submitCheck(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    // people and rights
    @GET("api/members")
    fun fetchMember(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberVO>>

    /**
     * member and memberLookup take the same two ids in opposite order. member(9, 2) and
     * memberLookup(2, 9) both ask for gartenId 9 and groupId 2; only the order of the query items
     * differs.
     */
    @GET("api/members")
    fun member(@Query("gartenId") gartenId: Int, @Query("groupId") groupId: Int): LiveData<ApiResponse<MemberVO>>

    @GET("api/members")
    fun memberLookup(@Query("groupId") groupId: Int, @Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberVO>>

    @POST("api/removeMember")
    fun removeMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addMember")
    fun addMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/assignRole")
    fun assignRole(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/editRole")
    fun editRole(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteRole")
    fun deleteRole(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/groups")
    fun group(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<GroupVO>>

    @GET("api/groupList")
    fun groupList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberGroupListVO>>

    @POST("api/deleteGroup")
    fun deleteGroup(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addGroup")
    fun addGroup(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/editGroup")
    fun editGroup(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/roleDetail")
    fun roleDetail(@Query("roleId") roleId: Int): LiveData<ApiResponse<RoleDetailVO>>

    @GET("api/jobList")
    fun jobList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberJobListVO>>

    /**
     * The page is sent as given, so getJobPermission(3, 1) requests api/jobs?gartenId=3&page=1.
     */
    @GET("api/jobs")
    fun getJobPermission(@Query("gartenId") gartenId: Int, @Query("page") page: Int): LiveData<ApiResponse<JobPermissionVO>>

    @POST("api/createJob")
    fun submitJob(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/updateJob")
    fun updateJob(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * This is the only call keyed by kgRoleId. The id goes in the URL and the body is empty.
     */
    @POST("api/deleteJob")
    fun deleteJob(@Query("kgRoleId") kgRoleId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    /**
     * With no parameters, every caller sends the same request.
     */
    @GET("api/permissions")
    fun loadPermissions(): LiveData<ApiResponse<PermissionListVO>>
}
