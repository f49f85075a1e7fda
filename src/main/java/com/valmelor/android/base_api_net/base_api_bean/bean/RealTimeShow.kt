/*
 * Holds seven text fields, compared and copied field by field as a data class.
 */
package com.valmelor.android.base_api_net.base_api_bean.bean

data class RealTimeShow(val temperature:String,val humidity:String,val info:String,val wid:String,val direct:String,val power:String,val aqi:String) {
}
