/*
 * Lets the user edit a join condition covering birth-year range, grade set and regions, and
 * returns it to the caller. A JoinConditionReq arrives through the intent extra (or is created
 * empty), is shown by setupInitUi, and is changed in place by each click handler. Each handler
 * first updates the request and then redraws its section from it, so the request stays the single
 * source of truth. Regions are picked on a web page; the selection comes back as a JSON broadcast
 * caught by locationSelectReceiver. The done button copies region codes into bcodes and returns
 * the request as the activity result.
 */
package com.calvoto.android.connect.ui.creation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.connect.AppResources.Id
import com.calvoto.android.connect.AppResources.Layout
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.network.model.connect.ConnectJoinConditionAddrRes
import com.calvoto.android.connect.data.network.model.connect.JoinConditionReq
import com.calvoto.android.connect.extension.dpToPx
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.google.gson.Gson
import java.net.URLEncoder
import java.util.Calendar
import kotlinx.coroutines.launch

class ConnectMoimJoimConditionActivity : ConnectBaseActivity() {
    override val layoutId = Layout.activity_moim_join_condition
    /**
     * Snaps the horizontal region list so items line up at the start edge.
     */
    private val snapHelper by lazy {
        GravitySnapHelper(GravityCompat.START, false)
    }
    /**
     * Assigned in onCreateView before setupInitUi; every handler reads and mutates this one
     * instance.
     */
    private lateinit var joinConditionReq: JoinConditionReq

    private val startListOfYear = 1930
    /**
     * The range below excludes this value, so the newest selectable year is the one before the
     * current year.
     */
    private val endListOfYear by lazy { Calendar.getInstance().get(Calendar.YEAR) }
    private val listOfYear by lazy {
        // Index 0 means no limit; index n (n ≥ 1) maps to year startListOfYear + n - 1.
        // onClickSelectedYear relies on this layout.
        arrayOf("전체") + (startListOfYear until endListOfYear).map { "${it}년생" }.toTypedArray()
    }

    /**
     * The order sets the grade numbers: the view at index i stands for grade i + 1, so the first
     * view is 1 and the last is 5.
     */
    private val listOfGradeViews by lazy {
        listOf<View>(
            findViewById<TextView>(Id.gradeDoksuri),
            findViewById<TextView>(Id.gradeMae),
            findViewById<TextView>(Id.gradeHack),
            findViewById<TextView>(Id.gradeKkachi),
            findViewById<TextView>(Id.gradeChamsae)
        )
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)

        setTitle("신규 멤버 가입 조건")

        // The decor view is passed only so the layout gets parent-based params; attachToRoot is
        // false, and the view is added over the content as a full-size overlay.
        LayoutInflater.from(this)
            .inflate(
                Layout.view_bottom_button_container,
                window.decorView as? ViewGroup,
                false
            )
            ?.also {
                addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }

        findViewById<RecyclerView>(Id.listLocationCondition).also {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = LocationListAdapter(
                ::onClickAddLocation,
                ::onClickDeleteLocation
            )

            snapHelper.attachToRecyclerView(it)
        }

        findViewById<AppCompatTextView>(Id.bottomButton).also {
            it.text = "완료"
            it.isEnabled = true
            it.setOnClickListener { onClickDone(it) }
        }

        listOfGradeViews.forEach {
            it.setOnClickListener { onClickGrade(it) }
        }

        findViewById<TextView>(Id.btnFromAgeCondition).also {
            it.setOnClickListener { onClickSelectedYear(it) }
        }
        findViewById<TextView>(Id.btnToAgeCondition).also {
            it.setOnClickListener { onClickSelectedYear(it) }
        }

        // 주소 선택 콜백을 받기 위해서
        try {
            // Removes any earlier registration first, so a repeated onCreateView does not register
            // the receiver twice; the exception for a receiver that is not registered is
            // swallowed.
            unregisterReceiver(locationSelectReceiver)
        } catch (th: Throwable) {
            // nothing
        }
        // Not exported, so only broadcasts from inside this app reach the receiver.
        ContextCompat.registerReceiver(
            this,
            locationSelectReceiver,
            IntentFilter("action_notification"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )


        // Without an extra the screen starts from a default request, which this screen treats as
        // no restrictions.
        joinConditionReq = (intent.getSerializableExtra(KEY_EXTRA_CONDITION) as? JoinConditionReq) ?: JoinConditionReq()
        setupInitUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 브로드캐스트 리시버 해제
        try {
            unregisterReceiver(locationSelectReceiver)
        } catch (th: Throwable) {
            // nothing
        }
    }

