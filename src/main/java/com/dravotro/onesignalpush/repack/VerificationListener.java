/*
 * The four ends of one verification request: accepted, exception, refused, server error.
 */
package com.dravotro.onesignalpush.repack;

public interface VerificationListener {
    void onVerified();

    void onError(Exception exception);

    void onFailed();

    void onServerIssue();
}
