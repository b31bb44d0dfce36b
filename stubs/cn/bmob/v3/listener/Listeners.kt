// Stand-in for the Bmob cloud SDK (see Bmob.kt): the store answers through done.
package cn.bmob.v3.listener

import cn.bmob.v3.exception.BmobException

abstract class QueryListener<T> {
    abstract fun done(result: T?, e: BmobException?)
}

abstract class SaveListener<T> {
    abstract fun done(result: T?, e: BmobException?)
}
