/*
 * Keeps the running Application in a static field and builds, once, the Retrofit client whose
 * Engine interface the rest of the app calls for server data.
 */
package com.ixtania.pterocarpus;

import android.app.Application;

import com.ixtania.pterocarpus.engine.Engine;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class MApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before that point.
     */
    private static MApplication instance;
    private Engine engine;

    public static MApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's one Engine, made on first use. The system property "server.url" overrides the
     * server_url resource.
     */
    public Engine getEngine() {
        if (engine == null) {
            // The property is read only when the Engine is first built. The tests set it to their
            // local server before starting any activity.
            String baseUrl = System.getProperty("server.url", getString(R.string.server_url));
            // Retrofit generates the Engine implementation, and Gson turns response JSON into the
            // model classes.
            engine = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Engine.class);
        }
        return engine;
    }
}
