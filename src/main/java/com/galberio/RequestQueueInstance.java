package com.galberio;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide singleton holding the app's one Volley request queue.
 */
public class RequestQueueInstance {
    private static RequestQueueInstance requestQueueInstance;

    private final RequestQueue requestQueue;

    private RequestQueueInstance(Context context) {
        // The application context keeps the queue from holding a service or an activity.
        this.requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueInstance getInstance(Context context) {
        if (requestQueueInstance == null) {
            requestQueueInstance = new RequestQueueInstance(context);
        }

        return requestQueueInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        this.requestQueue.add(request);
    }
}
