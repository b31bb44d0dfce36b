// Stand-in for Umeng analytics, which no registry here serves: it records nothing.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class EScenarioType { E_UM_NORMAL }

    fun setScenarioType(context: Context, type: EScenarioType) {}
    fun onResume(context: Context) {}
    fun onPause(context: Context) {}
}
