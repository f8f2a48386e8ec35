package com.galberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.okhttp.HttpHandler;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.galberio.stubs.AndroidKeyStoreProvider;
import com.galberio.stubs.ApiServer;

import java.io.IOException;
import java.net.URL;
import java.security.Security;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part on the JVM: the device's key store and HTTP stack, the API stand-in that
 * API_URL_BASE points at, Android starting the service, and the JS side's calls into the modules.
 */
final class Host {
    static ApiServer api;

    /**
     * Once per JVM, before the app's classes read BuildConfig.
     */
    static synchronized void install() throws IOException {
        if (api != null) {
            return;
        }

        api = new ApiServer();
        System.setProperty("API_URL_BASE", api.getUrlBase());
        Security.addProvider(new AndroidKeyStoreProvider());
        // The JDK's own http handler rejects PATCH; Android's accepts it.
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler() : null);
    }

    /**
     * As Android: creates and starts the service from the app's earliest start request. The
     * request stays on record, so stopService finds the running service.
     */
    static ServiceController<DeviceUsageService> startRequestedService(Application application) {
        Intent intent = shadowOf(application).peekNextStartedService();

        return Robolectric.buildService(DeviceUsageService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The updates that the API stand-in holds for the user.
     */
    static int updates(String userId) {
        int count = 0;

        for (JSONObject update : api.updates) {
            if (update.optString("id").equals(userId)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Waits up to the given time for the API stand-in to hold that many updates for the user.
     */
    static void awaitUpdates(String userId, int expected, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;

        while (updates(userId) < expected && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /**
     * Calls a @ReactMethod as the JS side does and returns what it resolved.
     */
    static Object call(Consumer<Promise> method) {
        Object[] answer = new Object[1];

        method.accept(new PromiseImpl(args -> answer[0] = args[0], args -> answer[0] = args));

        return answer[0];
    }
}
