/*
 * Stand-in for the context types of Agora's classroom SDK (see AgoraEduSDK): the device, stream, user and room
 * descriptions that the classroom files pass around.
 */
package io.agora.agoraeducore.core.context

data class AgoraEduContextDeviceInfo(val deviceId: String, val isCamera: Boolean, val isFrontCamera: Boolean, val isMic: Boolean)

enum class AgoraEduContextDeviceState2 { Open, Close, Error }

enum class AgoraEduContextMediaSourceState(val value: Int) { Error(0), Open(1), Close(2) }

data class AgoraEduContextStreamInfo(
    val streamUuid: String,
    val owner: AgoraEduContextUserInfo,
    val audioSourceState: AgoraEduContextMediaSourceState,
    val videoSourceState: AgoraEduContextMediaSourceState
)

enum class AgoraEduContextSystemDevice(val id: String) {
    CameraFront("agora-sys-camera-1-5a3ffc"), CameraBack("agora-sys-camera-2-0cbb6f"),
    Microphone("agora-sys-mic-a9a7be"), Speaker("agora-sys-speaker-ff4935");

    companion object {
        @JvmStatic
        fun getDeviceId(device: AgoraEduContextSystemDevice): String = device.id
    }
}

enum class AgoraEduContextUserRole(val value: Int) { Teacher(1), Student(2), Assistant(3), Observer(4) }

data class AgoraEduContextUserInfo(val userUuid: String, val userName: String, val role: AgoraEduContextUserRole)

interface EduContextCallback<T> {
    fun onSuccess(target: T?)

    fun onFailure(error: EduContextError?)
}

class EduContextError(val code: Int, val msg: String)

object EduContextErrors {
    val defaultError = EduContextError(-1, "unknown error")
}

class EduContextRenderConfig

enum class EduContextRoomType(val value: Int) { OneToOne(0), SmallClass(4), LargeClass(2) }

data class EduContextRoomInfo(val roomUuid: String, val roomName: String, val roomType: EduContextRoomType)
