package host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.ContactsContract
import android.provider.MediaStore
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO

/**
 * What the device holds besides the app, as the user or other apps put it there: contacts, gallery
 * pictures, and media on a web server on this machine.
 */
object Device {
    /** A fresh device: no contacts, no pictures (the host calls it as it starts). */
    fun reset() {
        ContactsStore.rows.clear()
        Gallery.files.clear()
    }

    /**
     * The app's build names the gateway in its manifest meta-data (payu_web_service_url,
     * payu_post_url, read by the wallet SDKs and PayuHttp): here the gateway stand-in.
     */
    fun gatewayMetaData(base: String) {
        val app = RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.apply {
            metaData = (metaData ?: android.os.Bundle()).apply {
                putString("payu_web_service_url", base)
                putString("payu_post_url", base)
            }
        }
    }

    /** The gateway stand-in started afresh and named in the app's meta-data: its address. */
    fun gateway(): String = standin.GatewayStandIn.start().trimEnd('/').also { standin.GatewayStandIn.reset(); gatewayMetaData(it) }

    /** An app [pkg] on the device whose activity answers [action] (and links of [scheme]); by default a UPI app. */
    fun install(pkg: String, action: String? = android.content.Intent.ACTION_VIEW, scheme: String? = "upi") {
        val component = android.content.ComponentName(pkg, "$pkg.Main")
        val pm = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.addActivityIfNotPresent(component)
        if (action != null) pm.addIntentFilterForActivity(component, android.content.IntentFilter(action).apply {
            addCategory(android.content.Intent.CATEGORY_DEFAULT)
            if (scheme != null) addDataScheme(scheme)
        })
    }

    /** A solid-colour picture of [w]x[h] pixels, as [format] ("png" or "jpg") bytes. */
    fun picture(w: Int, h: Int, format: String = "png"): ByteArray {
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = java.awt.Color(0x1E, 0x6F, 0xB8); fillRect(0, 0, w, h); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, format, it) }.toByteArray()
    }

    /** A phone number of the contact [name] (one contact per name), in the contacts app. */
    fun addContact(name: String, number: String) {
        val id = ContactsStore.rows.firstOrNull { it[1] == name }?.get(0) ?: (ContactsStore.rows.size + 1).toString()
        ContactsStore.rows += listOf(id, name, number)
        if (ContactsStore.rows.size == 1) Robolectric.setupContentProvider(ContactsStore::class.java, ContactsContract.AUTHORITY)
    }

    /** A picture of [w]x[h] in the gallery; returns its content URI. */
    fun addPhoto(w: Int, h: Int): Uri {
        val dir = File(RuntimeEnvironment.getApplication().filesDir.parentFile, "gallery").apply { mkdirs() }
        val file = File(dir, "IMG_${Gallery.files.size + 1}.png").apply { writeBytes(picture(w, h)) }
        Gallery.files += file
        if (Gallery.files.size == 1) Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        return Uri.parse("content://media/external/images/media/${Gallery.files.size}")
    }

    /** The phone's contacts: phone rows (id, display name, number), sorted by name. */
    class ContactsStore : ContentProvider() {
        companion object { val rows = mutableListOf<List<String>>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor = MatrixCursor(columns)
            for (row in rows.sortedBy { it[1] }) cursor.addRow(columns.map {
                when (it) {
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID -> row[0]
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME -> row[1]
                    ContactsContract.CommonDataKinds.Phone.NUMBER -> row[2]
                    else -> null
                }
            })
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    /** The gallery: content://media/external/images/media/N is the N-th picture. */
    class Gallery : ContentProvider() {
        companion object { val files = mutableListOf<File>() }
        private fun file(uri: Uri) = uri.lastPathSegment?.toIntOrNull()?.let { files.getOrNull(it - 1) }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, sort: String?): Cursor? {
            val file = file(uri) ?: return null
            val columns = projection ?: arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE)
            return MatrixCursor(columns).apply {
                addRow(columns.map {
                    when (it) {
                        MediaStore.Images.Media.DATA -> "/storage/emulated/0/DCIM/${file.name}"
                        MediaStore.Images.Media.DISPLAY_NAME -> file.name
                        MediaStore.Images.Media.SIZE -> file.length()
                        else -> null
                    }
                })
            }
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? =
            file(uri)?.let { ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_ONLY) }
        override fun getType(uri: Uri): String? = file(uri)?.let { "image/png" }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    /**
     * A web server on this machine for the media that JS names by URL: `/<name>.png?size=WxH` a picture,
     * `/<name>.wav` a one-second tone; anything else 404. [requests] lists what was asked.
     */
    class MediaServer : AutoCloseable {
        val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        val url get() = "http://localhost:${server.address.port}"

        init {
            server.createContext("/") { ex ->
                val path = ex.requestURI.path
                requests += "${ex.requestMethod} ${ex.requestURI}"
                val size = ex.requestURI.query?.substringAfter("size=", "")?.split("x")?.mapNotNull { it.toIntOrNull() }
                val (type, body) = when {
                    path.endsWith(".png") -> "image/png" to picture(size?.getOrNull(0) ?: 120, size?.getOrNull(1) ?: 80)
                    path.endsWith(".wav") -> "audio/wav" to tone()
                    else -> "text/plain" to "not found".toByteArray()
                }
                ex.responseHeaders.add("Content-Type", type)
                ex.sendResponseHeaders(if (type == "text/plain") 404 else 200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            server.start()
        }

        private fun tone(rate: Int = 8000): ByteArray {
            val pcm = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (i in 0 until rate) pcm.putShort((Math.sin(2 * Math.PI * 440 * i / rate) * 8000).toInt().toShort())
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt(36 + rate * 2); put("WAVEfmt ".toByteArray())
                putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate * 2); putShort(2); putShort(16)
                put("data".toByteArray()); putInt(rate * 2)
            }
            return header.array() + pcm.array()
        }

        override fun close() = server.stop(0)
    }
}
