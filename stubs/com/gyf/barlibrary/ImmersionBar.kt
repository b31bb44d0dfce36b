// Stand-in for ImmersionBar, which no registry here serves: the status bar keeps its look.
package com.gyf.barlibrary

import android.app.Activity

class ImmersionBar private constructor() {
    fun destroy() {}

    companion object {
        fun with(activity: Activity) = ImmersionBar()
    }
}
