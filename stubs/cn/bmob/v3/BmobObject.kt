// Stand-in for the Bmob cloud SDK (see Bmob.kt): save writes the object under a new objectId.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import com.google.gson.Gson
import java.io.IOException
import java.util.UUID

open class BmobObject {
    var objectId: String? = null

    /**
     * This stub stores to a local file, not Bmob's cloud, and done runs before save returns.
     */
    fun save(listener: SaveListener<String>) {
        val id = UUID.randomUUID().toString().substring(0, 8)
        try {
            objectId = id
            Bmob.file(javaClass, id).apply { parentFile!!.mkdirs() }.writeText(Gson().toJson(this))
            listener.done(id, null)
        } catch (e: IOException) {
            objectId = null
            listener.done(null, BmobException(e.message, 9015))
        }
    }
}
