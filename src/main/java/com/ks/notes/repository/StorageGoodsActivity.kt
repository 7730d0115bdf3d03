/*
 * Shows one goods item passed in through the intent and lets the user assign shelf locations and
 * quantities before returning the edited item to the caller. onCreate reads the item and the
 * purchase flag, and populateGoods builds the detail rows. Each shelf row is added by addShelfRow,
 * whose listeners change the same ShelfInfo object held in goods.shelfInfo. The rows in ll_shelf
 * and the list entries are kept in the same order, so a row's child index matches its list index.
 * The done menu item checks the input, stamps every shelf entry and sends the item back with
 * RESULT_OK.
 */
package com.ks.notes.repository

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import app.checking.AddressPickerDialog
import app.checking.AddressSelectListener
import app.image.ImageLoaders
import app.ui.notes.NameValueView
import com.google.android.material.snackbar.Snackbar
import com.ks.notes.R
import com.ks.notes.base.BaseActivity
import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.Layer
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.repository.data.RepoDetailData
import com.ks.notes.repository.data.ShelfInfo

class StorageGoodsActivity : BaseActivity() {
    /**
     * Item being edited; its shelfInfo list is changed in place by the row listeners and returned
     * as the result.
     */
    private var goods:ListGoodsVO?=null
    /**
     * Set only in purchase mode, where it holds the quantity typed for the whole item.
     */
    private var quantityEdit:EditText?=null



    private var purchase=false
    /**
     * Set only outside purchase mode; while they are null, submit writes "0" for lent and taken.
     */
    private var lentSwitch:Switch?=null
    private var takenSwitch:Switch?=null

    override fun getLayout(): Int {
        return R.layout.activity_storage_goods
    }

    /**
     * The row is added before the list entry, so the new row's child index equals the entry's
     * index once the list is appended.
     */
    private fun appendEmptyShelf(){
        val shelf=ShelfInfo("","",1,"","","")
        addShelfRow(shelf)
        goods?.shelfInfo?.add(shelf)
    }

