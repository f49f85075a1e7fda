/*
 * A two-button dialog that can't be cancelled by back or an outside touch. Each button calls its
 * matching callback method, and AlertDialog dismisses the dialog after either button.
 */
package com.tools.box.utils

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

/**
 * Tells the user that step counting is about to start.
 */
class TipsRunningDialog(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {

    interface Callback {
        fun onCancel()
        fun onConfirm()
    }

    private var callback: Callback? = null

    init {
        setCancelable(false)
        setTitle("记步")
        setMessage("确认后开始记录您的运动步数，请随身携带手机。")
        setButton(DialogInterface.BUTTON_POSITIVE, "开始") { _, _ -> callback?.onConfirm() }
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> callback?.onCancel() }
    }

    /**
     * This can be set at any time before a click, because the buttons read callback only when
     * clicked.
     */
    fun setCallback(callback: Callback) {
        this.callback = callback
    }
}
