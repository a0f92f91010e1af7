/*
 * A React Native native module that gives JavaScript access to device features: picking or
 * capturing images and saving downscaled JPEG copies, audio playback, turning HTML into a PDF or a
 * print job, reading contacts, notification and contact permissions, the clipboard, date and time
 * dialogs, app and device info, and Play review and update checks. Most methods settle the Promise
 * passed to them. Image picking and the notification request are different: they keep their
 * promise in a field, and a later callback settles it. For image picking that callback is the
 * activity-result listener registered in init, so openImagePicker must run first, and a new call
 * replaces the stored promise and options. One shared ExoPlayer is created, replaced and released
 * only on the main looper, and it is stopped when the host pauses.
 */
package com.selvenor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.print.PrintAttributes
import android.print.PrintManager
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

@ReactModule(name = SelveNorModule.NAME)
class SelveNorModule(private val ctx: ReactApplicationContext) :
  NativeSelveNorSpec(ctx), LifecycleEventListener, PermissionListener {
  
  /**
   * The single live ExoPlayer. audioPlay releases the previous player before replacing it, and
   * audioStop releases it and sets this to null, so at most one stream plays at a time.
   */
  private var player: ExoPlayer? = null
  /**
   * Promise of the current image-picker call. openImagePicker sets it, and the activity-result and
   * permission-result paths settle it. Only the latest call's promise receives a result.
   */
  private var promise: Promise? = null
  /**
   * The limits 800, 800 and 0.8 apply only until openImagePicker first runs. That call always
   * overwrites them, using its own defaults of 1024, 768 and 1.0 when an option is absent.
   */
  private var maxWidth = 800f
  private var maxHeight = 800f
  private var quality = 0.8f
  private val locationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
  /**
   * Play review manager used by requestRating.
   */
  private val manager = ReviewManagerFactory.create(ctx)
  private var useCamera = false // false = gallery, true = camera
  private var notificationPermissionPromise: Promise? = null
  /**
   * Set to true once a system notification request has been made, and never reset in this class.
   * After that, a denial with no rationale sends the user to the settings screen instead of asking
   * again.
   */
  private var notificationPermissionRequested = false
  /**
   * Cache file and content URI handed to the camera app as EXTRA_OUTPUT. Every result path clears
   * them, but the file itself is not deleted.
   */
  private var pendingCameraImageFile: File? = null
  private var pendingCameraImageUri: Uri? = null
  
  private val clipboardManager =
    ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
  /**
   * Can be null when the service is missing, so vibrate uses a safe call.
   */
  private val vibrator = ctx.getSystemService(Vibrator::class.java)
  private val appUpdateManager: AppUpdateManager =
    AppUpdateManagerFactory.create(ctx)
  private val reviewManager = ReviewManagerFactory.create(ctx)

  /**
   * The lifecycle listener delivers onHostPause, which stops audio. The activity listener is how
   * picker and camera results reach the module.
   */
  init {
    ctx.addLifecycleEventListener(this)

    ctx.addActivityEventListener(object : BaseActivityEventListener() {
      override fun onActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int, data: Intent?
      ) {
        // Results with any other request code are ignored, so other components' activity results
        // pass through untouched.
        if (requestCode == PICK_IMAGE_REQUEST) {
          if (resultCode == Activity.RESULT_OK) {
            when {
              // useCamera is checked before data because a capture written to EXTRA_OUTPUT may
              // come back with no Intent data. handleCameraSuccess looks for the pending file
              // first.
              useCamera -> handleCameraSuccess(data)
              data != null -> handleSuccess(data)
              else -> promise?.reject("NO_IMAGE", "No image selected")
            }
          } else {
            // A cancelled or failed result drops the pending camera file, so a later call never
            // reads a stale capture.
            clearPendingCameraCapture()
            promise?.reject("CANCELLED", "Image selection was cancelled")
          }
        }
      }
    })
  }

  /**
   * Drops only the references to the pending capture. A file the camera already wrote stays in the
   * cache dir.
   */
  private fun clearPendingCameraCapture() {
    pendingCameraImageFile = null
    pendingCameraImageUri = null
  }

  companion object {
    const val NAME = "SelveNor"
    private const val PICK_IMAGE_REQUEST = 1
    private const val CAMERA_PERMISSION_REQUEST = 2
    private const val NOTIFICATION_PERMISSION_CODE = 3
  }
  
  /**
   * Reads the DATA path, display name and size from the first row MediaStore returns for the URI.
   * It then decodes only the image bounds, so width and height are found without loading pixels.
   * Returns null when the query yields no cursor or no rows.
   */
  @SuppressLint("Range")
  private fun getImageInfoFromUri(context: Context, uri: Uri): Map<String, Any>? {
    val contentResolver: ContentResolver = context.contentResolver
    val cursor: Cursor? = contentResolver.query(uri, arrayOf(
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.SIZE
    ), null, null, null)
    
    cursor?.use {
      if (it.moveToFirst()) {
        val path = it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
        val fileName = it.getString(it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
        val fileSize = it.getLong(it.getColumnIndex(MediaStore.Images.Media.SIZE))
        
        val inputStream = contentResolver.openInputStream(uri)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds the call returns no bitmap and only fills outWidth and
        // outHeight. When decoding fails, these hold -1.
        BitmapFactory.decodeStream(inputStream, null, options)
        val width = options.outWidth
        val height = options.outHeight
        inputStream?.close()
        
        // When getType returns null, the "type" entry below becomes the text "null", because
        // toString is called on the null value.
        val mimeType = contentResolver.getType(uri)
        
        return mapOf(
          "originalPath" to path,
          "fileName" to fileName,
          "fileSize" to fileSize.toInt(),
          "width" to width,
          "height" to height,
          "type" to mimeType.toString(),
        )
      }
    }
    return null
  }
  
  /**
   * Tries three sources in order. First is the pending file the camera wrote through EXTRA_OUTPUT;
   * it is reported as-is, without going through saveCompressedImage, so maxWidth, maxHeight and
   * quality do not apply to it. Next is a URI in the returned Intent, which takes the gallery
   * path. Last is a bitmap in the "data" extra, which is compressed into the cache dir.
   */
  private fun handleCameraSuccess(data: Intent?) {
    val file = pendingCameraImageFile
    // The file is only named before capture, so a missing or zero-length file means the camera app
    // did not write it.
    if (file != null && file.exists() && file.length() > 0) {
      val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      BitmapFactory.decodeFile(file.absolutePath, options)
      
      val result = Arguments.createMap().apply {
        putString("originalPath", file.absolutePath)
        putString("type", "image/jpeg")
        putInt("height", options.outHeight)
        putInt("width", options.outWidth)
        putString("fileName", file.name)
        putInt("fileSize", file.length().toInt())
        putString("uri", "file://${file.absolutePath}")
      }

      clearPendingCameraCapture()
      promise?.resolve(result)
    } else {
      val imageUri = data?.data
      if (imageUri != null) {
        // data cannot be null here, because imageUri was read from it.
        handleSuccess(data!!)
        clearPendingCameraCapture()
        return
      }

      // The small bitmap some camera apps return under the "data" extra when no full-size output
      // was written.
      val extras = data?.extras?.get("data")
      val imageBitmap = extras as? Bitmap
      
      if (imageBitmap != null) {
        // Downscaled and compressed with the picker's current maxWidth, maxHeight and quality.
        val savedFile = saveCompressedImage(imageBitmap)
        if (savedFile != null) {
          val result = Arguments.createMap().apply {
            putString("originalPath", savedFile.absolutePath)
            putString("type", "image/jpeg")
            putInt("height", imageBitmap.height)
            putInt("width", imageBitmap.width)
            putString("fileName", savedFile.name)
            putInt("fileSize", savedFile.length().toInt())
            putString("uri", "file://${savedFile.absolutePath}")
          }
          promise?.resolve(result)
        } else promise?.reject("FILE_INFO_ERROR", "Unable to process captured image")
        clearPendingCameraCapture()
      } else {
        clearPendingCameraCapture()
        promise?.reject("NO_IMAGE", "No image captured")
      }
    }
  }
  
  /**
   * Gallery path. Metadata comes from MediaStore, then the full image is decoded and a downscaled
   * JPEG copy is written to the cache. The result mixes the two: originalPath, type, width and
   * height describe the original, while uri and fileSize describe the copy. For example, a
   * 4000x3000 pick with limits of 1024x768 reports width 4000 and height 3000, but the file at uri
   * is 1024x768.
   */
  private fun handleSuccess(data: Intent) {
    val uri = data.data
    uri?.let {
      // Needs a current activity at result time; the !! throws when there is none.
      val imageInfo = getImageInfoFromUri(getCurrentActivity()!!, it)
      if (imageInfo != null) {
        // A full decode of the original's pixels, closing the stream afterwards. A null bitmap
        // means the data could not be decoded as an image.
        val bitmap = getCurrentActivity()!!.contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
        if (bitmap == null) {
          promise?.reject("FILE_INFO_ERROR", "Unable to decode image")
          return
        }
        val compressedImageFile = saveCompressedImage(bitmap)
        if (compressedImageFile == null) {
          promise?.reject("FILE_INFO_ERROR", "Unable to save compressed image")
          return
        }
        val result = Arguments.createMap()
        result.putString("originalPath", imageInfo["originalPath"] as String?)
        result.putString("type", imageInfo["type"] as String?)
        result.putInt("height", imageInfo["height"] as Int)
        result.putInt("width", imageInfo["width"] as Int)
        result.putString("fileName", imageInfo["fileName"] as String?)
        // Size of the compressed copy.
        result.putInt("fileSize", compressedImageFile?.length()?.toInt() ?: 0)
        result.putString("uri", "file://${compressedImageFile.toString()}")
        promise?.resolve(result)
      } else {
        promise?.reject("FILE_INFO_ERROR", "Unable to retrieve image information")
      }
    } ?: promise?.reject("NO_IMAGE", "No image selected")
  }
  
  /**
   * From Android O on, opens the app's own notification settings page; earlier versions get the
   * app details page instead. NEW_TASK is added so the settings screen starts as its own task.
   */
  private fun openNotificationSettings(activity: Activity) {
    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
      }
    } else {
      Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.parse("package:${activity.packageName}")
      }
    }
    
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    activity.startActivity(intent)
  }
  
  /**
   * Writes the bitmap as JPEG at the picker's quality (0 to 1, as 0 to 100) to the cache dir as
   * "compressed_image_<millis>.jpg", first scaled down, keeping its aspect ratio, to fit within
   * maxWidth x maxHeight when it is larger. Returns null when writing throws IOException.
   */
  private fun saveCompressedImage(bitmap: Bitmap): File? {
    val timestamp = System.currentTimeMillis()
    val filename = "compressed_image_$timestamp.jpg"
    val file = File(getCurrentActivity()!!.cacheDir, filename)
    // The smaller of the two ratios wins, and 1 is included so images are never enlarged. For
    // example, 4000x3000 with limits of 1024x768 gives min(0.256, 0.256, 1) = 0.256, which yields
    // 1024x768. A 600x400 image gives a scale of 1 and is written unscaled.
    val scale = minOf(maxWidth / bitmap.width, maxHeight / bitmap.height, 1f)
    // coerceAtLeast(1) keeps a very thin image from reaching a zero dimension. For example, 5000x2
    // at scale 0.2048 would give a height of 0, which becomes 1.
    val scaled = if (scale < 1f) Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
      (bitmap.height * scale).toInt().coerceAtLeast(1), true) else bitmap
    
    return try {
      FileOutputStream(file).use { fileOutputStream ->
        scaled.compress(Bitmap.CompressFormat.JPEG, (quality * 100).toInt(), fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
      }
      file
    } catch (e: IOException) {
      e.printStackTrace()
      null
    }
  }
  
  /**
   * Starts the picker or camera without EXTRA_OUTPUT and without a pending file. When the camera
   * result comes back, handleCameraSuccess falls through to the Intent URI or the "data" bitmap.
   */
  private fun openImagePicker(activity: Activity, camera: Boolean) {
    val intent = if (camera) {
      Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    } else {
      Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }
    try {
      activity.startActivityForResult(intent, PICK_IMAGE_REQUEST)
    } catch (e: Exception) {
      promise?.reject("ERROR_OPENING_PICKER", "Failed to open image picker", e)
    }
  }
  
  /**
   * Posted to the main looper, so the player is built there and all later calls on it stay on that
   * thread. Failures are only printed, and JavaScript gets no result.
   */
  @ReactMethod
  override fun audioPlay(url: String) {
    Handler(Looper.getMainLooper()).post {
      try {
        player?.release()
        val newPlayer = ExoPlayer.Builder(ctx).build()
        newPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        newPlayer.prepare()
        newPlayer.play()
        player = newPlayer
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
  
  @ReactMethod
  override fun audioStop() {
    // Also posted to the main looper, so it runs after any audioPlay already queued there. With no
    // player, it only sets the field to null again.
    Handler(Looper.getMainLooper()).post {
      player?.apply { stop(); release() }
      player = null
    }
  }
  
  override fun onHostResume() {
  }
  
  /**
   * Audio stops whenever the app is paused, and nothing restarts it on resume.
   */
  override fun onHostPause() {
    audioStop()
  }
  
  override fun onHostDestroy() {
  }
  
  @ReactMethod
  override fun brightnessLevel(promise: Promise) {
    try {
      // The stored setting is read as an int and divided by 255, so 255 gives 1.0 and 128 gives
      // about 0.502.
      val brightness = Settings.System.getInt(
        reactApplicationContext.contentResolver,
        Settings.System.SCREEN_BRIGHTNESS
      ).toFloat() / 255f
      promise.resolve(brightness)
    } catch (e: Settings.SettingNotFoundException) {
      promise.reject("BRIGHTNESS_ERROR", "Cannot get screen brightness", e)
    } catch (e: Exception) {
      promise.reject("BRIGHTNESS_ERROR", e.message, e)
    }
  }
  
  /**
   * Failure still resolves rather than rejects, with updateAvailable false and an errorMessage, so
   * JavaScript always receives a map. updateAvailable is true only when an update exists and the
   * immediate update type is allowed. The raw availability code is added only on success.
   */
  @ReactMethod
  override fun checkForUpdate(promise: Promise) {
    Log.d("AppUpdate", "checkForUpdate called")
    val appUpdateInfoTask = appUpdateManager.appUpdateInfo
    
    appUpdateInfoTask
      .addOnSuccessListener { appUpdateInfo ->
        val updateAvailable =
          appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        
        val map = Arguments.createMap()
        map.putBoolean("updateAvailable", updateAvailable)
        map.putInt("updateAvailability", appUpdateInfo.updateAvailability())
        promise.resolve(map)
      }
      .addOnFailureListener { e ->
        Log.e("AppUpdate", "Update check failed", e)
        val map = Arguments.createMap()
        map.putBoolean("updateAvailable", false)
        map.putString("errorMessage", e.message ?: "Unknown error")
        promise.resolve(map)
      }
  }
  
  @ReactMethod
  override fun checkNotificationPermission(promise: Promise) {
    try {
      // From API 33 on, notifications need the POST_NOTIFICATIONS runtime permission. Earlier
      // versions have no such permission, so the app's enabled state is reported instead.
      if (Build.VERSION.SDK_INT >= 33) {
        val permissionGranted =
          ContextCompat.checkSelfPermission(reactApplicationContext, "android.permission.POST_NOTIFICATIONS") ==
          PackageManager.PERMISSION_GRANTED
        promise.resolve(permissionGranted)

        return
      }

      promise.resolve(
        NotificationManagerCompat.from(reactApplicationContext).areNotificationsEnabled()
      )
    } catch (e: Exception) {
      promise.reject("CHECK_NOTIFICATION_PERMISSION_ERROR", e.message)
    }
  }
  
  /**
   * Returns "authorized" when READ_CONTACTS is granted, and "denied" when the system would show a
   * rationale, which means it was refused before. Every other case returns "undefined": never
   * asked, refused for good, or no current activity, because a null activity makes both
   * comparisons false.
   */
  @ReactMethod
  override fun checkPermission(promise: Promise) {
    val result = when {
      getCurrentActivity()?.checkSelfPermission(
        Manifest.permission.READ_CONTACTS
      ) == PackageManager.PERMISSION_GRANTED ->
        "authorized"

      getCurrentActivity()?.shouldShowRequestPermissionRationale(
        Manifest.permission.READ_CONTACTS
      ) == true ->
        "denied"

      else ->
        "undefined"
    }

    promise.resolve(result)
  }

  
  override fun copyToClipboard(text: String?, promise: Promise?) {
    try {
      clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text))
      // Resolves with null; the clip itself is not read back.
      promise?.resolve(null)
    } catch (e: Exception) {
      promise?.reject("ERROR", e)
    }
  }
  
  /**
   * Once the HTML has loaded, draws the WebView onto one 612x792-point page, which is US Letter at
   * 72 points per inch. Anything below that height is not drawn. The result is written as
   * ymBill.pdf in the app's external Downloads dir, overwriting any earlier file, and the promise
   * resolves with its absolute path.
   */
  class PdfWebViewClient(
    private val webView: WebView,
    private val reactContext: ReactApplicationContext,
    private val promise: Promise
  ) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
      val pdfDocument = PdfDocument()
      val pageInfo = PdfDocument.PageInfo.Builder(612, 792, 1).create()
      val page = pdfDocument.startPage(pageInfo)
      webView.draw(page.canvas)
      pdfDocument.finishPage(page)
      
      val dir = reactContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
      val file = File(dir, "ymBill.pdf")
      
      try {
        FileOutputStream(file).use { fos -> pdfDocument.writeTo(fos) }
        // The document is closed on both the success and the failure path.
        pdfDocument.close()
        promise.resolve(file.absolutePath)
      } catch (e: Exception) {
        pdfDocument.close()
        promise.reject("PDF_ERROR", "Failed to create PDF", e)
      }
    }
  }
  
  @ReactMethod
  override fun createPDF(html: String, promise: Promise) {
    val context = reactApplicationContext
    // The WebView has to be created and loaded on the UI thread, and laid out at the page size to draw.
    UiThreadUtil.runOnUiThread {
      val webView = WebView(context).apply {
        layoutParams = ViewGroup.LayoutParams(612, 792)
        measure(View.MeasureSpec.makeMeasureSpec(612, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(792, View.MeasureSpec.EXACTLY))
        layout(0, 0, 612, 792)
        // The load finishes asynchronously on the UI thread, after this runnable returns. The
        // client assigned on the next line is therefore in place before onPageFinished can fire.
        loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
      }

      webView.webViewClient = PdfWebViewClient(webView, context, promise)
    }
  }
  
  @SuppressLint("Range")
  @ReactMethod
  override fun getAllContactsList(promise: Promise) {
    // Runs on its own thread so the contacts query and result building do not block the caller. A
    // SecurityException from a missing READ_CONTACTS grant ends up in the catch as CONTACTS_ERROR.
    Thread {
      
      try {
        val contentResolver = reactApplicationContext.contentResolver
        val contactsArray = Arguments.createArray()
        // The phone table holds one row per number, sorted by display name.
        val phoneCursor = contentResolver.query(
          ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
          arrayOf(
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
          ),
          null, null,
          ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )
        // Groups the rows by CONTACT_ID. The name comes from the first row seen, and every number
        // is added, including duplicates. For example, contact 7 with two rows becomes one entry
        // with two numbers. mutableMapOf keeps insertion order, so contacts stay in the name order
        // of their first row.
        val contactMap = mutableMapOf<String, Pair<String, MutableList<String>>>()
        
        phoneCursor?.use { cursor ->
          val idIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
          val nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
          val numIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
          
          while (cursor.moveToNext()) {
            // Rows with no contact id or no number are skipped; a missing name becomes "".
            val id = cursor.getString(idIdx) ?: continue
            val name = cursor.getString(nameIdx) ?: ""
            val number = cursor.getString(numIdx) ?: continue
            
            val existing = contactMap[id]
            if (existing != null) existing.second.add(number)
            else contactMap[id] = Pair(name, mutableListOf(number))
          }
        }
        
        for ((_, pair) in contactMap) {
          val (displayName, phoneNumbers) = pair
          val contactMapObj = Arguments.createMap()
          // givenName carries the whole display name, and familyName is always "".
          contactMapObj.putString("givenName", displayName)
          contactMapObj.putString("familyName", "")
          
          val phoneArray = Arguments.createArray()
          for (number in phoneNumbers) {
            val numberMap = Arguments.createMap()
            numberMap.putString("number", number)
            phoneArray.pushMap(numberMap)
          }
          
          contactMapObj.putArray("phoneNumbers", phoneArray)
          contactsArray.pushMap(contactMapObj)
        }
        
        promise.resolve(contactsArray)
      } catch (e: Exception) {
        promise.reject("CONTACTS_ERROR", e.message, e)
      }
    }.start()
  }
  
  @ReactMethod
  override fun getAndroidVersion(promise: Promise) {
    try {
      promise.resolve(Build.VERSION.RELEASE)
    } catch (e: Exception) {
      promise.reject("ERROR", e)
    }
  }
  
  @ReactMethod
  override fun getAppVersion(promise: Promise) {
    try {
      val pm = reactApplicationContext.packageManager
      val pi = pm.getPackageInfo(reactApplicationContext.packageName, 0)
      // Resolves null when the package has no versionName.
      promise.resolve(pi.versionName)
    } catch (e: PackageManager.NameNotFoundException) {
      promise.reject("ERROR", "Package not found", e)
    } catch (e: Exception) {
      promise.reject("ERROR", e.message, e)
    }
  }
  
  @ReactMethod
  override fun getBuildNumber(promise: Promise) {
    try {
      val pi = reactApplicationContext.packageManager
        .getPackageInfo(reactApplicationContext.packageName, 0)
      // From Android P on, longVersionCode also includes the major version bits. The value is sent
      // as a string so a large Long keeps its exact value in JavaScript.
      val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        pi.longVersionCode else pi.versionCode.toLong()
      promise.resolve(versionCode.toString())
    } catch (e: Exception) {
      promise.reject("ERROR", e)
    }
  }
  
  @ReactMethod
  override fun getClipboard(promise: Promise) {
    try {
      val clip = clipboardManager.primaryClip
      val text = if (clip != null && clip.itemCount > 0) {
        // coerceToText turns a non-text first item, such as a URI, into text. An empty clipboard
        // resolves null.
        clip.getItemAt(0).coerceToText(reactApplicationContext)?.toString()
      } else null
      promise.resolve(text)
    } catch (e: Exception) {
      promise.reject("CLIPBOARD_ERROR", "Failed to access clipboard", e)
    }
  }
  
  override fun getDeviceID(promise: Promise) {
    try {
      val androidId = Settings.Secure.getString(
        reactApplicationContext.contentResolver,
        Settings.Secure.ANDROID_ID
      )
      // A null ANDROID_ID is rejected rather than resolved.
      if (androidId != null) promise.resolve(androidId)
      else promise.reject("DEVICE_ID_ERROR", "Failed to get device ID")
    } catch (e: Exception) {
      promise.reject("DEVICE_ID_ERROR", e.message, e)
    }
  }
  
  @ReactMethod
  override fun getDeviceName(promise: Promise) {
    try {
      promise.resolve(Build.MODEL)
    } catch (e: Exception) {
      promise.reject("ERROR", e)
    }
  }
  
  @ReactMethod
  override fun getIDFA(promise: Promise) {
    try {
      // getAdvertisingIdInfo blocks, and it throws when called on the main thread. Any exception
      // it raises becomes GAID_ERROR.
      val idInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(reactApplicationContext)
      val isLAT = idInfo.isLimitAdTrackingEnabled
      
      // When limit ad tracking is on, a fixed all-zero ID is resolved in place of the real one.
      if (isLAT) promise.resolve("00000000-0000-0000-0000-000000000000")
      else promise.resolve(idInfo.id)
    } catch (e: Exception) {
      promise.reject("GAID_ERROR", "Failed to fetch GAID", e)
    }
  }
  
  override fun getName(): String = NAME
  
  @ReactMethod
  override fun isTorchOn(promise: Promise) {
    // The torch state has no direct getter, so a torch callback is registered instead.
    // CameraManager reports the current torch state to a newly registered callback. Only the first
    // camera id in cameraIdList is watched, and devices with no camera resolve false.
    try {
      val cameraManager = reactApplicationContext
        .getSystemService(Context.CAMERA_SERVICE) as CameraManager
      
      val cameraId = cameraManager.cameraIdList.firstOrNull()
      if (cameraId != null) {
        val torchState = Ref.BooleanRef()
        
        cameraManager.registerTorchCallback(
          TorchStateCallback(cameraId, torchState, promise, cameraManager),
          null
        )
      } else {
        promise.resolve(false)
      }
    } catch (e: Exception) {
      promise.reject("ERROR", e.message)
    }
  }
  
  fun onRequestContactPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    return if(requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
      true
    } else {
      promise?.reject("PERMISSION_DENIED", "Contact permission denied")
      false
    }
  }
  
  /**
   * Stores the promise and options in fields before anything else, so even a call rejected for
   * having no activity replaces the earlier promise. Unset options fall back to 1024, 768, quality
   * 1.0 and gallery mode.
   */
  @ReactMethod
  override fun openImagePicker(options: ReadableMap, promise: Promise) {
    this.promise = promise
    maxWidth = if (options.hasKey("maxWidth")) options.getDouble("maxWidth").toFloat() else 1024f
    maxHeight = if (options.hasKey("maxHeight")) options.getDouble("maxHeight").toFloat() else 768f
    quality = if (options.hasKey("quality")) options.getDouble("quality").toFloat() else 1.0f
    useCamera = if (options.hasKey("camera")) options.getBoolean("camera") else false
    
    val activity = getCurrentActivity()
    if (activity == null) {
      // The single-argument reject uses this text as the error code.
      promise.reject("Activity doesn't exist")
      return
    }
    
    val intent = if (useCamera) {
      Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    } else {
      Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }
    
    try {
      if (useCamera) {
        val imageFile = File(activity.cacheDir,
          "captured_${System.currentTimeMillis()}.jpg"
        )
        // The authority "<package>.ymnative.fileprovider" must match a FileProvider declared in
        // the app manifest. Otherwise getUriForFile throws, and the call is rejected in the catch
        // below.
        val imageUri = FileProvider.getUriForFile(
          activity,
          "${activity.packageName}.ymnative.fileprovider",
          imageFile
        )
        // Recorded before the camera starts, so handleCameraSuccess can find the file the camera
        // writes.
        pendingCameraImageFile = imageFile
        pendingCameraImageUri = imageUri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        // The grant flags let the camera app write the capture into this module's cache file
        // through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
      }
      activity.startActivityForResult(intent, PICK_IMAGE_REQUEST)
    } catch (e: Exception) {
      promise.reject("Error", e)
    }
  }

  /**
   * Builds the print adapter only after the page has loaded, so the print covers the finished
   * content. The promise resolves as soon as the job is handed to PrintManager, not when printing
   * completes. When jobName is null, nothing is printed, but the promise still resolves.
   */
  class PrintWebViewClient(
    private val activity: Activity,
    private val jobName: String?,
    private val isLandscape: Boolean,
    private val promise: Promise,
    private val webView: WebView
  ) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
      try {
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter = jobName?.let { webView.createPrintDocumentAdapter(it) }
        val printAttributes = PrintAttributes.Builder()
          .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
          .setMediaSize(if (isLandscape) PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE
          else PrintAttributes.MediaSize.UNKNOWN_PORTRAIT)
          .build()
        
        if (jobName != null && printAdapter != null) {
          printManager.print(jobName, printAdapter, printAttributes)
        }
        promise.resolve("Print job started: $jobName")
      } catch (e: Exception) {
        promise.reject("PRINT_ERROR", "Failed to print: ${e.localizedMessage}", e)
      }
    }
  }

  @ReactMethod
  override fun print(options: ReadableMap, promise: Promise) {
    val html = if (options.hasKey("html")) options.getString("html") else null
    // The "MyPrintJob" default applies only when the key is absent. A key present with a null
    // value gives null.
    val jobName = if (options.hasKey("jobName")) options.getString("jobName") else "MyPrintJob"
    val baseUrl = if (options.hasKey("baseUrl")) options.getString("baseUrl") else null
    val isLandscape = if (options.hasKey("isLandscape")) {
      try {
        // A value that is not a boolean throws here and is treated as portrait.
        options.getBoolean("isLandscape")
      } catch (e: Exception) {
        false
      }
    } else false
    
    // Empty or missing HTML is rejected before any UI work is scheduled.
    if (html.isNullOrEmpty()) {
      promise.reject("MissingHTML", "You must provide HTML content to print.")
      return
    }
    
    UiThreadUtil.runOnUiThread {
      val activity = getCurrentActivity()
      if (activity == null) {
        promise.reject("NO_ACTIVITY", "Cannot print: currentActivity is null.")
        return@runOnUiThread
      }
      
      try {
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = PrintWebViewClient(activity, jobName, isLandscape, promise, webView)
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
      } catch (e: Exception) {
        promise.reject("PRINT_EXCEPTION", "Unhandled error: ${e.localizedMessage}", e)
      }
    }
  }
  
  @ReactMethod
  override fun reloadApp() {
    getCurrentActivity()?.let {
      val intent = it.packageManager.getLaunchIntentForPackage(it.packageName)
      intent?.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        it.finish()
        it.startActivity(this)
        Runtime.getRuntime().exit(0)
      }
    }
  }
  
  /**
   * Resolves at once instead of waiting for the user's answer. It returns "authorized" when
   * READ_CONTACTS is already granted, and "undefined" otherwise, including when there is no
   * activity and no request was made. The request uses code 1.
   */
  @ReactMethod
  override fun requestContactPermission(promise: Promise) {
    val result = when {
      getCurrentActivity()?.checkSelfPermission(
        Manifest.permission.READ_CONTACTS
      ) == PackageManager.PERMISSION_GRANTED ->
        "authorized"
      
      else -> {
        getCurrentActivity()?.requestPermissions(
          arrayOf(Manifest.permission.READ_CONTACTS),
          1
        )
        "undefined"
      }
    }
    promise.resolve(result)
  }
  
  /**
   * On API 33 and later: granted resolves true, a repeated request with no rationale opens
   * settings and resolves false, and anything else makes a system request settled in
   * onRequestPermissionsResult. Below API 33 there is no runtime request, so disabled
   * notifications open settings. The false returned then does not reflect what the user later
   * chooses there.
   */
  @ReactMethod
  override fun requestNotificationPermission(promise: Promise) {
    try {
      val activity = getCurrentActivity()
      if (activity == null) {
        promise.reject("REQUEST_NOTIFICATION_PERMISSION_ERROR", "Activity is null")
        return
      }

      if (Build.VERSION.SDK_INT >= 33) {
        val permissionGranted =
          ContextCompat.checkSelfPermission(
            reactApplicationContext,
            Manifest.permission.POST_NOTIFICATIONS
          ) == PackageManager.PERMISSION_GRANTED

        if (permissionGranted) {
          promise.resolve(true)
          return
        }

        // This is also false before the first request, so the settings screen opens only after a
        // request has already been made.
        if (notificationPermissionRequested &&
          !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
          openNotificationSettings(activity)
          promise.resolve(false)
          return
        }

        // Passing this as the listener routes the result back to onRequestPermissionsResult below.
        // The promise is stored until then.
        if (activity is PermissionAwareActivity) {
          notificationPermissionPromise = promise
          notificationPermissionRequested = true
          activity.requestPermissions(
            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            NOTIFICATION_PERMISSION_CODE,
            this
          )
        } else {
          promise.reject(
            "REQUEST_NOTIFICATION_PERMISSION_ERROR",
            "Activity is not PermissionAwareActivity"
          )
        }
        return
      }

      val areEnabled = NotificationManagerCompat.from(reactApplicationContext).areNotificationsEnabled()
      if (!areEnabled) {
        openNotificationSettings(activity)
        promise.resolve(false)
        return
      }

      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("REQUEST_NOTIFICATION_PERMISSION_ERROR", e.message)
    }
  }

  /**
   * Handles the notification request's result, a camera request code, and any other code. A
   * missing or empty grant array, as when a request is interrupted, counts as not granted.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ): Boolean {
    return when (requestCode) {
      NOTIFICATION_PERMISSION_CODE -> {
        val granted =
          grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED
        notificationPermissionPromise?.resolve(granted)
        // Cleared after resolving, so a later result cannot settle the same promise twice.
        notificationPermissionPromise = null
        true
      }

      CAMERA_PERMISSION_REQUEST -> {
        if (grantResults.isNotEmpty() &&
          grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
          // On a grant, reopens the camera through the private helper, which passes no
          // EXTRA_OUTPUT.
          getCurrentActivity()?.let { openImagePicker(it, true) }
          true
        } else {
          promise?.reject("PERMISSION_DENIED", "Camera permission denied")
          false
        }
      }

      else -> {
        // Any other request code rejects the stored image promise.
        promise?.reject("PERMISSION_DENIED", "Camera permission denied")
        false
      }
    }
  }
  
  /**
   * Fire-and-forget: no promise is returned. The outcome is only logged, and the review flow does
   * not report whether the user actually rated.
   */
  @ReactMethod
  override fun requestRating() {
    val activity = getCurrentActivity() ?: return
    val requestTask = manager.requestReviewFlow()
    requestTask?.addOnCompleteListener { task ->
      if (task.isSuccessful) {
        val reviewInfo = task.result
        val flowTask = manager.launchReviewFlow(activity, reviewInfo)
        flowTask?.addOnCompleteListener {
          Log.d("RatingModule", "Review flow completed.")
        }
      } else {
        Log.e("RatingModule", "Failed to request review flow.", task.exception)
      }
    }
  }
  
  override fun requestTrackingPermission(promise: Promise) {
    // Always resolves "unsupported" on this platform.
    promise.resolve("unsupported")
  }
  
  @ReactMethod
  override fun setSecureScreen(enabled: Boolean) {
    val activity = getCurrentActivity() ?: return
    // Window flags must change on the UI thread. FLAG_SECURE blocks screenshots and screen
    // recording, and hides the window content in the recents screen.
    activity.runOnUiThread {
      if (enabled) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
      } else {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
      }
    }
  }

  /**
   * Returns nothing to JavaScript unless a date is picked; cancelling never invokes the callback.
   * Without a current activity, no dialog is shown.
   */
  @ReactMethod
  override fun showDatePicker(selectedDate: String?, minDate: String?, maxDate: String?, callback: Callback) {
    val activity = getCurrentActivity() ?: return
    val calendar = Calendar.getInstance()

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    if (selectedDate != null) {
      try {
        // An unparsable or absent selectedDate leaves the dialog on today. The parse error is only
        // printed.
        calendar.time = dateFormat.parse(selectedDate) ?: calendar.time
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    val datePickerDialog = DatePickerDialog(
      activity,
      { _, year, month, day ->
        val selected = Calendar.getInstance()
        // The dialog month is zero-based, like Calendar's, so it is passed straight through. For
        // example, month 2 formats as "03". Only the date part is formatted, so the time of day
        // carried by getInstance does not matter.
        selected.set(year, month, day)
        val formattedDate = dateFormat.format(selected.time)
        callback.invoke(formattedDate)
      },
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    )

    if (minDate != null) {
      try {
        // The parsed limit is midnight at the start of that day in the default time zone. A
        // ParseException is caught, and the dialog is left with no limit.
        datePickerDialog.datePicker.minDate = dateFormat.parse(minDate)?.time ?: Long.MIN_VALUE
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    if (maxDate != null) {
      try {
        datePickerDialog.datePicker.maxDate = dateFormat.parse(maxDate)?.time ?: Long.MAX_VALUE
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    datePickerDialog.show()
  }

  /**
   * Picking a date opens a 24-hour time dialog. It starts at the hour and minute of selectedDate,
   * or of now when that is missing or unparsable. Seconds are always set to 0. Cancelling the time
   * dialog never invokes the callback.
   */
  @ReactMethod
  override fun showDateTimePicker(
    selectedDate: String?,
    minDate: String?,
    maxDate: String?,
    callback: Callback
  ) {
    val activity = getCurrentActivity() ?: return
    val calendar = Calendar.getInstance()
    // selectedDate, minDate and maxDate must all use the full "yyyy-MM-dd HH:mm:ss" form here. A
    // date-only string fails to parse, so the value is ignored.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    if (selectedDate != null) {
      try {
        calendar.time = dateFormat.parse(selectedDate) ?: calendar.time
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    val datePickerDialog = DatePickerDialog(
      activity,
      { _, year, month, day ->
        TimePickerDialog(
          activity,
          { _, hourOfDay, minute ->
            val selected = Calendar.getInstance()
            selected.set(year, month, day, hourOfDay, minute, 0)
            val formattedDateTime = dateFormat.format(selected.time)
            callback.invoke(formattedDateTime)
          },
          calendar.get(Calendar.HOUR_OF_DAY),
          calendar.get(Calendar.MINUTE),
          true
        ).show()
      },
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    )
    if (minDate != null) {
      try {
        // The limit is exact to the second rather than rounded to a day, because the full
        // date-time pattern is parsed.
        datePickerDialog.datePicker.minDate = dateFormat.parse(minDate)?.time ?: Long.MIN_VALUE
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    if (maxDate != null) {
      try {
        datePickerDialog.datePicker.maxDate = dateFormat.parse(maxDate)?.time ?: Long.MAX_VALUE
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    datePickerDialog.show()
  }

  @ReactMethod
  override fun vibrate() {
    try {
      // Below Android O, nothing vibrates. From O on, the call gives a 70 ms one-shot at amplitude
      // 1, the lowest value of the 1 to 255 range.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val amplitude = 1
        val vibrationEffect = VibrationEffect.createOneShot(70, amplitude)

        vibrator?.vibrate(vibrationEffect)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
  
  /**
   * Resolves the torch promise once, for the watched camera id only, and then unregisters itself
   * so later torch changes cannot settle the promise again. A camera reported as unavailable, for
   * example because it is in use, resolves false.
   */
  class TorchStateCallback(
    private val cameraId: String,
    private val torchState: Ref.BooleanRef,
    private val promise: Promise,
    private val cameraManager: CameraManager
  ) : CameraManager.TorchCallback() {
    
    override fun onTorchModeChanged(id: String, enabled: Boolean) {
      if (id == cameraId) {
        // torchState mirrors the last value sent, but only this callback writes to it.
        torchState.element = enabled
        promise.resolve(enabled)
        cameraManager.unregisterTorchCallback(this)
      }
    }

    override fun onTorchModeUnavailable(id: String) {
      if (id == cameraId) {
        promise.resolve(false)
        cameraManager.unregisterTorchCallback(this)
      }
    }
  }
}
