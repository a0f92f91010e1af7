/*
 * Exercises the SelveNor module on a MainActivity built by Robolectric. It covers device facts,
 * the clipboard, audio, gallery and camera picking, contacts, permissions, PDF and printing, date
 * pickers, and window and exit behaviour. boot() creates the eager modules, sets up the activity,
 * attaches it to the host and runs the test body, and `use` closes the host afterwards. Calls that
 * settle at once are read straight from resolved or rejectCode, and asynchronous ones go through
 * host.await. Calls that start an activity or a permission prompt are settled with answer or
 * answerPermissions before their promise is read.
 */
package com.selvenor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import host.Device
import host.JsHost
import ixdanor.app.com.ixdanor.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the size checks on the picked and
 * scaled images rely on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelveNorTest {
    /**
     * Modules are created before the activity is built and attached. Whatever the block returns is
     * passed back through use, so each test can be written as a single expression.
     */
    private fun <T> boot(block: (JsHost, MainActivity) -> T): T = JsHost().use { host ->
        host.createEagerModules()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host.attach(activity)
        block(host, activity)
    }

    /**
     * Clicks the view with this id in the topmost window, such as an open dialog, then idles so
     * the click's callbacks run before the test checks them.
     */
    private fun JsHost.tap(activity: Activity, id: Int) {
        JsHost.topWindow(activity)!!.findViewById<View>(id).performClick()
        idle()
    }

    @Test fun deviceFacts() = boot { host, _ ->
        assertEquals("15", host.call("SelveNor", "getAndroidVersion").resolved)
        assertEquals("1.0", host.call("SelveNor", "getAppVersion").resolved)
        assertEquals("1", host.call("SelveNor", "getBuildNumber").resolved)
        assertEquals("5f2a9c0e71b3d468", host.call("SelveNor", "getDeviceID").resolved)
        // The expected brightness is 128 out of 255, about 0.502 as a float.
        assertEquals(128 / 255f, host.call("SelveNor", "brightnessLevel").resolved)
        assertEquals("unsupported", host.call("SelveNor", "requestTrackingPermission").resolved)
        assertEquals("GAID_ERROR", host.call("SelveNor", "getIDFA").rejectCode)
        assertEquals(false, host.call("SelveNor", "isTorchOn").resolved)
        // checkForUpdate settles asynchronously, so it is awaited before its map is read.
        val update = host.await(host.call("SelveNor", "checkForUpdate")).resolved as ReadableMap
        assertEquals(false, update.getBoolean("updateAvailable"))
    }

    @Test fun clipboardCopyThenGet() = boot { host, _ ->
        host.call("SelveNor", "copyToClipboard", """["code 4411"]""")
        assertEquals("code 4411", host.call("SelveNor", "getClipboard").resolved)
    }

    /**
     * The media server wraps boot, so it stays open for the whole test and is closed after the
     * host.
     */
    @Test fun audioPlayFetchesTheUrl() = Device.MediaServer().use { server ->
        boot { host, _ ->
            host.call("SelveNor", "audioPlay", """["${server.url}/tone.wav"]""")
            // Idles up to 1000 ms so playback can issue its HTTP request.
            host.idle(1000)
            // If the assertion fails, its message lists every request the server saw.
            assertTrue(server.requests.toString(), "GET /tone.wav" in server.requests)
        }
    }

    @Test fun galleryPickReturnsThePicturesInfo() = boot { host, _ ->
        val photo = Device.addPhoto(200, 100)
        val pick = host.call("SelveNor", "openImagePicker", "[{}]")
        val asked = host.answer(Activity.RESULT_OK, Intent().setData(photo))
        assertEquals(Intent.ACTION_PICK, asked.action)
        val info = pick.resolved as ReadableMap
        // The picked photo is reported by its path on external storage, and fileName is the last
        // segment of that path.
        assertEquals("/storage/emulated/0/DCIM/IMG_1.png", info.getString("originalPath"))
        assertEquals(listOf(200, 100, "image/png", "IMG_1.png"),
            listOf(info.getInt("width"), info.getInt("height"), info.getString("type"), info.getString("fileName")))
        assertTrue(File(info.getString("uri")!!.removePrefix("file://")).length() > 0)
    }

    @Test fun galleryPickSavesTheCopyWithinTheMaxSize() = boot { host, _ ->
        val photo = Device.addPhoto(400, 200)
        // The 400x200 photo must fit a 100x100 box. The scale is min(100/400, 100/200) = 0.25,
        // which gives 100x50 with the aspect ratio kept.
        val pick = host.call("SelveNor", "openImagePicker", """[{"maxWidth":100,"maxHeight":100}]""")
        host.answer(Activity.RESULT_OK, Intent().setData(photo))
        val copy = android.graphics.BitmapFactory.decodeFile((pick.resolved as ReadableMap).getString("uri")!!.removePrefix("file://"))
        assertEquals(listOf(100, 50), listOf(copy.width, copy.height))
    }

    @Test fun cameraPickReturnsTheCapturedFile() = boot { host, activity ->
        val shot = host.call("SelveNor", "openImagePicker", """[{"camera":true}]""")
        // The camera result carries no data intent. The callback receives the intent the module
        // started and writes a 40x30 JPEG into its EXTRA_OUTPUT before the result is delivered.
        host.answer(Activity.RESULT_OK, null) { asked ->
            val out = asked.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!
            // The output URI must come from the app's file provider authority, or the write below
            // could not be opened through the content resolver.
            assertEquals("ixdanor.app.com.ixdanor.ymnative.fileprovider", out.authority)
            activity.contentResolver.openOutputStream(out)!!.use { it.write(Device.picture(40, 30, "jpg")) }
        }
        val info = shot.resolved as ReadableMap
        assertEquals(listOf(40, 30, "image/jpeg"), listOf(info.getInt("width"), info.getInt("height"), info.getString("type")))
        assertTrue(File(info.getString("originalPath")!!).length() > 0)
    }

    /**
     * Three rows hold only two distinct names. The two rows with the same name merge into one
     * entry, and the name added second sorts first.
     */
    @Test fun contactsListOneEntryPerContactSortedByName() = boot { host, _ ->
        Device.addContact("Zoya Rao", "+91 98100 00001")
        Device.addContact("Amit Kumar", "+91 98100 00002")
        Device.addContact("Zoya Rao", "+91 98100 00003")
        val list = host.await(host.call("SelveNor", "getAllContactsList")).resolved as ReadableArray
        assertEquals(2, list.size())
        assertEquals("Amit Kumar", list.getMap(0)!!.getString("givenName"))
        val zoya = list.getMap(1)!!
        // The merged entry keeps both numbers in the order the rows were added.
        assertEquals(listOf("+91 98100 00001", "+91 98100 00003"),
            (0 until 2).map { zoya.getArray("phoneNumbers")!!.getMap(it)!!.getString("number") })
    }

    @Test fun contactPermissionAskedThenGranted() = boot { host, _ ->
        assertEquals("undefined", host.call("SelveNor", "checkPermission").resolved)
        assertEquals("undefined", host.call("SelveNor", "requestContactPermission").resolved)
        // answerPermissions returns the permissions that were asked for, here just READ_CONTACTS.
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), host.answerPermissions(true).toList())
        assertEquals("authorized", host.call("SelveNor", "checkPermission").resolved)
        assertEquals("authorized", host.call("SelveNor", "requestContactPermission").resolved)
    }

    @Test fun notificationPermissionPromptDeniedOrGranted() = boot { host, activity ->
        val app = RuntimeEnvironment.getApplication()
        assertEquals(false, host.call("SelveNor", "checkNotificationPermission").resolved)
        // never asked: the system prompt comes first
        val first = host.call("SelveNor", "requestNotificationPermission")
        host.answerPermissions(false)
        assertEquals(false, first.resolved)
        // refused for good (no rationale): the app opens its notification settings instead
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, false)
        assertEquals(false, host.call("SelveNor", "requestNotificationPermission").resolved)
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // With a rationale allowed, the system prompt is shown again. A refusal then resolves
        // false, and a grant resolves true and stays visible to checkNotificationPermission.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        val denied = host.call("SelveNor", "requestNotificationPermission")
        host.answerPermissions(false)
        assertEquals(false, denied.resolved)
        val granted = host.call("SelveNor", "requestNotificationPermission")
        host.answerPermissions(true)
        assertEquals(true, granted.resolved)
        assertEquals(true, host.call("SelveNor", "checkNotificationPermission").resolved)
    }

    @Test fun createPdfWritesThePageAndPrintStartsAJob() = boot { host, activity ->
        val pdf = host.await(host.call("SelveNor", "createPDF", """["<h1>Bill</h1><p>Total 499</p>"]""")).resolved as String
        // createPDF resolves with the absolute path of ymBill.pdf in the app's external Downloads
        // directory.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ymBill.pdf")
        assertEquals(file.absolutePath, pdf)
        // ISO_8859_1 maps every byte to one character, so the binary parts of the PDF cannot break
        // decoding.
        val text = String(file.readBytes(), Charsets.ISO_8859_1)
        // A MediaBox of 612 by 792 points is a US Letter page.
        assertTrue(text.startsWith("%PDF-") && "/MediaBox [0 0 612 792]" in text)
        assertEquals("Print job started: bill",
            host.await(host.call("SelveNor", "print", """[{"html":"<p>Bill</p>","jobName":"bill"}]""")).resolved)
        // A print request without html is rejected with MissingHTML instead of starting a job.
        assertEquals("MissingHTML", host.call("SelveNor", "print", """[{"jobName":"bill"}]""").rejectCode)
    }

    @Test fun datePickersCallBackTheChosenValue() = boot { host, activity ->
        val date = host.call("SelveNor", "showDatePicker", """["2024-05-06",null,null]""")
        // button1 is the dialog's positive button. callbacks records each callback as its index
        // paired with its arguments.
        host.tap(activity, android.R.id.button1)
        assertEquals(listOf(0 to listOf("2024-05-06")), date.callbacks)
        val dateTime = host.call("SelveNor", "showDateTimePicker", """["2024-05-06 10:30:00",null,null]""")
        // Date-time picking takes two taps: the first confirms the date dialog, the second the
        // time dialog that follows it.
        host.tap(activity, android.R.id.button1)
        host.tap(activity, android.R.id.button1)
        assertEquals(listOf(0 to listOf("2024-05-06 10:30:00")), dateTime.callbacks)
    }

    @Test fun secureScreenVibrateAndReload() = boot { host, activity ->
        host.call("SelveNor", "setSecureScreen", "[true]")
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        host.call("SelveNor", "vibrate")
        // vibrate() runs the vibrator for 70 ms.
        assertEquals(70L, shadowOf(activity.getSystemService(android.os.Vibrator::class.java)).milliseconds)
        host.call("SelveNor", "reloadApp")
        // reloadApp records exit code 0, finishes the activity and starts the launcher intent.
        assertEquals(listOf(0), host.exits)
        assertTrue(activity.isFinishing)
        assertTrue(host.launched.last().categories.contains(Intent.CATEGORY_LAUNCHER))
    }

    @Test fun pickerCancelledEmptyOrWithoutActivity() = boot { host, _ ->
        val cancelled = host.call("SelveNor", "openImagePicker", "[{}]")
        // A cancelled picker rejects with CANCELLED, and RESULT_OK without data rejects with
        // NO_IMAGE.
        host.answer(Activity.RESULT_CANCELED, null)
        assertEquals("CANCELLED", cancelled.rejectCode)
        val empty = host.call("SelveNor", "openImagePicker", "[{}]")
        host.answer(Activity.RESULT_OK, null)
        assertEquals("NO_IMAGE", empty.rejectCode)
        val unknown = host.call("SelveNor", "openImagePicker", "[{}]")
        // A content URI the media store has no row for rejects with FILE_INFO_ERROR.
        host.answer(Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("content://media/external/images/media/9")))
        assertEquals("FILE_INFO_ERROR", unknown.rejectCode)
        // After the host is destroyed there is no current activity, so the picker rejects before
        // starting anything.
        host.context.onHostDestroy()
        assertEquals("Activity doesn't exist", host.call("SelveNor", "openImagePicker", "[{}]").rejectMessage)
    }
}
