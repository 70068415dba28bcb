/*
 * Extension helpers for views: showing and hiding the soft keyboard, checking whether a list can
 * scroll further, loading images through Glide, attaching throttled click listeners, and animating
 * or peeking pages in a ViewPager2. The functions share no state, and each works only on the
 * receiver or pager it is given. The keyboard and image helpers catch exceptions so that a failure
 * never reaches the caller.
 */
package com.calvoto.android.connect.extension

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.calvoto.android.connect.AppResources
import com.calvoto.android.connect.util.ThrottledClickListener

fun  View.hideKeyboard(){
    try {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.windowToken, 0)
        this.clearFocus()
    }
    catch (e:Exception){

    }

}



/**
 * canScrollVertically(1) asks whether content remains below, so false means the list is at its
 * end, which includes a list too short to scroll at all.
 */
fun RecyclerView.isScrollPositionLast(): Boolean {
    val canScrollVertically = this.canScrollVertically(1)
    return !canScrollVertically
}

/**
 * Same check upward: canScrollVertically(-1) is false when nothing lies above the first visible
 * row.
 */
fun RecyclerView.isScrollPositionTop(): Boolean {
    val canScrollVertically = this.canScrollVertically(-1)
    return !canScrollVertically
}

/**
 * Builds two Glide requests. The first loads the prefixed thumbnail URL at high priority and
 * without disk caching. The second is the full request, which shows that thumbnail until the full
 * image arrives and then cross-fades over 400 ms.
 */
fun ImageView.loadImageWithThumnail(
    url: String,
    isCenterCrop: Boolean = true,
    optionSetup: ((RequestBuilder<Drawable>) -> Unit)? = null
) {
    try {
        val thumnailUrl = "http://thumbs.example/W100/" + url
        val thumnail = Glide.with(this).load(thumnailUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .priority(Priority.HIGH)

        // centerCrop is set on both requests, so the thumbnail and the full image are scaled the
        // same way.
        if (isCenterCrop) thumnail.centerCrop()
        val builder = Glide.with(this).load(url)
            .thumbnail(thumnail)

        if (isCenterCrop) builder.centerCrop()

        // optionSetup runs after the defaults and before the transition and into(), so the
        // caller's options override the settings made here.
        optionSetup?.invoke(builder)
        builder.transition(
            DrawableTransitionOptions.withCrossFade(400)
        ).into(this)


    } catch (e: Exception) {
        e.printStackTrace()
    }
}


/**
 * userNo goes to NickImageUrl.get as it is, including null; the default profile drawable shows
 * while the image loads and stays if the load fails.
 */
fun ImageView.loadNickImage(userNo:Int?) {
    try {
        val url = NickImageUrl.get(userNo)
        val builder = Glide.with(this).load(url)
        val defaultDrawable = AppResources.Drawable2.dft_profile
        builder.placeholder(defaultDrawable)
            .error(defaultDrawable)
            .centerCrop()
            .into(this)


    } catch (e: Exception) {
    }
}

/**
 * Every click goes through ThrottledClickListener with interval, which defaults to 1000L.
 */
fun View.onThrottleFirstClick(interval:Long = 1000L, action: (View) -> Unit) {
    setOnClickListener(
        ThrottledClickListener(
            action,interval
        )
    )
}

/**
 * Moves to index over a chosen duration by fake-dragging. The total drag is page width times the
 * page distance. Each animation frame passes only the increase since the last frame to fakeDragBy,
 * negated. Example: width 1080, currentItem 1, index 3 give pxToDrag 2160; frames at 500 and then
 * 2160 drag by -500 and then -1660.
 */
fun ViewPager2.setCurrentItem(
    index: Int,
    duration: Long,
    interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
    pagePxWidth: Int = width // ViewPager2 현재 가로 길이로 세팅 (인자 생략 가능)
) {
    val pxToDrag: Int = pagePxWidth * (index - currentItem)
    val animator = ValueAnimator.ofInt(0, pxToDrag)
    // Captured by the update listener so that each frame drags the delta and not the running
    // total.
    var previousValue = 0
    animator.addUpdateListener { valueAnimator ->
        val currentValue = valueAnimator.animatedValue as Int
        val currentPxToDrag = (currentValue - previousValue).toFloat()
        fakeDragBy(-currentPxToDrag)
        previousValue = currentValue
    }
    // beginFakeDrag must come before the first fakeDragBy, and endFakeDrag releases the drag so
    // the pager settles on a page.
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {
            this@setCurrentItem.beginFakeDrag()
        }
        override fun onAnimationEnd(animation: Animator?) {
            this@setCurrentItem.endFakeDrag()
        }
        override fun onAnimationCancel(animation: Animator?) {/* Ignored */}
        override fun onAnimationRepeat(animation: Animator?) {/* Ignored */}
    })
    animator.interpolator = interpolator
    animator.duration = duration
    animator.start()
}

fun View.showKeyboard(){
    try {
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard as a non-forced request.
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        this.requestFocus()
    }
    catch (e:Exception){

    }

}

/**
 * Lets neighbouring pages show at the sides. Clipping is turned off and three offscreen pages are
 * kept so the neighbours get drawn. A transformer then shifts each page by position times
 * (pageWidth - leftEdge - rightEdge). Example: pageWidth 1000 with edges 50 and 50 gives 900, so a
 * page at position 1 gets translationX 900 and one at -1 gets -900.
 */
fun showOtherPageEdges(
    viewPager: ViewPager2,
    pageWidth: Int,
    leftEdge: Int,
    rightEdge: Int,
) {
    viewPager.apply {
        clipToPadding = false   // set false to display next item
        clipChildren = false    // set false to display next item
        offscreenPageLimit = 3  // set offscreen
    }
    val nextItemVisibility = leftEdge + rightEdge
    val currentItemHorizontalMargin = pageWidth - nextItemVisibility
    val pageTranslationX = currentItemHorizontalMargin
    val pageTransformer = ViewPager2.PageTransformer { page: View, position: Float ->
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {

            // An RTL layout direction negates the shift; vertical orientation applies the same
            // amount to translationY instead.
            when (ViewCompat.getLayoutDirection(viewPager)) {
                View.LAYOUT_DIRECTION_RTL -> page.translationX =
                    -pageTranslationX * position
                else -> page.translationX =
                    pageTranslationX * position
            }
        } else {
            page.translationY = pageTranslationX * position
        }
    }
    viewPager.setPageTransformer(pageTransformer)
}

    /**
     * Overload without an interval: ThrottledClickListener gets only the action and applies its
     * own interval.
     */
    fun  View.onThrottleFirstClick(action: (View) -> Unit) {
        setOnClickListener(
            ThrottledClickListener(
                action
            )
        )
    }
