/*
 * Mutable request description read by PayUNetworkHandler.executeApi; the defaults give a
 * form-encoded POST with a 55-second connect timeout.
 */
package com.payu.otpassist.network

class PayUNetworkData {
    var url: String = ""
    var request: String = ""
    var contentType: String = "application/x-www-form-urlencoded"
    var accept: String = ""
    var requestType: String = "POST"
    var type: String = ""
    var cookiesList: String = ""
    var timeOut: Long = 55 //// seconds
    var headers: HashMap<String, String> = HashMap()
}
