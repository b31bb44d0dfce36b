/*
 * SplashInitActivity is the startup screen: it initialises the ads SDK and Bmob, records a
 * download flag, and then opens MainActivity. When the network is up, it first fetches one
 * FreeMusic object from Bmob and stores it in MyApplication.currentMusic, so MainActivity reads
 * the remote switches; otherwise the default config is used. Success, query error and thrown
 * exceptions all end in openMainActivity, so the splash always moves on. If showAD is set, the
 * shared interstitial is preloaded before leaving.
 */
package com.evrelix.musicfree.songis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.KeyEvent

import cn.bmob.v3.Bmob
import cn.bmob.v3.BmobConfig
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener

import com.evrelix.musicfree.songis.model.FreeMusic
import com.evrelix.musicfree.songis.utils.NetworkUtils
import com.evrelix.musicfree.songis.utils.StorageUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson

import java.io.File

/**
 * 进入主页面的启动画面
 */
class SplashInitActivity: AppCompatActivity(){

    private val splashDelayMillis  =1000L
    private val bmobAppId = "YOUR_BMOB_APPLICATION_ID"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //admob的初始化
        val remoteAdMobAdsId = "xxx"
        //初始化admob id
        MobileAds.initialize(this, remoteAdMobAdsId)
        //初始化bmob配置信息
        val bmobConfig = BmobConfig.Builder(this)
                //设置appkey
                .setApplicationId(bmobAppId)
                .build()
        // Bmob is initialised before queryRemoteConfig, which needs it.
        Bmob.initialize(bmobConfig)

        initDownloadFlag()

        // Without a network, the remote query is skipped and MainActivity starts at once with the
        // default config.
        if (NetworkUtils.isNetworkAvailable(this)) {
            queryRemoteConfig()
        } else {
            openMainActivity()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * 开始主页面
     */
    private fun openMainActivity(){
        startActivity(Intent(this,MainActivity::class.java))
        // finish removes the splash from the back stack, so Back from MainActivity never returns
        // here.
        finish()
    }

    /**
     * 从连接查询Bmob远程配置
     */
    private fun queryRemoteConfig() {
        val bquery = BmobQuery<FreeMusic>()
        try {
            // The result arrives in done() later, which is why openMainActivity is called from
            // each branch there and not after this call.
            bquery.getObject("PG1t999H", object : QueryListener<FreeMusic>() {
                override fun done(`object`: FreeMusic?, e: BmobException?) {

                    if (e == null) {
                        Log.d("BmobQuery", "成功")
                        Log.i("Bmob", Gson().toJson(`object`))
                        // A null result on success keeps the previous config, but MainActivity is
                        // still opened.
                        if (`object` != null)
                            MyApplication.currentMusic = `object`
                        if (MyApplication.currentMusic.showAD) {
                            MyApplication.interstitialAd.loadAd(AdRequest.Builder().build())
                        }
                        openMainActivity()
                    } else {
                        // On failure the ad check uses whatever config is already held, which is
                        // the default unless something replaced it earlier.
                        if (MyApplication.currentMusic.showAD) {
                            MyApplication.interstitialAd.loadAd(AdRequest.Builder().build())
                        }
                        Log.d("BmobQuery：", "失败" + e.message + e.errorCode)
                        openMainActivity()
                    }
                }
            })
        } catch (e: Exception) {
            Log.d("BmobQuery：", "失败" + e.message)
            openMainActivity()
        }


    }

    fun initDownloadFlag() {
        // The flag is set only when it is still false and the download folder doesn't exist, so it
        // marks a run that has no downloads yet; nothing here sets it back to false.
        if (!getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("isNewlyDownloaded", false) && !File(StorageUtils.getDownloadPath()).exists()) {
            val editor = getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
            editor.putBoolean("isNewlyDownloaded", true)
            editor.apply()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Both branches return false without calling super, so every key, Back included, is
        // reported as unhandled by this override.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return false
    }

}
