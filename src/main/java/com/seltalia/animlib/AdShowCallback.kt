/*
 * Its one method defaults to a no-op, so implementers may ignore failures.
 */
package com.seltalia.animlib

/** Told when an ad that was asked to show cannot show. */
interface AdShowCallback {
    fun onAdFail() {}
}
