/*
 * A FrameLayout that inflates the template-3 after-login layout and fills its four
 * SmartLoginTemplate3AfterLoginItem slots with fixed titles, sub texts and drawables. The content
 * is built in, not taken from data, and it is set only when the context-only constructor runs.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class SmartLoginTemplate3AfterLoginLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        inflateLayoutAndBindItems()
    }

    /**
     * This constructor and the two below call only the FrameLayout constructor, so neither the
     * layout nor the fixed item content is applied through them.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * The layout must be inflated before the lookups below, because the item ids only exist once
     * its views are attached to this view.
     */
    private fun inflateLayoutAndBindItems() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template3_after_login, this)

        // Each also block sets a title, a sub text and a drawable resource on one slot; the four
        // blocks differ only in id and content.
        findViewById<SmartLoginTemplate3AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template3_after_login_item1).also {
            it.setTitle("세컨샷에서")
            it.setSub("공략거리 제공")
            it.setImage(R.drawable.img_smartlogin_second_shot)
        }

        findViewById<SmartLoginTemplate3AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template3_after_login_item2).also {
            it.setTitle("플러스아이템")
            it.setSub("무제한 사용")
            it.setImage(R.drawable.img_smartlogin_plus_item)
        }

        findViewById<SmartLoginTemplate3AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template3_after_login_item3).also {
            it.setTitle("고화질로 선명하게")
            it.setSub("나스모저장")
            it.setImage(R.drawable.img_smartlogin_hd_nasmo)
        }

        findViewById<SmartLoginTemplate3AfterLoginItem>(ResourceIds.Id.activity_smartlogin_template3_after_login_item4).also {
            it.setTitle("플러스샵 전용")
            it.setSub("추가 할인")
            it.setImage(R.drawable.img_smartlogin_plus_shop)
        }

    }
}
