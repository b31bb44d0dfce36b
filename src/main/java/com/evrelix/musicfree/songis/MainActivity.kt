/*
 * MainActivity hosts the search fragment, a side drawer, a VIP entry icon and a player area
 * inherited from BaseMusicMediaPlayerActivity, and it reads its switches from the shared
 * MyApplication.currentMusic config. onCreate builds the UI in order: notification channel,
 * toolbar, storage permission request, search fragment, drawer, VIP visibility, update and
 * feedback dialogs, and finally an interstitial ad object owned by this activity rather than the
 * shared one in MyApplication. onStart loads and shows that ad when showAD is set. onResume
 * re-registers the activity as the player listener on each resume, and the Back key hides the
 * player or sends the app home.
 */
package com.evrelix.musicfree.songis

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.evrelix.musicfree.songis.download.MyDownloadActivity
import com.evrelix.musicfree.songis.feedback.FeedbackActivity
import com.evrelix.musicfree.songis.feedback.FeedbackDialogFragment
import com.evrelix.musicfree.songis.player.listener.PlayerListener
import com.evrelix.musicfree.songis.search.SearchQqFragment
import com.evrelix.musicfree.songis.ui.mediaplaerui.BaseMusicMediaPlayerActivity
import com.evrelix.musicfree.songis.utils.AdProbabilityUtils
import com.evrelix.musicfree.songis.utils.FeedbackUtils
import com.evrelix.musicfree.songis.utils.LogUtils
import com.evrelix.musicfree.songis.utils.UpdateDialog
import com.evrelix.musicfree.songis.utils.VipHelper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent

class MainActivity : BaseMusicMediaPlayerActivity(), PlayerListener {

    private lateinit var ivNavMenu:ImageView
    private lateinit var mDrawerLayout : DrawerLayout
    private lateinit var mNavigationView : NavigationView
    private lateinit var ivVipIntroduction : ImageView
    private lateinit var interstitialAd : InterstitialAd
    private var adClosed = false
    /**
     * Log tag used by onStop and onDestroy.
     */
    private var tag = LogUtils.getClassTag(MainActivity::class.java)//打印LOG日志用

    //final TAGS
    private val searchFragmentTag:String = "SEARCH_QQ_FRAGMENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Runs before anything else so the channel exists before download notifications are
        // posted.
        createNotificationChannel()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        requestStoragePermission()
        initSearchFragment()

        mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        mNavigationView = findViewById<NavigationView>(R.id.navigation_view)
        mNavigationView.itemIconTintList = null//设置nav图标颜色为原色

        //控制VIP介绍的显示与隐藏
        if(MyApplication.currentMusic.vipID.isNullOrEmpty()){
            mNavigationView.menu.findItem(R.id.menu_nav_introduction_tip).setVisible(false)
        }

        mNavigationView.setNavigationItemSelectedListener(object :NavigationView.OnNavigationItemSelectedListener
        {
            override fun onNavigationItemSelected(item: MenuItem): Boolean
            {
                // Each branch closes the drawer before acting, so the drawer is already shut when
                // the user comes back to this screen.
                when (item.itemId) {
                R.id.menu_nav_my_download ->{
                    mDrawerLayout.closeDrawers()
                    startActivity(Intent(this@MainActivity,MyDownloadActivity::class.java))
                }
                R.id.menu_nav_feedback -> {
                    mDrawerLayout.closeDrawers()
                    startActivity(Intent(this@MainActivity, FeedbackActivity::class.java))
                }
                R.id.menu_nav_introduction_tip-> {
                    mDrawerLayout.closeDrawers()
                    if(MyApplication.currentMusic.vipID != null )
                    {
                        VipHelper.requestJoinVip(this@MainActivity.applicationContext,MyApplication.currentMusic.vipID)
                    }
                }
                }
                // Returning false tells NavigationView not to mark the tapped item as selected, so
                // no entry stays highlighted.
                return false;
            }
        })

        ivNavMenu = findViewById(R.id.iv_lf_icon)
        ivNavMenu.setOnClickListener {
            mDrawerLayout.openDrawer(mNavigationView,true)
        }

