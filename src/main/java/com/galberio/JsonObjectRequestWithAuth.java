/*
 * A Volley JSON request that adds a JSON content type and the stored user UUID as the X-API-KEY
 * header. The encrypted store is opened in the constructor, so creating a request can throw the
 * store's exceptions.
 */
package com.galberio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonObjectRequestWithAuth extends JsonObjectRequest {
    private final EncryptedSharedPreferencesUtility encryptedSharedPreferencesUtility;

    public JsonObjectRequestWithAuth(
            Context context,
            int method,
            String url,
            @Nullable JSONObject jsonRequest,
            @Nullable Response.Listener<JSONObject> listener,
            @Nullable Response.ErrorListener errorListener
    ) throws GeneralSecurityException, IOException {
        super(method, url, jsonRequest, listener, errorListener);

        this.encryptedSharedPreferencesUtility = new EncryptedSharedPreferencesUtility(context);
    }

    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        String userId = this.encryptedSharedPreferencesUtility.getValue(
                EncryptedSharedPreferencesUtility.USER_UUID_KEY,
                ""
        );
        Map<String, String> headers = new HashMap<>();

        headers.put("Content-Type", "application/json");
        headers.put("X-API-KEY", userId);

        return headers;
    }
}
