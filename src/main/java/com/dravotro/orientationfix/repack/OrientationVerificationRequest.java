/*
 * Package-private subclass of the shared request that takes only the orientation listener type;
 * sending is unchanged.
 */
package com.dravotro.orientationfix.repack;

import com.dravotro.onesignalpush.repack.VerificationRequest;

import org.json.JSONObject;

final class OrientationVerificationRequest extends VerificationRequest {
    OrientationVerificationRequest(JSONObject object, OrientationVerificationListener listener) {
        super(object, listener);
    }
}
