package com.tools.box

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tools.box.fragment.SettingPages

class ToolsSettingActivity:AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools_setting)

        // The commit is asynchronous, so the settings page attaches after onCreate returns. A
        // recreated screen gets its page back from the fragment manager.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.setting_layout, SettingPages.defaultFragment())
            .commit()
    }
}
