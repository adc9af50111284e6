/*
 * Stand-in for the second network helper of Agora's classroom SDK (see AgoraEduSDK): the same Retrofit set-up as
 * base.network.RetrofitManager.
 */
package io.agora.agoraeducore.core.internal.education.impl.network

import io.agora.agoraeducore.core.internal.base.callback.ThrowableCallback

class RetrofitManager {
    fun <T> getService(baseUrl: String, clazz: Class<T>): T =
        io.agora.agoraeducore.core.internal.base.network.RetrofitManager.instance().getService(baseUrl, clazz)

    class Callback<T>(code: Int, callback: ThrowableCallback<T>) :
        io.agora.agoraeducore.core.internal.base.network.RetrofitManager.Callback<T>(code, callback)

    companion object {
        private val instance = RetrofitManager()

        @JvmStatic
        fun instance(): RetrofitManager? = instance
    }
}
