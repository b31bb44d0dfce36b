/*
 * MyApplication keeps process-wide state in its companion object: the current remote config in
 * currentMusic, one OkHttpClient and one interstitial ad. Both are created lazily on first access
 * with a null check, a lock on a class object and a second null check. appContext is set in
 * onCreate, and the interstitial getter needs it, so the ad must not be requested before the
 * application has been created. SplashInitActivity replaces currentMusic after its remote query,
 * and the ad listener reads showAD from whatever config is current when an ad closes.
 */
package com.evrelix.musicfree.songis

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.util.Log

import com.evrelix.musicfree.songis.model.FreeMusic
import com.evrelix.musicfree.songis.playview.PlayViewManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.umeng.commonsdk.UMConfigure

import okhttp3.OkHttpClient

class MyApplication: Application(){
    companion object {
        var service: SimpleBackgroundPlayService? = null
        private val packageName = "com.evrelix.musicfree.songis"

        /**
         * This holds a default FreeMusic until the splash screen's remote query replaces it, so
         * code that runs earlier or offline sees default values.
         */
        var currentMusic = FreeMusic()

        private var httpClient: OkHttpClient? = null
        private var adInstance: InterstitialAd? = null

        fun getAppPackage(): String{
            return this.packageName
        }
        var appContext: Context? = null
            private set

        /**
         * 全局共用的OkHttpClient，首次使用时创建
         */
        val okHttpClient: OkHttpClient
            get() {
                // The outer check skips the lock once the client exists, and the inner check stops
                // a second thread that waited on the lock from creating another client.
                if (httpClient == null) {
                    synchronized(OkHttpClient::class.java) {
                        if (httpClient == null) {
                            httpClient = OkHttpClient()
                        }
                    }
                }
                return httpClient!!
            }

        /**
         * 全局共用的插页广告，首次使用时创建
         */
        val interstitialAd: InterstitialAd
            get() {
                if (adInstance == null) {
                    synchronized(InterstitialAd::class.java) {
                        if (adInstance == null) {
                            // appContext is null until onCreate runs, so calling this getter
                            // earlier passes a null context.
                            adInstance = InterstitialAd(appContext)
                            adInstance!!.setAdUnitId("YOUR_AD_UNIT_ID")
                            adInstance!!.setAdListener(object : AdListener() {
                                override fun onAdLoaded() {
                                    Log.d("AdMobTestLifecycle", "onAdLoaded")
                                }

                                override fun onAdFailedToLoad(errorCode: Int) {
                                    Log.d("AdMobTestError", errorCode.toString())
                                }

                                // When the user closes the ad, the next one is preloaded only
                                // while showAD is still true.
                                override fun onAdClosed() {
                                    //广告被隐藏
                                    if (currentMusic.showAD) {
                                        adInstance!!.loadAd(AdRequest.Builder().build())
                                    }
                                }

                                // This override also reloads when showAD is true, while c() below
                                // is left empty.
                                override fun d() {
                                    super.d()
                                    if (currentMusic.showAD) {
                                        adInstance!!.loadAd(AdRequest.Builder().build())
                                    }
                                }

                                override fun c() {
                                }
                            })
                        }
                    }
                }
                return adInstance!!
            }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex has to be installed here, before onCreate, so classes in the secondary dex
        // files can be found.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // This is set first so the interstitialAd getter and other users of appContext have a
        // context from here on.
        appContext = applicationContext

        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","GooglePlay",UMConfigure.DEVICE_TYPE_PHONE,null)

        PlayViewManager.getInstance().init(applicationContext)
    }
}
