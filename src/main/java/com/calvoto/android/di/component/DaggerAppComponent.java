/*
 * Wires the app's object graph. ApplicationModule supplies the application and its context.
 * NetworkModule builds a chain in which the logging and header interceptors feed an OkHttpClient,
 * which feeds Retrofit, which feeds RxApiService. Each provider is wrapped in DoubleCheck, so
 * within one component every object is created on first request and then reused. The builder must
 * receive an ApplicationModule before build(), while the NetworkModule falls back to a default
 * instance.
 */
package com.calvoto.android.di.component;

import android.content.Context;

import com.calvoto.android.CalvotoApplication;
import com.calvoto.android.data.network.HeaderInterceptor;
import com.calvoto.android.data.network.RxApiService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import factories.ApplicationContextFactory;
import factories.ApplicationFactory;
import factories.ApplicationModule;
import factories.HeaderInterceptorFactory;
import factories.HttpLoggingInterceptorFactory;
import factories.NetworkModule;
import factories.OkHttpClientFactory;
import factories.RetrofitFactory;
import factories.RxApiServiceFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Retrofit> retrofitProvider;

  private Provider<CalvotoApplication> applicationProvider;

  private Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private Provider<Context> contextProvider;

  private Provider<HeaderInterceptor> headerInterceptorProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private Provider<RxApiService> rxApiServiceProvider;

  private DaggerAppComponent(AppComponentBuilder builder) {

    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Order matters because each factory captures the provider value current at that moment, so a
   * provider must be assigned before it is passed on; moving the okHttpClientProvider assignment
   * below retrofitProvider would hand RetrofitFactory a null.
   */
  private void initialize(final AppComponentBuilder builder) {

    this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.applicationModule));

    this.loggingInterceptorProvider =
        DoubleCheck.provider(HttpLoggingInterceptorFactory.create(builder.networkModule));

    this.contextProvider = DoubleCheck.provider(ApplicationContextFactory.create(builder.applicationModule));

    // HeaderInterceptorFactory receives contextProvider, so contextProvider is assigned just
    // above.
    this.headerInterceptorProvider =
        DoubleCheck.provider(HeaderInterceptorFactory.create(builder.networkModule, contextProvider));

    this.okHttpClientProvider =
        DoubleCheck.provider(
            OkHttpClientFactory.create(
                builder.networkModule, loggingInterceptorProvider, headerInterceptorProvider));

    this.retrofitProvider =
        DoubleCheck.provider(RetrofitFactory.create(builder.networkModule, okHttpClientProvider));

    this.rxApiServiceProvider =
        DoubleCheck.provider(RxApiServiceFactory.create(builder.networkModule, retrofitProvider));
  }

  /**
   * The body is empty, so calling inject sets nothing on calvotoApplication.
   */
  @Override
  public void inject(CalvotoApplication calvotoApplication) {}

  @Override
  public CalvotoApplication application() {
    return applicationProvider.get();
  }

  /**
   * Nothing is built during initialize; the first call here creates the logging interceptor,
   * context, header interceptor and client, and a later rxApiService() call reuses that same
   * client.
   */
  @Override
  public OkHttpClient okHttpClient() {
    return okHttpClientProvider.get();
  }

  @Override
  public RxApiService rxApiService() {
    return rxApiServiceProvider.get();
  }

  public static final class AppComponentBuilder {
    private ApplicationModule applicationModule;

    private NetworkModule networkModule;

    private AppComponentBuilder() {}

    public AppComponentBuilder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public AppComponentBuilder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Omitting applicationModule fails here with IllegalStateException, while passing null to
     * either setter fails earlier through checkNotNull.
     */
    public AppComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }
  }
}
