/*
 * Pairs a day value with a night value, both as strings.
 */
package com.valmelor.android.base_api_net.base_api_bean.bean

data class WidInfo(val day:String,val night:String) {
}
