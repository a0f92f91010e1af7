package com.payu.india.parser

import com.payu.india.Model.MerchantWebService
import com.payu.india.PostParams.WebServicePostParams
import org.junit.Assert.assertEquals
import org.junit.Test

/** The form of a web service command, and the field it names when one is missing. */
class WebServiceFormTest {
    private fun command(key: String?, command: String?, var1: String?, hash: String?) = MerchantWebService().apply {
        this.key = key; this.command = command; this.var1 = var1; this.hash = hash
    }

    @Test
    fun formOrTheMissingField() {
        val ok = WebServicePostParams(command("k1", "check_balance", "{\"a\":1} b", "h1")).postData
        assertEquals(0, ok.code)
        assertEquals("key=k1&command=check_balance&var1=%7B%22a%22%3A1%7D+b&hash=h1", ok.result)
        // var1 is optional; the hash is not
        assertEquals("key=k1&command=get_sdk_configuration&hash=h1",
            WebServicePostParams(command("k1", "get_sdk_configuration", null, "h1")).postData.result)
        val missing = WebServicePostParams(command("k1", "verify_payment", "T1", " ")).postData
        assertEquals(5001, missing.code)
        assertEquals("Mandatory param hash is missing", missing.result)
    }
}
