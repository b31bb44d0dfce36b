// Stand-in for the Bmob cloud SDK (see Bmob.kt).
package cn.bmob.v3.exception

class BmobException(message: String?, val errorCode: Int) : Exception(message)
