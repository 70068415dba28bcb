/*
 * Shows the top three ranked friends as a podium and grows or shrinks the root frame between two
 * fixed heights. bind is the entry point: it stores the list, cancels any running height animator,
 * then on the main dispatcher fills the three slots through updateView and passes the selected
 * friend to expandAnimation. The animator field is shared by bind, expandAnimation and
 * applyAnimatedHeight, so cancelling it in bind keeps an old animation from fighting a new one
 * over the same height.
 */
package com.calvoto.android.ui.friend.main.adapter.viewholder

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.calvoto.android.R
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.ui.profile.ProfileTargetActivity
import com.calvoto.android.ui.view.RankHexgonImageView
import com.calvoto.android.util.extension.dpToPx
import com.calvoto.android.util.extension.loadNickImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VHRankPodium(itemView: View, rankType: VHFriendRank.RankType) : VHFriendRank(itemView, rankType) {

    /**
     * Entries at index 0, 1 and 2 map to slots rank1, rank2 and rank3, and only the Friend in each
     * pair is read here. The field stays null until bind or setList assigns it.
     */
    private var podiumList: List<Pair<Int, Friend>>? = null

    companion object {
        /**
         * Both heights are converted from dp to pixels once, when the companion object is first
         * initialized.
         */
        val HEIGHT_EXPANDED = 370.dpToPx()  // 확장 시 높이
        val HEIGHT_COLLAPSE = 220.dpToPx()  // 축소 시 높이
    }

    /**
     * Kept in a field so the next bind can cancel an animation that is still running.
     */
    var animator: ValueAnimator? = null

    fun getList(): List<Pair<Int, Friend>>?{
        return podiumList
    }
    /**
     * Only stores the list and redraws nothing; the slots change only through bind.
     */
    fun setList(list: List<Pair<Int, Friend>>?){
        podiumList = list
    }

    /**
     * When expanding, the height change starts before updateExpandView is called. When collapsing,
     * updateExpandView is called first and the frame shrinks afterwards. The friend argument is
     * only passed on to updateExpandView.
     */
    private fun expandAnimation(friend: Friend?
                               , isExpanded: Boolean, withAnimation: Boolean) {

        val mainScope = CoroutineScope(Dispatchers.Main.immediate)

        mainScope.launch{

            if (isExpanded) {
                //확장일때,
                if(withAnimation){
                    // The animation starts from the frame's current laid-out height. For example,
                    // after an interrupted collapse it runs from wherever the height stopped to
                    // 370dp in pixels, over 300 ms.
                    animator = ValueAnimator.ofInt(
                        containerView.findViewById<FrameLayout>(R.id.rootView).height,
                        HEIGHT_EXPANDED
                    ).apply {
                        duration = 300
                        addUpdateListener { animation ->
                            applyAnimatedHeight(animation)
                        }
                        start()
                    }
                }else{
                    // Without animation the target height is applied in a single layout pass.
                    val params = containerView.findViewById<FrameLayout>(R.id.rootView).layoutParams
                    params.height = HEIGHT_EXPANDED
                    containerView.findViewById<FrameLayout>(R.id.rootView).layoutParams = params
                    // ↪ View 를 다시 그리도록 요청합니다.
                    containerView.findViewById<FrameLayout>(R.id.rootView).requestLayout()
                }

                updateExpandView(friend, isExpanded)
            } else {
                //축소일때
                updateExpandView(friend, isExpanded)

                if(withAnimation){
                    animator = ValueAnimator.ofInt(containerView.findViewById<FrameLayout>(R.id.rootView).height,
                        HEIGHT_COLLAPSE
                    ).apply {
                        duration = 300
                        addUpdateListener { animation ->
                            applyAnimatedHeight(animation)
                        }
                        start()
                    }
                }else{
                    val params = containerView.findViewById<FrameLayout>(R.id.rootView).layoutParams
                    params.height =HEIGHT_COLLAPSE
                    containerView.findViewById<FrameLayout>(R.id.rootView).layoutParams = params
                    containerView.findViewById<FrameLayout>(R.id.rootView).requestLayout()
                }

            }

        }
    }

    /**
     * The layout params are changed in place and never reassigned, so requestLayout is what makes
     * each frame's height take effect. The cast holds because both animators are built with ofInt.
     */
    private fun applyAnimatedHeight(animation: ValueAnimator) {
        val params = containerView.findViewById<FrameLayout>(R.id.rootView).layoutParams
        params.height = animation.animatedValue as Int
        containerView.findViewById<FrameLayout>(R.id.rootView).requestLayout()
    }

    /**
     * When called on the main thread, Main.immediate runs each launch body at once and in order,
     * so all three slots are filled before the height change starts.
     */
    fun bind(list: List<Pair<Int, Friend>>, isExpanded: Boolean, podiumSelectPosition: Int, withAnimation: Boolean){
        podiumList = list

        // Cancelling stops further update callbacks, so the old target height cannot override the
        // new one.
        animator?.cancel()
        animator = null

        var mainScope = CoroutineScope(Dispatchers.Main.immediate)

        mainScope.launch{

            this.launch {
                 //인덱스 상관없이 순서대로 1,2,3

               for (i in 0 until 3) {
                 // If the list has fewer than three entries, getOrNull yields null and the missing
                 // slots show the empty state. For example, with two friends the third slot shows
                 // dashes and is disabled.
                 val pair = list.getOrNull(i)
                 val friend = pair?.second
                 // A selection outside 0 to 2, such as -1, marks no slot's more button as
                 // selected.
                 val isBtnMoreSelected = (podiumSelectPosition == i)

                   if(i==0){
                       updateView(friend
                           ,containerView.findViewById<RelativeLayout>(R.id.rank1), containerView.findViewById<RankHexgonImageView>(R.id.nickImg1), containerView.findViewById<TextView>(R.id.nickname1), containerView.findViewById<TextView>(R.id.score1), containerView.findViewById<ImageView>(R.id.btnMore1), containerView.findViewById<ImageView>(R.id.ico_rank1)
                           , isBtnMoreSelected)
                   }else if(i==1){
                       updateView(friend
                           ,containerView.findViewById<RelativeLayout>(R.id.rank2), containerView.findViewById<RankHexgonImageView>(R.id.nickImg2), containerView.findViewById<TextView>(R.id.nickname2), containerView.findViewById<TextView>(R.id.score2), containerView.findViewById<ImageView>(R.id.btnMore2), containerView.findViewById<ImageView>(R.id.ico_rank2)
                           , isBtnMoreSelected)
                   }else if(i==2){
                       updateView(friend
                           ,containerView.findViewById<RelativeLayout>(R.id.rank3), containerView.findViewById<RankHexgonImageView>(R.id.nickImg3), containerView.findViewById<TextView>(R.id.nickname3), containerView.findViewById<TextView>(R.id.score3), containerView.findViewById<ImageView>(R.id.btnMore3), containerView.findViewById<ImageView>(R.id.ico_rank3)
                           , isBtnMoreSelected)
                   }
              }

            }

             this.launch {
                 // An out-of-range selection gives a null friend, but the height still expands or
                 // collapses.
                 val selectedPair = list.getOrNull(podiumSelectPosition)
                 val selectedFriend = selectedPair?.second
                 expandAnimation(selectedFriend, isExpanded, withAnimation)
             }
        }
    }

    fun updateView(user: Friend?
                   , container: ViewGroup, nickImg: ImageView, nickname: TextView, score: TextView, btnMore: View, icoRank:View, isBtnMoreSelected: Boolean){
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch{
            if (user != null) {
                // The slot container is enabled only while it holds a friend.
                container.isEnabled = true
                nickImg.loadNickImage(
                    user.userNo,
                    user.modifyDate,
                    placeholder = R.drawable.img_nick_125_basic,  // 기본 이미지
                    error = R.drawable.img_nick_125_basic  // 에러 이미지
                )
                nickname.text = user.userNickName
                score.text = user.score.toString()
                btnMore.isVisible = true
                btnMore.isSelected = isBtnMoreSelected
                icoRank.isVisible = true

                // Tapping the image opens the profile for this friend's userNo.
                nickImg.setOnClickListener {
                    ProfileTargetActivity.invoke(it.context, user.userNo)
                }
            } else {
                // An empty slot clears the image, shows dashes and hides both the more button and
                // the rank icon.
                container.isEnabled = false
                nickImg.setImageDrawable(null)
                nickname.text = "-"
                score.text = "-"
                btnMore.isVisible = false
                icoRank.isVisible = false

                // This replaces any earlier listener, so a slot that is reused after holding a
                // friend no longer opens that friend's profile.
                nickImg.setOnClickListener {
                    // do nothing
                }
            }
        }
    }
}
