/*
 * Creates the RxApiService by taking a Retrofit from its provider and passing it to the
 * NetworkModule, one step past the Retrofit that RetrofitFactory yields. The static proxy
 * null-checks the module's result and lets a caller supply a Retrofit directly.
 */
package factories;

import com.calvoto.android.data.network.RxApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RxApiServiceFactory implements Factory<RxApiService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RxApiServiceFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RxApiService get() {
    // No instance is kept here; each call returns whatever the module builds from the Retrofit the
    // provider gives at that moment.
    return proxyProvideRxApiService(module, retrofitProvider.get());
  }

  public static RxApiServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RxApiServiceFactory(module, retrofitProvider);
  }

  public static RxApiService proxyProvideRxApiService(NetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideRxApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
