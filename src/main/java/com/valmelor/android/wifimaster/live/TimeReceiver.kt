/*
 * Runs a repeating check on the main handler. When the app is ready and enough time has passed
 * since a timestamp stored in MMKV's default store, the check calls ConfigStore's report.
 * getInstance hands out one shared receiver, registerSelf hooks it to broadcasts, and
 * startChecking posts the first check after 10 s. runCheck reposts itself each time with the 60 s
 * check interval, so the loop runs until its callback is removed. The action matched in onReceive
 * cancels the pending check and reschedules it after the retry interval.
 */
package com.valmelor.android.wifimaster.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.valmelor.android.base_api_keep.StringLookup
import com.valmelor.android.common.AppStateUtils
import com.valmelor.android.common.MainHandlerUtils
import com.valmelor.android.wifimaster.config.ConfigStore
import com.tencent.mmkv.MMKV

class TimeReceiver : BroadcastReceiver() {

    companion object {
        private var instance: TimeReceiver? = null

        fun peekInstance(): TimeReceiver? = instance

        fun getInstance(): TimeReceiver? {
            synchronized(this) {
                if (peekInstance() == null) {
                    setInstance(TimeReceiver())
                }
                return peekInstance()
            }
        }

        fun setInstance(timeReceiver: TimeReceiver?) { instance = timeReceiver }

        /**
         * When the app is not ready, the check only reposts after 60 s and leaves the stored time
         * alone.
         */
        private fun runCheck(receiver: TimeReceiver) {
            if (!AppStateUtils.isReady()) {
                StringLookup.decode(byteArrayOf(), byteArrayOf())
                receiver.postCheck(receiver.getCheckInterval())
                return
            }

            if (receiver.shouldReport()) {
                StringLookup.decode(byteArrayOf(), byteArrayOf())
                ConfigStore.instance.report(StringLookup.decode(byteArrayOf(), byteArrayOf()))
            } else {
                StringLookup.decode(byteArrayOf(), byteArrayOf())
            }
            receiver.postCheck(receiver.getCheckInterval())
        }
    }

    private val actionFlag = StringLookup.decode(byteArrayOf(), byteArrayOf())
    val timeTickAction = StringLookup.decode(byteArrayOf(), byteArrayOf())

    private val checkIntervalMs = 60000
    /**
     * Evaluated at construction as 2 × 60000 = 120000 ms. This works only because checkIntervalMs
     * is declared above it. If the order were swapped, getCheckInterval would still be 0 here.
     */
    private val retryIntervalMs = 2 * getCheckInterval()
    val lastTimeKey = StringLookup.decode(byteArrayOf(), byteArrayOf())
    /**
     * Default is 30 × 60 × 1000 = 1,800,000 ms.
     */
    private var reportIntervalMs = 30 * 60 * 1000

    val checkRunnable = Runnable { runCheck(this) }

    fun getReportInterval(): Int = reportIntervalMs
    fun setReportInterval(interval: Int) { reportIntervalMs = interval }
    fun getCheckInterval(): Int = checkIntervalMs
    fun getRetryInterval(): Int = retryIntervalMs

    /**
     * Removing the callback first keeps a single pending check, so repeated broadcasts push the
     * next check 120 s out instead of starting parallel loops.
     */
    private fun scheduleCheck(context: Context) {
        MainHandlerUtils.removeCallbacks(checkRunnable)
        postCheck(getRetryInterval())
    }

    override fun onReceive(context: Context, intent: Intent) {
        val log = StringLookup.decode(byteArrayOf(), byteArrayOf()) + context + StringLookup.decode(byteArrayOf(), byteArrayOf()) + intent
        when (intent.action) {
            StringLookup.decode(byteArrayOf(), byteArrayOf()) -> scheduleCheck(context)
            timeTickAction -> {
                // nothing to do for this action
            }
        }
    }

    fun postCheck(interval: Int) {
        val msg = StringLookup.decode(byteArrayOf(), byteArrayOf()) + interval
        MainHandlerUtils.postDelayed(checkRunnable, interval.toLong())
    }

    /**
     * A stored value of 0 means no time has been recorded yet. In that case the call only saves
     * now and returns false, so the first report comes a full interval later. Example: last =
     * 1,000,000 and now = 2,800,000 gives diff 1,800,000, which is at least the default, so it
     * returns true and stores now.
     */
    fun shouldReport(): Boolean {
        val now = System.currentTimeMillis()
        val last = MMKV.defaultMMKV().decodeLong(lastTimeKey, 0)
        val diff = now - last
        if (last == 0L) {
            StringLookup.decode(byteArrayOf(), byteArrayOf())
            MMKV.defaultMMKV().encode(lastTimeKey, now)
            return false
        }
        if (diff >= reportIntervalMs) {
            MMKV.defaultMMKV().encode(lastTimeKey, now)
            return true
        }
        return false
    }

    /**
     * Zero or negative minutes are ignored. The product is Int, so inputs above 35791 minutes wrap
     * around.
     */
    fun setReportIntervalMinutes(minutes: Int) {
        if (minutes > 0) {
            reportIntervalMs = minutes * 60 * 1000
        }
    }

    fun startChecking(context: Context) {
        StringLookup.decode(byteArrayOf(), byteArrayOf())
        postCheck(10000) // 10s delay
    }

    fun registerSelf(context: Context) {
        try {
            val filter = IntentFilter().apply {
                addAction(StringLookup.decode(byteArrayOf(), byteArrayOf()))
                addAction(StringLookup.decode(byteArrayOf(), byteArrayOf()))
                addAction(StringLookup.decode(byteArrayOf(), byteArrayOf()))
                addAction(timeTickAction)
            }
            // A failure here is caught and printed, leaving the receiver unregistered without
            // throwing to the caller.
            context.registerReceiver(this, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unregisterSelf(context: Context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch below absorbs.
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