    /**
     * Handles only broadcasts whose id extra is "area". A missing data extra or JSON that Gson
     * cannot parse is silently ignored, and the current regions stay as they are.
     */
    private val locationSelectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("area" == intent.getStringExtra("id")) {
                intent.getStringExtra("data")?.let {
                    runCatching {
                        Gson().fromJson(
                            it,
                            GconnectAddressSelectedSidoRes::class.java
                        )
                    }.getOrNull()?.also { result ->
                        updateLocationValues(result.areas)
                        // The list redraw runs in a launched coroutine; see updateLocationViews.
                        updateLocationViews()
                    }
                }
            }
        }
    }


    private fun setupInitUi() {
        updateLocationViews()
        updateGradeViews()
        updateYearViews()
    }

    /**
     * minAge holds a birth year. A new value is accepted only if it is not after maxAge; with no
     * maxAge, 9999 is used as the bound. Example: maxAge 1990 and a pick of 1995 shows a toast and
     * keeps the old value. Null always clears the lower bound.
     */
    private fun updateMinYearValue(minAge: Int?) {
        if (minAge != null) {
            if (minAge <= (joinConditionReq.maxAge ?: 9999)) {
                joinConditionReq.minAge = minAge
            } else {
                showToast("최대 연령대 보다 작아야 합니다.")
            }
        } else {
            joinConditionReq.minAge = minAge
        }

        // Runs even when the pick is rejected, so the buttons always show the stored values.
        updateYearViews()
    }

    /**
     * Mirror of updateMinYearValue: the value must not be before minAge, with 0 as the bound when
     * no minAge is set, and null clears it.
     */
    private fun updateMaxYearValue(maxAge: Int?) {
        if (maxAge != null) {
            if (maxAge >= (joinConditionReq.minAge ?: 0)) {
                joinConditionReq.maxAge = maxAge
            } else {
                showToast("최소 연령대 보다 작아야 합니다.")
            }
        } else {
            joinConditionReq.maxAge = maxAge
        }
        updateYearViews()
    }

    private fun updateYearViews() {


        // A null bound shows an empty button rather than a year label.
        joinConditionReq.minAge?.also {
            findViewById<TextView>(Id.btnFromAgeCondition).text = "${it}년생"
        } ?: findViewById<TextView>(Id.btnFromAgeCondition).also {
            it.text = null
        }

        joinConditionReq.maxAge?.also {
            findViewById<TextView>(Id.btnToAgeCondition).text = "${it}년생"
        } ?: findViewById<TextView>(Id.btnToAgeCondition).also {
            it.text = null
        }

        findViewById<TextView>(Id.descAge).also {
            // The description is marked selected when either bound is set.
            it.isSelected = joinConditionReq.minAge != null || joinConditionReq.maxAge != null
            if (it.isSelected) {
                it.text = "조건설정"
            } else {
                it.text = "전체연령 (조건없음)"
            }
        }
    }

    /**
     * 선택 할 수 있는 연령대 다이얼로그 호출
     */
    private fun onClickSelectedYear(v: View) {

        // The callback gets the chosen index. The when blocks compare v with the two button views
        // by equality, so a view that is neither button does nothing.
        val dialog = ConnectListDialog.show(this, "연령대", listOfYear) {
            if (it == 0) {
                when (v) {
                    findViewById<TextView>(Id.btnFromAgeCondition) -> {
                        updateMinYearValue(null)
                    }
                    findViewById<TextView>(Id.btnToAgeCondition) -> {
                        updateMaxYearValue(null)
                    }
                }
            } else {
                // Example: index 1 gives 1930, and index 51 gives 1930 + 50 = 1980.
                val year = startListOfYear + (it - 1)
                when (v) {
                    findViewById<TextView>(Id.btnFromAgeCondition) -> {
                        updateMinYearValue(year)
                    }
                    findViewById<TextView>(Id.btnToAgeCondition) -> {
                        updateMaxYearValue(year)
                    }
                }
            }
        }

        // Scrolls the list to index 51, which by the mapping above is 1980, as the existing
        // comment says.
        dialog.listView.setSelection(51) // 1980년생

        dialog.listView.also {
            it.layoutParams = it.layoutParams.also { lp ->
                lp.height = 480.dpToPx()
            }
        }
    }

    private fun onClickGrade(v: View) {
        // When exactly one grade is stored and the tapped view is that selected one, deselecting
        // it would leave no grade, so the tap is refused.
        if (
            joinConditionReq.bgrade.size == 1 && v.isSelected
        ) {
            showToast("최소 1개의 선택이 필요합니다.")
            return
        }

        // The view's selected state is toggled first; updateGradeValues then rebuilds bgrade from
        // the selected flags of all views.
        v.isSelected = !v.isSelected
        v.alpha = if (v.isSelected) {
            1f
        } else {
            0.2f
        }

        updateGradeValues()
        updateGradeViews()
    }

    /**
     * Fills bgrade with grade numbers i + 1 for each selected view. If all five are selected the
     * list is emptied, so an empty bgrade means every grade is allowed.
     */
    private fun updateGradeValues() {
        joinConditionReq.bgrade.also {
            it.clear()
            listOfGradeViews.forEachIndexed { i, view ->
                if (view.isSelected) {
                    it.add(i + 1)
                }
            }
            // 모두 선택되었다면 0으로 다시 리셋
            if (it.size == 5) {
                it.clear()
            }
        }
    }

    /**
     * An empty bgrade (no restriction) marks every grade view as selected; otherwise only the
     * listed grade numbers are selected and drawn at full opacity.
     */
    private fun updateGradeViews() {
        val selectedGradeList = joinConditionReq.bgrade
        if (selectedGradeList.isEmpty()) {
            listOfGradeViews.forEach {
                it.isSelected = true
            }
        } else {
            listOfGradeViews.forEachIndexed { i, view ->
                view.isSelected = selectedGradeList.contains(i + 1)
                view.alpha = if (view.isSelected) {
                    1f
                } else {
                    0.2f
                }
            }
        }

        findViewById<TextView>(Id.descLevel).also {
            // The condition counts as set only when 1 to 4 grades are stored; 0 or all 5 count as
            // no restriction.
            it.isSelected = selectedGradeList.size != 0 && selectedGradeList.size < listOfGradeViews.size
        }

        findViewById<TextView>(Id.descLevel).also {
            it.text = if (it.isSelected) { // 조건설정
                "조건설정"
            } else {
                "전체등급 (조건없음)"
            }
        }
    }

    /**
     * With regions already chosen, they are sent as URL-encoded JSON in a data parameter so the
     * web page gets the current selection; otherwise the plain URL is opened.
     */
    private fun onClickAddLocation() {
        val path = if (joinConditionReq.joinConditionAddrs.isNotEmpty()) {
            val res = GconnectAddressSelectedSidoRes()
            res.areas = joinConditionReq.joinConditionAddrs
            val data = URLEncoder.encode(Gson().toJson(res), "UTF-8")
            "${ConnectUrls.URL_CONNECT_SELECT_LOCAL}&data=$data"
        } else {
            ConnectUrls.URL_CONNECT_SELECT_LOCAL
        }

        ConnectService.openConnectInWebPage(
            this, path
        )
    }

    /**
     * The adapter keeps its own copy of the list, so the item is removed from the request and from
     * the adapter separately.
     */
    private fun onClickDeleteLocation(info: ConnectJoinConditionAddrRes) {
        joinConditionReq.joinConditionAddrs.remove(info)
        updateLocationDesc()
        findViewById<RecyclerView>(Id.listLocationCondition)?.also {
            (it.adapter as? LocationListAdapter)?.also {
                it.items.remove(info)
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Replaces the whole region list with the broadcast's selection instead of merging.
     */
    private fun updateLocationValues(selectedSidoList: List<ConnectJoinConditionAddrRes>) {
        joinConditionReq.joinConditionAddrs.clear()
        joinConditionReq.joinConditionAddrs.addAll(selectedSidoList)
    }

    private fun updateLocationDesc() {
        findViewById<TextView>(Id.descLocation).also {
            // Any region chosen marks the condition as set; an empty list means nationwide.
            it.isSelected = joinConditionReq.joinConditionAddrs.size > 0
        }
        findViewById<TextView>(Id.descLocation).also {
            it.text = if (it.isSelected) {
                "조건설정"
            } else {
                "전국 (조건없음)"
            }
        }
    }

    /**
     * The launch call needs the activity to be a CoroutineScope, which the base class must supply;
     * the adapter copy is rebuilt from the request each time.
     */
    private fun updateLocationViews() = launch {
        findViewById<RecyclerView>(Id.listLocationCondition)?.also {
            (it.adapter as? LocationListAdapter)?.also {
                it.items.clear()
                it.items.addAll(joinConditionReq.joinConditionAddrs)
                it.notifyDataSetChanged()
            }
        }
        updateLocationDesc()
    }

    /**
     * bcodes is rebuilt from the chosen regions only here, so it matches joinConditionAddrs only
     * in the returned request.
     */
    private fun onClickDone(v: View) {
        val bcodes = joinConditionReq.joinConditionAddrs.map { it.bcode }
        joinConditionReq.bcodes.also {
            it.clear()
            it.addAll(bcodes)
        }
        Intent().also {
            it.putExtra(KEY_EXTRA_CONDITION, joinConditionReq)
            setResult(RESULT_OK, it)
        }
        finish()
    }

    /**
     * Position 0 is always the add button (view type 0); positions from 1 on show items[position -
     * 1]. The two callbacks are the activity's add and delete handlers.
     */
    inner class LocationListAdapter(
        val onClickAddLocation: () -> Unit,
        val onClickDeleteLocation: (info: ConnectJoinConditionAddrRes) -> Unit
    ) : ConnectBaseAdapter<ConnectBaseViewHolder>() {

        val items = mutableListOf<ConnectJoinConditionAddrRes>()

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> 0
                else -> 1
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ConnectBaseViewHolder {
            return when (viewType) {
                0 -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(
                            Layout.view_moim_join_condition_location_add_btn,
                            parent,
                            false
                        )
                    // The add button's click listener is set once at creation, since it does not
                    // depend on a position.
                    object : ConnectBaseViewHolder(view) {
                        init {
                            itemView.setOnClickListener {
                                onClickAddLocation()
                            }
                            itemView.clipToOutline = true
                        }
                    }
                }
                else -> {
                    val view = LayoutInflater.from(parent.context)
                        .inflate(
                            Layout.view_join_condition_location_item,
                            parent,
                            false
                        )

                    object : ConnectBaseViewHolder(view) {
                        init {
                            containerView.findViewById<ImageView>(Id.btnDelete).also {
                                it.clipToOutline = true
                            }
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // The extra slot is the add button. Example: 2 regions give 3 rows, and an empty list
            // still shows the button.
            return items.size + 1
        }

        override fun onBindViewHolder(holder: ConnectBaseViewHolder, position: Int) {
            when (position) {
                0 -> {

                }
                else -> {
                    // The delete listener is attached at bind time so it captures the item now
                    // shown at this position; getOrNull skips positions with no item.
                    items.getOrNull(position - 1)?.also { item ->
                        holder.containerView.findViewById<TextView>(Id.label).also { tv ->
                            tv.text = "${item.sido} ${item.sigungu}"
                        }
                        holder.containerView.findViewById<ImageView>(Id.btnDelete).also {
                            it.setOnClickListener {
                                onClickDeleteLocation(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gson parses the broadcast JSON into this type and onClickAddLocation serializes it, so areas
     * is the only field that travels.
     */
    inner class GconnectAddressSelectedSidoRes {
        var areas = emptyList<ConnectJoinConditionAddrRes>() // 선택된 area정보 데이터
    }

    companion object {

        /**
         * The same key is used for the incoming extra and for the result intent.
         */
        const val KEY_EXTRA_CONDITION = "key_ertra_condition"

        /**
         * The extra is added only when a condition is given; otherwise the activity starts from a
         * default JoinConditionReq.
         */
        fun newInstance(
            context: Context,
            joinCondition: JoinConditionReq?
        ): Intent {
            val intent = Intent(context, ConnectMoimJoimConditionActivity::class.java)
            joinCondition?.also {
                intent.putExtra(KEY_EXTRA_CONDITION, it)
            }
            return intent
        }
    }
}
