/*
 * Keeps a fixed list of tools, each a label paired with the activity it opens, and fills a
 * ListView from any subset of that list.
 */
package com.tools.box.tools

import android.app.Activity
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView

import com.tools.box.RunningActivity
import com.valmelor.android.camera.CameraMagnifygActivity

/**
 * The app's tools, listed by the home page and searched by [SearchActivity].
 */
object ToolList {

    class Tool(val name: String, val activity: Class<out Activity>)

    val tools = listOf(
        Tool("记步", RunningActivity::class.java),
        Tool("放大镜", CameraMagnifygActivity::class.java),
    )

    /** The tools whose name contains [query], ignoring case and surrounding blanks. */
    fun match(query: String): List<Tool> = tools.filter { it.name.contains(query.trim(), ignoreCase = true) }

    /** Lists [shown] by name in [listView]; choosing one opens its screen. */
    fun show(listView: ListView, shown: List<Tool>) {
        val context = listView.context
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, shown.map { it.name })
        // The click reads the same list the adapter was built from, so a tapped position always
        // names the tool shown there.
        listView.setOnItemClickListener { _, _, position, _ ->
            context.startActivity(Intent(context, shown[position].activity))
        }
    }
}
