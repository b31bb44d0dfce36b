/*
 * Screen where the user writes feedback, which is saved as a FeedbackInfo object through Bmob. The
 * submit button refuses empty text, and otherwise saveFeedback fills in device, system and app
 * details and saves in the background. FeedbackSaveListener receives the result, telling the user
 * the outcome and closing the screen on success.
 */
package com.evrelix.musicfree.songis.feedback

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

import com.evrelix.musicfree.songis.R
import com.evrelix.musicfree.songis.utils.LogUtils
import com.evrelix.musicfree.songis.utils.ToastUtils
import com.evrelix.musicfree.songis.model.FeedbackInfo

class FeedbackActivity : AppCompatActivity() {
    private val TAG = LogUtils.getClassTag(FeedbackActivity::class.java)
    private lateinit var back: ImageView
    private lateinit var submit: Button
    private lateinit var feedback: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feeback)

        feedback = findViewById(R.id.et_feedback)
        back = findViewById(R.id.iv_lf_icon)
        back.setOnClickListener { onBackPressed() }
        submit = findViewById(R.id.btn_submit)
        submit.setOnClickListener{
            val text = feedback.text.toString()
            // Only an exactly empty string is refused; text made only of spaces is sent.
            if (text == "") {
                ToastUtils.show(this,"Please fill in your specific feedback and we will process it as soon as possible.")
            } else {
                saveFeedback(text)
            }
        }
    }

    private fun saveFeedback(content:String){
        val info = FeedbackInfo()
        // Device product name and OS release are read from android.os.Build at send time.
        info.deviceType = Build.PRODUCT
        info.systemVersion = Build.VERSION.RELEASE
        // The version is a fixed string, not read from the installed package.
        info.versionNme = "1.5.0"
        info.feedbackText = content
        info.applicationId = this.applicationContext.packageName

        // The save runs asynchronously, and its outcome arrives in FeedbackSaveListener.done.
        info.save(FeedbackSaveListener())
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * A null exception means the object was stored: the user is told and the screen closes.
     * Otherwise its message and code are logged and the user is told to try again.
     */
    inner class FeedbackSaveListener : SaveListener<String>() {
        override fun done(objectId: String?, e: BmobException?) {
            // Logging happens for both outcomes, before the user sees a toast.
            logResult(objectId, e)
            if (e == null) {
                ToastUtils.show(this@FeedbackActivity,"Feedback sent successfully")
                onBackPressed()
            } else {
                ToastUtils.show(this@FeedbackActivity,"Sending failed, please try again")
            }
        }

        fun logResult(objectId: String?, e: BmobException?) {
            if (e == null) {
                LogUtils.log("bmob", "发送反馈数据成功")
            } else {
                LogUtils.log("bmob", "失败：" + e.message + "," + e.errorCode)
            }

        }
    }
}
