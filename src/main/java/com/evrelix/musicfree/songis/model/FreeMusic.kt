/*
 * Bmob record of app settings such as play quality, probabilities, ad and update flags, each
 * starting at the default shown.
 */
package com.evrelix.musicfree.songis.model

import cn.bmob.v3.BmobObject

class FreeMusic : BmobObject() {
    var playQuality:String = "M500"
    var feedbackProbability:Int = 10
    var popupProbability:Int = 4
    var showAD:Boolean = true
    var forcedUpdate:Boolean= false
    var showUpdate:Boolean = false
    var promotionHtml: String? = null
    var vipID:String?= null
    var promotionID:String?=null
}
