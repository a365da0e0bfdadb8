package in.ralmerio.mohit.hindistories.app;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for classes that have none of their own.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity or service is created, so static callers such as StoryRepository
        // can use it.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
