/*
 * A row view that inflates its item layout into itself once XML inflation has finished. Its
 * setters then write a title, a subtitle and a drawable into child views, looking each one up by
 * id.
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

class SmartLoginTemplate1AfterLoginItem : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes)

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template1_after_login_item, this)
    }

    /**
     * Content is added only after inflation from XML. A view built with a constructor in code
     * stays empty, so the setters' lookups find nothing.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateLayout()
    }

    fun setTitle(text:String){
        // Each call looks up the TextView again, because no references are cached.
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_title).text = text
    }

    fun setSub(text:String){
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_sub).text = text
    }

    fun setImage(resourceId:Int){
        findViewById<ImageView>(ResourceIds.Id.activity_smartlogin_template1_after_login_item_img).setImageResource(resourceId)
    }
}
