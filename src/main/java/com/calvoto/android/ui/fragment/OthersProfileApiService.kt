/*
 * Function object that, on each call, fetches the RxApiService from the application's
 * appComponent.
 */
package com.calvoto.android.ui.fragment

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.network.RxApiService

private object OthersProfileApiService : () -> RxApiService{
    override fun invoke(): RxApiService = CalvotoApplication.get().appComponent.rxApiService()
}
