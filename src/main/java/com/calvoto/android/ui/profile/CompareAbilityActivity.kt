/*
 * Shows the logged-in user's win, tie and loss record against one target user, then pages through
 * their shared match history in a list. The comparison arrives in one of three ways: as an
 * AnalysisCompare extra, as a user number extra, or as a URI carrying target_user_no; the last two
 * fetch it from the server first. initData draws the header and asks for the first history page.
 * That response fills mList and calls initViews once, which builds the adapter and a scroll
 * listener that calls requestHistory again. isFirstLoad and lastNo decide whether a call fetches
 * the first page, the next page or nothing.
 */
package com.calvoto.android.ui.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.BaseActivity2
import com.calvoto.android.common.view.CircleImageView
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.GZApiService
import com.calvoto.android.rank.model.AnalysisCompare
import com.calvoto.android.rank.response.AnalysisCompareListResult
import com.calvoto.android.rank.response.AnalysisCompareResult
import com.calvoto.android.support.EndlessRecyclerViewScrollListener
import com.calvoto.android.support.NickImageLoader
import com.calvoto.android.ui.profile.adapter.CompareHistoryAdapter
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzcomponentmodule.GZRecyclerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompareAbilityActivity : BaseActivity2() {
    /**
     * Must be assigned before updateHeader or requestHistory read it; those calls are reached only
     * after assignment.
     */
    lateinit var data: AnalysisCompare
    lateinit var service: GZApiService

    /**
     * Recreated in each initData call, and passed to the adapter when the list is first built.
     */
    lateinit var mList: ArrayList<AnalysisCompare>
    lateinit var adapter: CompareHistoryAdapter

    /**
     * Stays true until initViews runs, which happens only after a non-empty first page arrives.
     */
    private var isFirstLoad: Boolean = true
    /**
     * Page size sent with every history request.
     */
    val MIN_COUNT = 10
    /**
     * Item count last reported by the scroll listener, passed on as the first argument to the
     * adapter's addDataSet.
     */
    var totalItemColumn = 0
    /**
     * -1 means no further pages; otherwise it holds the roundNo of the last loaded item, used as
     * the paging cursor.
     */
    var lastNo: Int = -1

    companion object {
        const val EXTRA_KEY_ANALYSIS = "extra_analysis"
        private const val EXTRA_KEY_USER_NO = "userNo"

        /**
         * As an invoke operator it allows the call form CompareAbilityActivity(ctx, compare).
         */
        operator fun invoke(ctx: Context, compare: AnalysisCompare) {
            val intent = Intent(ctx, CompareAbilityActivity::class.java)
            intent.putExtra(EXTRA_KEY_ANALYSIS, compare)
            ctx.startActivity(intent)
        }

        /**
         * Starts the screen with only a user number, so the comparison is fetched in onCreate.
         */
        operator fun invoke(ctx: Context, userNo: Int) {
            val intent = Intent(ctx, CompareAbilityActivity::class.java)
            intent.putExtra(EXTRA_KEY_USER_NO, userNo)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_temp_compare_ability)
        setToolbar(findViewById<Toolbar>(ResourceIds.id.tool_bar), "전적 보기", false)

        // Created before the branches below because two of them make requests at once.
        this@CompareAbilityActivity.service = ApiClientFactory.getApiBuilder(getContext()).create(GZApiService::class.java)

        // The extras are checked in this order, so an analysis extra wins over a user number or
        // URI.
        if (this.intent?.extras?.get(EXTRA_KEY_ANALYSIS) != null) {
            data = this@CompareAbilityActivity.intent.extras!![EXTRA_KEY_ANALYSIS] as AnalysisCompare
            initData(data)
        } else if (this.intent?.extras?.get(EXTRA_KEY_USER_NO) != null) {
            val userNo = this@CompareAbilityActivity.intent.extras!![EXTRA_KEY_USER_NO]
            loadCompareResult(userNo as Int)
        } else if (intent?.data != null) {
            val uri: Uri = intent.data!!
            // A missing or non-numeric target_user_no leaves the screen open with nothing loaded.
            if (uri.getQueryParameter("target_user_no") != null) {
                val no: String = uri.getQueryParameter("target_user_no")!!
                no.toIntOrNull()?.let { loadCompareResult(it) }
            }
        } else {
            // Closes at once when no source of a target user is given.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Counts render with a suffix, e.g. winCount 3 shows as "3승".
     */
    private fun updateHeader() {
        findViewById<TextView>(ResourceIds.id.compare_tv_win_count).text = "${data.winCount}승"
        findViewById<TextView>(ResourceIds.id.compare_tv_tie_count).text = "${data.tieCount}무"
        findViewById<TextView>(ResourceIds.id.compare_tv_lose_count).text = "${data.loseCount}패"

        NickImageLoader.loadNickImage(getContext(), findViewById<CircleImageView>(ResourceIds.id.compare_iv_my_nick), Auth.getLoginUserInfo(getContext()).userNo)
        NickImageLoader.loadNickImage(getContext(), findViewById<CircleImageView>(ResourceIds.id.compare_iv_target_nick), data.targetUserNo)
    }

    private fun loadCompareResult(targetUserNo: Int) {
        // A failed request only shows a toast and the screen stays open.
        val compareResult = service.getCompareResult(targetUserNo, "Y")
        compareResult.enqueue(object : Callback<AnalysisCompareResult> {
            override fun onFailure(call: Call<AnalysisCompareResult>, t: Throwable) {
                Toast.makeText(getContext(), "알 수 없는 계정 입니다.", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<AnalysisCompareResult>, response: Response<AnalysisCompareResult>) {
                // A body without compare leaves data unassigned, and nothing is drawn.
                if (response.body()?.results?.result?.compare != null) {
                    data = response.body()!!.results.result.compare
                    initData(data)
                }
            }

        })
    }

    fun addDataSet(list: ArrayList<AnalysisCompare>) {
        adapter.addDataSet(totalItemColumn, list)
    }

    /**
     * Resets mList, then draws the header, then asks for the first page.
     */
    fun initData(compare: AnalysisCompare) {
        mList = ArrayList()
        updateHeader()
        requestHistory()
    }

    /**
     * Builds the list only once; later pages go through addDataSet instead.
     */
    fun initViews() {
        if (isFirstLoad) {
            isFirstLoad = false
            if (mList.isNotEmpty()) {
                val manager = LinearLayoutManager(getContext())
                findViewById<GZRecyclerView>(ResourceIds.id.recycler_view).removeAllViews()

                findViewById<GZRecyclerView>(ResourceIds.id.recycler_view).setScrollVerticalVelocity(0.6f)

                adapter = CompareHistoryAdapter(mList)

                findViewById<GZRecyclerView>(ResourceIds.id.recycler_view).layoutManager = manager
                findViewById<GZRecyclerView>(ResourceIds.id.recycler_view).adapter = adapter

                // Once isFirstLoad is false, each onLoadMore reaches the cursor branch of
                // requestHistory.
                findViewById<GZRecyclerView>(ResourceIds.id.recycler_view).setOnScrollListener(object : EndlessRecyclerViewScrollListener(manager) {
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                        totalItemColumn = totalItemsCount
                        requestHistory()
                    }
                })
            }
        }
    }

    fun requestHistory() {
        // The first page is requested with a null cursor.
        if (isFirstLoad) {
            val compareHistory = service.getCompareHistory(data.targetUserNo, MIN_COUNT, null)
            compareHistory.enqueue(object : Callback<AnalysisCompareListResult> {
                // Failures are ignored; lastNo is unchanged, so a later scroll sends the same
                // request again.
                override fun onFailure(call: Call<AnalysisCompareListResult>, t: Throwable) {}

                override fun onResponse(call: Call<AnalysisCompareListResult>, response: Response<AnalysisCompareListResult>) {
                    if (response.isSuccessful) {
                        if (response.body()?.results?.result?.historyList != null &&
                                response.body()?.results?.result!!.historyList?.isNotEmpty()!!) {
                            mList.addAll(response.body()!!.results.result.historyList)
                            // lastNo is set before initViews, so the first scroll request already
                            // has its cursor.
                            lastNo = mList[mList.size - 1].roundNo
                            initViews()
                        } else {
                            // An empty first page leaves isFirstLoad true and no list is built.
                            lastNo = -1
                        }
                    }
                }
            })

        } else if (lastNo != -1) {
            // Example: if the last loaded item has roundNo 57, the request passes 57 to get the
            // next 10.
            val compareHistory = service.getCompareHistory(data.targetUserNo, MIN_COUNT, lastNo)
            compareHistory.enqueue(object : Callback<AnalysisCompareListResult> {
                override fun onFailure(call: Call<AnalysisCompareListResult>, t: Throwable) {}

                override fun onResponse(call: Call<AnalysisCompareListResult>, response: Response<AnalysisCompareListResult>) {
                    if (response.isSuccessful) {
                        if (response.body()?.results?.result?.historyList != null &&
                                response.body()?.results?.result!!.historyList?.isNotEmpty()!!) {
                            val tempList = ArrayList<AnalysisCompare>()
                            tempList.addAll(response.body()!!.results.result.historyList)
                            addDataSet(tempList)
                            // The cursor moves to the last item of this page, ready for the next
                            // scroll.
                            lastNo = tempList[tempList.size - 1].roundNo
                        } else {
                            // An empty page stops paging; later scrolls send no requests.
                            lastNo = -1
                        }
                    }
                }
            })
        }
    }
}
