/*
 * Builds a purchase request on one screen. Goods come back from the create or library screens in
 * onActivityResult and go into the adapter, which is built over selectedGoods. The department and
 * repository come from GartenDialog and are stored in dstGartenId and dstRepoId. Submitting checks
 * the reason and the goods, then fills a FormBody.Builder. fetchPurchaseMode returns a mode, and
 * chooseAuditorAndSubmit uses it to decide whether to add auditorId before sendRequest posts the
 * form. DepartmentViewModel carries the running total price, which the repo summary line observes.
 */
package com.ks.notes.main

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.garten.AuditorSelectFragment
import app.garten.GartenDialog
import app.garten.IntegerCallback
import app.garten.LeftRepoCallback
import app.data.viewmodel.DepartmentViewModel
import app.image.ImageLoaders
import app.state.LoadState
import app.util.JsonUtils
import app.util.PreferenceHelper
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.base.BaseRecyclerAdapter
import com.ks.notes.base.BaseRecyclerViewHolder
import com.ks.notes.base.BaseVO
import com.ks.notes.base.Resource
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.PurchaseInfo
import com.ks.notes.main.data.Repo
import com.ks.notes.repository.CreateGoodsActivity
import com.ks.notes.repository.GoodsLibraryActivity
import com.ks.notes.repository.data.ListGoodsVO
import okhttp3.FormBody

class PurchaseActivity : BaseActivity() {
    private lateinit var purchaseViewModel: DepartmentViewModel
    companion object {
        /**
         * These two codes tell onActivityResult which started screen a result came from.
         */
        var createGoodsRequestCode:Int = 1
        var importGoodsRequestCode:Int = 2
    }
    override fun getLayout(): Int {
        return R.layout.activity_purchase
    }
    /**
     * Opens CreateGoodsActivity with isPurchase set to true. The new goods come back under the
     * "goods_info" extra and are matched by createGoodsRequestCode.
     */
    fun createGoods(view: View){
        val intent = Intent(this, CreateGoodsActivity::class.java).apply {
            putExtra("isPurchase",true)
        }
        this.startActivityForResult(intent, createGoodsRequestCode)

    }

    /**
     * Stays 0 until a pick in GartenDialog sets it from left.id.
     */
    private var dstGartenId = 0 //商品仓库的部门ID
    /**
     * Set from repo.id in the same dialog callback. onOptionsItemSelected treats 0 as "no
     * destination picked yet".
     */
    private var dstRepoId = 0//商品仓库ID
    private var goodsAdapter: BaseRecyclerAdapter<ListGoodsVO>? = null
    private val selectedGoods = ArrayList<ListGoodsVO>()
    /**
     * 生成商品信息
     */
    private fun buildGoodsInfo():String{
        val purchaseInfo = ArrayList<PurchaseInfo>()
        selectedGoods.forEach {
            purchaseInfo.add(
                    PurchaseInfo(it.id.toString(), it.quantity.toString())
            )
        }
        return JsonUtils.toJson(purchaseInfo)
    }
    /**
     * Sums price times quantity over the adapter's data and returns 0 when there is no adapter
     * yet. For example, a 12.5 item with quantity 2 and a 3.0 item with quantity 1 give 25 + 3 =
     * 28.
     */
    private fun computeTotalPrice(): Float {
        goodsAdapter?.let {adapter ->
            var total = 0f
            adapter.data.forEach {goods ->
                total +=  goods.price * goods.quantity
            }
            return total
        }
        return 0f
    }
    /**
     * 选择商品
     */
    fun importGoods(v:View){
        val intent = Intent(this, GoodsLibraryActivity::class.java).apply {
            putExtra("isPurchase",true)
            putExtra("isDepository",true)
        }
        this.startActivityForResult(intent, importGoodsRequestCode)
    }

    /**
     * Starting state before a repository is picked: the single and total lines are hidden and only
     * the description shows. showRepoSummary reverses this.
     */
    private fun showDescriptionOnly(){
        findViewById<TextView>(R.id.tv_single).visibility = View.GONE
        findViewById<TextView>(R.id.tv_total).visibility = View.GONE
        findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
    }

