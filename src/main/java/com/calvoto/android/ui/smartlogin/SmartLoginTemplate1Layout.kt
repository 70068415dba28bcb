/*
 * A container that, only when built with the single-context constructor, inflates the after-login
 * layout. It then fills four SmartLoginTemplate1AfterLoginItem rows with fixed Korean titles,
 * subtitles and drawables. The XML constructors neither inflate nor fill anything.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class SmartLoginTemplate1Layout : FrameLayout {
    constructor(context: Context) : super(context) {
        // Only this constructor inflates. An instance declared in XML stays empty unless its
        // content comes from elsewhere.
        inflateLayout()
    }
    /**
     * These constructors do not call inflateLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attr, defStyleAttr, defStyleRes)

    private fun inflateLayout() {
        // The item rows are created during this inflate, and their own onFinishInflate runs then.
        // That is why their child views already exist for the setters below.
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template1_after_login, this)

        // Each findViewById looks up the same row again. The ids item1 to item4 must all exist in
        // this layout, or the call on the missing row fails.
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item1).setTitle("코스매니저")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item1).setSub("코스매니저 유현주")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item1).setImage(R.drawable.ic_01_coursemanagement)

        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item2).setTitle("볼")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item2).setSub("PlayNew(스피드형)")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item2).setImage(R.drawable.ic_02_golfball)

        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item3).setTitle("볼꼬리")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item3).setSub("버디패밀리 스윙 볼꼬리")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item3).setImage(R.drawable.ic_03_golfball_tail)

        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item4).setTitle("테마")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item4).setSub("버디패밀리 버디 테마")
        findViewById<SmartLoginTemplate1AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template1_after_login_item4).setImage(R.drawable.ic_04_buddy_theme)
    }

}
