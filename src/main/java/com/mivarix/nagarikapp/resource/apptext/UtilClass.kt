/*
 * Singleton holding one mutable FULL_NAME, shared by every caller in the process.
 */
package com.mivarix.nagarikapp.resource.apptext

object UtilClass{
var FULL_NAME = "sampleuser"

}
