/*
 * Pairs a title and description with an optional tag and image resource id.
 */
package com.mivarix.nagarikapp.model

data class TitleDescription(
    var title:String,
    var tag:String? = null,
    var description:String,
    var imageResourceId:Int
)
