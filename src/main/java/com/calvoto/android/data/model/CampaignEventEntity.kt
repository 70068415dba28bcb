/*
 * Holds one campaign banner's image, size, link and tracking URLs, and can build a fallback
 * campaign whose image points at an app resource.
 */
package com.calvoto.android.data.model

import android.content.ContentResolver
import com.calvoto.android.CalvotoApplication

class CampaignEventEntity {

    /**
     * 이미지 주소
     */
    var imageUrl : String? = null  // 이미지 url
    var imageWidth : Int = 0
    var imageHeight : Int = 0

    /**
     * 링크 주소
     */
    var url : String? = null

    var code : Int = 1
    var urlTarget : String ="_blank"
    var seenUrl : String? = null
    var deliveryUrl : String? = null

    companion object {
        fun obtainDefaultCampaign(defaultImageResId: Int): CampaignEventEntity {
            val event = CampaignEventEntity()
            event.imageUrl = ContentResolver.SCHEME_ANDROID_RESOURCE+"://" + CalvotoApplication.get().packageName + "/" + defaultImageResId
            return event
        }
    }

}
