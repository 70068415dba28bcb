/*
 * Assembles the OkHttpClient from two upstream providers, one for the logging interceptor and one
 * for the header interceptor. Each get() pulls a value from both providers and passes them to the
 * NetworkModule, whose result the static proxy null-checks. A caller already holding both
 * interceptors can call the proxy directly and bypass the providers.
 */
package factories;

import com.calvoto.android.data.network.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<HttpLoggingInterceptor> logInterceptorProvider;

  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  public OkHttpClientFactory(NetworkModule module,
      Provider<HttpLoggingInterceptor> logInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    this.module = module;
    this.logInterceptorProvider = logInterceptorProvider;
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates arguments left to right, so the logging interceptor provider runs before the
    // header interceptor provider; if the first throws, the second is never called and neither is
    // the module.
    return proxyProvideOkHttpClient(module, logInterceptorProvider.get(), headerInterceptorProvider.get());
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<HttpLoggingInterceptor> logInterceptorProvider,
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    return new OkHttpClientFactory(module, logInterceptorProvider, headerInterceptorProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(NetworkModule instance,
      HttpLoggingInterceptor logInterceptor, HeaderInterceptor headerInterceptor) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(logInterceptor, headerInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
