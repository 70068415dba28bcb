package com.calvoto.android.util.extension

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.use
import kotlin.math.min

/**
 * Int.MAX_VALUE stands for keeping the full dimension in centerCrop.
 */
val Bitmap.ORIGINAL_SIZE: Int
    get() = Int.MAX_VALUE

/**
 * 현재 Bitmap을 기준으로 가운데 부분을 자르는 함수.
 *
 * @param widthPercent 현재 Bitmap의 너비 기준비율
 * @param heightPercent 현재 Bitmap의 높이 기준비율
 */
fun Bitmap.centerCrop(
    widthPercent: Float,
    heightPercent: Float
) = centerCrop(
            width = (width * widthPercent).toInt(),
            height = (height * heightPercent).toInt()
        )

/**
 * 현재 Bitmap을 기준으로 가운데 부분을 자르는 함수.
 *
 * @param width 결과물의 너비
 * @param height 결과물의 높이
 */
fun Bitmap.centerCrop(
    width: Int,
    height: Int
): Bitmap {
    // Sizes larger than the bitmap are clamped, so the crop never exceeds the source.
    val w = if (width == ORIGINAL_SIZE) this.width else min(this.width, width)
    val h = if (height == ORIGINAL_SIZE) this.height else min(this.height, height)
    // Offsets center the crop; for a 100x80 source cropped to 60x80, x is 20 and y is 0.
    return Bitmap.createBitmap(
        this,
        (this.width - w) / 2,
        (this.height - h) / 2,
        w,
        h
    )
}

/**
 * Bitmap을 파일로 출력시키는 함수
 *
 * @param filePath 출력 경로
 * @param format 파일 포맷
 * @param quality 결과물의 품질 ( 0 - 100 )
 */
fun Bitmap.writeToFile(
    filePath: String,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
): File {
    val filePathFile = File(filePath)
    writeToFile(filePathFile, format, quality)
    return filePathFile
}

/**
 * Bitmap을 파일로 출력시키는 함수
 *
 * @param file 출력 파일
 * @param format 파일 포맷
 * @param quality 결과물의 품질 ( 0 - 100 )
 */
fun Bitmap.writeToFile(
    file: File,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
    quality: Int = 100
) {
    // Write failures, including a compress that reports false (as on a full storage), are passed
    // on, so callers learn that the file is missing or partial.
    try {
        FileOutputStream(file).use { out ->
            if (!compress(format, quality, out)) throw IOException("bitmap not written: $file")
        }
    } catch (e: Exception) {
        throw e
    }
}
