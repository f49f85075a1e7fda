package com.tools.box

import android.app.Activity
import android.content.Intent
import android.os.Looper

import com.blankj.utilcode.util.SPUtils

import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** SPUtils keeps its preferences in a static, across tests: start each test from empty ones. */
fun clearPrefs() = SPUtils.getInstance().clear(true)

fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

/** Starts the screen that [from] opened last, checking that it is a [type]. */
fun <T : Activity> startNext(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    return start(type, intent)
}
