/*
 * Shows the promotion text from MyApplication.currentMusic as HTML. It lets the user go back, or
 * ask to join through VipHelper.requestJoinVip with the current vipID.
 */
package com.evrelix.musicfree.songis

import android.os.Bundle
import android.support.v4.text.HtmlCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.evrelix.musicfree.songis.utils.VipHelper

class VipIntroductionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_introduction)
        // A null promotionHtml shows as empty text, and markup is rendered, so <b>VIP</b> songs
        // displays as VIP songs.
        findViewById<TextView>(R.id.tv_promotion).text = HtmlCompat.fromHtml(MyApplication.currentMusic.promotionHtml ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<View>(R.id.btn_join).setOnClickListener { VipHelper.requestJoinVip(this, MyApplication.currentMusic.vipID) }
        findViewById<View>(R.id.iv_lf_icon).setOnClickListener { onBackPressed() }
    }
}
