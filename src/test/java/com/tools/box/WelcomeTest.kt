/*
 * Checks the first-run flow. Agreeing stores readiness and opens the main screen three seconds
 * later, and a second launch then skips the dialog. Declining closes the screen without storing
 * readiness, so the dialog shows again. Each test starts from empty preferences.
 */
package com.tools.box

import android.content.DialogInterface
import android.os.Looper

import com.valmelor.android.common.AppStateUtils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @Before
    fun setUp() = clearPrefs()

    @Test
    fun agreeOpensTheMainScreenAfterThreeSecondsAndIsRemembered() {
        val welcome = start(WelcomeActivity::class.java)
        answer(welcome, DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppStateUtils.isReady())
        // After 2900 ms the main screen hasn't been started, and 100 ms more starts it, which pins
        // the delay near three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(welcome).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        startNext(welcome, ToolsMainActivity::class.java)
        assertTrue(welcome.isFinishing)

        val again = start(WelcomeActivity::class.java)
        // Readiness was stored, so the second launch shows no dialog.
        assertNull(again.supportFragmentManager.findFragmentByTag("dialog"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        startNext(again, ToolsMainActivity::class.java)
    }

    @Test
    fun declineClosesTheAppAndAsksAgainNextTime() {
        val welcome = start(WelcomeActivity::class.java)
        answer(welcome, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(welcome.isFinishing)
        assertFalse(AppStateUtils.isReady())
        val again = start(WelcomeActivity::class.java)
        assertTrue(again.supportFragmentManager.findFragmentByTag("dialog") is WelcomeDialog)
    }
}
