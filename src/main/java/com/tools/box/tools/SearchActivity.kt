/*
 * Filters the tool list as the user types. Every edit rebuilds the list from ToolList.match over
 * the whole input, so the list stays empty until the first edit. Clearing the text shows every
 * tool, because every name contains the empty string.
 */
package com.tools.box.tools

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ListView

import com.tools.box.R
import com.tools.box.base.BaseActivity

/**
 * Lists the tools whose name contains what the user types.
 */
class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val listView = findViewById<ListView>(R.id.search_list)
        findViewById<EditText>(R.id.search_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This runs on every text change, including one made by setText, not only on typing.
            override fun afterTextChanged(s: Editable) {
                ToolList.show(listView, ToolList.match(s.toString()))
            }
        })
    }
}
