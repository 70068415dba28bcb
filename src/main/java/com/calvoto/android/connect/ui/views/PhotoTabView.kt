/*
 * A PhotoView that keeps its tap listener in its own field and hands it to the parent again on
 * init and after detaching from the window.
 */
package com.calvoto.android.connect.ui.views

import android.content.Context
import android.util.AttributeSet
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class PhotoTabView : PhotoView {
    var listener: PhotoViewAttacher.OnViewTapListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context?, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle)


    override fun init() {
        super.init()
        setOnViewTapListener(listener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setOnViewTapListener(listener)
    }


    /**
     * Every set call, including those made from init and detach, stores the listener for reuse.
     */
    override fun setOnViewTapListener(listener: PhotoViewAttacher.OnViewTapListener?) {
        super.setOnViewTapListener(listener)
        this.listener = listener
    }
}
