/*
 * Connects the education context layer to a media proxy. It turns context device info and states
 * into proxy calls, and turns provider and proxy events back into callbacks on every media context
 * handler. Construction registers listeners on the user-data provider, the media provider and the
 * proxy, and recycle removes the two provider listeners. Local audio and video error flags come
 * from media provider state events and override the proxy's reported state when handlers query a
 * device and when a local stream's published state is checked against the devices. Opening or
 * closing a device goes through the proxy; on success the new state is pushed for every local
 * stream, and rendering binds views and subscribes or unsubscribes remote streams.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import android.util.Log
import android.view.ViewGroup

import io.agora.agoraeducore.core.AgoraEduCore
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2
import io.agora.agoraeducore.core.context.AgoraEduContextStreamInfo
import io.agora.agoraeducore.core.context.AgoraEduContextSystemDevice
import io.agora.agoraeducore.core.context.AgoraEduContextUserInfo
import io.agora.agoraeducore.core.context.EduContextCallback
import io.agora.agoraeducore.core.context.EduContextError
import io.agora.agoraeducore.core.context.EduContextRenderConfig
import io.agora.agoraeducore.core.internal.education.impl.Constants
import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.framework.impl.providers.BaseMediaProviderListener
import io.agora.agoraeducore.core.internal.framework.impl.providers.BaseUserDataProviderListener
import io.agora.agoraeducore.core.internal.framework.impl.providers.MediaProvider
import io.agora.agoraeducore.core.internal.framework.impl.providers.UserDataProvider
import io.agora.agoraeducore.core.internal.framework.proxy.MediaProxy
import io.agora.agoraeducore.core.internal.framework.proxy.ProxyManager
import io.agora.agoraeducore.core.internal.rte.data.RteAudioVolumeInfo
import io.agora.agoraeducore.core.internal.rte.data.RteRenderConfig
import io.agora.agoraeducore.core.internal.rte.module.impl.RteEngineImpl

/**
 * proxyManager and eduCore are only read in init. When the proxy is missing, most operations
 * return without acting, and callers' callbacks are then never invoked.
 */
