/*
 * Pairs a payUID with a gaID as one mutable data holder.
 */
package com.payu.base.models

data class DeviceIdRequestModel(var payUID: String, var gaID: String)
