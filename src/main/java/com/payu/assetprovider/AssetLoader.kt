/*
 * Maps payment keys to local drawable ids, and loads remote images in the background so that their
 * results reach callbacks on the main thread. resolveIconId matches a string against PaymentTypes
 * names that paymentTypeKey has lowercased. loadImage registers the callback with
 * CompletionManager; when that allows, downloadImage runs on the shared two-thread executor. It
 * checks ImageCache by URL and updatedOn, or runs an ImageFetchTask, waits on its future and falls
 * back to a default drawable. mainHandler posts the outcome to dispatchPendingCallbacks, which
 * serves the callbacks queued for that URL and then clears them. loadImageInBackground and
 * fetchImageDetails form a shorter path that skips the cache and the queue and answers a single
 * callback.
 */
package com.payu.assetprovider

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import com.payu.assetprovider.PaymentTypes.*
import com.payu.assetprovider.completionmanager.CompletionManager
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.imagecache.ImageCache
import com.payu.assetprovider.model.ImageDetails
import com.payu.assetprovider.svgHandler.TaskStateMapper
import com.payu.assetprovider.task.ImageFetchTask
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A singleton object, so the executor, the handler and the state held in CompletionManager and
 * ImageCache are shared by every caller in the process.
 */
object AssetLoader {

