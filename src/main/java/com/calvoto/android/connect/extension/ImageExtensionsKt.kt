/*
 * Computes a resize scale for an image size and builds a thumbnail URL for a given size.
 */
package com.calvoto.android.connect.extension

import android.util.Size
import kotlin.math.max
import kotlin.math.min

/**
 * Takes the smaller of the long-side and short-side ratios. Example: 4000x3000 into 1920x1080
 * gives min(0.48, 0.36) = 0.36.
 */
fun Size.ratioForResize(maxSize: Size): Float =
    min(
        max(maxSize.width, maxSize.height).toFloat() / max(this.width, this.height),
        min(maxSize.width, maxSize.height)
            .toFloat() / min(this.width, this.height)
    )

fun String.toThumbnailUrl(width: Int, height: Int): String {
    return "http://thumbs.example/D${width}x${height}/$this"
}
