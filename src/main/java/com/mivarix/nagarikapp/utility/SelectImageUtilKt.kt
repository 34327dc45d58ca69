@file:JvmName("SelectImageUtilKt")

package com.mivarix.nagarikapp.utility

/**
 * Private to this file, so it is not visible elsewhere in the package.
 */
private const val CAMERA_REQUEST = "camera"
