/*
 * Runs the orientation verifier against a server answering 503. It checks that the verifier sends
 * the extension id, the email and an apk field, and that it still records the id as allowed.
 */
package com.dravotro.orientationfix.repack;

import static org.junit.Assert.assertEquals;

import appinventor.ai_example_user.PushExample.Screen1;
import com.dravotro.onesignalpush.repack.VerificationTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationVerificationTest {
    @Test
    public void orientationVerifierSendsIdEmailAndApk() throws Exception {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        JSONObject sent = VerificationTest.verifyAtServerIssue(() -> OrientationUserVerifier.verify(screen, "orientation-fix"),
                OrientationUserVerifier.verificationResults, "orientation-fix");
        assertEquals("orientation-fix", sent.getString("id"));
        assertEquals("example_user", sent.getString("email"));
        // Beyond the push verifier's fields, this verifier must also send apk, here
        // com.dravotro.onesignalpush.
        assertEquals("com.dravotro.onesignalpush", sent.getString("apk"));
    }
}
