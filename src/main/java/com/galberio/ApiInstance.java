/*
 * Reports the device's last-seen time and time zone to the user API, and tracks whether the
 * internet is reachable between calls. Every caller shares one instance. Each call checks
 * connectivity first and posts a notification when reachability has changed since the previous
 * call. Only when the device is online does it queue an authenticated PATCH on the shared Volley
 * queue. Request failures are only logged. The reachability flag is the only state kept across
 * calls.
 */
package com.galberio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiInstance {
    /**
     * The instance is created eagerly when the class loads, so getInstance only returns it, and
     * every caller shares internetReachablePrevious.
     */
    private static ApiInstance apiInstance = new ApiInstance();

    private final String apiUrlBase = BuildConfig.API_URL_BASE;
    private final String apiUrlUser = String.format("%s%s", this.apiUrlBase, "/api/v1/user");
    /**
     * Starts as true. A first call made while online sends no notification, but a first call made
     * while offline counts as a change and sends the unreachable notification.
     */
    private boolean internetReachablePrevious = true;

    private final Logger logger = new Logger();

    public static synchronized ApiInstance getInstance() {
        return apiInstance;
    }

    public void updateUserLastSeen(Context context) throws JSONException, GeneralSecurityException, IOException {
        boolean internetReachableCurrent = this.isNetworkConnected(context);

        // This runs before the offline return, so a change is recorded and notified even when no
        // request is sent.
        if (internetReachableCurrent != this.internetReachablePrevious) {
            this.handleInternetReachabilityChange(context, internetReachableCurrent);
        }

        if (!internetReachableCurrent) {
            return;
        }

        // Calling toString on a UTC OffsetDateTime gives ISO-8601 text ending in Z. The zone ID
        // from the default TimeZone is sent in a separate field.
        OffsetDateTime lastSeen = OffsetDateTime.now(ZoneOffset.UTC);
        String timeZone = TimeZone.getDefault().getID();

        JSONObject body = new JSONObject()
                .put("lastSeen", lastSeen.toString())
                .put("timeZone", timeZone);

        // No success listener is passed, so the response body is ignored. The X-API-KEY header is
        // filled from the stored user UUID when Volley sends the request.
        JsonObjectRequestWithAuth request = new JsonObjectRequestWithAuth(
                context,
                Request.Method.PATCH,
                this.apiUrlUser,
                body,
                null,
                this::handleVolleyError
        );

        logger.log(
                "Update last seen of User",
                Log.VERBOSE
        );

        RequestQueueInstance.getInstance(context)
                .addToRequestQueue(request);
    }

    private void handleInternetReachabilityChange(Context context, boolean internetReachableCurrent) {
        this.internetReachablePrevious = internetReachableCurrent;

        if (!internetReachableCurrent) {
            new NotificationDeviceUsageServiceInternetUnreachable(context).send();

            return;
        }

        new NotificationDeviceUsageServiceStarted(context).send();
    }

    private void handleVolleyError(VolleyError error) {
        logger.log(
                String.format(
                        "Volley error: %s",
                        error.toString()
                ),
                Log.ERROR
        );
    }

    private boolean isNetworkConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting already counts as reachable. No active network at all
        // counts as unreachable.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
