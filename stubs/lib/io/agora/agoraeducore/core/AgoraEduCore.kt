/*
 * Stand-in for the core of Agora's classroom SDK (see AgoraEduSDK), an engine that can't be had: the room's
 * configuration, the local user, the room's properties and the context handlers, as it is given them.
 */
package io.agora.agoraeducore.core

import android.view.ViewGroup
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2
import io.agora.agoraeducore.core.context.AgoraEduContextStreamInfo
import io.agora.agoraeducore.core.context.AgoraEduContextUserInfo
import io.agora.agoraeducore.core.internal.rte.data.RteRenderConfig

class AgoraEduCore(val config: Config, private val localUser: LocalUser?, val compat: Compat = Compat(false)) {
    class Config(val appId: String, val roomUuid: String, val userUuid: String, val roomName: String, val userName: String,
                 val roomType: Int, val roleType: Int)

    class UserInfo(val userUuid: String, var userProperties: Map<String, Any?>? = null)

    class LocalUser(val userInfo: UserInfo) {
        /** The view each stream is drawn in, or null. */
        val views = HashMap<String, ViewGroup?>()

        /**
         * Only records the container for the stream; no video is drawn into it, whereas the SDK
         * renders the stream there.
         */
        fun setStreamView(stream: AgoraEduContextStreamInfo, roomUuid: String, container: ViewGroup?, config: RteRenderConfig) {
            views[stream.streamUuid] = container
        }
    }

    class Room(var roomProperties: Map<String, Any?>? = null)

    interface MediaHandler {
        fun onLocalDeviceStateUpdated(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2) {
        }

        fun onVolumeUpdated(volume: Int, streamUuid: String) {
        }

        fun onAudioMixingStateChanged(state: Int, errorCode: Int) {
        }
    }

    class MediaContext {
        val handlers = ArrayList<MediaHandler>()

        fun forEachHandler(block: (MediaHandler) -> Unit) = handlers.toList().forEach(block)
    }

    class UserContext(val localUserInfo: AgoraEduContextUserInfo?)

    class StreamContext(val allStreamList: List<AgoraEduContextStreamInfo>?)

    class ContextPool(private val media: MediaContext, private val user: UserContext, private val stream: StreamContext) {
        fun mediaContext(): MediaContext? = media

        fun userContext(): UserContext? = user

        fun streamContext(): StreamContext? = stream
    }

    class Compat(val isCompat: Boolean)

    val room = Room()
    var contextPool = ContextPool(MediaContext(), UserContext(null), StreamContext(null))

    fun localUser(): LocalUser? = localUser

    fun room(): Room? = room

    fun eduContextPool(): ContextPool = contextPool

    fun compat(): Compat = compat
}
