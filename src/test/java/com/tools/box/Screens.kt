/*
 * Shared Robolectric helpers for screen tests. start builds an activity, shows it with frames
 * paused and keeps its controller. startNext checks and starts the activity the previous one
 * launched, answer clicks a welcome-dialog button, and clearPrefs resets the preferences. Each
 * idle moves the clock 50 ms.
 */
package com.tools.box

import android.app.Activity
import android.content.Intent
import android.os.Looper

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.SPUtils

import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

import java.time.Duration
import java.util.WeakHashMap

/**
 * Runs what is due on the main thread, letting a few frames pass: after a layout request, other
 * messages wait for the next frame, as on a device.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** SPUtils keeps its preferences in a static, across tests: start each test from empty ones. */
fun clearPrefs() = SPUtils.getInstance().clear(true)

/** Each started screen's controller, to pause, resume or destroy it as a device would. */
val controllers = WeakHashMap<Activity, ActivityController<*>>()

/**
 * Starts a screen and shows its window, which Robolectric leaves hidden (a device shows it). Frames
 * come only as the clock moves, so endless animations leave idle() an end.
 */
fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T {
    ShadowChoreographer.setPaused(true)
    // setup runs create, start, postCreate, resume and visible in order.
    val controller = Robolectric.buildActivity(type, intent).setup()
    val activity = controller.get()
    // Weak keys let finished activities be collected; tests read the controller back to pause,
    // stop or destroy a screen.
    controllers[activity] = controller
    idle()
    // This calls a hidden ViewRootImpl method by reflection. The primitive boolean type is needed
    // so the lookup finds handleAppVisibility(boolean).
    ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.viewRootImpl, "handleAppVisibility",
        ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, true))
    idle()
    return activity
}

/** Answers the welcome dialog with [button]. */
fun answer(welcome: WelcomeActivity, button: Int) {
    // Expects WelcomeActivity to be showing WelcomeDialog under the tag dialog; anything else
    // fails the cast.
    val dialog = (welcome.supportFragmentManager.findFragmentByTag("dialog") as WelcomeDialog).dialog as AlertDialog
    dialog.getButton(button).performClick()
    idle()
}

/** Starts the screen that [from] opened last, checking that it is a [type]. */
fun <T : Activity> startNext(from: Activity, type: Class<T>): T {
    // nextStartedActivity removes the intent it returns, so each call sees the next one. When
    // nothing was started, the !! below fails the test.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return start(type, intent)
}
