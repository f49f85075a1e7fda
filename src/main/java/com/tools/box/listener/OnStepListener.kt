/*
 * StepService calls this whenever its step total since it started changes.
 */
package com.tools.box.listener

interface OnStepListener {
    fun onStepChanged(steps: Int)
}
