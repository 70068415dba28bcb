/*
 * Hands the application object given to the constructor, and the context it returns, to the
 * dependency graph as singletons.
 */
package factories;

import android.content.Context;

import com.calvoto.android.CalvotoApplication;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the application and its context to the app-wide graph.
 */
@Module
public class ApplicationModule {
    private final CalvotoApplication application;

    public ApplicationModule(CalvotoApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    public CalvotoApplication provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    public Context provideApplicationContext() {
        // The application context lives as long as the process, so injecting it keeps no activity
        // alive.
        return application.getApplicationContext();
    }
}
