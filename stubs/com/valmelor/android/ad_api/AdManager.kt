/*
 * Stand-in for the ad service, which is not rebuilt here: a request for an ad is only logged, and no
 * ad is shown.
 */
package com.valmelor.android.ad_api

import android.content.Context
import android.util.Log

object AdManager {
    fun loadAd(context: Context, adId: String) {
        Log.i("AdManager", "loadAd($adId): no ad service here")
    }
}
