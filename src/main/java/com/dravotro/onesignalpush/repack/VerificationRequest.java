/*
 * Posts a JSON object as UTF-8 to the licence server and reports the answer to a listener, on
 * whatever thread calls run. An exception from building the URL, connecting, writing or reading
 * the status ends in onError alone. Otherwise exactly one of onVerified, onServerIssue or onFailed
 * is called.
 */
package com.dravotro.onesignalpush.repack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class VerificationRequest implements Runnable {
    // The licence server's address: the system property "licence.url", or this machine.
    static final String DEFAULT_URL = "http://localhost:8900/verify";

    private JSONObject object;
    private VerificationListener listener;

    public VerificationRequest(JSONObject object, VerificationListener listener) {
        this.object = object;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int code;
        try {
            // The property is read on every run, so it can change between requests, as the tests
            // rely on.
            HttpURLConnection con = (HttpURLConnection) new URL(System.getProperty("licence.url", DEFAULT_URL)).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.getOutputStream().write(object.toString().getBytes(StandardCharsets.UTF_8));
            code = con.getResponseCode();
        } catch (Exception exception) {
            listener.onError(exception);
            return;
        }
        // 2xx accepts, 5xx is a server issue, any other answer refuses.
        if (code / 100 == 2) {
            // Integer division keeps the hundreds: 204 / 100 = 2 is accepted, 503 / 100 = 5 is a
            // server issue, 403 / 100 = 4 is refused.
            listener.onVerified();
        } else if (code / 100 == 5) {
            listener.onServerIssue();
        } else {
            listener.onFailed();
        }
    }
}