    /**
     * Has two threads, so at most two downloads or fetches from this object run at once and later
     * ones wait in the queue. Each worker blocks on an ImageFetchTask future while the real fetch
     * runs on that task's own executor.
     */
    @JvmField
    val executor: ExecutorService = Executors.newFixedThreadPool(2)

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread, in the order
     * it was posted.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns the first branch whose key equals field exactly; if none matches, or field is null,
     * it returns defaultId. Matching is case-sensitive against lowercase keys. For example, "usd"
     * equals paymentTypeKey(USD) and gives the usd drawable, while "USD" matches nothing and
     * returns defaultId. The branches are tried from top to bottom, and each comparison builds its
     * key again.
     */
    @JvmStatic
    fun resolveIconId(field: String?, defaultId: Int): Int = when {
        // Several keys often share one drawable, and a few drawables are reached from two separate
        // branches.
        field == paymentTypeKey(ALLB) -> DrawableIds.payu_allahabadbank
        field == paymentTypeKey(ADBB) || field == paymentTypeKey(ANDBENCC) || field == paymentTypeKey(ABNBTPV) -> DrawableIds.payu_andhrabank
        field == paymentTypeKey(ABIRLA) -> DrawableIds.payu_aditya_birla_payments
        field == paymentTypeKey(AXISCNB) || field == paymentTypeKey(AXIS) || field == paymentTypeKey(AXIB) || field == paymentTypeKey(UTIBENCC) || field == paymentTypeKey(AXNBTPV) || field == paymentTypeKey(AXISD) -> DrawableIds.payu_axisbank
        field == paymentTypeKey(AIRNB) || field == paymentTypeKey(AMON) -> DrawableIds.payu_airtel
        field == paymentTypeKey(BBRB) || field == paymentTypeKey(BOB) || field == paymentTypeKey(BBCB) || field == paymentTypeKey(BARBENCC) || field == paymentTypeKey(BOBD) -> DrawableIds.payu_bank_of_baroda
        field == paymentTypeKey(BBKB) -> DrawableIds.payu_bankofbahrainkuwait
        field == paymentTypeKey(BHNB) -> DrawableIds.payu_the_bharat_co_op_bank_ltd
        field == paymentTypeKey(BMNN) -> DrawableIds.payu_payzapp
        field == paymentTypeKey(BOIB) || field == paymentTypeKey(BKIDENCC) -> DrawableIds.payu_bank_of_india
        field == paymentTypeKey(BOMB) || field == paymentTypeKey(MAHBENCC) -> DrawableIds.payu_bank_of_maharastra
        field == paymentTypeKey(CABB) || field == paymentTypeKey(CNRBENCC) || field == paymentTypeKey(CBNBTPV) -> DrawableIds.payu_canara_bank
        field == paymentTypeKey(CBIB) || field == paymentTypeKey(CBINENCC) -> DrawableIds.payu_central_bank_of_india
        field == paymentTypeKey(CITNB) || field == paymentTypeKey(CITIRDR) || field == paymentTypeKey(CITI) -> DrawableIds.payu_citi
        field == paymentTypeKey(CORP) || field == paymentTypeKey(CRPB) || field == paymentTypeKey(CRBP) -> DrawableIds.payu_corporation_bank
        field == paymentTypeKey(CSBN) || field == paymentTypeKey(CSBNBTPV) -> DrawableIds.payu_catholic_syrianbank
        field == paymentTypeKey(CSMSNB) || field == paymentTypeKey(COSBENCC) -> DrawableIds.payu_cosmos_bank
        field == paymentTypeKey(CUBB) || field == paymentTypeKey(CIUBENCC) -> DrawableIds.payu_city_union_bank
        field == paymentTypeKey(DBSB) || field == paymentTypeKey(DBSSENCC) -> DrawableIds.payu_dbs_bank
        field == paymentTypeKey(DCBB) || field == paymentTypeKey(DCBLENCC) || field == paymentTypeKey(DCBCORP) -> DrawableIds.payu_dcb
        field == paymentTypeKey(DENN) -> DrawableIds.payu_dena_bank
        field == paymentTypeKey(DLSB) || field == paymentTypeKey(DLXBENCC) || field == paymentTypeKey(DLSBCORP) || field == paymentTypeKey(DLSNBTPV) -> DrawableIds.payu_dhanlaxmi_bank
        field == paymentTypeKey(DSHB) || field == paymentTypeKey(DEUTENCC) -> DrawableIds.payu_deutsche_bank
        field == paymentTypeKey(FEDB) || field == paymentTypeKey(FDRLENCC) || field == paymentTypeKey(FEDERAL) || field == paymentTypeKey(FEDED) -> DrawableIds.payu_federal_bank
        field == paymentTypeKey(HDFB) || field == paymentTypeKey(HDFCENCC) || field == paymentTypeKey(HDFCCONB) || field == paymentTypeKey(HDFC) || field == paymentTypeKey(HDFCD) || field == paymentTypeKey(HDFNBTPV) -> DrawableIds.payu_hdfc_bank
        field == paymentTypeKey(ICIB) || field == paymentTypeKey(ICICB) || field == paymentTypeKey(ICICENCC) || field == paymentTypeKey(ICICICNB) || field == paymentTypeKey(ICICI) || field == paymentTypeKey(ICICID) || field == paymentTypeKey(ICINBTPV) -> DrawableIds.payu_icici_bank
        field == paymentTypeKey(IDBB) || field == paymentTypeKey(IBKLENCC) || field == paymentTypeKey(IDBC) -> DrawableIds.payu_idbi
        field == paymentTypeKey(IDFCNB) || field == paymentTypeKey(IDFBENCC) || field == paymentTypeKey(IDFNBTPV) -> DrawableIds.payu_idfc_bank
        field == paymentTypeKey(INDB) -> DrawableIds.payu_indian_bank
        field == paymentTypeKey(INGB) -> DrawableIds.payu_ing_vysya_bank
        field == paymentTypeKey(INIB) || field == paymentTypeKey(INDUS) || field == paymentTypeKey(INDBENCC) -> DrawableIds.payu_indus_ind_bank
        field == paymentTypeKey(INOB) || field == paymentTypeKey(IOBAENCC) || field == paymentTypeKey(IOB) || field == paymentTypeKey(IOBNBTPV) -> DrawableIds.payu_indian_overseas_bank
        field == paymentTypeKey(JAKB) -> DrawableIds.payu_j_k_bank
        field == paymentTypeKey(JSBNB) -> DrawableIds.payu_janata_sahakari_bank_pune
        field == paymentTypeKey(KRKB) || field == paymentTypeKey(KARBENCC) -> DrawableIds.payu_karnataka_bank
        field == paymentTypeKey(KRVB) || field == paymentTypeKey(KVBLENCC) || field == paymentTypeKey(KRVBC) || field == paymentTypeKey(KVBNBTPV) -> DrawableIds.payu_karur_vysya_bank
        field == paymentTypeKey(LAZYPAY) -> DrawableIds.payu_emi_lazy_pay
        field == paymentTypeKey(LVBD) || field == paymentTypeKey(LVRB) || field == paymentTypeKey(LVBNBTPV) || field == paymentTypeKey(LVCB) -> DrawableIds.payu_laxmi_vilas_bank
        field == paymentTypeKey(OBCB) || field == paymentTypeKey(ORBCENCC) || field == paymentTypeKey(OBCNBTPV) -> DrawableIds.payu_oriental_bank_of_commerce
        field == paymentTypeKey(PMNB) -> DrawableIds.payu_punjab_maharashtra_co_operative_bank_limited
        field == paymentTypeKey(PNBB) || field == paymentTypeKey(PUNBENCC) || field == paymentTypeKey(PNBNBTPV) || field == paymentTypeKey(CPNB) -> DrawableIds.payu_punjab_national_bank
        field == paymentTypeKey(PSBNB) || field == paymentTypeKey(PSIBENCC) -> DrawableIds.payu_punjab_sind_bank
        field == paymentTypeKey(RBL) || field == paymentTypeKey(RATNENCC) || field == paymentTypeKey(RTN) -> DrawableIds.payu_rbl
        field == paymentTypeKey(RYBS) -> DrawableIds.payu_royal_bank_of_scotland
        field == paymentTypeKey(SBBJB) || field == paymentTypeKey(SBNCORP) || field == paymentTypeKey(SBTB) || field == paymentTypeKey(SBI) || field == paymentTypeKey(SBPB) || field == paymentTypeKey(SBINBTPV) || field == paymentTypeKey(SBMB) || field == paymentTypeKey(SBIB) || field == paymentTypeKey(SBINENCC) || field == paymentTypeKey(SBHB) -> DrawableIds.payu_state_bank_of_india_corporate
        field == paymentTypeKey(SCBNB) || field == paymentTypeKey(SDCB) || field == paymentTypeKey(SCB) || field == paymentTypeKey(SCBLENCC) || field == paymentTypeKey(SCBNBTPV) -> DrawableIds.payu_standard_chartered_bank
        field == paymentTypeKey(SOIB) || field == paymentTypeKey(SIBLENCC) -> DrawableIds.payu_south_india_bank
        field == paymentTypeKey(SRSWT) -> DrawableIds.payu_saraswat_bank
        field == paymentTypeKey(SVCB) || field == paymentTypeKey(SVCNB) -> DrawableIds.payu_shamrao_vithal
        field == paymentTypeKey(SYDB) || field == paymentTypeKey(SYNBENCC) || field == paymentTypeKey(SYNDB) -> DrawableIds.payu_syndicate_bank
        field == paymentTypeKey(TBON) -> DrawableIds.payu_the_nainital_bank
        field == paymentTypeKey(TMBB) || field == paymentTypeKey(TMBLENCC) -> DrawableIds.payu_tamilnad_mercantile_bank
        field == paymentTypeKey(UBIB) || field == paymentTypeKey(UBINENCC) || field == paymentTypeKey(UBIBC) -> DrawableIds.payu_union_bankof_india
        field == paymentTypeKey(UCOB) || field == paymentTypeKey(UCBAENCC) -> DrawableIds.payu_uco_bank
        field == paymentTypeKey(UNIB) || field == paymentTypeKey(UTBIENCC) -> DrawableIds.payu_united_bank_of_india
        field == paymentTypeKey(VJYB) -> DrawableIds.payu_vijaya_bank
        field == paymentTypeKey(YESB) || field == paymentTypeKey(YES) || field == paymentTypeKey(YESBENCC) || field == paymentTypeKey(YESNBTPV) -> DrawableIds.payu_yes_bank
        field == paymentTypeKey(HSBC) -> DrawableIds.payu_hsbc
        field == paymentTypeKey(ONEC) -> DrawableIds.payu_one_card
        field == paymentTypeKey(AUSF) -> DrawableIds.payu_au_bank
        field == paymentTypeKey(AMZPAY) -> DrawableIds.payu_amazon
        field == paymentTypeKey(BKASH) -> DrawableIds.payu_bkash
        // This drawable is also returned by an earlier branch, so adding a key to either branch
        // has the same effect.
        field == paymentTypeKey(CPMC) || field == paymentTypeKey(CITIENCC) -> DrawableIds.payu_citi
        field == paymentTypeKey(DONE) -> DrawableIds.payu_done_card
        field == paymentTypeKey(FREC) -> DrawableIds.payu_freecharge
        field == paymentTypeKey(ICASH) || field == paymentTypeKey(IDM) -> DrawableIds.payu_icash
        field == paymentTypeKey(ITZC) -> DrawableIds.payu_itzcash
        field == paymentTypeKey(JIOM) -> DrawableIds.payu_jio_money
        field == paymentTypeKey(OLAM) -> DrawableIds.payu_ola_money
        field == paymentTypeKey(OXICASH) -> DrawableIds.payu_oxigen
        field == paymentTypeKey(PAYCASH) -> DrawableIds.payu_paycash
        field == paymentTypeKey(PAYTM) || field == paymentTypeKey(PYTMENCC) -> DrawableIds.payu_paytm
        field == paymentTypeKey(PAYZ) || field == paymentTypeKey(ZIPCASH) -> DrawableIds.payu_payzapp
        field == paymentTypeKey(PHONEPE) || field == paymentTypeKey(PPINAPP) || field == paymentTypeKey(PPINTENT) || field == paymentTypeKey(PPSDKLES) -> DrawableIds.payu_phonepe
        // This branch, like the next one, also compares field with a literal string that is not
        // built by paymentTypeKey.
        field == paymentTypeKey(TEZ) || field == "google_pay" -> DrawableIds.payu_google_pay
        field == paymentTypeKey(YESW) -> DrawableIds.payu_yespay
        field == "162b" || field == paymentTypeKey(KOTAK) || field == paymentTypeKey(KKBKENCC) || field == paymentTypeKey(KOTAKD) -> DrawableIds.payu_kotak
        field == paymentTypeKey(VISA) -> DrawableIds.payu_visa
        field == paymentTypeKey(DISCOVER) -> DrawableIds.payu_discover
        field == paymentTypeKey(MAST) -> DrawableIds.payu_master_card
        field == paymentTypeKey(MAES) || field == paymentTypeKey(SMAE) -> DrawableIds.payu_maestro
        field == paymentTypeKey(JCB) -> DrawableIds.payu_jcb
        field == paymentTypeKey(RUPAY) || field == paymentTypeKey(RUPAYCC) -> DrawableIds.payu_rupay
        field == paymentTypeKey(AMEX) -> DrawableIds.payu_amex
        field == paymentTypeKey(DINR) -> DrawableIds.payu_dinersclub
        field == paymentTypeKey(USFBENCC) -> DrawableIds.payu_ujjivan_bank
        field == paymentTypeKey(AUBLENCC) -> DrawableIds.payu_au_bank
        field == paymentTypeKey(ESFBENCC) -> DrawableIds.payu_equitas_bank
        field == paymentTypeKey(JSFBENCC) || field == paymentTypeKey(JANANB) -> DrawableIds.payu_jana_bank
        field == paymentTypeKey(USD) -> DrawableIds.payu_usd
        field == paymentTypeKey(EUR) -> DrawableIds.payu_eur
        field == paymentTypeKey(JPY) -> DrawableIds.payu_jpy
        field == paymentTypeKey(GBP) -> DrawableIds.payu_gbp
        field == paymentTypeKey(CHF) -> DrawableIds.payu_chf
        field == paymentTypeKey(SEK) -> DrawableIds.payu_sek
        field == paymentTypeKey(DKK) -> DrawableIds.payu_dkk
        field == paymentTypeKey(NOK) -> DrawableIds.payu_nok
        field == paymentTypeKey(SGD) -> DrawableIds.payu_sgd
        field == paymentTypeKey(AUD) -> DrawableIds.payu_aud
        field == paymentTypeKey(CAD) -> DrawableIds.payu_cad
        field == paymentTypeKey(AED) -> DrawableIds.payu_aed
        field == paymentTypeKey(HKD) -> DrawableIds.payu_hkd
        field == paymentTypeKey(QAR) -> DrawableIds.payu_qar
        field == paymentTypeKey(SAR) -> DrawableIds.payu_sar
        field == paymentTypeKey(OMR) -> DrawableIds.payu_omr
        field == paymentTypeKey(ZAR) -> DrawableIds.payu_zar
        field == paymentTypeKey(MYR) -> DrawableIds.payu_myr
        field == paymentTypeKey(KWD) -> DrawableIds.payu_kwd
        field == paymentTypeKey(MUR) -> DrawableIds.payu_mur
        field == paymentTypeKey(LKR) -> DrawableIds.payu_lkr
        field == paymentTypeKey(KES) -> DrawableIds.payu_kes
        field == paymentTypeKey(NZD) -> DrawableIds.payu_nzd
        field == paymentTypeKey(THB) -> DrawableIds.payu_thb
        field == paymentTypeKey(BDT) -> DrawableIds.payu_bdt
        field == paymentTypeKey(CNY) -> DrawableIds.payu_cny
        field == paymentTypeKey(NPR) -> DrawableIds.payu_npr
        field == paymentTypeKey(BHD) -> DrawableIds.payu_bhd
        field == paymentTypeKey(INR) -> DrawableIds.payu_inr
        field == paymentTypeKey(BAJFIN) -> DrawableIds.payu_emi_bajaj_finserv
        field == paymentTypeKey(TWID) -> DrawableIds.payu_rewards_twid
        field == paymentTypeKey(BDBLENCC) -> DrawableIds.payu_bandhan_bank
        field == paymentTypeKey(SODEXO) -> DrawableIds.payu_sodexo
        field == paymentTypeKey(PLUXEE) -> DrawableIds.payu_pluxee
        field == paymentTypeKey(ZESTMONEY) -> DrawableIds.payu_emi_zest_money
        // Any new key must sit above the else branch, and above any earlier branch that tests the
        // same string, or that earlier branch will win.
        field == paymentTypeKey(SIMPL) -> DrawableIds.payu_simpl
        else -> defaultId
    }


