/*
 * Fills a ConstraintLayout-based home-screen card with the user's regional network summary: a
 * profile block, a location button, a "go play" button and up to three ranking rows. An instance
 * of LocalNetworkSummary enters through setData, which sets the profile views, routes the
 * localNetwork part to onClickRankEnterNetPlayConnect and fills each row through setupRankRow.
 * onFinishInflate must run before setData, because it sets up outline clipping and the
 * location-button listener that setData does not touch. Each row's ViewFlipper uses its isSelected
 * flag to mark that the row has a comment: setupRankRow stops flipping, and setData later restarts
 * it for rows whose flag is set.
 */
package com.calvoto.android.connect.ui.main.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.calvoto.android.connect.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.Define
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.network.model.connect.LocalNetwork
import com.calvoto.android.connect.data.network.model.connect.LocalNetworkSummary
import com.calvoto.android.connect.data.network.model.connect.NetworkRank
import com.calvoto.android.connect.extension.loadNickImage
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.main.ConnectMainActivity
import java.text.SimpleDateFormat
import java.util.Locale

class ConnectMainRankView : ConstraintLayout {

    /**
     * The three constructors let the view be built in code or inflated from XML with attributes
     * and a default style attribute.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Shows and wires btnGoNetworkPlay when a LocalNetwork is given, and otherwise hides it and
     * drops its listener. findViewById here resolves to this view because LocalNetwork is not a
     * View, while isJoin, chatroomId and connectNo resolve to the LocalNetwork receiver.
     */
    private fun onClickRankEnterNetPlayConnect(it: LocalNetwork?) {
        it?.run {
            findViewById<AppCompatTextView>(R.id.btnGoNetworkPlay).run {
                visibility = VISIBLE
                setOnClickListener {
                    ConnectService.sendAnalyticsEvent("Main_Regionalranking")
                    // Only isJoin == 1 opens the chat room, so any other value, including 0 or an
                    // unexpected number, opens the cover screen for connectNo.
                    if (isJoin==1) {
                        // open Chat View
                        this@ConnectMainRankView.context.startActivity(
                            ChatDetailActivity.newIntent(
                                this@ConnectMainRankView.context,
                                chatroomId
                            )
                        )
                    } else {
                        // open the connect cover
                        this@ConnectMainRankView.context.startActivity(
                            ConnectCoverActivity.newIntent(
                                this@ConnectMainRankView.context,
                                connectNo
                            )
                        )
                    }
                }
            }
        }?:findViewById<AppCompatTextView>(R.id.btnGoNetworkPlay).run {
            // Also reached when the argument is null, so a summary with no local network leaves no
            // stale listener behind.
            visibility = GONE
            setOnClickListener(null)
        }
    }

    /**
     * The pattern interleaves month, day, AM/PM marker, hour and two-digit minutes with literal
     * characters, formatted under Locale.KOREA.
     */
    val formatRoundDate =
        SimpleDateFormat("M\uc6d4 d\uc77c a h\uc2dc mm\ubd84", Locale.KOREA)
    /**
     * Month and day followed by literal characters. setData uses it for the date of the last
     * ranked round.
     */
    val formatRoundDateNext =
        SimpleDateFormat("M\uc6d4 d\uc77c \ub77c\uc6b4\ub4dc", Locale.KOREA)

