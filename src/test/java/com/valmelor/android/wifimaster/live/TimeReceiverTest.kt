/*
 * Checks that TimeReceiver's timed check does nothing until the welcome dialog is accepted, then
 * on its first check only stores the current time under lastTimeKey in MMKV. After that a report,
 * counted as a ConfigStore log line, comes only once the stored time is a full report interval
 * old. Time is moved on by idling the main looper, and prefs are cleared before each test.
 */
package com.valmelor.android.wifimaster.live

import android.content.DialogInterface
import android.os.Looper

import com.tencent.mmkv.MMKV
import com.tools.box.WelcomeActivity
import com.tools.box.answer
import com.tools.box.clearPrefs
import com.tools.box.start

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeReceiverTest {

    @Before
    fun setUp() = clearPrefs()

    private fun reports() = ShadowLog.getLogsForTag("ConfigStore").size

    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun checkWaitsForAgreementThenReportsOncePerInterval() {
        val receiver = TimeReceiver.peekInstance()!!
        val store = MMKV.defaultMMKV()
        pass(11)
        // With no agreement, 11 seconds pass and the key keeps its default 0.
        assertEquals(0L, store.decodeLong(receiver.lastTimeKey, 0))

        val welcome = start(WelcomeActivity::class.java)
        answer(welcome, DialogInterface.BUTTON_POSITIVE)
        pass(60)
        // The first check only notes the time.
        assertEquals(0, reports())
        val noted = store.decodeLong(receiver.lastTimeKey, 0)
        assertTrue(noted > 0)

        // Stored time ten minutes (600_000 ms) short of one interval, so the next check must not
        // report.
        store.encode(receiver.lastTimeKey, noted - receiver.getReportInterval() + 600_000)
        pass(60)
        assertEquals(0, reports())
        store.encode(receiver.lastTimeKey, noted - receiver.getReportInterval())
        pass(60)
        assertEquals(1, reports())
        // A further minute brings no second report.
        pass(60)
        assertEquals(1, reports())
    }
}