    /**
     * Uses Locale.ROOT so the key does not depend on the device locale. Under a Turkish locale,
     * for example, "INR" would lowercase to a dotless ı and fail to match "inr".
     */
    @JvmStatic
    fun paymentTypeKey(types: PaymentTypes) = types.name.lowercase(Locale.ROOT)

    /**
     * Only the empty-URL case answers on the calling thread. All other results arrive later
     * through mainHandler.
     */
    @JvmStatic
    fun loadImage(context: Context, url: String?, updatedOn: Long, defaultDrawableId: Int, callback: BitmapCallback) {
        // A null or empty URL is answered at once with an empty string and a blank ImageDetails,
        // and nothing is queued.
        if (url.isNullOrEmpty()) {
            callback.onBitmapReceived("", ImageDetails())
            return
        }

        // The request's updatedOn is carried here, and downloadImage compares it with the cached
        // entry's updatedOn.
        val imageDetails = ImageDetails(
            imageUrl = url,
            defaultDrawableId = defaultDrawableId,
            updatedOn = updatedOn
        )

        // A download is queued only when addCallback returns true; on false, this call schedules
        // no work.
        if (CompletionManager.addCallback(imageDetails, callback)) {
            executor.execute {
                downloadImage(imageDetails, context, callback)
            }
        }
    }

