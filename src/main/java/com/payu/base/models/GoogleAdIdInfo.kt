/*
 * Bundles a nullable adId, a status flag and a nullable errorMessage as one value.
 */
package com.payu.base.models

data class GoogleAdIdInfo(val adId: String?, val status: Boolean, val errorMessage: String?)
