/*
 * Dagger singleton component built from ApplicationModule and NetworkModule; it injects
 * CalvotoApplication and exposes the application, OkHttpClient and RxApiService for callers to
 * pull directly.
 */
package com.calvoto.android.di.component

import com.calvoto.android.CalvotoApplication
import com.calvoto.android.data.network.RxApiService
import dagger.Component
import factories.ApplicationModule
import factories.NetworkModule
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
@Component(modules = [ApplicationModule::class, NetworkModule::class])
interface AppComponent {
    fun inject(app: CalvotoApplication)
    fun application(): CalvotoApplication
    fun okHttpClient(): OkHttpClient
    fun rxApiService(): RxApiService
}
