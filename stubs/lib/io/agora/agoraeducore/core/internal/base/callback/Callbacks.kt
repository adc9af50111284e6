/*
 * Stand-in for the callbacks of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.base.callback

interface Callback<T> {
    fun onSuccess(res: T?)

    fun onFailure(throwable: Throwable?)
}

interface ThrowableCallback<T> : Callback<T>
