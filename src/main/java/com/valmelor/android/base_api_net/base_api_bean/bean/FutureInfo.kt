/*
 * Holds five text fields and a WidInfo, with data-class equality and copy.
 */
package com.valmelor.android.base_api_net.base_api_bean.bean

data class FutureInfo(val date:String,val temperature:String,val weather:String,val wid:WidInfo,val direct:String) {
}
