/*
 * Supplies the CalvotoApplication from an ApplicationModule; get() and the static proxy both end
 * in the module's provideApplication call, guarded against a null return.
 */
package factories;

import com.calvoto.android.CalvotoApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<CalvotoApplication> {
  /**
   * Kept for the factory's lifetime; this class caches nothing, so every get() asks this same
   * module again.
   */
  private final ApplicationModule module;

  public ApplicationFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CalvotoApplication get() {
    return proxyProvideApplication(module);
  }

  public static ApplicationFactory create(ApplicationModule module) {
    return new ApplicationFactory(module);
  }

  public static CalvotoApplication proxyProvideApplication(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
