/*
 * Stand-in for the proxies of Agora's classroom SDK (see AgoraEduSDK). The media proxy is the phone's camera,
 * microphone and speaker: a plain stand-in that keeps the states it is given and says yes.
 */
package io.agora.agoraeducore.core.internal.framework.proxy

import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.framework.data.EduStreamInfo

interface MediaProxy {
    enum class DeviceState(val value: Int) { Error(0), Open(1), Close(2) }

    data class DeviceInfo(val deviceId: String, val isCamera: Boolean, val isFrontCamera: Boolean, val isMic: Boolean)

    interface DeviceStateListener {
        fun onDeviceStateChanged(deviceInfo: DeviceInfo, state: DeviceState)
    }

    val systemAudioState: DeviceState
    val systemCameraState: DeviceState
    val systemDeviceInfoList: List<DeviceInfo>?

    fun setDeviceStateListener(listener: DeviceStateListener)

    fun getDeviceInfo(deviceId: String): DeviceInfo?

    fun getDeviceState(info: DeviceInfo, callback: EduCallback<DeviceState>)

    fun openLocalDevice(info: DeviceInfo, callback: EduCallback<Unit>)

    fun closeLocalDevice(info: DeviceInfo, callback: EduCallback<Unit>)

    fun syncDeviceState(appId: String, roomUuid: String, userUuid: String, streamUuid: String, audioState: DeviceState?,
                        videoState: DeviceState?, callback: EduCallback<Unit>?)

    fun startAudioMixing(filepath: String, loopback: Boolean, replace: Boolean, cycle: Int)

    fun stopAudioMixing()

    fun setAudioMixingPosition(position: Int)
}

/** The phone's devices: front and back camera, microphone, speaker, all closed at first. */
class LocalMediaProxy : MediaProxy {
    private val states = LinkedHashMap<MediaProxy.DeviceInfo, MediaProxy.DeviceState>()
    private var listener: MediaProxy.DeviceStateListener? = null
    /** What syncDeviceState was last told for each stream: audio, video. */
    val streamStates = HashMap<String, Pair<MediaProxy.DeviceState?, MediaProxy.DeviceState?>>()

    init {
        listOf(MediaProxy.DeviceInfo("agora-sys-camera-1-5a3ffc", true, true, false),
            MediaProxy.DeviceInfo("agora-sys-camera-2-0cbb6f", true, false, false),
            MediaProxy.DeviceInfo("agora-sys-mic-a9a7be", false, false, true),
            MediaProxy.DeviceInfo("agora-sys-speaker-ff4935", false, false, false)).forEach { states[it] = MediaProxy.DeviceState.Close }
    }

    override val systemAudioState get() = states.filterKeys { it.isMic }.values.first()
    override val systemCameraState get() = states.filterKeys { it.isCamera }.values.firstOrNull { it == MediaProxy.DeviceState.Open }
        ?: MediaProxy.DeviceState.Close
    override val systemDeviceInfoList get() = states.keys.toList()

    override fun setDeviceStateListener(listener: MediaProxy.DeviceStateListener) {
        this.listener = listener
    }

    override fun getDeviceInfo(deviceId: String) = states.keys.firstOrNull { it.deviceId == deviceId }

    override fun getDeviceState(info: MediaProxy.DeviceInfo, callback: EduCallback<MediaProxy.DeviceState>) {
        callback.onSuccess(states[info])
    }

    override fun openLocalDevice(info: MediaProxy.DeviceInfo, callback: EduCallback<Unit>) = set(info, MediaProxy.DeviceState.Open, callback)

    override fun closeLocalDevice(info: MediaProxy.DeviceInfo, callback: EduCallback<Unit>) = set(info, MediaProxy.DeviceState.Close, callback)

    private fun set(info: MediaProxy.DeviceInfo, state: MediaProxy.DeviceState, callback: EduCallback<Unit>) {
        if (!states.containsKey(info)) {
            callback.onFailure(EduError(-1, "no such device"))
            return
        }
        states[info] = state
        listener?.onDeviceStateChanged(info, state)
        callback.onSuccess(Unit)
    }

    override fun syncDeviceState(appId: String, roomUuid: String, userUuid: String, streamUuid: String,
                                 audioState: MediaProxy.DeviceState?, videoState: MediaProxy.DeviceState?,
                                 callback: EduCallback<Unit>?) {
        streamStates[streamUuid] = Pair(audioState, videoState)
        callback?.onSuccess(Unit)
    }

    /**
     * Empty, as are stopAudioMixing and setAudioMixingPosition, so no file is played; Agora's
     * engine mixes the file into the local audio.
     */
    override fun startAudioMixing(filepath: String, loopback: Boolean, replace: Boolean, cycle: Int) {
    }

    override fun stopAudioMixing() {
    }

    override fun setAudioMixingPosition(position: Int) {
    }
}

class ProxyManager(private val media: MediaProxy) {
    enum class ProxyType { Media }

    fun getProxy(type: ProxyType): Any? = if (type == ProxyType.Media) media else null
}

interface StreamProxy {
    enum class MediaStreamType { Audio, Video, Both }

    enum class StreamMediaState(val value: Int) { Off(0), Open(1) }

    enum class VideoResolution { High, Low }

    class StreamLocalVideoOptions(val width: Int, val height: Int, val frameRate: Int, val bitRate: Int, val mirror: Boolean)

    fun setStreamPublished(streams: List<EduStreamInfo>, type: MediaStreamType, callback: EduCallback<Boolean>?)

    fun setStreamMuted(streams: List<EduStreamInfo>, type: MediaStreamType, callback: EduCallback<Boolean>?)

    fun setLocalVideoStreamConfig(localStream: EduStreamInfo, options: StreamLocalVideoOptions): EduError

    fun setRemoteVideoSubscribeLevel(stream: EduStreamInfo, level: VideoResolution): EduError
}

interface UserControl {
    fun reward(userUuids: List<String>, count: Int, callback: EduCallback<Unit>?)

    fun grantCoHost(userUuid: String, granted: Boolean, callback: EduCallback<Unit>?)

    fun removeAllCosHosts(callback: EduCallback<Unit>?)

    fun kickOut(userUuid: String, forever: Boolean, callback: EduCallback<Unit>?)

    fun setHandsUpEnable(enable: Boolean, callback: EduCallback<Unit>?)

    fun grantCustomPermission(userUuids: List<String>, granted: Boolean, callback: EduCallback<Unit>?)

    fun handsWave(duration: Int, payload: Map<String, Any?>?, callback: EduCallback<Unit>?)

    fun handsUp(callback: EduCallback<Unit>?)

    fun handsDown(callback: EduCallback<Unit>?)

    fun deleteFlexProperties(userUuid: String, keyPath: List<String>, cause: Map<String, Any?>?, callback: EduCallback<Unit>?)

    fun updateFlexProperties(userUuid: String, properties: Map<String, Any?>, cause: Map<String, Any?>?, callback: EduCallback<Unit>?)
}
