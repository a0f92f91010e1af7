package com.payu.nfc.utils

import com.github.devnied.emvnfccard.enums.SwEnum
import com.github.devnied.emvnfccard.iso7816emv.EmvTags
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TlvParsingTest {
    private fun bytes(s: String) = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }

    // a GET PROCESSING OPTIONS answer: template 77 holding 82 (AIP) and 57 (track 2 equivalent data)
    private val gpo = bytes("77178202200057114111111111111111D2712201000000000F")

    @Test
    fun tlvSearchDescendsIntoTemplatesAndReadsTagLengthLists() {
        assertArrayEquals(bytes("4111111111111111D2712201000000000F"), TlvUtils.findTlvValue(gpo, EmvTags.TRACK_2_EQV_DATA))
        assertNull(TlvUtils.findTlvValue(gpo, EmvTags.TRACK1_DATA))
        // a matched template is returned whole, its children are not searched
        assertEquals(listOf(EmvTags.RESPONSE_MESSAGE_TEMPLATE_2), TlvUtils.findTlvs(gpo, EmvTags.RESPONSE_MESSAGE_TEMPLATE_2, EmvTags.TRACK_2_EQV_DATA).map { it.tag })
        // a PDOL: tag and length pairs without values
        assertEquals(listOf(4, 6, 4), TlvUtils.parseTlvList(bytes("9F66049F02069F3704")).map { it.length })
        assertEquals("[UNKNOWN TAG]", TlvUtils.lookupTag(0xDF7F).name)
    }

    @Test
    fun statusWordsAreReadFromTheLastTwoBytes() {
        assertTrue(StatusWordUtils.isSuccess(bytes("6F009000")))
        assertFalse(StatusWordUtils.isSuccess(bytes("6A82")))
        assertFalse(StatusWordUtils.isSuccess(bytes("90")))
        // 61xx (more data) is a one-byte status word
        assertTrue(StatusWordUtils.matchesStatusWord(bytes("6110"), SwEnum.SW_61))
    }
}
