/*
 * Stand-in for the data providers of Agora's classroom SDK (see AgoraEduSDK): they keep the room's streams and
 * tell their listeners of changes.
 */
package io.agora.agoraeducore.core.internal.framework.impl.providers

import io.agora.agoraeducore.core.context.AgoraEduContextStreamInfo
import io.agora.agoraeducore.core.context.AgoraEduContextUserInfo
import io.agora.agoraeducore.core.internal.rte.data.RteAudioVolumeInfo

open class BaseUserDataProviderListener {
    open fun onStreamJoined(streamInfo: AgoraEduContextStreamInfo) {
    }

    open fun onStreamUpdated(streamInfo: AgoraEduContextStreamInfo, operator: AgoraEduContextUserInfo?) {
    }

    open fun onUserUpdated(userInfo: AgoraEduContextUserInfo, operator: AgoraEduContextUserInfo?) {
    }

    open fun onUserPropertiesUpdated(changedProperties: MutableMap<String, Any?>, userInfo: AgoraEduContextUserInfo,
                                     action: Int, type: Int, json: String, cause: MutableMap<String, Any?>?,
                                     operator: AgoraEduContextUserInfo?) {
    }
}

open class BaseMediaProviderListener {
    open fun onVolumeUpdated(speakers: Array<RteAudioVolumeInfo>?, totalVolume: Int) {
    }

    open fun onLocalVideoStateChanged(localVideoState: Int, error: Int) {
    }

    open fun onLocalAudioStateChanged(localAudioState: Int, error: Int) {
    }

    open fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
    }
}

class UserDataProvider {
    val listeners = ArrayList<BaseUserDataProviderListener>()
    val streams = ArrayList<AgoraEduContextStreamInfo>()

    fun registerListener(listener: BaseUserDataProviderListener) {
        listeners.add(listener)
    }

    fun removeListeners(listener: BaseUserDataProviderListener) {
        listeners.remove(listener)
    }

    fun getUserStreams(userUuid: String) = streams.filter { it.owner.userUuid == userUuid }

    fun getStreamInfo(streamUuid: String) = streams.firstOrNull { it.streamUuid == streamUuid }

    /** A stream joins the room: kept, and the listeners told. */
    fun addStream(stream: AgoraEduContextStreamInfo) {
        streams.add(stream)
        listeners.toList().forEach { it.onStreamJoined(stream) }
    }
}

class MediaProvider {
    val listeners = ArrayList<BaseMediaProviderListener>()

    fun registerListener(listener: BaseMediaProviderListener) {
        listeners.add(listener)
    }

    fun removeListeners(listener: BaseMediaProviderListener) {
        listeners.remove(listener)
    }
}
