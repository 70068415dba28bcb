/*
 * A list row view that inflates its layout into itself after XML inflation has finished. It sets a
 * title and a subtitle, and loads a remote image through Glide with center cropping and rounded
 * corners. lastItem shows or hides the bottom underline, so the final row of a list can be drawn
 * without one.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.support.fileupload.Util.UiUtil

class SmartLoginTemplate2AfterLoginItem : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes)

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template2_after_login_item, this)
    }

    /**
     * The children exist only for instances inflated from XML, and every setter below depends on
     * them.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflateLayout()
    }

    /**
     * Pass true for the last row to remove its divider, and false for the others. Because both
     * branches are written, recycled rows are reset correctly.
     */
    fun lastItem(state:Boolean){
        if(state){
            findViewById<View>(ResourceIds.Id.activity_smartlogin_template2_after_login_item_underline).visibility = GONE
        }else{
            findViewById<View>(ResourceIds.Id.activity_smartlogin_template2_after_login_item_underline).visibility = VISIBLE
        }
    }

    fun setTitle(text:String){
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template2_after_login_item_title).text = text
    }

    fun setSub(text:String){
        findViewById<TextView>(ResourceIds.Id.activity_smartlogin_template2_after_login_item_sub).text = text
    }

    /**
     * The request is bound to this view's context. A later call on the same ImageView replaces the
     * earlier request for that target.
     */
    fun setImage(url:String){
        // Glide loads the URL asynchronously into the image view, applying CenterCrop first and then
        // rounding corners by 8 dp converted to pixels.
        Glide.with(context).load(url).transform(CenterCrop(), RoundedCorners(UiUtil.dpToPxWithContext(8f))).into(findViewById<ImageView>(ResourceIds.Id.activity_smartlogin_template2_after_login_item_img))
    }
}
