/*
 * Stand-in for the data types of Agora's classroom SDK (see AgoraEduSDK): callbacks, errors and streams.
 */
package io.agora.agoraeducore.core.internal.framework.data

import io.agora.agoraeducore.core.internal.framework.proxy.StreamProxy

interface EduCallback<T> {
    fun onSuccess(res: T?)

    fun onFailure(error: EduError)
}

class EduError(val type: Int, val msg: String) {
    companion object {
        @JvmStatic
        fun internalError(msg: String?) = EduError(-1, msg ?: "")

        @JvmStatic
        fun httpError(code: Int, msg: String?) = EduError(code, msg ?: "")

        @JvmStatic
        fun customMsgError(msg: String?) = EduError(-1, msg ?: "")
    }
}

data class EduUserInfo(val userUuid: String, val userName: String)

enum class EduSourceType(val value: Int) { None(0), Camera(1), Microphone(1), Screen(2) }

enum class EduSourceState(val value: Int) { Error(0), Open(1), Close(2) }

data class EduStreamInfo(
    val streamUuid: String,
    val streamName: String?,
    val owner: EduUserInfo,
    val videoSourceType: EduSourceType = EduSourceType.Camera,
    val audioSourceType: EduSourceType = EduSourceType.Microphone,
    val videoSourceState: EduSourceState = EduSourceState.Open,
    val audioSourceState: EduSourceState = EduSourceState.Open,
    val audioState: StreamProxy.StreamMediaState = StreamProxy.StreamMediaState.Off,
    val videoState: StreamProxy.StreamMediaState = StreamProxy.StreamMediaState.Off
)
