/*
 * Stand-in for the network layer of Agora's classroom SDK (see AgoraEduSDK): Retrofit with Gson against the base
 * URL it is given (AgoraEduSDK.baseUrl(), the backend stand-in here). A reply whose code is not the expected one,
 * or an HTTP error, becomes a BusinessException.
 */
package io.agora.agoraeducore.core.internal.base.network

import io.agora.agoraeducore.core.internal.base.callback.Callback as EduBaseCallback
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class BusinessException(val code: Int, message: String?) : Exception(message)

data class ResponseBody<T>(val code: Int, val msg: String?, val data: T?)

class RetrofitManager {
    private val retrofits = HashMap<String, Retrofit>()

    fun <T> getService(baseUrl: String, clazz: Class<T>): T = synchronized(retrofits) {
        retrofits.getOrPut(baseUrl) {
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
        }.create(clazz)
    }

    /** Hands a reply on: onSuccess when its code is the expected one, else onFailure with a BusinessException. */
    open class Callback<T>(private val code: Int, private val callback: EduBaseCallback<T>) : retrofit2.Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            val reply = body as? ResponseBody<*>
            when {
                !response.isSuccessful -> callback.onFailure(BusinessException(response.code(), response.message()))
                reply != null && reply.code != code -> callback.onFailure(BusinessException(reply.code, reply.msg))
                else -> callback.onSuccess(body)
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            callback.onFailure(t)
        }
    }

    companion object {
        private val instance = RetrofitManager()

        @JvmStatic
        fun instance(): RetrofitManager = instance
    }
}
