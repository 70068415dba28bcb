/*
 * View helpers for inflating layouts, loading images through Glide and passing padding values down
 * to PaddingSetupLayout descendants. Both padding methods store the value as a tag on the group,
 * then search the subtree by content description and hand the value to each match.
 */
package com.calvoto.android.util.extension

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.calvoto.android.R
import com.calvoto.android.ui.view.PaddingSetupLayout
import java.util.ArrayList

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    // Passing this group as parent gives the inflated root its layout params even when it is not
    // attached.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

fun ImageView.loadImage(
    url: String,
    holder: Drawable? = null,
    error: Drawable? = null,
    fade: Boolean = false
) {
    val option = RequestOptions()
    val builder = Glide
        .with(context)
        .load(url)

    if (holder != null) option.placeholder(holder)
    if (error != null) option.error(error)

    // Cross-fade goes on the builder and placeholder/error go on the options. Both meet in apply,
    // and into then starts the load.
    if (fade) builder.transition(DrawableTransitionOptions.withCrossFade())

    builder
        .apply(option)
        .into(this)
}

/**
 * [PaddingContentLayout_bottomPadding] 태그를 추가해, 하단 패딩을 설정하기 위한 용도의 메소드입니다.
 *
 * @see PaddingContentLayout_bottomPadding
 * @param bottomPadding(int): 패딩값
 */
fun ViewGroup.setChildPaddingContentLayoutBottomPadding(bottomPadding: Int) {
    setTag(R.id.PaddingContentLayout_bottomPadding, bottomPadding)
    // The collected views are filtered by safe cast, and runCatching swallows an exception from
    // any child so the loop continues.
    ArrayList<View>().also {
        // findViewsWithText matches content descriptions that contain this text, ignoring case.
        findViewsWithText(it, "PaddingSetupLayout_ContentDescription", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.forEach { child ->
        runCatching {
            (child as? PaddingSetupLayout)?.setupContentBottomPadding(bottomPadding)
        }
    }
}

/**
 * [PaddingContentLayout_topPadding] 태그를 추가해, 상단 패딩을 설정하기 위한 용도의 메소드입니다.
 *
 * @see PaddingContentLayout_topPadding
 * @param topPadding(int): 패딩값
 */
fun ViewGroup.setChildPaddingContentLayoutTopPadding(topPadding: Int) {
    // Same tag-then-search flow as the bottom variant, applied to top padding.
    setTag(R.id.PaddingContentLayout_topPadding, topPadding)
    ArrayList<View>().also {
        findViewsWithText(it, "PaddingSetupLayout_ContentDescription", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
    }.forEach { child ->
        runCatching {
            (child as? PaddingSetupLayout)?.setupContentTopPadding(topPadding)
        }
    }
}
