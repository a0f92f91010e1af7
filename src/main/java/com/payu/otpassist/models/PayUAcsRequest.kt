/*
 * Issuer URL, post data and ACS template, as handed to shouldHandleFallback.
 */
package com.payu.otpassist.models

class PayUAcsRequest {
    var issuerUrl:String? = ""
    var issuerPostData:String? = ""
    var acsTemplate:String? = ""
}