    /**
     * Calls the callback directly, so the caller decides the thread. fetchImageDetails calls this
     * from inside a mainHandler post.
     */
    @JvmStatic
    fun notifyCallback(callback: BitmapCallback, imageUrl: String?, imageDetails: ImageDetails) {
        callback.onBitmapReceived(imageUrl, imageDetails)
    }

    /**
     * Runs on the main thread through mainHandler, so reading and removing the URL's entry happen
     * on that thread.
     */
    @JvmStatic
    fun dispatchPendingCallbacks(imageDetails: ImageDetails) {
        val callbacks = CompletionManager.pendingCallbacks[imageDetails.imageUrl]
        // Each callback gets its own fresh ImageDetails that carries only the drawable type and
        // the image. Its URL, default id and updatedOn keep the constructor defaults.
        callbacks?.forEach { cb ->
            cb.onBitmapReceived(imageDetails.imageUrl, ImageDetails(
                drawableType = imageDetails.drawableType,
                image = imageDetails.image
            ))
        }
        // Clears the URL's entry after delivery, so the next request for the URL starts a new
        // round. If no entry exists, the loop is skipped and this removal does nothing.
        CompletionManager.pendingCallbacks.remove(imageDetails.imageUrl)
    }

    /**
     * Runs on an executor thread and fills in imageDetails in place, then hands the object to the
     * main thread.
     */
    @JvmStatic
    fun downloadImage(imageDetails: ImageDetails, context: Context, callback: BitmapCallback) {
        val imageUrl = imageDetails.imageUrl
        // The cache is keyed only by URL, so one entry serves all default ids and all callers.
        val cached = ImageCache.get(imageUrl)

        // The cached copy is reused when the request is not newer. For example, a request with 100
        // against a cached 120 reuses the cache, while a request with 150 fetches again. Both
        // updatedOn values must be non-null here, because of the !! operators.
        if (cached != null && imageDetails.updatedOn!! <= cached.updatedOn!!) {
            imageDetails.drawableType = cached.drawableType
            imageDetails.image = cached.image
        } else {
            // A new task is made for each download, because a task passes the state check only
            // once.
            val imageFetchTask = ImageFetchTask()
            val taskExecutor = imageFetchTask.executor
            // Only a task that is still pending may be started
            if (imageFetchTask.state != 1) {
                when (TaskStateMapper.ordinal(imageFetchTask.state)) {
                    1 -> throw IllegalStateException("Cannot execute task: the task is already running.")
                    2 -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
                }
            }
            // The state is set before execution, so a second attempt to start this same task would
            // go through the check above.
            imageFetchTask.state = 2
            // The URL goes in as the only parameter of the task's callable.
            imageFetchTask.callable.params = arrayOf(imageUrl)
            taskExecutor.execute(imageFetchTask.future)
            // Blocks this pool thread until the fetch finishes, which is why the image is ready on
            // the next line.
            val fetched = imageFetchTask.future.get() as ImageDetails?
            val image = fetched?.image
            val defaultDrawableId = imageDetails.defaultDrawableId
            // When no image came back but a default id exists, the local drawable is turned into a
            // bitmap instead. This fallback is not cached, so a later request tries the fetch
            // again.
            if (image == null && defaultDrawableId != null) {
                val drawable = AppCompatResources.getDrawable(context, defaultDrawableId)
                imageDetails.image = drawable?.toBitmap()
                imageDetails.drawableType = DrawableType.Bitmap
            } else {
                // A fetched image is stored under the URL together with the request's updatedOn,
                // so later requests that are not newer reuse it.
                imageDetails.image = image
                imageDetails.drawableType = fetched?.drawableType
                ImageCache.put(imageUrl, imageDetails)
            }
        }

        // Delivery is posted whichever branch ran, so the callbacks waiting in CompletionManager
        // always receive either the cached, fetched or fallback result.
        mainHandler.post {
            dispatchPendingCallbacks(imageDetails)
        }
    }

