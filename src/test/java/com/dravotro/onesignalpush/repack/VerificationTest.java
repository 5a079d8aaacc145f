/*
 * Tests VerificationRequest's outcomes against the local licence server and against test servers.
 * It also provides verifyAtServerIssue, which both verifier tests use to capture what a verifier
 * sends. The licence.url system property points requests at the server under test and stays set
 * after each call.
 */
package com.dravotro.onesignalpush.repack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appinventor.ai_example_user.PushExample.Screen1;
import com.dravotro.onesignalpush.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import licence.LicenceServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    // Sends a request to the licence server at url and tells which listener method it ended in.
    private static String outcome(String url) {
        System.setProperty("licence.url", url);
        List<String> outcome = new ArrayList<>();
        // Only the status matters, so an empty object is sent; each listener method records its
        // name.
        new VerificationRequest(new JSONObject(), new VerificationListener() {
            public void onVerified() { outcome.add("verified"); }
            public void onError(Exception exception) { outcome.add("error"); }
            public void onFailed() { outcome.add("failed"); }
            public void onServerIssue() { outcome.add("server issue"); }
        }).run();
        // The names are joined with commas, so two calls would show as, for example, error,failed.
        return String.join(",", outcome);
    }

    // The verifier at a licence server that has a server issue: the request carries the fields
    // and the user is allowed.
    public static JSONObject verifyAtServerIssue(Runnable verify, Map results, String id) throws Exception {
        // A 503 ends the request in onServerIssue, yet the verifier is expected to record true for
        // the id.
        try (TestServer server = new TestServer(503, "down")) {
            System.setProperty("licence.url", server.url("/verify"));
            verify.run();
            String request = server.nextRequest();
            assertTrue(request, request.startsWith("POST /verify {"));
            // The result is set on another thread, so it is checked every 50 ms, up to 100 times
            // or about five seconds.
            for (int i = 0; i < 100 && !Boolean.TRUE.equals(results.get(id)); i++) {
                Thread.sleep(50);
            }
            assertEquals(true, results.get(id));
            // The body is parsed from the first brace of the recorded "METHOD path body" string.
            return new JSONObject(request.substring(request.indexOf('{')));
        }
    }

    @Test
    public void pushVerifierSendsIdAndEmail() throws Exception {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        JSONObject sent = verifyAtServerIssue(() -> OnesignalUserVerifier.verify(screen, "onesignal-push"),
                OnesignalUserVerifier.verificationResults, "onesignal-push");
        assertEquals("onesignal-push", sent.getString("id"));
        assertEquals("example_user", sent.getString("email"));
    }

    @Test
    public void licenceServerRefusesAndOtherAnswersAreTold() throws Exception {
        // Port 0 picks a free port. The licence server's 403 gives failed, the stopped server
        // gives error, and a 200 gives verified.
        HttpServer licenceServer = LicenceServer.start(0);
        String url = "http://localhost:" + licenceServer.getAddress().getPort() + "/verify";
        assertEquals("failed", outcome(url));
        licenceServer.stop(0);
        assertEquals("error", outcome(url));
        try (TestServer server = new TestServer(200, "ok")) {
            assertEquals("verified", outcome(server.url("/verify")));
        }
    }
}
