/*
 * Fills the profile ranking card, where each kind of rank (shop or region, age, sex, grade,
 * overall, friend) has its own layout and two text views, looked up once when the holder is built.
 * bind walks the ranking list of the user's own profile response and then the target's list, sends
 * each SiteRank to the binder for its type, and each binder makes its layout visible and writes
 * the rank and the total. Because the target list is read second, its sex, grade and overall
 * entries overwrite what the first list wrote into the same views. No code here hides a layout, so
 * a layout whose type never arrives keeps the visibility it already had.
 */
package com.calvoto.android.ui.profile.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvoto.android.common.view.CircleImageView
import com.calvoto.android.ResourceIds
import com.calvoto.android.profile.model.SiteRank
import com.calvoto.android.profile.response.myprofile.ProfileBodyResult
import com.calvoto.android.profile.response.myprofile.ProfileTargetNewResult
import app.config.UrlConfig

import java.text.DecimalFormat

class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * These codes are compared with SiteRank.type in bind, and RGN feeds the shop views.
     */
    private val typeAll = "ALL"
    private val typeRegion = "RGN"
    private val typeAge = "AGE"
    private val typeSex = "SEX"
    private val typeFriend = "FRIEND"
    private val typeGrade = "GRADE"

    // for friend
    private val layoutFriend = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_friend)
    private val tvFriendRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_friend_rank_my)
    private val tvFriendRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_friend_rank_total)
    // for shop
    private val layoutShop = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_shop)
    private val tvShopName = itemView.findViewById<TextView>(ResourceIds.id.tv_shop_name)
    private val tvShopRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_shop_rank_my)
    private val tvShopRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_shop_rank_total)
    // for age
    private val layoutAge = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_age)
    private val tvAgeRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_age_rank_my)
    private val tvAgeRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_age_rank_total)
    // for sex
    private val layoutSex = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_sex)
    private val tvSexRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_sex_rank_my)
    private val tvSexRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_sex_rank_total)
    // for grade
    private val layoutGrade = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_grade)
    private val ivGrade = itemView.findViewById<CircleImageView>(ResourceIds.id.iv_grade)
    private val tvGradeRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_grade_rank_my)
    private val tvGradeRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_grade_rank_total)
    // for all
    private val layoutAll = itemView.findViewById<LinearLayout>(ResourceIds.id.layout_all)
    private val tvAllRankMy = itemView.findViewById<TextView>(ResourceIds.id.tv_all_rank_my)
    private val tvAllRankTotal = itemView.findViewById<TextView>(ResourceIds.id.tv_all_rank_total)

    private fun bindAgeRank(rank: SiteRank) {
        // With formatCount, a rank of 1234 out of 56789 reads "1,234 위" and "/ 56,789 명"; the age,
        // sex, grade, overall and shop binders all build their texts this way.
        val ageUnit = String.format("%s 위", formatCount(rank.rank))
        val ageTotalUnit = String.format("/ %s 명", formatCount(rank.totalCount))
        layoutAge.visibility = View.VISIBLE
        tvAgeRankMy.text = ageUnit
        tvAgeRankTotal.text = ageTotalUnit
    }

    private fun bindAllRank(rank: SiteRank) {
        val allUnit = String.format("%s 위", formatCount(rank.rank))
        val allTotalUnit = String.format("/ %s 명", formatCount(rank.totalCount))
        layoutAll.visibility = View.VISIBLE
        tvAllRankMy.text = allUnit
        tvAllRankTotal.text = allTotalUnit
    }

    private fun bindFriendRank(rank: SiteRank) {
        layoutFriend.visibility = View.VISIBLE
        // FRIEND ranks reach here even when rank is zero or negative, because bind skips the
        // positive-value check for them, so this fallback is reachable; the total uses %d and gets
        // no grouping separators.
        if (rank.rank > 0) {
            tvFriendRankMy.text = String.format("%d 위", rank.rank)
        } else {
            tvFriendRankMy.text = "-"
        }
        tvFriendRankTotal.text = String.format("/ %d 명", rank.totalCount)
    }

    private fun bindGradeRank(ctx: Context?, rank: SiteRank, gradeCode: String) {
        val gradeUnit = String.format("%s 위", formatCount(rank.rank))
        val gradeTotalUnit = String.format("/ %s 명", formatCount(rank.totalCount))
        layoutGrade.visibility = View.VISIBLE
        tvGradeRankMy.text = gradeUnit
        tvGradeRankTotal.text = gradeTotalUnit

        // The grade image loads only when a context is given; with null, the image view keeps
        // whatever it showed before. The file name comes from the gradeCode argument, not from the
        // rank.
        ctx?.let {
            val thumb = String.format(UrlConfig.GRADE_THUMBNAIL_PREFIX + gradeCode + ".png")
            Glide.with(it).load(thumb).into(ivGrade)
        }
    }

    private fun bindSexRank(rank: SiteRank) {
        val sexUnit = String.format("%s 위", formatCount(rank.rank))
        val sexTotalUnit = String.format("/ %s 명", formatCount(rank.totalCount))
        layoutSex.visibility = View.VISIBLE
        tvSexRankMy.text = sexUnit
        tvSexRankTotal.text = sexTotalUnit
    }

    private fun bindShopRank(rank: SiteRank) {
        val shopUnit = String.format("%s 위", formatCount(rank.rank))
        val shopTotalUnit = String.format("/ %s 명", formatCount(rank.totalCount))
        layoutShop.visibility = View.VISIBLE
        tvShopRankMy.text = shopUnit
        tvShopRankTotal.text = shopTotalUnit

        // A null siteName falls back to a fixed label.
        if (rank.siteName != null) {
            tvShopName.text = rank.siteName

        } else {
            tvShopName.text = "주이용매장"
        }
    }

    private fun formatCount(count: Int): String? {
        // The pattern groups digits in threes, e.g. 1234567 becomes "1,234,567", using the default
        // locale's grouping symbol.
        val decimalFormat = DecimalFormat("#,###")
        return decimalFormat.format(count)
    }

    fun bind(ctx: Context?, responseMy: ProfileBodyResult?, responseTarget: ProfileTargetNewResult?, gradeCode: String) {

        responseMy?.let {
            it.results?.rankAllResult?.rankingList?.let { list ->
                for (rank in list) {
                    // Only entries with a positive rank and a positive total are shown; e.g. rank
                    // 3 with totalCount 0 is skipped and its layout is left as it was. Types other
                    // than the five listed fall through the when with no effect.
                    if (rank.rank > 0 && rank.totalCount > 0) {
                        when (rank.type) {
                            typeRegion -> {
                                bindShopRank(rank)
                            }
                            typeAge -> {
                                bindAgeRank(rank)
                            }
                            typeSex -> {
                                bindSexRank(rank)
                            }
                            typeGrade -> {
                                bindGradeRank(ctx, rank, gradeCode)
                            }
                            typeAll -> {
                                bindAllRank(rank)
                            }
                        }
                    }

                    // This check sits outside the guard above, so a friend entry is bound whatever
                    // its rank and total.
                    if (rank.type == typeFriend) {
                        bindFriendRank(rank)
                    }
                }
            }

        }

        // The target list is read after the user's list, so for SEX, GRADE and ALL the target's
        // values, when present, are the ones left on screen; RGN, AGE and FRIEND entries in this
        // list are ignored.
        responseTarget?.let {
            it.results?.result?.rankingList?.let { list ->
                for (rank in list) {
                    if (rank.rank > 0 && rank.totalCount > 0) {
                        when (rank.type) {
                            /// 타겟 성별, 등급
                            typeSex -> {
                                bindSexRank(rank)
                            }
                            typeGrade -> {
                                bindGradeRank(ctx, rank, gradeCode)
                            }
                            typeAll -> {
                                bindAllRank(rank)
                            }
                        }
                    }
                }
            }
        }
    }

}
