/*
 * Shows a club filter list, marks the club passed in, and returns the tapped club's label.
 * onCreate sets the layout and entry animation, then initView inflates one row per label, marks
 * the preselected row and stores each row's text and check views in filterItems. Tapping a row
 * reselects it with selectItem, returns its label in the "club" extra with RESULT_OK and finishes.
 * The close button finishes with RESULT_CANCELED, and finish plays the exit animation.
 */
package com.calvoto.android.profile.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.GActivity
import java.util.HashMap

class NasmoListSceenFilterActivity : GActivity(){

    /**
     * Row index, view tag and filterItems position all index this array, and index 0 is the
     * default row.
     */
    private val clubNames = arrayOf("클럽 전체", "드라이버", "우드", "아이언", "웨지", "퍼터")
    /**
     * One map per row, keyed "text" and "check", in clubNames order.
     */
    private val filterItems = ArrayList<HashMap<String, Any>>()

    private fun onItemClick(view:View, activity: NasmoListSceenFilterActivity, clickedView:View) {
        // 선택아이템 체크
        val index = view.getTag() as Int
        activity.selectItem(index)

        val data = Intent()
        data.putExtra("club", activity.clubNames[index])
        activity.setResult(RESULT_OK, data)
        activity.finish()
    }

    private fun onCloseClick(activity: NasmoListSceenFilterActivity, clickedView:View) {
        activity.setResult(RESULT_CANCELED)
        activity.finish()
    }

    private fun initView() {
        // An uppercase code in the "club" extra becomes its label, an unknown code becomes the
        // first label, and a missing extra gives an empty string.
        val cDicatedClub = if (intent != null && intent.getStringExtra("club") != null)  when (intent.getStringExtra("club")) {
            "DRIVER" -> "드라이버"
            "WOOD" -> "우드"
            "IRON" -> "아이언"
            "WEDGE" -> "웨지"
            "PUTTER" -> "퍼터"
            else -> "클럽 전체" }
        else ""


        for (index in 0..clubNames.size-1) {
            val view = LayoutInflater.from(this).inflate(R.layout.activity_nasmo_list_screen_filter_item, null)
            val txtClub = view.findViewById<TextView>(R.id.activity_nasmo_list_screen_filter_item_text)
            val imgItemCheck = view.findViewById<ImageView>(R.id.activity_nasmo_list_screen_filter_item_check)

            txtClub.setText(clubNames[index])

            // With no extra, the first row is marked; with "IRON", the label at index 3 matches
            // instead.
            if (index == 0 && cDicatedClub.length == 0) {
                txtClub.setSelected(true)
                imgItemCheck.visibility = View.VISIBLE
            } else if (clubNames[index] == cDicatedClub) {
                txtClub.setSelected(true)
                imgItemCheck.visibility = View.VISIBLE
            }

            val map = HashMap<String, Any>()
            map.put("text", txtClub)
            map.put("check", imgItemCheck)
            filterItems.add(map)

            // The container is looked up again on each pass, and rows are appended in clubNames
            // order.
            val layout = findViewById<LinearLayout>(ResourceIds.Id.activity_nasmo_list_screen_fiter_layout)
            layout.addView(view)
            view.setTag(index)
            // The row view is passed in so that onItemClick reads its tag.
            view.setOnClickListener { v -> onItemClick(view, this, v) }
        }

        val btnClose = findViewById<ImageView>(ResourceIds.Id.activity_nasmo_list_screen_fiter_close)
        btnClose.setOnClickListener { v -> onCloseClick(this, v) }
    }

    /**
     * Marks only the row at index as selected with a visible check, and deselects every other row
     * and hides its check.
     */
    private fun selectItem(index: Int) {
        for (i in 0..filterItems.size-1) {
            val map = filterItems.get(i)
            val txtClub = map.get("text") as TextView
            val imgItemCheck = map.get("check") as ImageView
            if (i == index) {
                txtClub.setSelected(true)
                imgItemCheck.visibility = View.VISIBLE
            } else {
                txtClub.setSelected(false)
                imgItemCheck.visibility = View.GONE
            }
        }
    }

    override fun finish() {
        // Slides the screen down on exit, with no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.top_to_bottom_anim)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nasmo_list_screen_filter)
        // Slides the screen up on entry, with no exit animation for the previous screen.
        overridePendingTransition(R.anim.bottom_to_up_anim, 0)

        initView()
    }
}
