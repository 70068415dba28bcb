/*
 * Requests games and their nasmo clips from MobileApiService.nasmoList and shows them as a
 * vertical list of games, each holding a horizontal, snapping strip of clips, with a date header
 * row wherever the round month changes. A host first calls setObjectInit to hand over the
 * RecyclerView, the empty-state view and the type, then initData (directly or through setClubType
 * or setReplyState) to reset state and request the first page. The first response builds the
 * flattened list and a GameAdapter through addData and updateListWithHeaders. Later pages are
 * triggered by NasmoScrollListener, sent with lastNo as the cursor and appended in place.
 * Whichever of mScreenList or mFieldList matches mCurrType is the list the adapter reads, so after
 * the adapter exists that list is refilled rather than replaced. Tapping a clip passes its detail
 * path to HybridActivity.invokeWithBaseUrl.
 */
package com.calvoto.android.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.calvoto.android.R
import com.calvoto.android.feed.model.Nasmo
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.profile.model.Game
import com.calvoto.android.profile.response.GameListResult
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.ui.fragment.BaseFragment2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class NasmoListFragment : BaseFragment2() {
    val TAG = "NasmoList"
    /**
     * The values 1 and 2 are sent to the API as the list type and are reused as clip view types in
     * NasmoItemAdapter, so they must stay distinct from its emptyViewType of -1.
     */
    val NASMO_TYPE_SCREEN = 1
    val NASMO_TYPE_FIELD = 2

    /**
     * Indexed by setClubType with six entries, so valid indices are 0 to 5; index 0 selects the
     * empty string, and any other index throws ArrayIndexOutOfBoundsException.
     */
    val mClubNamesEng = arrayOf("", "DRIVER", "WOOD", "IRON", "WEDGE", "PUTTER")
    /**
     * Maps each entry of mClubNamesEng, including the empty one, to a Korean label.
     */
    val mClubNamesKr = mapOf(
            "" to "클럽전체",
        "DRIVER" to "드라이버",
        "WOOD" to "우드",
        "IRON" to "아이언",
        "WEDGE" to "웨지",
        "PUTTER" to "퍼터"
    )

    /**
     * Only the list matching mCurrType is filled, because updateListWithHeaders clears both and
     * refills one. GameAdapter keeps a reference to that list, so once the adapter is built the
     * list must be changed in place, not reassigned.
     */
    var mFieldList: ArrayList<Game> = ArrayList()
    var mScreenList: ArrayList<Game> = ArrayList()
    /**
     * Keyed by insert position in the flattened list, and valued by header-only Games whose
     * headerDate is set. It is reset only when a first page is merged, so keys from earlier pages
     * persist but lie below any new page's start index.
     */
    var dateList: HashMap<Int, Game> = HashMap()

    var service: MobileApiService? = null

    /**
     * True selects the request without a cursor and, in addData, a rebuild of the list and
     * adapter. addData clears it once the first page lands, and NasmoScrollListener clears it
     * before each later load.
     */
    var isFirstRequest = true
    var mCurrType = NASMO_TYPE_SCREEN
    /**
     * Sent as the replay filter; the value "Y" also picks the replay empty-state text.
     */
    var mReplayState = ""
    var mCurrClub = ""
    /**
     * Paging cursor taken from the last response. The value -1 means there is no cursor, and
     * later-page requests are skipped while it holds that value.
     */
    var lastNo = -1L
    private var adapter: GameAdapter? = null

    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun clearData() {
    }

    override fun initView() {
    }

    lateinit var mRecyclerView: RecyclerView
    lateinit var mException: View
    lateinit var mExceptionViewImage: ImageView
    lateinit var mExceptionViewText: TextView

    /**
     * Must run before initData or any request, since it fills the lateinit views and creates
     * service. The two ids are looked up inside the given exception view, so that view must
     * contain both.
     */
    fun setObjectInit(type: Int, recyclerView: RecyclerView, exceptionView : View) {
        mCurrType = type
        mRecyclerView = recyclerView
        mException = exceptionView
        mExceptionViewImage = exceptionView.findViewById(R.id.view_exeption_nasmo_img)
        mExceptionViewText = exceptionView.findViewById(R.id.view_exeption_nasmo_text)
        service = ApiClientFactory.getApiBuilder(context).create(MobileApiService::class.java)
        isFirstRequest = true
    }

    /**
     * Runs for each first page. It gives the list a fresh vertical LinearLayoutManager and a new
     * NasmoScrollListener bound to it, and setOnScrollListener replaces any listener installed by
     * an earlier first page.
     */
    fun initRecyclerView() {
        val recyclerViewLayoutManager = LinearLayoutManager(context)
        mRecyclerView.removeAllViews()
        mRecyclerView.layoutManager = recyclerViewLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mRecyclerView.setOnScrollListener(NasmoScrollListener(recyclerViewLayoutManager, this))
    }

    /**
     * Resets the lists, the cursor and the first-request flag, then fetches page one. The lists
     * are cleared in place, so an existing adapter, which still reads one of them, sees zero items
     * when notified.
     */
    fun initData() {
        mScreenList.clear()
        mFieldList.clear()
        if (adapter != null) {
            adapter?.notifyDataSetChanged()
        }
        isFirstRequest = true
        lastNo = -1L
        requestNasmoList()
    }

    /**
     * Changing a filter always restarts from the first page.
     */
    fun setClubType(index: Int) {
        mCurrClub = mClubNamesEng[index]
        initData()
    }

    fun setReplyState(state: String) {
        mReplayState = state
        initData()
    }

    /**
     * There are two paths. The first request sends a null cursor and may show the empty state; a
     * later request sends lastNo and only appends. On both paths, a null body or a failed call
     * leaves every field unchanged.
     */
    fun requestNasmoList() {
        if (isFirstRequest) {
            if (service != null) {
                val call = service!!.nasmoList(10, null, mCurrType, mReplayState, mCurrClub)
                call.enqueue(object : Callback<GameListResult> {
                    override fun onResponse(call: Call<GameListResult>, response: Response<GameListResult>) {
                        if (response.body() == null) return
                        // A null gameList shows the empty state. A non-null but empty list changes
                        // nothing and leaves the previous view in place.
                        if (response.body()!!.results.result.gameList != null) {
                            var leagues: List<Game> = ArrayList<Game>()
                            leagues = response.body()!!.results.result.gameList
                            if (!leagues.isEmpty()) {
                                // The cursor is the nasmoNo of the last clip of the last game. For
                                // example, if the last game's clips are 501 and 502, lastNo
                                // becomes 502.
                                lastNo = leagues[leagues.size-1].nasmoList[leagues[leagues.size-1].nasmoList.size-1].nasmoNo
                                addData(leagues)
                                mException.visibility = View.GONE
                            }
                        } else {
                            // With the cursor cleared, later loads from NasmoScrollListener send
                            // no request.
                            lastNo = -1L
                            mRecyclerView.removeAllViewsInLayout()
                            // A replay filter of "Y" takes precedence over the type when the
                            // empty-state image and text are picked.
                            if (mReplayState == "Y") {
                                mExceptionViewImage.setImageResource(R.drawable.img_nasmo_empty_screen)
                                mExceptionViewText.text = resources.getString(R.string.str_exception_nasmo_title_replay)
                            } else {
                                if (mCurrType == NASMO_TYPE_SCREEN) {
                                    mExceptionViewImage.setImageResource(R.drawable.img_nasmo_empty_screen)
                                    mExceptionViewText.text = resources.getString(R.string.str_exception_nasmo_title_screen)
                                } else {
                                    mExceptionViewImage.setImageResource(R.drawable.img_nasmo_empty_field)
                                    mExceptionViewText.text = resources.getString(R.string.str_exception_nasmo_title_field)
                                }
                            }
                            mException.visibility = View.VISIBLE
                        }
                    }

                    override fun onFailure(call: Call<GameListResult>, t: Throwable) {
                    }
                })
            }
        } else {
            // A later load with no cursor sends nothing.
            if(lastNo != -1L){
                service!!.nasmoList(10, lastNo, mCurrType, mReplayState, mCurrClub)
                        .enqueue(object : Callback<GameListResult> {
                            override fun onResponse(
                                call: Call<GameListResult>,
                                response: Response<GameListResult>
                            ) {
                                if (response.body() == null) return
                                if (response.body()!!.results.result.gameList != null && response.body()!!.results.result.gameList.isNotEmpty()) {
                                    // Unlike the first page, this cursor is the last game's own
                                    // nasmoNo rather than its last clip's, and an empty list ends
                                    // paging.
                                    lastNo = response.body()!!.results.result.gameList[response.body()!!.results.result.gameList.size-1].nasmoNo
                                    addData(response.body()!!.results.result.gameList)
                                } else {
                                    lastNo = -1L
                                }
                            }

                            override fun onFailure(call: Call<GameListResult>, t: Throwable) {
                            }
                        })
            }
        }
    }

    /**
     * For a first page, it rebuilds the RecyclerView setup, starts fresh lists, merges the page
     * and attaches a new GameAdapter over the list for mCurrType. For later pages, the size is
     * read before updateListWithHeaders grows the list, so the reported range covers only the new
     * rows and any headers among them.
     */
    fun addData(list: List<Game>) {
        Log.d(TAG, "addData: isFirstRequest : $isFirstRequest")
        if (isFirstRequest) {
            initRecyclerView()
            mScreenList = ArrayList()
            mFieldList = ArrayList()
            updateListWithHeaders(list)
            if (mCurrType == NASMO_TYPE_SCREEN)
                adapter = GameAdapter(mScreenList)
            else if (mCurrType == NASMO_TYPE_FIELD)
                adapter = GameAdapter(mFieldList)

            mRecyclerView.adapter = adapter
            adapter!!.notifyDataSetChanged()
            // Cleared only after the merge above, so updateListWithHeaders still treats this page
            // as the first and resets dateList.
            isFirstRequest = false
        } else {
            if (mCurrType == NASMO_TYPE_SCREEN) {
                val oldCount = mScreenList.size
                updateListWithHeaders(list)
                // Passes the list size before this page as the insert start.
                adapter!!.addDataSet(oldCount)
            } else if (mCurrType == NASMO_TYPE_FIELD) {
                val oldCount = mFieldList.size
                updateListWithHeaders(list)
                adapter!!.addDataSet(oldCount)
            }
        }
    }

    // Merges the new games into the current list, inserting a date header entry wherever the round month changes
    private fun updateListWithHeaders(newList: List<Game>) {
        // Counts the headers inserted so far in this call; each one shifts later games one slot to
        // the right.
        var idx = 0

        // On a first page the header map restarts, with a header for the first game's date at
        // position 0.
        if (isFirstRequest) {
            dateList = HashMap()
            val game = Game()
            game.headerDate = newList[0].roundDate
            dateList[0] = game
        }

        val finalList: MutableList<Game> = ArrayList<Game>()
        if (mCurrType == NASMO_TYPE_SCREEN) {
            finalList.addAll(mScreenList)
        } else if (mCurrType == NASMO_TYPE_FIELD) {
            finalList.addAll(mFieldList)
        }
        // Current flattened size, headers included; this is the position where the new page
        // starts.
        val i = finalList.size
        // Compares each new game with its successor, so keys run from i+1 to i+n-1, and a header
        // at key k goes before the game at offset k-i. The previous page's last game is not
        // compared with this page's first game.
        for (newIndex in i until i + newList.size - 1) {
            val oldIndex = newIndex - i
            val oldDate = newList[oldIndex]

            val newDate = newList[oldIndex + 1]
            val b = DateFormatUtil.isNewMonthYear(oldDate.roundDate, newDate.roundDate)
            if (b) {
                val game = Game()
                game.headerDate = newDate.roundDate
                dateList[newIndex + 1] = game
            }
        }

        // Example: a first page of three games dated January, January and February leaves keys 0
        // and 2 in dateList with i at 0. This loop then produces header, game0, game1, header,
        // game2, which is five rows.
        for (newItemIndex in i until i + newList.size) {
            if (dateList.containsKey(newItemIndex)) {
                finalList.add(newItemIndex + idx, dateList[newItemIndex]!!)
                idx++
            }
            finalList.add(newItemIndex + idx, newList[newItemIndex - i])
        }

        // Both lists are cleared and one is refilled in place, so the object GameAdapter holds
        // stays the same; the list for the other type is left empty.
        mScreenList.clear()
        mFieldList.clear()
        if (mCurrType == NASMO_TYPE_SCREEN) {
            mScreenList.addAll(finalList)
        } else if (mCurrType == NASMO_TYPE_FIELD) {
            mFieldList.addAll(finalList)
        }
    }

    /**
     * Reads the flattened list directly. A Game with headerDate set is a header row; any other
     * Game is a game row with its own nested clip strip.
     */
    inner class GameAdapter(private val games: List<Game>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


        private val headerViewType = 1
        private val itemViewType = 2

        override fun getItemCount(): Int {
            return games.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (games[position].headerDate != null) headerViewType else itemViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == headerViewType) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_date_header_nasmo, parent, false)
                holder = DateHeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_nasmo, parent, false)
                holder = GameViewHolder(view)
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            val viewType = getItemViewType(position)
            if (viewType == headerViewType) {
                bindHeader(holder)
            } else if (viewType == itemViewType) {
                bindNasmo(holder)
            }
        }

        private fun bindHeader(holder: RecyclerView.ViewHolder) {
            val headerHolder = holder as DateHeaderViewHolder
            val game = games[holder.getAdapterPosition()]
            if (game.headerDate != null) {
                headerHolder.tvDate.text = DateFormatUtil.getHeaderDate(game.headerDate)
            }
        }

        private fun bindNasmo(holder: RecyclerView.ViewHolder) {
            val gameHolder = holder as GameViewHolder
            val game = games[holder.getAdapterPosition()]

            if (game.ccName != null) {
                gameHolder.tvCcName.text = game.ccName
                gameHolder.tvCcName.visibility = View.VISIBLE
            } else {
                gameHolder.tvCcName.visibility = View.GONE
            }


            if (game.hdNasmo == 1) {
                gameHolder.ivHd.visibility = View.VISIBLE

            } else {
                gameHolder.ivHd.visibility = View.GONE
            }
            // The first nasmo's HD flag overrides the game's flag
            var nasmoList: List<Nasmo>? = game.nasmoList
                if(nasmoList!=null) {
                       var nasmo = nasmoList[0]
                        if(nasmo != null) {
                            if(nasmo.hdNasmo==1) gameHolder.ivHd.visibility = View.VISIBLE
                            else gameHolder.ivHd.visibility = View.GONE
                        }
                }

            // Any gameType other than the literal "일반" is shown as it is; that one value blanks
            // the mode text.
            if (game.gameType != "일반") {
                gameHolder.tvMode.text = game.gameType
            } else {
                gameHolder.tvMode.text = ""
            }

            // Each bind builds a new horizontal manager and clip adapter for the nested list, so a
            // recycled row shows only the current game's clips.
            var linearLayoutXM = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

            gameHolder.recyclerView.layoutManager = linearLayoutXM
            // SnapHelper.attachToRecyclerView throws IllegalStateException when an OnFlingListener
            // is already set. A recycled row still carries the snap listener from its previous
            // bind, so the listener is cleared first.
            gameHolder.recyclerView.onFlingListener = null
            GravitySnapHelper(Gravity.START).attachToRecyclerView(gameHolder.recyclerView)
            gameHolder.recyclerView.adapter = NasmoItemAdapter(this@NasmoListFragment.requireContext(), game.nasmoList, this@NasmoListFragment.mCurrType)
        }

        /**
         * Example: with 5 rows before a page and 9 after it, this reports 4 rows inserted starting
         * at position 5.
         */
        fun addDataSet(totalItemCounts: Int) {
            // The range runs from the given start to the end of the adapter's items.
            notifyItemRangeInserted(totalItemCounts, itemCount - totalItemCounts)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
        }

    }

    /**
     * Every clip row shares one view type, chosen by nasmoType, and both layout and click handling
     * depend on it. The leading empty row shifts clip indexes by one.
     */
    inner class NasmoItemAdapter(private val context: Context, private val nasmoList: List<Nasmo>, private val nasmoType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val emptyViewType = -1
        private var spanTitle: SpannableString? = null

        // Position 0 is an empty leading item, so there is one more item than nasmos
        override fun getItemCount(): Int {
            return nasmoList.size+1
        }

        /**
         * Example: with two clips, positions 0, 1 and 2 give -1, then the nasmoType constant
         * twice.
         */
        override fun getItemViewType(position: Int): Int {
            if(position == 0) {
                return emptyViewType
            }
            return if (nasmoType == NASMO_TYPE_SCREEN) NASMO_TYPE_SCREEN else NASMO_TYPE_FIELD
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == emptyViewType) {
                val view = LayoutInflater.from(this@NasmoListFragment.requireContext()).inflate(R.layout.item_nasmo_empty, parent, false)
                holder = EmptyViewHolder(view)
            } else {
                if (viewType == NASMO_TYPE_SCREEN) {
                    val view = LayoutInflater.from(this@NasmoListFragment.requireContext()).inflate(R.layout.item_nasmo_screen, parent, false)
                    holder = ScreenNasmoViewHolder(view)
                } else {
                    val view = LayoutInflater.from(this@NasmoListFragment.requireContext()).inflate(R.layout.item_list_nasmo_field, parent, false)
                    holder = FieldNasmoViewHolder(view)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            var position = position
            val viewType = getItemViewType(position)
            if(viewType != emptyViewType) {
                // Adapter position p reads nasmoList[p-1]. The view type is asked again with
                // position+1, which restores the original position.
                position--
                val nasmo = nasmoList[position]
                val viewType = getItemViewType(position+1)
                if (viewType == NASMO_TYPE_SCREEN) {
                    val nasmoHolder = holder as ScreenNasmoViewHolder
                    nasmoHolder.layoutItem.clipToOutline = true
                    if (nasmo.imageUrl != null) {
                        Glide.with(this@NasmoListFragment.requireContext())
                            .load(nasmo.imageUrl)
                            .into(nasmoHolder.ivImage)
                    }

                    // Score types 1 to 5 each pick their own icon. Any other value shows the
                    // good-shot icon when goodShotYn is "Y" and otherwise hides the icon.
                    when (nasmo.scoreType) {
                        1 -> {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_score_1_list)
                        }
                        2 -> {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_score_2_list)
                        }
                        3 -> {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_score_3_list)
                        }
                        4 -> {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_score_4_list)
                        }
                        5 -> {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_score_5_list)
                        }
                        else -> if (nasmo.goodShotYn == "Y") {
                            nasmoHolder.ivScoreType.visibility = View.VISIBLE
                            nasmoHolder.ivScoreType.setImageResource(R.drawable.ico_nasmo_goodshot_list)
                        } else nasmoHolder.ivScoreType.visibility = View.GONE
                    }

                    nasmoHolder.tvBottom.text = getShotData(nasmo.clubNo, nasmo.distance)

                    // Ball-flight values 1 to 3 pick an icon; any other value hides it.
                    when (nasmo.ballFlight) {
                        1 -> {
                            nasmoHolder.ivBallFlight.visibility = View.VISIBLE
                            nasmoHolder.ivBallFlight.setImageResource(R.drawable.ico_nasmo_ball_flight_1)
                        }
                        2 -> {
                            nasmoHolder.ivBallFlight.visibility = View.VISIBLE
                            nasmoHolder.ivBallFlight.setImageResource(R.drawable.ico_nasmo_ball_flight_2)
                        }
                        3 -> {
                            nasmoHolder.ivBallFlight.visibility = View.VISIBLE
                            nasmoHolder.ivBallFlight.setImageResource(R.drawable.ico_nasmo_ball_flight_3)
                        }
                        else -> nasmoHolder.ivBallFlight.visibility = View.GONE
                    }


                    if (nasmo.replayYn == "Y")
                        nasmoHolder.ivReplay.visibility = View.VISIBLE
                    else
                        nasmoHolder.ivReplay.visibility = View.GONE

                    if (nasmo.feedYn == "Y")
                        nasmoHolder.ivFeed.visibility = View.VISIBLE
                    else
                        nasmoHolder.ivFeed.visibility = View.GONE


                    // The clip is stored on the view's tag so that the shared click handler can
                    // tell which clip was tapped.
                    nasmoHolder.layoutItem.tag = nasmo
                    nasmoHolder.layoutItem.setOnClickListener { v -> onScreenItemClick(this@NasmoListFragment, v) }

                } else {

                    // Field rows bind only the image, the feed icon and the click target.
                    val nasmoHolder = holder as FieldNasmoViewHolder
                    nasmoHolder.layoutItem.clipToOutline = true
                    if (nasmo.imageUrl != null) {
                        Glide.with(this@NasmoListFragment.requireContext())
                            .load(nasmo.imageUrl)
                            .into(nasmoHolder.ivImage)
                    }

                    if (nasmo.feedYn == "Y")
                        nasmoHolder.ivFeed.visibility = View.VISIBLE
                    else
                        nasmoHolder.ivFeed.visibility = View.GONE

                    nasmoHolder.layoutItem.tag = nasmo
                    nasmoHolder.layoutItem.setOnClickListener { v -> onFieldItemClick(this@NasmoListFragment, v) }

                }
            }
        }

        /**
         * Both click handlers append nasmoNo to the same detail path and pass that relative path,
         * with the fragment's context, to HybridActivity.invokeWithBaseUrl.
         */
        private fun onScreenItemClick(fragment: NasmoListFragment, view: View) {
            val nasmo = view.tag as Nasmo
            val url = "/nasmo/#!/nasmo/detail/" + nasmo.nasmoNo
            HybridActivity.invokeWithBaseUrl(fragment.requireContext(), url)
        }

        private fun onFieldItemClick(fragment: NasmoListFragment, view: View) {
            val nasmo = view.tag as Nasmo
            val url = "/nasmo/#!/nasmo/detail/" + nasmo.nasmoNo
            HybridActivity.invokeWithBaseUrl(fragment.requireContext(), url)
        }
    }

    /**
     * Each holder looks up its child views once, at creation, so every layout must contain each id
     * its holder reads.
     */
    private class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvCcName: TextView = itemView.findViewById(R.id.tv_cc_name)
        var tvMode: TextView = itemView.findViewById(R.id.tv_mode)
        var recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
        var ivHd: ImageView = itemView.findViewById(R.id.iv_hd)
    }

    /**
     * Holds the leading empty row of a clip strip; nothing is bound to it.
     */
    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class ScreenNasmoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem: LinearLayout = itemView.findViewById(R.id.layout_item)
        var ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        var ivReplay: ImageView = itemView.findViewById(R.id.iv_replay)
        var ivScoreType: ImageView = itemView.findViewById(R.id.iv_score_type)
        var tvBottom: TextView = itemView.findViewById(R.id.tv_bottom)
        var ivBallFlight: ImageView = itemView.findViewById(R.id.iv_ball_flight)
        var ivFeed: ImageView = itemView.findViewById(R.id.iv_feed)
    }

    private class FieldNasmoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem: LinearLayout = itemView.findViewById(R.id.layout_item)
        var ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        var ivFeed: ImageView = itemView.findViewById(R.id.iv_feed)
    }

    private class DateHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)

    }

    /**
     * Indexes the clubType string array by clubNo and appends the distance. For example, clubNo 2
     * and distance 150 give the array's third entry followed by " 150m". It needs an attached
     * fragment because it calls requireContext().
     */
    fun getShotData(clubNo: Int, distance: Int): String? {
        val clubType = requireContext().resources.getStringArray(R.array.clubType)
        return clubType[clubNo] + " " + distance + "m"

    }

    /**
     * Scales by the display density, then truncates. At density 2.75, 10 dp gives 27.5, so it
     * returns 27.
     */
    fun dpToPixel(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), requireContext().resources.displayMetrics).toInt()
    }
}
