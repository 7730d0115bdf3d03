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

    @GET("api/getZone")
    fun getZone(): LiveData<ApiResponse<ZoneVO>>

    @POST("api/loginByPassword")
    fun loginByPassword(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/loginBySms")
    fun loginBySms(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/loginByPlatform")
    fun loginByPlatform(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/register")
    fun loginPlain(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/resetPassword")
    fun loginFlagged(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @POST("api/bindMobile")
    fun login(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<TokenVO>>>

    @GET("api/stsToken")
    fun stsToken(): Call<StsTokenVO>

    @GET("api/setting")
    fun setting(): LiveData<ApiResponse<SettingVO>>

    @POST("api/logout")
    fun status(): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/bindPlatform")
    fun saveSetting(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/unbindPlatform")
    fun submitSettings(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/memberDetail")
    fun memberDetail(@Query("gartenId") gartenId: String, @Query("userId") userId: String): LiveData<ApiResponse<MemberDetailVO>>

    @POST("api/saveMemberDetail")
    fun saveMemberDetail(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/saveMemberDetail")
    fun queryMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    // organisations
    @GET("api/gartens")
    fun loadGartens(): LiveData<ApiResponse<GartenVO>>

    @GET("api/gartens")
    fun getGartens(): LiveData<ApiResponse<GartenVO>>

    @GET("api/gartenDetail")
    fun getGartenDetail(@Query("id") id: Int): LiveData<ApiResponse<GartenDetailVO>>

    @POST("api/addGarten")
    fun addAddress(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/updateGarten")
    fun submitAddress(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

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

    @GET("api/repoProperty")
    fun loadRepoProperty(@Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<RepoPropertyVO>>>

    @GET("api/taskCount")
    fun loadCount(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<Int>>>

    @GET("api/repositoryList")
    fun repositoryList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<RepositoryListVO>>

    @POST("api/deleteRepository")
    fun repositoryStatus(@Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/createRepo")
    fun createRepo(@Body body: RequestBody): LiveData<ApiResponse<CreateRepoVO>>

    @GET("api/repoResList")
    fun getRepoResList(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<RepoResVO>>

    @GET("api/repoList")
    fun getRepoList(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<BaseVO<List<Repo>>>>

    @GET("api/repoDetailEdit")
    fun repoDetail(@Query("repoId") repoId: Int): LiveData<ApiResponse<RepoDetailEditVO>>

    @GET("api/repoDetail")
    fun getRepoDetail(@Query("repoId") repoId: Int): LiveData<ApiResponse<RepoDetailVO>>

    @POST("api/renameRepo")
    fun updateRepo(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addShelf")
    fun saveRepo(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/removeShelf")
    fun deleteRepo(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteShelf")
    fun repoList(@Query("repoId") repoId: Int, @Query("shelfId") shelfId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/setDrawers")
    fun pagedRepoList(@Query("layerId") layerId: Int, @Query("count") count: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/schedule")
    fun getSchedule(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    @GET("api/schedule")
    fun getSchedule(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    @GET("api/schedule")
    fun schedule(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ScheduleRepoVO>>

    @GET("api/departments")
    fun getDepartment(): LiveData<ApiResponse<DepartmentVO>>

    @GET("api/departments")
    fun getDepartment(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<DepartmentVO>>

    @GET("api/departments")
    fun departments(): LiveData<ApiResponse<DepartmentVO>>

    // goods
    @GET("api/goodsList")
    fun getGoodsList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    @GET("api/goodsList")
    fun loadGoods(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    @GET("api/goodsList")
    fun goodsList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<GoodsListVO>>

    @GET("api/libraryGoods")
    fun getListGoods(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ListGoods>>

    @POST("api/createLibraryGoods")
    fun getGoodsListPage(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<ListGoodsVO>>>

    @POST("api/editLibraryGoods")
    fun countGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/deleteLibraryGoods")
    fun deleteGoods(@Query("goodsId") goodsId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/goodsDetail")
    fun getGoodsDetail(@Query("id") id: Int): LiveData<ApiResponse<GoodsDetailVO>>

    @GET("api/goodsDetail")
    fun getGoodsDetailCached(@Query("glId") glId: Int): LiveData<ApiResponse<GoodsDetailVO>>

    @GET("api/goodsDetail")
    fun getGoodsDetailByCode(@Query("code") code: String, @Query("id") id: Int): LiveData<ApiResponse<GoodsDetailVO>>

    @POST("api/deleteLocationGoods")
    fun getGoodsStatus(@Query("glId") glId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteLocationGoods")
    fun loadRepoStatus(@Query("glId") glId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/shelveGoods")
    fun submitForm(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/stockIn")
    fun postForm(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/categories")
    fun getCategories(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<BaseVO<List<Category>>>>

    @POST("api/addCategory")
    fun searchCategory(@Query("name") name: String, @Query("gartenId") gartenId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/renameCategory")
    fun searchCategory(@Query("id") id: String, @Query("name") name: String): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteCategory")
    fun getCategory(@Query("id") id: String): LiveData<ApiResponse<BaseVO<Any>>>

    // orders
    @POST("api/purchaseMode")
    fun submitDepartmentInfo(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int, @Query("info") info: String): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/takeMode")
    fun submitGoodsInfo(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int, @Query("info") info: String): LiveData<ApiResponse<BaseVO<Int>>>

    @POST("api/purchase")
    fun submitDepartment(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/receive")
    fun submitGoodsRequest(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/remand")
    fun submitRemand(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/checkGoods")
    fun submitGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @FormUrlEncoded
    @POST("api/scheduling")
    fun submitGoodsMap(@FieldMap map: Map<String, String>): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/borrow")
    fun submitSchedule(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/repair")
    fun submitRepair(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/joinLibrary")
    fun submitRequest(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/applyTasks")
    fun applyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/approvalTasks")
    fun getApplyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/myApplications")
    fun queryApplyTask(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/approvalTasks")
    fun getApplyTaskList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @GET("api/myApplications")
    fun queryApplyTaskList(@QueryMap map: Map<String, String>): LiveData<ApiResponse<ApplyTaskVO>>

    @POST("api/readOrder")
    fun loadByCode(@Query("orderId") orderId: Int, @Query("code") code: String): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/orderStatus")
    fun loadWithBody(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/orderStatus")
    fun submitBody(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/startRepair")
    fun updateBody(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/approvals")
    fun approval(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<ApprovalVO>>

    @GET("api/approvers")
    fun memberPair(@Query("gartenId") gartenId: Int, @Query("code") code: Int): LiveData<ApiResponse<MemberVO>>

    @POST("api/saveApprovers")
    fun memberCall(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/auditors")
    fun getAuditor(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<AutitorVO>>

    @GET("api/checkTotal")
    fun getCheckTotal(@Query("gartenId") gartenId: Int, @Query("repoId") repoId: Int): LiveData<ApiResponse<CheckTotalVO>>

    @POST("api/cancelCheck")
    fun getStatus(@Query("orderId") orderId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/finishCheck")
    fun submitCheck(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    // people and rights
    @GET("api/members")
    fun fetchMember(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberVO>>

    @GET("api/members")
    fun member(@Query("gartenId") gartenId: Int, @Query("groupId") groupId: Int): LiveData<ApiResponse<MemberVO>>

    @GET("api/members")
    fun memberLookup(@Query("groupId") groupId: Int, @Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberVO>>

    @POST("api/removeMember")
    fun updateMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addMember")
    fun postRequest(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/assignRole")
    fun putUpdate(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/editRole")
    fun submitAction(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteRole")
    fun deleteMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/groups")
    fun group(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<GroupVO>>

    @GET("api/groupList")
    fun groupList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberGroupListVO>>

    @POST("api/deleteGroup")
    fun postGroup(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/addGroup")
    fun postRequestBody(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/editGroup")
    fun lookupMember(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/roleDetail")
    fun roleDetail(@Query("roleId") roleId: Int): LiveData<ApiResponse<RoleDetailVO>>

    @GET("api/jobList")
    fun jobList(@Query("gartenId") gartenId: Int): LiveData<ApiResponse<MemberJobListVO>>

    @GET("api/jobs")
    fun getJobPermission(@Query("gartenId") gartenId: Int, @Query("page") page: Int): LiveData<ApiResponse<JobPermissionVO>>

    @POST("api/createJob")
    fun submitJob(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/updateJob")
    fun updateGoods(@Body body: RequestBody): LiveData<ApiResponse<BaseVO<Any>>>

    @POST("api/deleteJob")
    fun getGoodsInfo(@Query("kgRoleId") kgRoleId: Int): LiveData<ApiResponse<BaseVO<Any>>>

    @GET("api/permissions")
    fun loadPermissions(): LiveData<ApiResponse<PermissionListVO>>
}
