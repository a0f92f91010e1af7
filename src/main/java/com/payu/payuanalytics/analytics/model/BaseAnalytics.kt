package com.payu.payuanalytics.analytics.model

import android.content.Context
import com.payu.payuanalytics.analytics.listener.OnEventsLogListener
import com.payu.payuanalytics.analytics.manager.EventBufferManager
import okhttp3.Request
import okhttp3.Response

/**
 * An analytics client: log() hands each event to its EventBufferManager, which stores it and
 * uploads the stored batch to url after timerDelay ms without new events. The upload result comes
 * back through OnEventsLogListener.
 */
abstract class BaseAnalytics(
    context: Context,
    @Volatile var url: String,
    val analyticsConfig: AnalyticsConfig,
    @Volatile var headers: Map<String, String>,
    val analyticsFileName: String
) : OnEventsLogListener {

    var timerDelay: Long = 5000

    private val eventBufferManager = EventBufferManager(context.applicationContext ?: context, this)

    init {
        eventBufferManager.restoreBuffer()
    }

    fun log(event: String) {
        eventBufferManager.log(event)
    }

    /** The request that carries the batch; subclasses may reshape it. */
    open fun getRequest(builder: Request.Builder, body: String): Request.Builder = builder

    /** The server took the batch: the sent events leave the file, the buffer is sent next. */
    override fun onEventsLoggedSuccessful(res: Response) {
        res.close()
        try {
            eventBufferManager.context.openFileOutput(eventBufferManager.fileName, Context.MODE_PRIVATE).close()
        } finally {
            eventBufferManager.storing = false
            eventBufferManager.restoreBuffer()
        }
    }

    /** The batch stays in the file for the next flush. */
    override fun onEventsLoggedFailed() {
        eventBufferManager.storing = false
        eventBufferManager.writing = false
    }

    internal companion object {
        private val instances = HashMap<String, BaseAnalytics>()

        /** One client per class and initiator; a later call updates its url and headers. */
        @Synchronized
        fun <T : BaseAnalytics> instance(
            type: Class<T>, url: String, config: AnalyticsConfig, headers: Map<String, String>, create: () -> T
        ): T {
            val key = type.name + config.initiatorIdentifier
            @Suppress("UNCHECKED_CAST")
            val analytics = instances.getOrPut(key, create) as T
            analytics.url = url
            analytics.headers = headers
            return analytics
        }
    }
}
