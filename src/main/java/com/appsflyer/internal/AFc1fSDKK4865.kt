/*
 * Exposes a constant string through a getter on the named companion object.
 */
package com.appsflyer.internal

class AFc1fSDKK4865 {
    companion object AFa1ySDK {
        val mediationNetwork: String
            get()= "6.17.3"
    }
}
