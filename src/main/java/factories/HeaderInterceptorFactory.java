/*
 * Builds a HeaderInterceptor by asking the injected Context provider for a Context on each get()
 * and handing it to the NetworkModule's provider method. The static proxy lets a caller pass a
 * Context directly, skipping the provider, and turns a null result from the module into a
 * NullPointerException with the given message.
 */
package factories;

import android.content.Context;

import com.calvoto.android.data.network.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HeaderInterceptorFactory implements Factory<HeaderInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public HeaderInterceptorFactory(NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public HeaderInterceptor get() {
    // The Context is fetched from its provider before the module is called, so a failure there
    // means the module is never reached.
    return proxyProvideHeaderInterceptor(module, contextProvider.get());
  }

  public static HeaderInterceptorFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new HeaderInterceptorFactory(module, contextProvider);
  }

  public static HeaderInterceptor proxyProvideHeaderInterceptor(NetworkModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideHeaderInterceptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
