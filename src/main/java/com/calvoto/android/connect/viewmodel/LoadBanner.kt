/*
 * Requests the main home banner ads with the session id and app version, and returns the campaigns
 * only if there are some.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.Constructor
import com.calvoto.android.connect.data.network.model.campaign.ResCampaignList

suspend fun loadBanner(): ResCampaignList.ResultCampaigns? {
    return try {
        val bannerAds = ConnectService.apiCampaign
            .getAdList(Constructor.icForMainHomeBanner, ConnectService.applicationProvider.getLoginGzSessionId(), appVersion = ConnectService.versionName)
            .execute().body() as ResCampaignList
        // A missing results or count is treated as 0.
        if ((bannerAds.results?.result?.count ?: 0) > 0) bannerAds.results?.result
        else null
    } catch (e: Exception) {
        null
    }
}