internal class MediaManager constructor(
    private val userDataProvider: UserDataProvider,
    private val mediaProvider: MediaProvider,
    proxyManager: ProxyManager,
    eduCore: AgoraEduCore
) : BaseManager() {

    private val tag = "MediaManager"

    private val eduCore: AgoraEduCore
    /**
     * Holds whether the last local audio state event reported the error code; while true, the mic
     * is reported as Error instead of the proxy's state.
     */
    private var audioError = false
    /**
     * Same as audioError but set from local video state events; it overrides the proxy's camera
     * state.
     */
    private var videoError = false
    private val mediaProxy: MediaProxy?
    private val mediator: MediaProxyMediator

    private val mediaCompat: MediaCompat

    /**
     * On a join or update of a stream that belongs to the local user, it compares the stream's
     * published states with the current device states and syncs only when they differ.
     */
    private val userDataListener = object : BaseUserDataProviderListener() {
        override fun onStreamJoined(streamInfo: AgoraEduContextStreamInfo) {
            syncLocalDeviceStateIfNeeded(streamInfo)
        }

        override fun onStreamUpdated(
            streamInfo: AgoraEduContextStreamInfo,
            operator: AgoraEduContextUserInfo?
        ) {
            syncLocalDeviceStateIfNeeded(streamInfo)
        }

        private fun syncLocalDeviceStateIfNeeded(streamInfo: AgoraEduContextStreamInfo) {
            if (!isLocalStream(streamInfo)) {
                return
            }
            mediaProxy ?: return

            // Example: audioError is false, the proxy reports the mic Open and the stream says
            // Close; the values differ, so both current states are sent in one sync.
            val curAudioState =
                if (audioError) MediaProxy.DeviceState.Error else mediaProxy.systemAudioState
            val curVideoState =
                if (videoError) MediaProxy.DeviceState.Error else mediaProxy.systemCameraState
            // Comparing the .value fields lets two different state types be matched.
            if (streamInfo.audioSourceState.value != curAudioState.value ||
                streamInfo.videoSourceState.value != curVideoState.value
            ) {
                eduCore.config.let {
                    mediaProxy.syncDeviceState(
                        appId = it.appId,
                        roomUuid = it.roomUuid,
                        userUuid = it.userUuid,
                        streamUuid = streamInfo.streamUuid,
                        audioState = curAudioState,
                        videoState = curVideoState,
                        callback = null
                    )
                }
            }
        }

        // Matches by streamUuid against the local user's streams; with no local user every stream
        // counts as remote.
        private fun isLocalStream(streamInfo: AgoraEduContextStreamInfo): Boolean {
            val localUser = eduCore.localUser() ?: return false
            return userDataProvider.getUserStreams(localUser.userInfo.userUuid).any {
                it.streamUuid == streamInfo.streamUuid
            }
        }
    }

    /**
     * Forwards state changes reported by the proxy unchanged to all media context handlers; the
     * error flags are not applied here.
     */
    private val deviceStateListener = object : MediaProxy.DeviceStateListener {
        override fun onDeviceStateChanged(deviceInfo: MediaProxy.DeviceInfo, state: MediaProxy.DeviceState) {
            eduCore.eduContextPool().mediaContext()?.forEachHandler {
                it.onLocalDeviceStateUpdated(
                    mediator.toEduContextDeviceInfo(deviceInfo),
                    mediator.toEduContextDeviceState(state)
                )
            }
        }
    }

    private val mediaListener = object : BaseMediaProviderListener() {
        // Entries with uid 0 or with the local stream's id are reported under the local stream id;
        // all others are reported under their own uid. Example: speakers [uid 0 vol 50, uid 1234
        // vol 20] with local stream "5678" gives (50,"5678") and (20,"1234"). If no local stream
        // is found, uid 0 is reported as "0".
        override fun onVolumeUpdated(speakers: Array<RteAudioVolumeInfo>?, totalVolume: Int) {
            super.onVolumeUpdated(speakers, totalVolume)
            val localUserUuid = eduCore.eduContextPool().userContext()
                ?.localUserInfo?.userUuid
            val localVolumeStreamUuid = eduCore.eduContextPool().streamContext()
                ?.allStreamList?.firstOrNull {
                    it.owner.userUuid == localUserUuid
                }?.streamUuid
            speakers?.forEach { info ->
                if (info.uid == 0 || info.uid.toString() == localVolumeStreamUuid) {
                    eduCore.eduContextPool().mediaContext()?.forEachHandler { handler ->
                        handler.onVolumeUpdated(info.volume, localVolumeStreamUuid ?: info.uid.toString())
                    }
                    // Skips the remote path so that a local entry is not reported twice.
                    return@forEach
                }

                eduCore.eduContextPool().mediaContext()?.forEachHandler { handler ->
                    handler.onVolumeUpdated(info.volume, info.uid.toString())
                }
            }
        }

        // Holds the manager's lock, the same one the camera branch of getLocalDeviceState uses,
        // while it updates videoError and starts state probes for both camera ids.
        override fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {
            synchronized(this@MediaManager) {
                videoError = localVideoState == mediaStateErrorCode
                mediaProxy ?: return
                callbackCameraStates(mediaProxy, "agora-sys-camera-1-5a3ffc")
                callbackCameraStates(mediaProxy, "agora-sys-camera-2-0cbb6f")
            }
        }

        /**
         * Reports the state of the given camera to the handlers when it is open.
         * @param mediaProxy
         * @param deviceId Camera device id
         */
        private fun callbackCameraStates(mediaProxy: MediaProxy, deviceId: String) {
            // An id the proxy has no info for is skipped silently.
            val deviceInfo = mediaProxy.getDeviceInfo(deviceId) ?: return
            mediaProxy.getDeviceState(deviceInfo, object : EduCallback<MediaProxy.DeviceState> {
                override fun onSuccess(res: MediaProxy.DeviceState?) {
                    // Only an Open camera is reported; a closed one produces no callback.
                    // videoError is read when the proxy answers, so an open camera after an error
                    // event is reported as Error.
                    if (res ==  MediaProxy.DeviceState.Open) {
                        callbackDeviceStateChanged(
                            deviceInfo,
                            if (videoError) MediaProxy.DeviceState.Error else res
                        )
                    }
                }

                // Query failures are dropped, so no handler hears about this camera.
                override fun onFailure(error: EduError) {
                }
            })
        }


        // On an error event the mic is reported as Error at once without asking the proxy;
        // otherwise the proxy's current state is fetched and forwarded if it is not null.
        override fun onLocalAudioStateChanged(localAudioState: Int, error: Int) {
            synchronized(this@MediaManager) {
                audioError = localAudioState == mediaStateErrorCode
                val mediaProxy = mediaProxy ?: return
                val audioDeviceInfo = mediaProxy.getDeviceInfo("agora-sys-mic-a9a7be") ?: return
                if (audioError) {
                    callbackDeviceStateChanged(audioDeviceInfo, MediaProxy.DeviceState.Error)
                    return
                }

                mediaProxy.getDeviceState(audioDeviceInfo, object : EduCallback<MediaProxy.DeviceState> {
                    override fun onSuccess(res: MediaProxy.DeviceState?) {
                        if (res != null) {
                            callbackDeviceStateChanged(audioDeviceInfo, res)
                        }
                    }

                    override fun onFailure(error: EduError) {
                    }
                })
            }
        }

        // Shared by the audio and video paths to convert proxy types and notify every media
        // context handler.
        fun callbackDeviceStateChanged(
            deviceInfo: MediaProxy.DeviceInfo,
            state: MediaProxy.DeviceState
        ) {
            eduCore.eduContextPool().mediaContext()?.forEachHandler {
                it.onLocalDeviceStateUpdated(
                    mediator.toEduContextDeviceInfo(deviceInfo),
                    mediator.toEduContextDeviceState(state)
                )
            }
        }

        // Passes audio mixing state and error codes to handlers unchanged after the base handling.
        override fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
            super.onAudioMixingStateChanged(state, errorCode)
            eduCore.eduContextPool().mediaContext()?.forEachHandler {
                it.onAudioMixingStateChanged(state, errorCode)
            }
        }
    }

    /**
     * Fields are assigned before any listener is registered, because the listeners read
     * mediaProxy, mediator and eduCore.
     */
    init {
        this.eduCore = eduCore
        // The safe cast leaves mediaProxy null if the manager returns no proxy or a proxy of
        // another type.
        this.mediaProxy = proxyManager.getProxy(ProxyManager.ProxyType.Media) as? MediaProxy
        this.mediator = MediaProxyMediator()
        this.mediaCompat = MediaCompat(eduCore)

        userDataProvider.registerListener(userDataListener)
        mediaProvider.registerListener(mediaListener)
        mediaProxy?.setDeviceStateListener(deviceStateListener)
    }

    /**
     * Returns an empty list when there is no proxy.
     */
    fun getLocalDevices(): List<AgoraEduContextDeviceInfo> {
        val devices = mutableListOf<AgoraEduContextDeviceInfo>()
        mediaProxy?.systemDeviceInfoList?.forEach {
            devices.add(mediator.toEduContextDeviceInfo(it))
        }
        return devices
    }

    /**
     * The success block runs before the caller's onSuccess, so the local streams already carry the
     * Open state when the caller is told. The compat sync runs only in compat mode.
     */
    fun openLocalDevice(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<Unit>?) {
        mediaProxy?.openLocalDevice(
            mediator.toProxyDeviceInfo(deviceInfo),
            DefaultTransitiveCallback(callback) {
                syncLocalMediaDeviceState(deviceInfo, AgoraEduContextDeviceState2.Open)
                if (eduCore.compat().isCompat) {
                    mediaCompat.syncDeviceState(deviceInfo, AgoraEduContextDeviceState2.Open)
                }
            }
        )
    }

    fun closeLocalDevice(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<Unit>?) {
        mediaProxy?.closeLocalDevice(
            mediator.toProxyDeviceInfo(deviceInfo),
            DefaultTransitiveCallback(callback) {
                syncLocalMediaDeviceState(deviceInfo, AgoraEduContextDeviceState2.Close)
                if (eduCore.compat().isCompat) {
                    mediaCompat.syncDeviceState(deviceInfo, AgoraEduContextDeviceState2.Close)
                }
            }
        )
    }

    /**
     * Resolves the system device through its id; if the proxy has no such device, it logs and
     * returns without invoking the callback.
     */
    fun openSystemDevice(device: AgoraEduContextSystemDevice, callback: EduContextCallback<Unit>?) {
        val info = systemDeviceTypeToInfo(device)
        if (info == null) {
            Runnable { Constants.agoraLog.e("$tag->openSystemDevice, cannot find device info of system device $device") }.run()
            return
        }

        openLocalDevice(info, callback)
    }

    fun closeSystemDevice(device: AgoraEduContextSystemDevice, callback: EduContextCallback<Unit>?) {
        val info = systemDeviceTypeToInfo(device)
        if (info == null) {
            Runnable { Constants.agoraLog.e("$tag->closeSystemDevice, cannot find device info of system device $device") }.run()
            return
        }

        closeLocalDevice(info, callback)
    }

    private fun systemDeviceTypeToInfo(device: AgoraEduContextSystemDevice): AgoraEduContextDeviceInfo? {
        mediaProxy ?: return null
        val info = mediaProxy.getDeviceInfo(AgoraEduContextSystemDevice.getDeviceId(device))
        if (info != null) {
            return mediator.toEduContextDeviceInfo(info)
        }
        return null
    }

    /**
     * A camera updates only the video state and a mic updates only the audio state; for any other
     * device no stream state is sent.
     */
    private fun syncLocalMediaDeviceState(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2) {
        if (deviceInfo.isCamera) {
            syncLocalMediaDeviceState(null, state)
        } else if (deviceInfo.isMic) {
            syncLocalMediaDeviceState(state, null)
        }
    }

    /**
     * A null side is passed on as null, so only the changed kind of state is synced. Each of the
     * local user's streams gets its own call, and with no streams nothing is sent.
     */
    private fun syncLocalMediaDeviceState(audiosState: AgoraEduContextDeviceState2?, videoState: AgoraEduContextDeviceState2?) {
        val eduCoreConfig = eduCore.config
        // Sync media state for all local streams
        userDataProvider.getUserStreams(eduCoreConfig.userUuid).forEach {
            mediaProxy?.syncDeviceState(
                appId = eduCoreConfig.appId,
                roomUuid = eduCoreConfig.roomUuid,
                userUuid = eduCoreConfig.userUuid,
                streamUuid = it.streamUuid,
                audioState = audiosState?.let { mediator.toProxyDeviceState(it) },
                videoState = videoState?.let { mediator.toProxyDeviceState(it) },
                callback = DefaultTransitiveCallback()
            )
        }
    }

    /**
     * Ids other than the four listed never invoke the callback. The camera branch reads videoError
     * under the manager's lock, but the mic branch reads audioError without it.
     */
    fun getLocalDeviceState(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<AgoraEduContextDeviceState2?>?) {
        when (deviceInfo.deviceId) {
            "agora-sys-camera-1-5a3ffc", "agora-sys-camera-2-0cbb6f" -> {
                synchronized(this) {
                    if (videoError) {
                        callback?.onSuccess(AgoraEduContextDeviceState2.Error)
                        return
                    }
                    getProxyDeviceState(deviceInfo, callback)
                }
            }
            "agora-sys-mic-a9a7be" -> {
                if (audioError) {
                    callback?.onSuccess(AgoraEduContextDeviceState2.Error)
                    return
                }
                getProxyDeviceState(deviceInfo, callback)
            }
            "agora-sys-speaker-ff4935" -> {
                getProxyDeviceState(deviceInfo, callback)
            }
        }
    }

    /**
     * A null proxy result is passed to the caller as null, and proxy errors are wrapped with their
     * type and message.
     */
    private fun getProxyDeviceState(deviceInfo: AgoraEduContextDeviceInfo, callback: EduContextCallback<AgoraEduContextDeviceState2?>?) {
        mediaProxy?.getDeviceState(
            mediator.toProxyDeviceInfo(deviceInfo),
            object : EduCallback<MediaProxy.DeviceState> {
                override fun onSuccess(res: MediaProxy.DeviceState?) {
                    callback?.onSuccess(
                        res?.let { mediator.toEduContextDeviceState(it) }
                    )
                }

                override fun onFailure(error: EduError) {
                    callback?.onFailure(EduContextError(error.type, error.msg))
                }
            }
        )
    }

    /**
     * Passes the arguments to the proxy unchanged; like the next two methods, it does nothing
     * without a proxy.
     */
    fun startAudioMixing(
        filepath: String,
        loopback: Boolean,
        replace: Boolean,
        cycle: Int,
    ) {
        mediaProxy ?: return
        mediaProxy.startAudioMixing(filepath, loopback, replace, cycle)
    }

    fun stopAudioMixing() {
        mediaProxy ?: return
        mediaProxy.stopAudioMixing()
    }

    fun setAudioMixingPosition(position: Int) {
        mediaProxy ?: return
        mediaProxy.setAudioMixingPosition(position)
    }

    /**
     * Only numeric stream ids are accepted. The view is bound first, and then a stream that is not
     * the local user's is subscribed, paired with the local stream id, which may be null.
     */
    fun startRenderVideo(container: ViewGroup, streamUuid: String, config: EduContextRenderConfig) {
        if (!isValidStreamId(streamUuid)) return
        setStreamView(streamUuid, container, "startRenderLocalVideo", config)
        if (!isLocalStream(streamUuid)) {
            val userUuid = eduCore.localUser()?.userInfo?.userUuid ?: ""
            // Takes the first of the local user's streams that the local user owns as the
            // subscribing stream.
            val localStreamUuid = userDataProvider.getUserStreams(userUuid).firstOrNull {
                it.owner.userUuid == userUuid
            }?.streamUuid
            val sub = RteEngineImpl.subscribe(
                eduCore.config.roomUuid,
                localStreamUuid,
                streamUuid
            )
            Log.e(tag, "subscribe:$sub")
        }
    }

    /**
     * Mirrors startRenderVideo: a null container unbinds the view, and a remote stream is
     * unsubscribed with the same pairing.
     */
    fun stopRenderVideo(streamUuid: String) {
        if(!isValidStreamId(streamUuid)) return
        setStreamView(streamUuid, null, "stopRenderLocalVideo")
        if (!isLocalStream(streamUuid)) {
            val userUuid = eduCore.localUser()?.userInfo?.userUuid ?: ""
            val localStreamUuid = userDataProvider.getUserStreams(userUuid).firstOrNull {
                it.owner.userUuid == userUuid
            }?.streamUuid
            RteEngineImpl.unSubscribe(
                eduCore.config.roomUuid,
                localStreamUuid,
                streamUuid
            )
        }
    }

    /**
     * Example: "123" is accepted and "12a" is rejected, since only ids that parse as a Long pass.
     */
    private fun isValidStreamId(streamUuid: String): Boolean {
        return streamUuid.toLongOrNull() != null
    }

    /**
     * Looks up the id among the local user's streams.
     */
    private fun isLocalStream(streamUuid: String): Boolean {
        val userUuid = eduCore.localUser()?.userInfo?.userUuid ?: ""
        return userDataProvider.getUserStreams(userUuid).firstOrNull {
            it.streamUuid == streamUuid
        } != null
    }

    /**
     * Returns without binding when there is no local user or the stream is unknown. A null config,
     * as on the stop path, falls back to a default RteRenderConfig.
     */
    private fun setStreamView(streamUuid: String, container: ViewGroup?, extraInfo: String, config: EduContextRenderConfig? = null) {
        val localUser = eduCore.localUser() ?: run {
            Runnable { Constants.agoraLog.e("$tag->$extraInfo, no local user found, have you joined a room already?") }
            return
        }

        val streamInfo = userDataProvider.getStreamInfo(streamUuid) ?: run {
            Runnable { Constants.agoraLog.e("$tag->$extraInfo, invalid stream $streamUuid") }
            return
        }

        localUser.setStreamView(streamInfo, eduCore.config.roomUuid, container, config?.let(mediator::toRteRenderConfig) ?: RteRenderConfig())
    }

    /**
     * The proxy's device state listener is not removed here.
     */
    override fun recycle() {
        userDataProvider.removeListeners(userDataListener)
        mediaProvider.removeListeners(mediaListener)
    }

    /**
     * Wraps an optional caller callback and an optional success block. The block runs only on
     * success and before the caller; on failure the error is converted to an EduContextError with
     * the same type and message.
     */
    inner class DefaultTransitiveCallback(private val callback: EduContextCallback<Unit>? = null, private val successBlock: (() -> Unit)? = null) :
        EduCallback<Unit> {

        override fun onSuccess(res: Unit?) {
            successBlock?.invoke()
            callback?.onSuccess(res)
        }

        override fun onFailure(error: EduError) {
            callback?.onFailure(EduContextError(error.type, error.msg))
        }
    }

    /**
     * A local audio or video state equal to this value sets the matching error flag; any other
     * value clears it.
     */
    private val mediaStateErrorCode = 3
}