        ivVipIntroduction = findViewById(R.id.iv_right_icon)
        // This uses the same null-or-empty rule as the menu entry, so the toolbar icon and the
        // drawer item are shown or hidden together.
        if(MyApplication.currentMusic.vipID.isNullOrEmpty()){
            ivVipIntroduction.visibility = View.GONE
        }
        ivVipIntroduction.setOnClickListener {//准备打开软件内vip介绍界面
            startActivity(Intent(this@MainActivity,VipIntroductionActivity::class.java))
            overridePendingTransition(R.anim.fragment_slide_up, 0)
        }

        //初始化友盟统计
        MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL)

        if (MyApplication.currentMusic.showUpdate) {
            UpdateDialog(this).show()//弹出升级对话框
        }
        // The ?. chain gives null if the binder or its service isn't ready yet, and that null is
        // passed on to showPlayingSong as it is.
        val music = getPlayBinder()?.getService()?.getCurrentSong()
        showPlayingSong(music)

        // Both conditions must hold: a random hit against feedbackProbability, and FeedbackUtils
        // allowing it; canShowFeedback is consulted only after a hit.
        if (AdProbabilityUtils.AdProbabilityChecker.isHit(MyApplication.currentMusic.feedbackProbability) && FeedbackUtils.canShowFeedback(this))
        {
            showFeedbackDialog()
        }

        interstitialAd = InterstitialAd(this)
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID")
    }

    /**
     * onstart方法
     */
    override fun onStart() {
        // adClosed is reset on each start, so an ad that finishes loading during this visible
        // period is shown once; after the user closes it, the flag blocks the reload from showing.
        adClosed = false
        // With showAD false, nothing is loaded, so onAdLoaded never fires and no ad appears.
        if(MyApplication.currentMusic.showAD){
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
        // The listener is replaced on each start; onAdLoaded shows the ad, and onAdClosed loads
        // another while showAD stays true, which onAdLoaded shows only after a new start.
        interstitialAd.setAdListener( object : AdListener(){
            override fun onAdLoaded() {
                if (!adClosed) interstitialAd.show()
            }
            override fun onAdClosed() {
                //广告被隐藏
                adClosed = true
                if(MyApplication.currentMusic.showAD){
                    interstitialAd.loadAd(AdRequest.Builder().build())
                }
            }
        })
        super.onStart()
    }

    /**
     * onResume方法
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        getPlayBinder()?.getService()?.setPlayerListener(this)
    }

    /**
     * onPause方法
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * onStop方法
     */
    override fun onStop() {
        super.onStop()
        LogUtils.log(tag, "onStop")
    }

    /**
     * onDestroy方法
     */
    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        LogUtils.log(tag, "onDestroy")
    }

    /**
     * 初始化搜索界面
     */
    private fun initSearchFragment(){
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.activity_main_fragment,SearchQqFragment(),searchFragmentTag)
        transaction.commit()
    }

    /**
     * 申请SD卡存储权限。
     */
    private fun requestStoragePermission() {
        // Runtime permission checks apply only from API 23 on; on older versions the manifest
        // grant is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is what onRequestPermissionsResult checks to find this storage
                // request.
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // For codes 1 and 2, a denied first result shows a toast and finishes the activity; an
        // empty result array, as when the request is cancelled, leaves the activity open.
        when (requestCode) {
            1 -> if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                finish()
            }
            2 -> if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Rejecting the necessary permissions, app will not work", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    private fun createNotificationChannel(){
        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "downloadmusic"
            val description = "download"
            val importance = NotificationManager.IMPORTANCE_LOW
            // The app package name is the channel id, so notifications for this channel must be
            // posted with that same id.
            val channel = NotificationChannel(MyApplication.getAppPackage(), name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = getSystemService(NotificationManager::class.java)!!
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * 显示评分等对话框
     */
    private fun showFeedbackDialog(){
        val dialog = FeedbackDialogFragment()
        dialog.show(supportFragmentManager,"FeedbackDialogFragment")
    }

    override fun onBackPressed() {
        // When the player panel is open, Back only collapses it.
        if(isPlayerShowing){
            hidePlayer()
        }else{
            // Otherwise the home screen is launched instead of finishing, so this activity stays
            // in the back stack.
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        }
    }
}
