/*
 * Drives the main screen under Robolectric. The home list must show both tools and open each one;
 * the settings button must lead to the tips screen, which a touch closes; and search must narrow
 * the list as the text changes. Each step checks the intent the previous screen fired, then starts
 * that screen through startNext.
 */
package com.tools.box

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import com.tools.box.tools.SearchActivity
import com.valmelor.android.base_api_keep.R as TipsR
import com.valmelor.android.camera.CameraMagnifygActivity
import com.valmelor.android.wifimaster.TipsSettingActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Returns the adapter's items, which ToolList fills with tool names.
     */
    private fun names(list: ListView) = (0 until list.adapter.count).map { list.adapter.getItem(it) }

    @Test
    fun homePageOpensEachTool() {
        val main = start(ToolsMainActivity::class.java)
        // HomeFragment's ListView is the first child of the container.
        val list = main.requireBinding.container.getChildAt(0) as ListView
        assertEquals(listOf("记步", "放大镜"), names(list))
        // With a null view, performItemClick still calls the item-click listener with this
        // position, as a tap would.
        list.performItemClick(null, 0, 0)
        startNext(main, RunningActivity::class.java)
        list.performItemClick(null, 1, 1)
        startNext(main, CameraMagnifygActivity::class.java)
    }

    @Test
    fun settingsEntryOpensTipsAndATouchClosesThem() {
        val main = start(ToolsMainActivity::class.java)
        main.requireBinding.homeSetting.performClick()
        val settings = startNext(main, ToolsSettingActivity::class.java)
        (settings.findViewById<android.view.ViewGroup>(R.id.setting_layout).getChildAt(0) as TextView).performClick()
        val tips = startNext(settings, TipsSettingActivity::class.java)
        val now = SystemClock.uptimeMillis()
        tips.findViewById<android.view.View>(TipsR.id.tips_layout)
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertTrue(tips.isFinishing)
    }

    @Test
    fun searchListsTheToolsWhoseNameMatches() {
        val main = start(ToolsMainActivity::class.java)
        main.requireBinding.search.performClick()
        val search = startNext(main, SearchActivity::class.java)
        val input = search.findViewById<EditText>(R.id.search_input)
        val list = search.findViewById<ListView>(R.id.search_list)
        // match trims the surrounding blanks, so only the second tool matches.
        input.setText(" 放大 ")
        assertEquals(listOf("放大镜"), names(list))
        list.performItemClick(null, 0, 0)
        startNext(search, CameraMagnifygActivity::class.java)
        // Text that no tool name contains leaves the list empty.
        input.setText("计算器")
        assertEquals(emptyList<Any>(), names(list))
    }
}
