/*
 * A row view that inflates the template3 item layout into itself after XML inflation has finished.
 * Its setters find their title, subtitle and image views by the template1 item ids, so that layout
 * must contain views with those ids.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class SmartLoginTemplate3AfterLoginItem : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes)

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template3_after_login_item, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs only for XML-inflated instances. Without it, the setters' lookups find
        // nothing.
        inflateLayout()
    }

    fun setTitle(text:String){
        // The lookup uses the template1 title id, and the same pattern holds for the subtitle and
        // image setters below.
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_title).text = text
    }

    fun setSub(text:String){
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_sub).text = text
    }

    fun setImage(resourceId:Int){
        findViewById<ImageView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_img).setImageResource(resourceId)
    }
}
