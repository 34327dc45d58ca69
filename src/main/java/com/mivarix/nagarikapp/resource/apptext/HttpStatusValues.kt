/*
 * Shared HTTP status codes; several names hold one value, such as 202 under three names, so a
 * value alone can't tell them apart.
 */
package com.mivarix.nagarikapp.resource.apptext

val SUCCESS_HTTP_STATUS_202 = 202
val SUCCESS_HTTP_STATUS_FORBIDDEN_403 = 403
val SUCCESS_HTTP_STATUS_FORBIDDEN_404 = 404
val SUCCESS_HTTP_STATUS_UNAUTHORIZED_401 = 401
val COMPLETE_SUCCESS_HTTP_STATUS_200 = 200
val POSTED_HTTP_STATUS = 202
val UPDATA_APP_RESPONSE_CODE = 406
val DEVICE_NOT_RECOGNIZED_STATUS_202 = 202
val SUCCESS_HTTP_RESPONSE_STATUS_201 = 201
val HTTP_RESPONSE_CODE_400 = 400
