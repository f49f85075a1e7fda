/*
 * Shows a two-button agreement dialog and reports the user's choice through the callback the host
 * sets. A click that comes before setCallback reaches no one.
 */
package com.tools.box

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks the user to agree to the terms on first launch.
 */
class WelcomeDialog : DialogFragment() {

    interface Callback {
        fun onResult(isAgree: Boolean)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside touches can't dismiss it, so one of the two buttons is the only way
        // out.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle("欢迎使用")
            .setMessage("使用前请阅读并同意用户协议和隐私政策。")
            .setPositiveButton("同意") { _, _ -> callback?.onResult(true) }
            .setNegativeButton("不同意") { _, _ -> callback?.onResult(false) }
            .create()
    }
}
