// Stand-in for the Facebook SDK's GraphRequest: a plain HTTP GET to the Graph server that the
// system property graph.url names (default: GraphServer on this machine).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored and GET is always sent, while the SDK's GraphRequest sends the method
     * it is given.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Sends the request on a background thread; the callback runs later on the main thread. */
    public void executeAsync() {
        // executeAsync returns nothing here, unlike the SDK's, which returns the task running the
        // request.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final GraphResponse response = execute();
                mainThread.post(new Runnable() {
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        try {
            StringBuilder url = new StringBuilder(System.getProperty("graph.url",
                    "http://localhost:" + GraphServer.PORT)).append(graphPath).append('?');
            for (String key : parameters.keySet()) {
                url.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameters.getString(key), "UTF-8")).append('&');
            }
            url.append("access_token=").append(URLEncoder.encode(accessToken.token, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // getInputStream throws on an error status
            try (InputStream in = connection.getInputStream()) {
                return new GraphResponse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()), null);
            }
        } catch (Exception e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
