/*
 * Holds the checkout display and behaviour settings on top of BaseConfig and turns them into a
 * JSONObject. Scalar flags and numbers are always written. Nullable fields are written only when
 * set, and lists are flattened into single comma-joined strings.
 */
package com.payu.checkoutpro.models

import com.payu.base.models.BaseConfig
import org.json.JSONException
import org.json.JSONObject

class PayUCheckoutProConfig : BaseConfig() {
    var showCbToolbar = true
    var merchantSmsPermission = true
    var autoSelectOtp = false
    var autoApprove = false
    var surePayCount = 0
    var showExitConfirmationOnPaymentScreen = true
    var merchantResponseTimeout = 10000
    var waitingTime = 30000
    var enableSslDialog = false
        set(enableSslDialog) {
            field = enableSslDialog
        }

    /**
     * Field order does not matter because each value goes under its own key. Fields added to this
     * class or to BaseConfig appear in the JSON only if they are put here.
     */
    @Throws(JSONException::class)
    fun convertToJson(): JSONObject {
        val payuCheckoutConfigObject = JSONObject()
        payuCheckoutConfigObject.put("showCbToolbar", this.showCbToolbar)
        payuCheckoutConfigObject.put("merchantSmsPermission", this.merchantSmsPermission)
        payuCheckoutConfigObject.put("autoSelectOtp", this.autoSelectOtp)
        payuCheckoutConfigObject.put("autoApprove", this.autoApprove)
        payuCheckoutConfigObject.put("surePayCount", this.surePayCount)
        payuCheckoutConfigObject.put(
            "showExitConfirmationOnPaymentScreen",
            this.showExitConfirmationOnPaymentScreen
        )
        payuCheckoutConfigObject.put("merchantResponseTimeout", this.merchantResponseTimeout)
        payuCheckoutConfigObject.put("waitingTime", this.waitingTime)
        payuCheckoutConfigObject.put("enableSslDialog", this.enableSslDialog)
        // joinToString uses ", " as the separator, so two modes become one string such as "A, B"
        // rather than a JSON array.
        if (this.paymentModesOrder != null) {
            payuCheckoutConfigObject.put(
                "paymentModesOrder",
                paymentModesOrder!!.map { it.paymentType }.joinToString()
            )
        }
        if (this.cartDetails != null) {
            // Each cart item is turned into its own JSON text first, so the value is a
            // comma-joined string of JSON objects, not an array.
            payuCheckoutConfigObject.put(
                "cartDetails",
                cartDetails!!.map { it.convertToJson().toString() }
                    .joinToString()
            )
        }
        if (this.customNoteDetails != null) {
            payuCheckoutConfigObject.put(
                "customNoteDetails",
                this.customNoteDetails!!.toString()
            )
        }
        payuCheckoutConfigObject.put(
            "showExitConfirmationOnCheckoutScreen",
            this.showExitConfirmationOnCheckoutScreen
        )
        payuCheckoutConfigObject.put("merchantName", this.merchantName)
        if (this.merchantLogo != null) {
            payuCheckoutConfigObject.put("merchantLogo", this.merchantLogo)
        }
        if (enforcePaymentList != null) {
            // Each element must be a Map, or the cast throws; each map becomes JSON object text
            // before the texts are joined.
            val list = enforcePaymentList!!.map { it -> JSONObject(it as Map<*, *>).toString() }
            payuCheckoutConfigObject.put(
                "enforcePaymentList",
                list.joinToString()
            )
        }
        if (this.merchantLogoUrl != null) {
            payuCheckoutConfigObject.put("merchantLogoUrl", this.merchantLogoUrl)
        }
        if (this.primaryColor != null) {
            payuCheckoutConfigObject.put("primaryColor", this.primaryColor)
        }
        if (this.primaryColorDark != null) {
            payuCheckoutConfigObject.put("primaryColorDark", this.primaryColorDark)
        }
        if (this.primaryColorAccent != null) {
            payuCheckoutConfigObject.put("primaryColorAccent", this.primaryColorAccent)
        }
        if (this.baseTextColor != null) {
            payuCheckoutConfigObject.put("baseTextColor", this.baseTextColor)
        }
        payuCheckoutConfigObject.put("showMerchantLogo", this.showMerchantLogo)
        payuCheckoutConfigObject.put("enableSavedCard", this.enableSavedCard)
        payuCheckoutConfigObject.put("isQrScan", this.isQrScan)
        payuCheckoutConfigObject.put("enableREOptions", this.enableREOptions)
        if (this.upiAppsOrder != null) {
            // Unlike the other lists, upiAppsOrder is put as an object without joining it into a
            // string.
            payuCheckoutConfigObject.put("upiAppsOrder", this.upiAppsOrder)
        }
        return payuCheckoutConfigObject

    }

}
