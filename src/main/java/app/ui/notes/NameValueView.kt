/*
 * Inflates a name row and a value row into this LinearLayout and fills their text views.
 */
package app.ui.notes

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ks.notes.R

class NameValueView constructor(context: Context) : LinearLayout(context){

    val nameView : TextView
    val propertyView : TextView

    init {
        // Passing true as attachToRoot adds the inflated views as children of this view, so
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_name_value_drawer, this, true)
        nameView = findViewById(R.id.tv_name)
        propertyView = findViewById(R.id.tv_property)
    }

    fun setName(name: String){
        nameView.text = name
    }

    fun setProperty(property: String?){
        // Null or empty input shows as empty text.
        propertyView.text = if (property.isNullOrEmpty()) "" else property
    }

}
