/*
 * Stand-in for the widget framework of Agora's classroom SDK (see AgoraEduSDK): a widget is told of its room's and
 * its user's properties and may change them through its callback.
 */
package io.agora.agoraeducore.extensions.widgets

import io.agora.agoraeducore.core.context.EduContextCallback

open class AgoraBaseWidget {
    var widgetInfo: AgoraWidgetInfo? = null
    protected var callback: AgoraWidgetCallback? = null
    /** What the widget was last told, for whoever shows it: room properties, user properties. */
    var roomProperties: Map<String, Any?> = emptyMap()
    var userProperties: Map<String, Any?> = emptyMap()

    fun setPropertiesCallback(callback: AgoraWidgetCallback) {
        this.callback = callback
    }

    open fun onMessageReceived(msg: String) {
    }

    open fun onWidgetRoomPropertiesUpdated(properties: MutableMap<String, Any?>, cause: Map<String, Any?>?, keys: MutableList<String>) {
        roomProperties = properties
    }

    open fun onWidgetRoomPropertiesDeleted(properties: MutableMap<String, Any?>, cause: Map<String, Any?>?, keys: MutableList<String>) {
        roomProperties = properties
    }

    open fun onWidgetUserPropertiesUpdated(properties: MutableMap<String, Any?>, cause: Map<String, Any?>?, keys: MutableList<String>) {
        userProperties = properties
    }

    open fun onWidgetUserPropertiesDeleted(properties: MutableMap<String, Any?>, cause: Map<String, Any?>?, keys: MutableList<String>) {
        userProperties = properties
    }

    open fun onLocalUserInfoUpdated(info: AgoraWidgetUserInfo) {
        widgetInfo = widgetInfo?.copy(localUserInfo = info)
    }

    open fun onRoomInfoUpdated(info: AgoraWidgetRoomInfo) {
        widgetInfo = widgetInfo?.copy(roomInfo = info)
    }

    open fun release() {
    }
}

enum class AgoraWidgetActiveState(val value: Int) { InActive(0), Active(1) }

interface AgoraWidgetCallback {
    fun onWidgetUpdateRoomProperties(widget: AgoraBaseWidget, properties: Map<String, Any?>, cause: Map<String, Any?>,
                                     contextCallback: EduContextCallback<Unit>?)

    fun onWidgetDeleteRoomProperties(widget: AgoraBaseWidget, keys: List<String>, cause: Map<String, Any?>,
                                     contextCallback: EduContextCallback<Unit>?)

    fun onWidgetUpdateUserProperties(widget: AgoraBaseWidget, properties: Map<String, Any?>, cause: Map<String, Any?>,
                                     contextCallback: EduContextCallback<Unit>?)

    fun onWidgetDeleteUserProperties(widget: AgoraBaseWidget, keys: List<String>, cause: Map<String, Any?>,
                                     contextCallback: EduContextCallback<Unit>?)

    fun onWidgetSendMessage(widget: AgoraBaseWidget, msg: String)
}

data class AgoraWidgetConfig(val widgetId: String, val widgetClass: Class<out AgoraBaseWidget>, var extraInfo: Any? = null)

enum class AgoraWidgetDefaultId(val id: String) { Chat("easemobIM"), WhiteBoard("netlessBoard") }

data class AgoraWidgetInfo(val roomInfo: AgoraWidgetRoomInfo, val localUserInfo: AgoraWidgetUserInfo, val widgetId: String,
                           val extraInfo: Any?, val roomProperties: Map<String, Any?>?, val localUserProperties: Map<String, Any?>?)

interface AgoraWidgetMessageObserver {
    fun onMessageReceived(msg: String, id: String)
}

data class AgoraWidgetRoomInfo(val roomUuid: String, val roomName: String, val roomType: Int)

data class AgoraWidgetUserInfo(val userUuid: String, val userName: String, val role: Int)
