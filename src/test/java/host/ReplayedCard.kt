package host

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowIsoDep

/**
 * The card held to the phone (the device side): an IsoDep tag that answers each command APDU from a
 * recorded exchange (src/test/resources/nfc/NAME.apdu: the start of a command, then the answer).
 * Installed with @Config(shadows = [ReplayedCard::class]); [hold] gives the Tag to dispatch.
 */
@Implements(IsoDep::class)
class ReplayedCard : ShadowIsoDep() {
    companion object {
        private var exchange: List<Pair<String, String>> = emptyList()
        val commands = mutableListOf<String>()

        fun hold(name: String): Tag {
            exchange = ReplayedCard::class.java.getResource("/nfc/$name.apdu")!!.readText().lines()
                .filter { it.isNotBlank() && !it.startsWith("#") }
                .map { it.trim().split(Regex("\\s+")).let { (c, r) -> c to r } }
            commands.clear()
            return Tag.createMockTag(byteArrayOf(1, 2, 3, 4), intArrayOf(3 /* ISO_DEP */), arrayOf(Bundle()), 0L)
        }

        private fun hex(b: ByteArray) = b.joinToString("") { "%02X".format(it) }
        private fun bytes(s: String) = ByteArray(s.length / 2) { s.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }

    @Implementation
    override fun transceive(data: ByteArray): ByteArray {
        val command = hex(data).also { commands += it }
        return bytes(exchange.firstOrNull { command.startsWith(it.first) }?.second ?: "6D00")
    }

    /** Historical bytes of the card's answer to select (an NFC-A card). */
    @Implementation
    protected fun getHistoricalBytes(): ByteArray = bytes("8031")
}
