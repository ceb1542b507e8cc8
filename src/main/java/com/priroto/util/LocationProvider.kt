/*
 * Declares an empty class that suppresses missing-permission lint warnings.
 */
package com.priroto.util

import android.annotation.SuppressLint

@SuppressLint("MissingPermission")
class LocationProvider{
}
