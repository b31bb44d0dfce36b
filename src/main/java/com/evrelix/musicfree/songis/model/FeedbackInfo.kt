/*
 * Bmob record of one feedback submission, with its device, system, version and package.
 */
package com.evrelix.musicfree.songis.model

import cn.bmob.v3.BmobObject

class FeedbackInfo : BmobObject(){
    var deviceType: String? = null
    var systemVersion: String? = null
    var versionNme: String? = null
    var feedbackText:String? = null
    var applicationId: String? = null
}