    /**
     * Fills one ranking row from rank, or clears and hides it when rank is null. index picks the
     * medal icon only in the null case. rankDiv is the divider shown or hidden along with the row,
     * and is null for the first row.
     */
    private fun setupRankRow(index:Int, view: View, rank: NetworkRank?, rankDiv: View?) {
        rank?.run {
            // The medal follows the rank number, with the _t variant when noCount is above 1. For
            // example, no = 1 and noCount = 2 gives ico_rank_gold_t, and no = 4 gives 0, which
            // clears the background.
            view.findViewById<AppCompatImageView>(R.id.rowIcoRank)
                .setBackgroundResource(
                    if (noCount <=1 && no == 1) R.drawable.ico_rank_gold
                    else if (noCount>1 && no==1) R.drawable.ico_rank_gold_t
                    else if (noCount <=1 && no == 2) R.drawable.ico_rank_silver
                    else if (noCount>1 && no==2) R.drawable.ico_rank_silver_t
                    else if (noCount <=1 && no == 3) R.drawable.ico_rank_bronze
                    else if (noCount>1 && no==3) R.drawable.ico_rank_bronze_t
                    else 0)
            view.findViewById<AppCompatImageView>(R.id.rowNickImage).run {
                loadNickImage(userNo)
            }
            view.findViewById<TextView>(R.id.rowNickName).run {
                text = rank.nickName
            }
            // The check mark appears only on the row whose userNo equals the logged-in user.
            view.findViewById<AppCompatImageView>(R.id.rowIsMyScore)
                .visibility = if (userNo == this@ConnectMainRankView.loginUserNo()) VISIBLE else GONE
            view.findViewById<AppCompatTextView>(R.id.rowScore).run {
                // A plus sign is added only for a positive score. totScore 72 with score 5 gives
                // "72 (+5)", with -3 gives "72 (-3)", and with 0 gives "72 (0)".
                text = "$totScore (${if (score>0) "+" else ""}$score)"
            }
            // isSelected marks that this row has a comment to flip to. setData reads this flag
            // after the row is filled.
            view.findViewById<ViewFlipper>(R.id.flipper).isSelected = !comment.isNullOrEmpty()
            view.findViewById<AppCompatTextView>(R.id.winnerComment).run {
                text = comment
            }

            view.visibility = View.VISIBLE
            rankDiv?.visibility = View.VISIBLE
        } ?: run {
            // An empty slot still gets the medal for its position, so index 1 shows the silver
            // icon while the row itself is hidden.
            view.findViewById<AppCompatImageView>(R.id.rowIcoRank)
                .setBackgroundResource(if(index == 0) R.drawable.ico_rank_gold
                else if(index == 1) R.drawable.ico_rank_silver
                else if(index == 2) R.drawable.ico_rank_bronze 
                else 0)
            view.findViewById<AppCompatImageView>(R.id.rowNickImage).run {
                setImageDrawable(null)
            }
            view.findViewById<TextView>(R.id.rowNickName).run {
                text = null
            }
            view.findViewById<AppCompatImageView>(R.id.rowIsMyScore).visibility = GONE
            view.findViewById<AppCompatTextView>(R.id.rowScore).run {
                text = null
            }
            view.findViewById<ViewFlipper>(R.id.flipper).run{
                isSelected = false
            }
            view.findViewById<AppCompatTextView>(R.id.winnerComment).run{
                text = null
            }
            view.visibility = View.GONE
            rankDiv?.visibility = View.GONE
        }
        // Every call stops the flipper, so a refreshed row never keeps flipping old content.
        // runCatching swallows any failure here, including a missing flipper.
        kotlin.runCatching {
            view.findViewById<ViewFlipper>(R.id.flipper).run {
                stopFlipping()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<ImageView>(R.id.nickImage).run {
            clipToOutline = true
        }
        // Inside run, findViewById is called on the row view, so it finds that row's own
        // rowNickImage even though all three rows use the same id.
        findViewById<View>(R.id.rankRow1).run {
            findViewById<ImageView>(R.id.rowNickImage).run {
                clipToOutline = true
            }
        }
        findViewById<View>(R.id.rankRow2).run {
            findViewById<ImageView>(R.id.rowNickImage).run {
                clipToOutline = true
            }
        }
        findViewById<View>(R.id.rankRow3).run {
            findViewById<ImageView>(R.id.rowNickImage).run {
                clipToOutline = true
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_rank_loc).run {
            // The click does something only when the view's context is a ConnectMainActivity. In
            // any other host it is ignored.
            setOnClickListener{
                ((it.context) as? ConnectMainActivity)?.run {
                    onClickSettingLocation()
                }
            }
        }
    }

    /**
     * Can be called again with new data. Each call rebinds listeners and resets the rows, so it
     * does not rely on the previous state.
     */
    fun setData(data: LocalNetworkSummary) {
        onClickRankEnterNetPlayConnect(data.localNetwork)

        findViewById<AppCompatTextView>(R.id.btnRankMore).run {
            setOnClickListener {
                // The listener captures data and checks it at click time, so a summary without
                // bcode or lastRanks makes the button do nothing.
                if (data.bcode == null || data.lastRanks == null)
                    return@setOnClickListener
                ConnectService.openConnectInWebPage(
                    this@ConnectMainRankView.context,
                    ConnectUrls.urlAllLocalRank(data.bcode, data.lastRanks.roundDate)
                )
            }
        }

        findViewById<ConstraintLayout>(R.id.containerMyDesc).run {
            // The selected state of the container reflects whether the user has joined, exactly as
            // isJoin == 1 does in the button click.
            isSelected = data.localNetwork?.isJoin == 1
        }
        findViewById<AppCompatImageView>(R.id.icoGrade).run {
            // Any grade that matches none of the four constants, including out-of-range values,
            // falls back to the chamsae image.
            setBackgroundResource(when(data.bgrade) {
                Define.USER_LEVEL_GRADE_DOKSURI -> R.drawable.img_rank_doksuri
                Define.USER_LEVEL_GRADE_MAE -> R.drawable.img_rank_mae
                Define.USER_LEVEL_GRADE_HACK -> R.drawable.img_rank_hack
                Define.USER_LEVEL_GRADE_KKACHI -> R.drawable.img_rank_kkachi
                else -> R.drawable.img_rank_chamsae
            })
        }
        findViewById<AppCompatImageView>(R.id.nickImage).run {
            loadNickImage(data.userNo)
        }
        findViewById<AppCompatTextView>(R.id.nickName).run {
            text = data.nickName
        }

        // A null or empty sigungu is treated as "no region set" and drives the visibility of most
        // of the card below.
        val isEmptySigungu = data.sigungu.isNullOrEmpty()

        findViewById<AppCompatTextView>(R.id.btn_rank_loc).run {
            text = if(isEmptySigungu) "\ub098\uc758\uc9c0\uc5ed\uc124\uc815" else data.sigungu
        }

//        등급
        findViewById<AppCompatTextView>(R.id.userDesc).run {
            // The grade name is appended only when bgrade is from 1 to 5. For example, bgrade 3
            // gives sigungu, a space, bgradeName and a fixed suffix, while bgrade 0 or 6 appends a
            // different fixed text instead.
            text = if(isEmptySigungu) "\ucc38\uc5ec\ud558\uc2e4 \uc9c0\uc5ed\uc744 \uc124\uc815\ud574\uc8fc\uc138\uc694" else data.sigungu + if(1 <= data.bgrade && 5 >= data.bgrade ) " ${data.bgradeName}\ub4f1\uae09" else " \ucc38\uc0c8 \uc608\uc815"
        }

//        내 기록, 랭킹 기록
        findViewById<AppCompatTextView>(R.id.btnGoNetworkPlay).run {
            // This runs after onClickRankEnterNetPlayConnect and overrides its visibility, so the
            // button shows only when a region is set and localNetwork exists. When it is hidden
            // here, its click listener may still be attached.
            visibility = if(!isEmptySigungu && data.localNetwork != null) View.VISIBLE else View.GONE
        }
        findViewById<AppCompatTextView>(R.id.rankDesc).run {
            text = if(isEmptySigungu) {
                "\ub9e4\uc8fc \uc6d4\uc694\uc77c \uc800\ub141 7\uc2dc \ub124\ud2b8\uc6cc\ud06c\ud50c\ub808\uc774!"
            } else {
                // With a region set, the text shows the user's rank and totScore if myRank exists,
                // otherwise the formatted roundDate, and falls back to the same fixed text as the
                // no-region case when localNetwork is null.
                data.localNetwork?.let{ localNetwork ->
                    localNetwork.myRank?.let{ myRank ->
                        "${myRank.no}\uc704 \uae30\ub85d (${myRank.totScore}\ud0c0)"
                    } ?: formatRoundDate.format(localNetwork.roundDate)
                } ?: "\ub9e4\uc8fc \uc6d4\uc694\uc77c \uc800\ub141 7\uc2dc \ub124\ud2b8\uc6cc\ud06c\ud50c\ub808\uc774!"
            }
        }

//        랭킹TOP3
        if(!isEmptySigungu && null != data.lastRanks) {
            findViewById<Group>(R.id.groupRank).run {
                visibility = View.VISIBLE
            }
            findViewById<AppCompatTextView>(R.id.rankInfo).run {
                text = "${data.lastRanks.weekDateName} \ub7ad\ud0b9"
            }
            findViewById<AppCompatTextView>(R.id.rankDate).run {
                text = formatRoundDateNext.format(data.lastRanks.roundDate)
            }
            findViewById<View>(R.id.rankRow1).run {
                // Missing entries come back as null from getOrNull, so a list of two ranks fills
                // rows 1 and 2 and hides row 3 together with rankDiv2.
                setupRankRow(0, this, data.lastRanks.ranks?.getOrNull(0), null)
            }
            findViewById<View>(R.id.rankRow2).run {
                // rankDiv1 sits with row 2 and rankDiv2 with row 3, so each divider disappears
                // along with the row below it.
                setupRankRow(1, this, data.lastRanks.ranks?.getOrNull(1), this@ConnectMainRankView.findViewById(R.id.rankDiv1))
            }
            findViewById<View>(R.id.rankRow3).run {
                setupRankRow(2, this, data.lastRanks.ranks?.getOrNull(2), this@ConnectMainRankView.findViewById(R.id.rankDiv2))
            }
            // Flipping restarts only after all rows are filled, because setupRankRow stopped every
            // flipper. Only rows whose flag was set from a non-empty comment start again.
            if(findViewById<View>(R.id.rankRow1).findViewById<ViewFlipper>(R.id.flipper).isSelected) {
                findViewById<View>(R.id.rankRow1).findViewById<ViewFlipper>(R.id.flipper).run{
                    startFlipping()
                }
            }
            if(findViewById<View>(R.id.rankRow2).findViewById<ViewFlipper>(R.id.flipper).isSelected) {
                findViewById<View>(R.id.rankRow2).findViewById<ViewFlipper>(R.id.flipper).run{
                    startFlipping()
                }
            }
            if(findViewById<View>(R.id.rankRow3).findViewById<ViewFlipper>(R.id.flipper).isSelected) {
                findViewById<View>(R.id.rankRow3).findViewById<ViewFlipper>(R.id.flipper).run{
                    startFlipping()
                }
            }
        } else {
            findViewById<Group>(R.id.groupRank).run {
                visibility = View.GONE
            }
            // The rows and dividers are hidden one by one only when a region is set. With no
            // region, only groupRank is hidden here.
            if(!isEmptySigungu) {
                findViewById<View>(R.id.rankRow1).run {
                    visibility = View.GONE
                }
                findViewById<View>(R.id.rankRow2).run {
                    visibility = View.GONE
                }
                findViewById<View>(R.id.rankRow3).run {
                    visibility = View.GONE
                }
                findViewById<View>(R.id.rankDiv1).run {
                    visibility = View.GONE
                }
                findViewById<View>(R.id.rankDiv2).run {
                    visibility = View.GONE
                }
            }
        }
        // This image is shown exactly when no region is set.
        findViewById<ImageView>(R.id.noAreaView).run {
            visibility = if(isEmptySigungu) View.VISIBLE else View.GONE
        }

    }
}