    /**
     * 选择、创建商品的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == createGoodsRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                val createdGoods = intent?.getParcelableExtra<ListGoodsVO>("goods_info")
                goodsAdapter?.add(0, createdGoods)
            }
        }else if (requestCode == importGoodsRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                val goods = intent?.getParcelableExtra<ListGoodsVO>("goods_info")
                goodsAdapter?.add(0, goods)
            }
        }
        //刷新总价
        purchaseViewModel.setTotalPrice( computeTotalPrice())
    }

    override fun onCreate() {
        // Must be assigned first, because the department dialog, onActivityResult and every
        // request path go through this lateinit view model.
        purchaseViewModel = ViewModelProviders.of(this)
                .get(DepartmentViewModel::class.java)
        //展示选择好的商品
        goodsAdapter = object:BaseRecyclerAdapter<ListGoodsVO>(this@PurchaseActivity, selectedGoods){
            override fun getItemLayoutId(viewType: Int): Int = R.layout.layout_listview_goods

            override fun bindData(holder: BaseRecyclerViewHolder?, position: Int, vo: ListGoodsVO?) {
                // Fills one goods row with name, price (prefixed with ¥), brand, quantity and a
                // cover image loaded from vo.cover.
                holder?.getTextView(R.id.goods_name)?.text = vo?.name
                holder?.getTextView(R.id.goods_price)?.text = "¥${vo?.price}"
                holder?.getTextView(R.id.goods_condition)?.text = vo?.brand
                holder?.getTextView(R.id.goods_quantity)?.text = vo?.quantity.toString()

                ImageLoaders.with(this@PurchaseActivity)
                        .load(vo?.cover)
                        .into(holder?.getImageView(R.id.goods_cover)!!)
            }

        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = goodsAdapter
        //选择部门
        findViewById<TextView>(R.id.tv_department).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // The dialog receives the shared view model. Its confirm callback labels the field
                // as "repo name-left name", stores left.id and repo.id as the destination, and
                // switches to the repo summary.
                val dialog = GartenDialog(this@PurchaseActivity, purchaseViewModel)
                val title = resources.getString(R.string.select_department)
                dialog.setTitle(title)
                dialog.setOnConfirmListener(object:LeftRepoCallback{
                    override fun onLeftRepoPicked(left: Left, repo: Repo) {
                        val gartenName = repo.name
                        val depositoryName = left.name
                        findViewById<TextView>(R.id.tv_department).text = "$gartenName-$depositoryName"
                        dstGartenId = left.id
                        dstRepoId = repo.id
                        showRepoSummary(repo)
                    }
                })
                dialog.show()
            }
        })
        showDescriptionOnly()
        //提交采购申请
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // Checks the reason first and the goods second. Each failure shows a toast and
                    // stops before any request is made.
                    val reason = findViewById<EditText>(R.id.et_purchase_reason).text.toString()
                    if (reason.isEmpty()){
                        Toast.makeText(this@PurchaseActivity,resources.getString(R.string.hint_purchase_reason),
                                Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (selectedGoods.isEmpty()){
                        Toast.makeText(this@PurchaseActivity,resources.getString(R.string.prompt_pick_goods),
                                Toast.LENGTH_SHORT).show()
                        return
                    }
                    val gartenId: Int = PreferenceHelper.getInt("garten_id")

                    val form = FormBody.Builder()
                    form.add("gartenId", PreferenceHelper.getInt("garten_id").toString())
                    form.add("remark", reason)
                    form.add("info",buildGoodsInfo())
                    form.add("dstGartenId", dstGartenId.toString())
                    form.add("dstRepoId", dstRepoId.toString())
                    // The builder is passed on unbuilt so chooseAuditorAndSubmit can still add
                    // auditorId. The mode query uses the preference department, dstRepoId and the
                    // goods JSON.
                    requestPurchaseCreation(form,gartenId, dstRepoId, buildGoodsInfo())
                }
            }
        )
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.title_search,menu)
        return true
    }
    /**
     * The search item only works once a destination repository is picked; until then it shows a
     * hint. Once picked, it shows the reason panel and the keyboard on the reason field. Both
     * branches return true to consume the item, and other items fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item != null){
            if (item.itemId == R.id.menu_title_search){
                if (dstRepoId == 0){
                    Toast.makeText(this,resources.getString(R.string.hint_pick_destination),
                        Toast.LENGTH_SHORT).show()
                    return true
                }
                findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_purchase_reason).showSoftKeyboard()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * 发请求
     */
    private fun sendRequest(form: FormBody){
        // Observes the submission. LOADING shows the progress bar. ERROR hides it and shows the
        // load message. SUCCESS hides it too; a body code of 0 closes the panel and keyboard and
        // finishes the activity, while any other code shows the body's msg and keeps the screen
        // open.
        purchaseViewModel.submitRequest(form).observe(this,
        Observer<Resource<BaseVO<Any>>>{
            when(it.status){
                LoadState.LOADING->{
                    findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                }
                LoadState.ERROR->{
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    showMessage(it.message, findViewById(R.id.recyclerView))
                }
                LoadState.SUCCESS->{
                    findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    //成功
                    val resource = it.data
                    if (resource?.code == 0){//成功

                        findViewById<ConstraintLayout>(R.id.constraintLayout).visibility = View.GONE
                        findViewById<EditText>(R.id.et_purchase_reason).hideSoftKeyboard()
                        finish()
                    }else{//不成功
                        showMessage(resource?.msg, findViewById(R.id.recyclerView))
                    }
                }
            }
        })
    }
    /**
     * Shows the single and total lines in place of the description, and fills the single line from
     * repo.single through the purchase_single format.
     */
    private fun showRepoSummary(repo: Repo){
        findViewById<TextView>(R.id.tv_single).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_total).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_desc).visibility = View.GONE
        findViewById<TextView>(R.id.tv_single).text = String.format(resources.getString(R.string.purchase_single), repo.single)
        //设置总价
        purchaseViewModel.setTotalPrice(computeTotalPrice())
        // The total line pairs the latest totalPrice value with the total of the repo picked in this
        // call.
        purchaseViewModel.totalPrice.observe(this, Observer<Float?>{
            // Formats the observed total together with repo.total through the purchase_total
            // format string.
            findViewById<TextView>(R.id.tv_total).text = String.format(resources.getString(R.string.purchase_total), it, repo.total)
        })
    }
    /**
     * 上传信息
     */
    private fun requestPurchaseCreation(form: FormBody.Builder, gartenId: Int, repoId: Int, goods: String){
        // Asks the view model which submission mode applies. The progress and error handling match
        // sendRequest. A body code of 0 passes the returned int to chooseAuditorAndSubmit as the
        // mode; any other code shows the body's msg.
        purchaseViewModel.fetchPurchaseMode(gartenId, repoId, goods).observe(this,
                Observer<Resource<BaseVO<Int>>>{
                    when(it.status){
                        LoadState.LOADING->{
                            findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                        }
                        LoadState.ERROR->{
                            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                            showMessage(it.message, findViewById(R.id.recyclerView))
                        }
                        LoadState.SUCCESS->{
                            findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                            //成功
                            val resource = it.data
                            if (resource?.code == 0){//成功
                                chooseAuditorAndSubmit(resource.data, form)//选择审批者
                            }else{//不成功
                                showMessage(resource?.msg,findViewById(R.id.recyclerView))
                            }
                        }
                    }
                })
    }
    /**
     * 选择审核者
     */
    private fun chooseAuditorAndSubmit(code:Int, form: FormBody.Builder){
        // The int from fetchPurchaseMode picks the flow. 0 sends the form as is, 1 sends
        // auditorId "0", and 2 asks the user for an auditor. Any other value sends nothing and
        // leaves the screen open.
        when (code){
            0-> {
                val request = form.build()
                sendRequest(request)
            }
            1-> {//能直接提交
                form.add("auditorId","0")
                val request = form.build()
                sendRequest(request)
            }
            2->{//选择审核者
                val auditDialog = AuditorSelectFragment()
                auditDialog.setOnSelectAuditorListener(object:IntegerCallback{
                    override fun onValueChanged(auditorId: Int?) {
                        // When the dialog reports a null id, the form is still built and sent,
                        // just without auditorId.
                        if (auditorId != null){
                            form.add("auditorId", auditorId.toString())
                        }
                        val request = form.build()
                        sendRequest(request)
                    }
                })
                // Shows the auditor picker with no fragment tag. Nothing is sent until its
                // callback fires.
                auditDialog.show(supportFragmentManager, null)
            }
        }
    }
}