    override fun onCreate() {
        goods=intent.getParcelableExtra("goods_info")
        // This flag must be read before populateGoods, because that method chooses between the
        // quantity field and the switch rows based on it.
        purchase=intent.getBooleanExtra("isPurchase",false)
        populateGoods(goods)

        findViewById<TextView>(R.id.tv_add_shelf_location).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The last row in ll_shelf corresponds to the last list entry, so this reads the
                // most recently added shelf.
                val shelf=goods?.shelfInfo?.get(findViewById<LinearLayout>(R.id.ll_shelf).childCount-1)
                var location:String?=null
                if(shelf!=null){
                    location=shelf.location
                }

                // A new shelf can only be added once the last shelf has a picked location, so at
                // most one blank entry exists at a time.
                if(location.isNullOrEmpty()){
                    Snackbar.make(findViewById<TextView>(R.id.tv_add_shelf_location),resources.getString(R.string.location_empty),Snackbar.LENGTH_SHORT).show()
                }else{
                    appendEmptyShelf()

                }

            }

        })
        // In purchase mode shelves are not edited: no blank row is added, and the add control is
        // hidden.
        if(purchase){
            findViewById<TextView>(R.id.tv_info).visibility=View.GONE
            findViewById<TextView>(R.id.tv_add_shelf_location).visibility=View.GONE
        }

    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.submit_menu,menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId==R.id.done){

            if(purchase){
                // This check stops an empty quantity from being converted; the menu then returns
                // without finishing.
                if(quantityEdit?.text.toString().isEmpty()){
                    Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout),resources.getString(R.string.quantity_empty),Snackbar.LENGTH_SHORT).show()
                    return super.onOptionsItemSelected(item)
                }
            }

            if(purchase){
                goods?.quantity=quantityEdit?.text.toString().toInt()
            }else{
                // Outside purchase mode at least one shelf entry is required, each with a picked
                // location. A null goods or a null list also fails here.
                if(goods?.shelfInfo.isNullOrEmpty()||goods?.shelfInfo?.any { it.location.isEmpty() }==true){
                    Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout),resources.getString(R.string.location_empty),Snackbar.LENGTH_SHORT).show()
                    return super.onOptionsItemSelected(item)
                }
            }
            val resultIntent=Intent()
            // The two switches apply to every shelf entry alike. For example, with lent on and
            // taken off, each entry gets lent "1" and taken "0".
            goods?.shelfInfo?.forEach {
                it.lent=if(lentSwitch?.isChecked==true) "1" else "0"
                it.taken=if(takenSwitch?.isChecked==true) "1" else "0"
                it.goodsId=goods?.id.toString()
            }
            resultIntent.putExtra("goods_info",goods)
            setResult(Activity.RESULT_OK,resultIntent)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun populateGoods(goods: ListGoodsVO?){
        ImageLoaders.with(this).load(goods?.cover).placeholder(R.drawable.ic_format_list_bulleted_black_52dp).into(findViewById<ImageView>(R.id.iv_cover))
        val nameValueView=NameValueView(this)
        nameValueView.setName(resources.getString(R.string.goods_name))
        nameValueView.setProperty(goods?.name)
        findViewById<LinearLayout>(R.id.linearLayout).addView(nameValueView)
       var attribute:String
        // An attribute of 0 picks the first label; any other value, or a null goods, picks the
        // second.
        if(goods!=null&&goods.attribute==0){
            attribute=resources.getString(R.string.tang)
        }else{
            attribute=resources.getString(R.string.shu)
        }
        val goodsAttr=NameValueView(this)
        goodsAttr.setName(resources.getString(R.string.goods_attribute))
        goodsAttr.setProperty(attribute)
        findViewById<LinearLayout>(R.id.linearLayout).addView(goodsAttr)




        // Model and brand rows are shown only when non-empty, so their order in the layout depends
        // on which fields are present.
        if(!goods?.model.isNullOrEmpty()){
            val nameValueView=NameValueView(this)
            nameValueView.setName(resources.getString(R.string.goods_model))
            nameValueView.setProperty(goods?.model)
            findViewById<LinearLayout>(R.id.linearLayout).addView(nameValueView)
        }
        if(!goods?.brand.isNullOrEmpty()){
            val nameValueView=NameValueView(this)
            nameValueView.setName(resources.getString(R.string.goods_brand))
            nameValueView.setProperty(goods?.brand)
            findViewById<LinearLayout>(R.id.linearLayout).addView(nameValueView)
        }
        // A price of exactly 0 hides the row, while a null goods still shows it.
        if(goods==null||goods?.price!=0f){
            val nameValueView=NameValueView(this)
            nameValueView.setName(resources.getString(R.string.goods_price))
            nameValueView.setProperty(goods?.price.toString())
            findViewById<LinearLayout>(R.id.linearLayout).addView(nameValueView)
        }
        if(purchase){
            val  view=LayoutInflater.from(this).inflate(R.layout.edt_text_label,findViewById<LinearLayout>(R.id.linearLayout),false)
            quantityEdit=view.findViewById<EditText>(R.id.edt)
            findViewById<LinearLayout>(R.id.linearLayout).addView(view)
        }else{
            val lentView=createLabelRow(resources.getString(R.string.borrow_enable))
            val takenView=createLabelRow(resources.getString(R.string.apple_enable))

            lentSwitch=lentView.findViewById<Switch>(R.id.label_switch)
            takenSwitch=takenView.findViewById<Switch>(R.id.label_switch)
            findViewById<LinearLayout>(R.id.linearLayout).addView(lentView)
            findViewById<LinearLayout>(R.id.linearLayout).addView(takenView)
        }
        goods?.shelfInfo?.forEach {
            addShelfRow(it)
        }
        // A missing list is replaced with an empty one so that later adds have somewhere to go.
        // Outside purchase mode, one blank shelf is then shown so that there is always a row to
        // fill in.
        if(goods?.shelfInfo.isNullOrEmpty()){
            if(goods!=null&&goods?.shelfInfo==null){
                goods.shelfInfo= ArrayList()
            }
            if(!purchase){
                appendEmptyShelf()

            }
        }


    }
    fun createLabelRow(name: String,):View{
        val  view=LayoutInflater.from(this).inflate(R.layout.label_switch_item,findViewById<LinearLayout>(R.id.linearLayout),false)
        val textview=view.findViewById<TextView>(R.id.tv_name)
        textview.setText(name)
        return view
    }

    /**
     * Builds one row bound to the given entry; every listener here writes into that same ShelfInfo
     * object, which is also the one held in goods.shelfInfo.
     */
    fun addShelfRow(shelf: ShelfInfo){
        val shelfView=LayoutInflater.from(this).inflate(R.layout.shelf_quantity_item,findViewById<LinearLayout>(R.id.linearLayout),false)
        val location=shelfView.findViewById<TextView>(R.id.tv_location)
        val quantity=shelfView.findViewById<TextView>(R.id.tv_quantity)
        val increase=shelfView.findViewById<TextView>(R.id.increase)
        val decrease=shelfView.findViewById<TextView>(R.id.decrease)
        quantity.text=shelf.quantity.toString()
        // postion holds the readable text, while location holds the ids that submit checks for
        // emptiness.
        location.text=shelf.postion


        location.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                val addressPickerDialog=AddressPickerDialog(this@StorageGoodsActivity,R.style.AppMaterialDialogTheme)
                addressPickerDialog.setOnSelectedListener(object : AddressSelectListener {
                    override fun onAddressSelected(repo: RepoDetailData?, layer: Layer?, drawer: Drawer?) {
                        // The shelf_location format receives the layer code and then the drawer
                        // code; the repository name is prepended with a comma.
                        val pos=String.format(resources.getString(R.string.shelf_location),layer?.code,drawer?.code)
                        val positionText="${repo?.name}, ${pos}"
                        shelf.postion = positionText

                        location.text = positionText
                        // Stored as "<repository id> _<layer id> _<drawer id>"
                        shelf.location="${repo?.id} _${layer?.id} _${drawer?.id}"
                    }

                })
                addressPickerDialog.show()
            }
        })

        increase.setOnClickListener(QuantityIncreaseListener(shelf,quantity))
        // Above 1 the count goes down by one. At 1, the row and its entry are removed, but only if
        // another row remains, so the last shelf never drops below 1.
        decrease.setOnClickListener {
            if(shelf.quantity>1){
                (--shelf.quantity).also { quantity.text = it.toString() }
                
            }else if(shelf.quantity==1){
                if(findViewById<LinearLayout>(R.id.ll_shelf).childCount>1){
                    findViewById<LinearLayout>(R.id.ll_shelf).removeView(shelfView)
                    goods?.shelfInfo?.remove(shelf)
                }
            }
        }

        // Rows are appended at the end, which keeps ll_shelf in the same order as the list.
        findViewById<LinearLayout>(R.id.ll_shelf).addView(shelfView)


    }
}
