/*
 * Holds one advertisement record as flat mutable properties with no logic of its own. Every field
 * is a nullable String except id, so dates and statuses stay as raw text and are never parsed or
 * checked here.
 */
package com.mivarix.nagarikapp.providers.loksewa.model

/**
 * Each property has a default, so a call with no arguments builds an empty record with id 0. The
 * generated equals, hashCode and copy cover every field, so two records are equal only when all
 * fields match.
 */
data class Advertisement(
    var advertisementcode: String? = null,
    var advertisementpublisheddate: String? = null,
    var advertisementpublisheddaten: String? = null,
    var approvaldate: String? = null,
    var approvalstatus: String? = null,
    var blockrangefirstcode: String? = null,
    var blockrangesecoundcode: String? = null,
    var classname: String? = null,
    var examConduction: String? = null,
    var examSchedulingStatus: String? = null,
    var groupname: String? = null,
    var id: Int = 0,
    var lastdateforformsubmission: String? = null,
    var lastdateformsubmissionn: String? = null,
    var lifecyclestatus: String? = null,
    var memorandumnumber: String? = null,
    var paymentlastdate: String? = null,
    var paymentlastdaten: String? = null,
    var pendingat: String? = null,
    var postexamstatus: String? = null,
    var postname: String? = null,
    var questionpaperselectionstatus: String? = null,
    var ramarks: String? = null,
    var requestingoffice: String? = null,
    var scrutinystatus: String? = null,
    var servicename: String? = null,
    var statusoflastdateformsubmission: String? = null,
    var subgroupname: String? = null,
    var writtenResults: String? = null,
)
