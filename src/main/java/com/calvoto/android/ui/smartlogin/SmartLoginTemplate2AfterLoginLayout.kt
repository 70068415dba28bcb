/*
 * A FrameLayout that shows up to four SmartLoginTemplate2AfterLoginItem slots from the template-2
 * after-login layout. setData walks the result list once: entry index 0 to 3 fills slot item1 to
 * item4 with category name, item name and thumbnail, makes it visible and clears its last flag. A
 * second pass then sets the last flag on the slot picked by the list size. The slots are looked up
 * by id from the inflated layout, so setData needs the context-only constructor to have inflated
 * first.
 */
package com.calvoto.android.ui.smartlogin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.SmartLoginItemModel

class SmartLoginTemplate2AfterLoginLayout : FrameLayout {
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * Inflating with this as root attaches the layout's views as children, which is what lets
     * setData find the item ids with findViewById.
     */
    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.activity_smartlogin_template2_after_login, this)
    }

    /**
     * UI처리할 상태값을 전달받아 데이터를 화면에 표시한다.
     * @param datas 스마트로그인 템플릿 데이터
     */
    fun setData( datas : SmartLoginItemModel.Results){

        // Only indices 0 to 3 match a branch in the when below; any entry past index 3 is read but
        // not shown.
        for(subIdx in datas.list.indices){

            val entity = datas.list.get(subIdx)

            when(subIdx){
                0 -> {
                    ResourceIds.Id.activity_smartlogin_template2_after_login_item1.let {resId->
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).visibility = View.VISIBLE
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(false)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setTitle(entity.categoryName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setSub(entity.itemName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setImage(entity.thumbImg)
                    }

                }
                1 -> {
                    ResourceIds.Id.activity_smartlogin_template2_after_login_item2.let {resId->
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).visibility = View.VISIBLE
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(false)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setTitle(entity.categoryName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setSub(entity.itemName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setImage(entity.thumbImg)
                    }
                }
                2 -> {
                    ResourceIds.Id.activity_smartlogin_template2_after_login_item3.let {resId->
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).visibility = View.VISIBLE
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(false)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setTitle(entity.categoryName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setSub(entity.itemName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setImage(entity.thumbImg)
                    }
                }
                3 -> {
                    ResourceIds.Id.activity_smartlogin_template2_after_login_item4.let {resId->
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).visibility = View.VISIBLE
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(false)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setTitle(entity.categoryName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setSub(entity.itemName)
                        findViewById<SmartLoginTemplate2AfterLoginItem>(resId).setImage(entity.thumbImg)
                    }
                }
            }
        }

        // The slot at position size is marked last, overriding the false set in the loop. Example:
        // with 3 entries, the loop fills item1 to item3, each with lastItem(false), and this step
        // calls lastItem(true) on item3. The else branch covers both 0 and 4 or more, so a 6-entry
        // list marks item4, and an empty list also calls lastItem(true) on item4 even though the
        // loop filled nothing.
        when(datas.list.size){
            1 -> {
                ResourceIds.Id.activity_smartlogin_template2_after_login_item1.let {resId->
                    findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(true)
                }
            }
            2 -> {
                ResourceIds.Id.activity_smartlogin_template2_after_login_item2.let {resId->
                    findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(true)
                }
            }
            3 -> {
                ResourceIds.Id.activity_smartlogin_template2_after_login_item3.let {resId->
                    findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(true)
                }
            }
            else -> {
                ResourceIds.Id.activity_smartlogin_template2_after_login_item4.let {resId->
                    findViewById<SmartLoginTemplate2AfterLoginItem>(resId).lastItem(true)
                }
            }
        }
    }
}
