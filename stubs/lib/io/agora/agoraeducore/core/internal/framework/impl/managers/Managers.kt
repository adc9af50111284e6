/*
 * Stand-in for the managers of Agora's classroom SDK that the classroom files lean on (see AgoraEduSDK): the room's
 * and the users' properties as the room holds them, and the mapping between context and proxy device types.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2
import io.agora.agoraeducore.core.context.EduContextRenderConfig
import io.agora.agoraeducore.core.internal.framework.proxy.MediaProxy
import io.agora.agoraeducore.core.internal.rte.data.RteRenderConfig

class RoomManager(var internalRoomProperties: Map<String, Any?>? = null)

class UserManager {
    /** Each user's widget properties: user -> widget id -> properties. */
    val widgetProperties = HashMap<String, MutableMap<String, Any?>>()

    fun getUserWidgetProperties(userUuid: String): Map<String, Any?> = widgetProperties[userUuid] ?: emptyMap()
}

interface AgoraWidgetActiveObserver {
    fun onWidgetActive(widgetId: String)

    fun onWidgetInActive(widgetId: String)
}

class MediaProxyMediator {
    fun toEduContextDeviceInfo(info: MediaProxy.DeviceInfo) =
        AgoraEduContextDeviceInfo(info.deviceId, info.isCamera, info.isFrontCamera, info.isMic)

    fun toEduContextDeviceState(state: MediaProxy.DeviceState) = when (state) {
        MediaProxy.DeviceState.Open -> AgoraEduContextDeviceState2.Open
        MediaProxy.DeviceState.Close -> AgoraEduContextDeviceState2.Close
        MediaProxy.DeviceState.Error -> AgoraEduContextDeviceState2.Error
    }

    fun toProxyDeviceInfo(info: AgoraEduContextDeviceInfo) =
        MediaProxy.DeviceInfo(info.deviceId, info.isCamera, info.isFrontCamera, info.isMic)

    fun toProxyDeviceState(state: AgoraEduContextDeviceState2) = when (state) {
        AgoraEduContextDeviceState2.Open -> MediaProxy.DeviceState.Open
        AgoraEduContextDeviceState2.Close -> MediaProxy.DeviceState.Close
        AgoraEduContextDeviceState2.Error -> MediaProxy.DeviceState.Error
    }

    fun toRteRenderConfig(config: EduContextRenderConfig) = RteRenderConfig()
}
