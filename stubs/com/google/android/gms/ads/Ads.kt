// Stand-in for Google Mobile Ads, which no registry here serves: it serves no ad, so every load
// answers "no fill" through onAdFailedToLoad.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdClosed() {}
    open fun c() {}
    open fun d() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context?) {
    private var listener: AdListener? = null
    var loads = 0
        private set

    fun setAdUnitId(id: String) {}

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * The failure is reported inside loadAd itself, whereas Google's SDK reports load results
     * later.
     */
    fun loadAd(request: AdRequest) {
        loads++
        listener?.onAdFailedToLoad(3)
    }

    fun show() {}
}
