/*
 * Package-private alias of the shared verification listener; it adds no methods.
 */
package com.dravotro.orientationfix.repack;

import com.dravotro.onesignalpush.repack.VerificationListener;

interface OrientationVerificationListener extends VerificationListener {
}
