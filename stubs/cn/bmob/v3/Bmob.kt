// Stand-in for the Bmob cloud SDK, which no registry here serves: a small working store that keeps
// each object as a JSON file (Gson) under the app's files dir, as bmob/{class name}/{objectId}.json.
package cn.bmob.v3

import android.content.Context
import java.io.File

object Bmob {
    private lateinit var folder: File

    fun initialize(config: BmobConfig) {
        folder = File(config.context.filesDir, "bmob")
    }

    fun file(type: Class<*>, objectId: String) = File(folder, type.simpleName + "/" + objectId + ".json")
}

class BmobConfig private constructor(val context: Context) {
    class Builder(private val context: Context) {
        /**
         * The application id is ignored in this stub; the Bmob SDK uses it to identify the app to
         * its cloud.
         */
        fun setApplicationId(applicationId: String) = this
        fun build() = BmobConfig(context.applicationContext)
    }
}
