/*
 * Lets the user search their saved rounds by course name and shows the matches in a RecyclerView.
 * Typing in the search field updates the highlight keyword at once and, after a short pause
 * measured by a Timer, calls requestSearch. The callback for that request empties and refills the
 * adapter's list and shows the total count. The adapter turns each Game into a row with its date,
 * highlighted course name, hit count or score, difficulty icon and game type. Tapping a row opens
 * a hybrid detail page for that round, and a keyword in the launch intent's data starts a search
 * as soon as the screen is created.
 */
package com.calvoto.android.profile.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds
import com.calvoto.android.common.view.BaseActivity2
import com.calvoto.android.hybrid.HybridActivity
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.profile.model.Game
import com.calvoto.android.profile.response.GameListResult
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.support.fileupload.Util.JsonParser2
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScoreCardSearchActivity : BaseActivity2(), View.OnClickListener {

    private lateinit var service: MobileApiService
    /**
     * Only assigned once the first search runs, so every use checks isInitialized before
     * cancelling.
     */
    private lateinit var serviceRequest: Call<GameListResult>
    private lateinit var adapter: ScoreCardAdapter
    private lateinit var searchEdit: EditText
    private lateinit var editCancelButton: FrameLayout
    /**
     * Replaced on every text change after beforeTextChanged cancels the previous one, so a search
     * runs only if no further keystroke arrives within searchDelayMs.
     */
    private var searchTimer = Timer()
    private var searchDelayMs = 200.toLong()

    /**
     * Holds the search text uppercased with the default locale; onBindViewHolder looks for it
     * inside each course name exactly as stored.
     */
    private var keyword = ""
    /**
     * The adapter is given this same list object, so addItems and clear change what the activity
     * holds too.
     */
    private var games: ArrayList<Game> = ArrayList()

    /**
     * Declared inner so that it can reach the activity's findViewById and keyword while binding
     * and updating the count layout.
     */
    inner class ScoreCardAdapter(mContext: Context, datas: ArrayList<Game>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // These codes are compared with Game.difficulty to pick an icon; any other value sets no
        // icon, so the row keeps whatever image it was last given.
        private var amaDifficulty = 0
        private val context: Context = mContext
        private val datas: ArrayList<Game> = datas

        private val proDifficulty = 1
        private val rookieDifficulty = 2
        private val gtourDifficulty = 3
        private val miniGameMode = 13

        // Does not notify the RecyclerView; the search callback calls notifyDataSetChanged after
        // clear and addItems.
        fun addItems(data: List<Game>) {
            datas.addAll(data)
            findViewById<LinearLayout>(ResourceIds.Id.score_card_search_layout_count).visibility = View.VISIBLE
        }

        fun clear() {
            datas.clear()
            findViewById<LinearLayout>(ResourceIds.Id.score_card_search_layout_count).visibility = View.GONE
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ScoreCardViewHolder
            val item = datas[viewHolder.adapterPosition]
            viewHolder.tvDate.text = DateFormatUtil.getCommonDateFormat(item.roundDate)

            // indexOf returns 0 for an empty keyword, which is why the condition below also
            // requires a non-empty keyword. For example, "BC" in "ABC CC" gives start 1, and
            // positions 1 to 3 are coloured.
            val start = item.ccName.indexOf(keyword)

            if (keyword.isNotEmpty() && start >= 0) {
                val spannableString = SpannableString(item.ccName)
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.score_card_search_text_highlight)), start, start + keyword.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                viewHolder.tvCCName.text = spannableString
            } else {
                viewHolder.tvCCName.setTextColor(ContextCompat.getColor(this@ScoreCardSearchActivity, R.color.score_card_search_text_default))
                viewHolder.tvCCName.text = item.ccName
            }

            // Rows are recycled, so gravity is reset to centre first and only moved to the top
            // right for 18-hole rounds below.
            centerHitCount(viewHolder.tvHitCount)
            if (item.hitCount > 0) {
                viewHolder.tvBracketLayout.visibility = View.GONE

                if (item.playHoleCount == 18) {
                    alignHitCountTopRight(viewHolder.tvHitCount)

                    viewHolder.tvBracketLayout.visibility = View.VISIBLE
                    // The sign is written explicitly: a score of -3 shows "-3", 0 shows "+0" and 5
                    // shows "+5".
                    if (item.score < 0) {
                        var score = item.score
                        score = Math.abs(score)
                        viewHolder.tvScore.text = String.format("-%d", score)
                    } else {
                        viewHolder.tvScore.text = String.format("+%d", item.score)
                    }
                    viewHolder.tvHitCount.text = item.hitCount.toString()
                    viewHolder.tvHitCount.setTextColor(Color.parseColor("#2272ED"))
                } else {
                    viewHolder.tvScore.text = ""
                    viewHolder.tvHitCount.text = item.hitCount.toString()
                    viewHolder.tvHitCount.setTextColor(Color.parseColor("#B2B2B2"))
                }
            } else {
                viewHolder.tvHitCount.setTextColor(Color.parseColor("#B2B2B2"))
            }

            val difficulty = item.difficulty
            if (difficulty == amaDifficulty) {
                viewHolder.ivDifficulty.setImageResource(R.drawable.icon_mode_ama)
            } else if (difficulty == rookieDifficulty) {
                viewHolder.ivDifficulty.setImageResource(R.drawable.icon_mode_rookie)
            } else if (difficulty == proDifficulty) {
                viewHolder.ivDifficulty.setImageResource(R.drawable.icon_mode_pro)
            } else if (difficulty == gtourDifficulty) {
                viewHolder.ivDifficulty.setImageResource(R.drawable.icon_mode_gtour)
            }

            // For mini rounds the hit count text set above is overwritten: an 18-hole round with a
            // GIR score of 42 shows "42" plus a suffix, and every other case shows "-".
            if (item.gameMode == miniGameMode) {
                viewHolder.tvGameType.text = "미니라운드"

                if (item.playHoleCount != 18) {
                    viewHolder.tvHitCount.text = "-"
                } else if (item.girScore > 0) {
                    viewHolder.tvHitCount.text = String.format("%s점", item.girScore.toString())
                } else {
                    viewHolder.tvHitCount.text = "-"
                }
            } else if (item.extremeYn.equals("Y", ignoreCase = true)) {
                viewHolder.tvGameType.text = "익스트림"
            } else {
                viewHolder.tvGameType.text = item.gameType
            }

            // The tag carries the Game to openDetail, which reads it back from the clicked view.
            viewHolder.layoutItem.tag = item
            viewHolder.layoutItem.setOnClickListener { view -> openDetail(view) }
        }

        // The cast requires tvHitCount's layout params to be FrameLayout.LayoutParams, meaning its
        // parent in the row layout must be a FrameLayout.
        private fun centerHitCount(hitCount: TextView) {
            val param = hitCount.layoutParams as FrameLayout.LayoutParams
            param.gravity = Gravity.CENTER
            hitCount.layoutParams = param
            hitCount.requestLayout()
        }

        private fun alignHitCountTopRight(hitCount: TextView) {
            val param = hitCount.layoutParams as FrameLayout.LayoutParams
            param.gravity = Gravity.TOP or Gravity.RIGHT
            hitCount.layoutParams = param
            hitCount.requestLayout()
        }

        // viewType is the layout resource id returned by getItemViewType, so it can be passed
        // straight to inflate.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ScoreCardViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false))
        }

        override fun getItemViewType(position: Int): Int {
            return R.layout.item_list_score_card_search
        }

        private fun openDetail(view: View) {
            val game = view.tag as Game

            // Builds a relative path from the round number, for example roundNo 123 gives
            // "/scorecards/#/detail/123", which HybridActivity resolves against its base URL.
            val url = "/scorecards/#/detail/" + game.roundNo
            HybridActivity.invokeWithBaseUrl(context, url)
        }
    }

    class ScoreCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutItem: FrameLayout = itemView.findViewById(R.id.layout_item)
        var tvDate: TextView = itemView.findViewById(R.id.tv_date)
        var tvCCName: TextView = itemView.findViewById(R.id.tv_cc_name)
        var tvGameType: TextView = itemView.findViewById(R.id.tv_game_type)
        var tvHitCount: TextView = itemView.findViewById(R.id.tv_hitCount)
        var ivDifficulty: ImageView = itemView.findViewById(R.id.iv_difficulty)
        var tvBracketLayout: FrameLayout = itemView.findViewById(R.id.tv_score_bracket)
        var tvScore: TextView = itemView.findViewById(R.id.tv_score)
    }

    private var searchCallback = object : Callback<GameListResult> {

        override fun onResponse(call: Call<GameListResult>, response: Response<GameListResult>) {
            // A call cancelled by requestSearch or by clearing the text may still reach this
            // point; returning here keeps it from overwriting newer results.
            if (call.isCanceled) return
            try {
                if (response.isSuccessful) {
                    // A null body throws here; the catch below prints the error and leaves the
                    // list as it was.
                    val totalCount = response.body()!!.results.result.totalCount
                    findViewById<TextView>(ResourceIds.Id.score_card_search_count).text = totalCount.toString()
                    // Clearing before adding makes each response replace the previous results
                    // instead of adding to them.
                    adapter.clear()
                    if (totalCount != 0) {
                        adapter.addItems(response.body()?.results?.result?.gameList!!)
                    }
                    adapter.notifyDataSetChanged()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }

        // Failures are ignored, so the list and count keep showing the last successful result.
        override fun onFailure(call: Call<GameListResult>, t: Throwable) {
        }
    }

    /**
     * Uses Unicode Hangul syllable decomposition: the offset from 0xAC00 divided by 28 and then by
     * 21 indexes the 19 initial consonants. For example, 0xAC00 gives index 0 and 0xAC00 + 588
     * gives index 1. Text whose first character is below 0xAC00, and empty text, are returned
     * unchanged.
     */
    private fun toInitialConsonant(text: String): String {
        val chars = arrayOf("ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ")

        var returnValueChar: String

        if (text.isNotEmpty()) {
            val c = text[0]
            if (!(c.toInt() < 0xAC00)) {
                returnValueChar = chars[(c.toInt() - 0xAC00) / 28 / 21]
            } else
                returnValueChar = text
        } else
            returnValueChar = text
        return returnValueChar
    }

    /**
     * The service and adapter must exist before initViews attaches the adapter and the text
     * watcher starts using both, and before a launch keyword calls requestSearch.
     */
    private fun initData() {
        service = ApiClientFactory.getApiBuilder(context).create(MobileApiService::class.java)
        adapter = ScoreCardAdapter(this, games)

        initViews()
        val launchIntent = intent
        if (launchIntent != null) {
            val data = launchIntent.data
            if (data != null) {
                val intentData = data.toString()
                val map = JsonParser2.schemeParser(intentData)
                if (map.containsKey("keyword")) {
                    val launchKeyword = map["keyword"]
                    // Throws if the parsed map holds the key "keyword" with a null value.
                    requestSearch(launchKeyword!!)
                }
            }
        }
    }

    private fun initViews() {
        setToolbar(findViewById<Toolbar>(ResourceIds.Id.tool_bar), getString(R.string.score_card_search_title), false)
        searchEdit = findViewById(ResourceIds.Id.score_card_search_edit)
        editCancelButton = findViewById(ResourceIds.Id.score_card_btn_edit_cancel)
        searchEdit.addTextChangedListener(textWatcher)
        editCancelButton.setOnClickListener(this)

        val recyclerView = findViewById<RecyclerView>(ResourceIds.Id.score_card_recycler)
        recyclerView.adapter = adapter
    }

    private var textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Cancelling stops the pending debounce task, so only the timer created by the latest
            // onTextChanged can start a search.
            if (searchTimer != null)
                searchTimer.cancel()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            keyword = s.toString().uppercase(Locale.getDefault())
            // Redraws the current rows at once so the highlight follows the text before any new
            // results arrive.
            adapter.notifyDataSetChanged()
            // When the text becomes empty, any in-flight request is dropped and the list cleared;
            // the length check in the timer task then prevents a new search.
            if (s != null && s.length <= 0) {
                if (::serviceRequest.isInitialized) serviceRequest.cancel()
                adapter.clear()
            }

            // Debounce: search only after typing pauses
            searchTimer = Timer()
            searchTimer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the Timer's background thread and searches only for text
                    // longer than one character, so "A" starts no search and "AB" does. The text
                    // is sent as typed, not uppercased.
                    if (s.toString().isNotEmpty() && s.toString().length > 1) {
                        requestSearch(s.toString())
                    }
                }
            }, searchDelayMs)
        }

        override fun afterTextChanged(s: Editable?) {
            // The cancel button is shown only while the field contains text.
            if (s.toString().isNotEmpty()) {
                editCancelButton.visibility = View.VISIBLE
            } else {
                editCancelButton.visibility = View.GONE
            }
        }
    }

    /**
     * Returns true if any character's initial consonant, as computed by toInitialConsonant, equals
     * the whole sequence.
     */
    private fun containsInitialConsonant(sequence: CharSequence, charArr: CharArray): Boolean {
        for (c in charArr) {
            if (sequence == toInitialConsonant(c.toString())) {
                return true
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.score_card_btn_edit_cancel -> {
                // Setting empty text also runs the text watcher, which cancels any in-flight
                // request and clears the list.
                searchEdit.setText("")
                adapter.clear()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData, because initViews looks up the toolbar, search
        // field, cancel button and RecyclerView in it.
        setContentView(R.layout.activity_score_card_search)
        initData()
    }

    fun requestSearch(ccName: String) {
        // Each call cancels and replaces serviceRequest, so a late response from an earlier
        // call is ignored.
        if (::serviceRequest.isInitialized) serviceRequest.cancel()
        serviceRequest = service.scorecardListSearch(0, ccName)
        serviceRequest.enqueue(searchCallback)
    }
}
