/*
 * Builds full image URLs by joining a domain, a path prefix for one image category and the
 * caller's image path. loadInit must run first: it parses a JSON asset into imageProterty, and
 * until it has run the prefix lookup fails. Each public getter catches that failure and returns an
 * empty string instead of throwing.
 */
package com.calvoto.android.data.model

import com.calvoto.android.CalvotoApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class ImageUrlProvider {

    class ImageProperty {
        var domain: String? = null
        var imageUnitMap: HashMap<String, PathInfo>? = null
    }

    class PathInfo {
        var imagePath: String? = null
        var thumbnailPath: String? = null
    }

    /**
     * Stays null until loadInit runs, and stays null afterwards if the chosen environment key is
     * absent from the asset.
     */
    private var imageProterty: ImageProperty? = null

    private val IMAGE_UNIT_KEY_PROFILE = "profile"
    private val IMAGE_UNIT_KEY_HOLEPHOTO = "round"
    private val IMAGE_UNIT_KEY_SCORING = "photo_score"

    /**
     * Returns domain plus either the thumbnail or the full path for the category; for example,
     * domain "D/" and thumbnailPath "t/" give "D/t/". A missing config, map or category key makes
     * a !! throw, which is caught here and turned into null.
     */
    private fun getImagePrefix(imageUnitkey: String, isThumb: Boolean): String? {
        return try {
            var pathInfo = imageProterty!!.imageUnitMap!![imageUnitkey]!!
            imageProterty!!.domain + (if (isThumb) pathInfo.thumbnailPath else pathInfo.imagePath)
        } catch (e: Exception) {
            null
        }
    }

    fun getProfileImage(imagePath: String, isThumb: Boolean = false): String {
        return try {
            val imageFile: String = getImagePrefix(IMAGE_UNIT_KEY_PROFILE, isThumb)!!
            imageFile + imagePath
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * A path already starting with "http" is returned unchanged, with no prefix added. A null
     * path, or a failed prefix lookup, gives an empty string.
     */
    fun getRoundImage(imagePath: String?, isThumb: Boolean = false): String {
        return try {
            var imageFile: String = imagePath!!
            if (imageFile.startsWith("http")) {
            } else {
                imageFile = getImagePrefix(IMAGE_UNIT_KEY_HOLEPHOTO, isThumb)!! + imagePath
            }
            imageFile
        } catch (e: Exception) {
            ""
        }
    }

    fun getScoringImage(imagePath: String, isThumb: Boolean): String {
        return try {
            val imageFile = getImagePrefix(IMAGE_UNIT_KEY_SCORING, isThumb)!!
            imageFile + imagePath
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Reads roundrecord/config/image_propertys.json as a map from environment name to
     * ImageProperty. IOException from opening the asset reaches the caller, and Gson parse errors
     * are not caught here either.
     */
    @Throws(IOException::class)
    fun loadInit() {
        val myUsayApplication = CalvotoApplication.get()
        var inputFile: InputStream = myUsayApplication.assets.open("roundrecord/config/image_propertys.json")
        val jsonReader = JsonReader(InputStreamReader(inputFile))
        val gson = Gson()
        val assetsImagePropertyMap: HashMap<String, ImageProperty> = gson.fromJson(jsonReader, object : TypeToken<HashMap<String, ImageProperty>>() {}.type)
        // 빌드 환경에 따라 qa / live 설정을 선택
        imageProterty = if ("prod".equals("QA", ignoreCase = true)
            || "prod".equals("DEV", ignoreCase = true)
        ) {
            assetsImagePropertyMap["qa"]
        } else {
            // Neither comparison can match, because both test the literal "prod", so the "live"
            // entry is always used.
            assetsImagePropertyMap["live"]
        }
    }

}
