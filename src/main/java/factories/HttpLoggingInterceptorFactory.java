/*
 * Supplies the HttpLoggingInterceptor made by the NetworkModule, which needs no input beyond the
 * module itself; get() forwards to the static proxy, which null-checks the module's result.
 */
package factories;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final NetworkModule module;

  public HttpLoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return proxyProvideHttpLogginInterceptor(module);
  }

  public static HttpLoggingInterceptorFactory create(NetworkModule module) {
    return new HttpLoggingInterceptorFactory(module);
  }

  /**
   * The proxy name and the module method it calls are spelled alike; renaming one side alone stops
   * this from compiling.
   */
  public static HttpLoggingInterceptor proxyProvideHttpLogginInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpLogginInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