    /**
     * Schedules one fetch on the shared pool, with no cache lookup and no merging of repeated
     * requests for the same URL.
     */
    @JvmStatic
    fun loadImageInBackground(imageUrl: String?, callback: BitmapCallback) {
        executor.execute { fetchImageDetails(imageUrl, callback) }
    }

    /**
     * Answers the given callback exactly once on the main thread, with the URL exactly as it was
     * passed in.
     */
    @JvmStatic
    fun fetchImageDetails(imageUrl: String?, callback: BitmapCallback) {
        // The task start works the same way as in downloadImage, but here the whole block is
        // guarded.
        val imageDetails = try {
            val imageFetchTask = ImageFetchTask()
            val taskExecutor = imageFetchTask.executor
            // Only a task that is still pending may be started
            if (imageFetchTask.state != 1) {
                when (TaskStateMapper.ordinal(imageFetchTask.state)) {
                    1 -> throw IllegalStateException("Cannot execute task: the task is already running.")
                    2 -> throw IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)")
                }
            }
            imageFetchTask.state = 2
            imageFetchTask.callable.params = arrayOf(imageUrl)
            taskExecutor.execute(imageFetchTask.future)
            (imageFetchTask.future.get() as ImageDetails?) ?: ImageDetails()
        } catch (e: Exception) {
            // Any exception from the state check, the execution or future.get becomes a blank
            // ImageDetails, as does a null result, so the callback never receives null.
            ImageDetails()
        }

        // The callback runs on the UI thread even though the fetch ran on a pool thread.
        mainHandler.post {
            notifyCallback(callback, imageUrl, imageDetails)
        }
    }
}
