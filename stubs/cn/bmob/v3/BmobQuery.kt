// Stand-in for the Bmob cloud SDK (see Bmob.kt): getObject reads one stored object back.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.QueryListener
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

class BmobQuery<T> {
    /**
     * This stub reads a local file, not Bmob's cloud, and done runs before getObject returns.
     */
    fun getObject(objectId: String, listener: QueryListener<T>) {
        @Suppress("UNCHECKED_CAST")
        val type = (listener.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        val file = Bmob.file(type, objectId)
        if (file.exists()) {
            listener.done(Gson().fromJson(file.readText(), type), null)
        } else {
            listener.done(null, BmobException("object not found for $objectId", 101))
        }
    }
}
