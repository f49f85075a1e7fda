/*
 * Supplies the main screen's first page, a list of every tool.
 */
package com.tools.box.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.tools.box.tools.ToolList

object MainPages {

    fun defaultFragment(): Fragment = HomeFragment()

    /** The home page: every tool of the app, each opening its screen. */
    class HomeFragment : Fragment() {
        // Each call builds a fresh ListView in code, and ToolList.show gives it the tool names and
        // the taps that open each tool.
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ListView(inflater.context).also { ToolList.show(it, ToolList.tools) }
    }
}
