/*
 * Stand-in for the room session of Agora's classroom SDK (see AgoraEduSDK): on launch it builds the room's managers
 * and proxies from the classroom files (RoomController, MediaManager, AgoraWidgetManager, StreamProxyImpl,
 * UserControlImpl) over the stand-in core, opens the camera, publishes the student's stream and marks the student
 * present in the room's properties, and reports each answer.
 */
package io.agora.agoraeducore.core.internal.launch

import io.agora.agoraeducore.core.AgoraEduCore
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo
import io.agora.agoraeducore.core.context.AgoraEduContextMediaSourceState
import io.agora.agoraeducore.core.context.AgoraEduContextStreamInfo
import io.agora.agoraeducore.core.context.AgoraEduContextUserInfo
import io.agora.agoraeducore.core.context.AgoraEduContextUserRole
import io.agora.agoraeducore.core.context.EduContextCallback
import io.agora.agoraeducore.core.context.EduContextError
import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.framework.data.EduStreamInfo
import io.agora.agoraeducore.core.internal.framework.data.EduUserInfo
import io.agora.agoraeducore.core.internal.framework.impl.managers.AgoraWidgetManager
import io.agora.agoraeducore.core.internal.framework.impl.managers.MediaManager
import io.agora.agoraeducore.core.internal.framework.impl.managers.RoomController
import io.agora.agoraeducore.core.internal.framework.impl.managers.RoomManager
import io.agora.agoraeducore.core.internal.framework.impl.managers.UserManager
import io.agora.agoraeducore.core.internal.framework.impl.providers.MediaProvider
import io.agora.agoraeducore.core.internal.framework.impl.providers.UserDataProvider
import io.agora.agoraeducore.core.internal.framework.impl.proxy.StreamProxyImpl
import io.agora.agoraeducore.core.internal.framework.impl.proxy.UserControlImpl
import io.agora.agoraeducore.core.internal.framework.proxy.LocalMediaProxy
import io.agora.agoraeducore.core.internal.framework.proxy.ProxyManager
import io.agora.agoraeducore.core.internal.framework.proxy.StreamProxy

class ClassroomSession(userName: String, private val userUuid: String, roomName: String, roomUuid: String, roleType: Int,
                       roomType: Int, private val report: (String) -> Unit) {
    private val appId = "tutoring"
    private val core = AgoraEduCore(AgoraEduCore.Config(appId, roomUuid, userUuid, roomName, userName, roomType, roleType),
        AgoraEduCore.LocalUser(AgoraEduCore.UserInfo(userUuid)), AgoraEduCore.Compat(true))
    private val users = UserDataProvider()
    private val streamUuid = userUuid.hashCode().toUInt().toString() // the engine's streams are numbered
    internal val roomController = RoomController(appId, roomUuid)
    internal val mediaManager = MediaManager(users, MediaProvider(), ProxyManager(LocalMediaProxy()), core)
    internal val widgetManager = AgoraWidgetManager(core, RoomManager(), UserManager(), users)
    internal val streamProxy = StreamProxyImpl(appId, roomUuid, userUuid)
    internal val userControl = UserControlImpl(appId, roomUuid)

    fun start() {
        report("已创建：RoomController、MediaManager、AgoraWidgetManager、StreamProxyImpl、UserControlImpl")
        val me = AgoraEduContextUserInfo(userUuid, core.config.userName, AgoraEduContextUserRole.Student)
        users.addStream(AgoraEduContextStreamInfo(streamUuid, me, AgoraEduContextMediaSourceState.Close, AgoraEduContextMediaSourceState.Close))
        mediaManager.openLocalDevice(AgoraEduContextDeviceInfo("agora-sys-camera-1-5a3ffc", true, true, false),
            object : EduContextCallback<Unit> {
                override fun onSuccess(target: Unit?) = report("打开摄像头：成功")

                override fun onFailure(error: EduContextError?) = report("打开摄像头：失败 ${error?.msg}")
            })
        streamProxy.setStreamPublished(listOf(EduStreamInfo(streamUuid, "main", EduUserInfo(userUuid, core.config.userName))),
            StreamProxy.MediaStreamType.Both, answer("发布音视频"))
        roomController.updateFlexProps(mapOf("students.$userUuid" to core.config.userName), null, answer("进入房间"))
    }

    private fun <T> answer(what: String) = object : EduCallback<T> {
        override fun onSuccess(res: T?) = report("$what：服务器已确认")

        override fun onFailure(error: EduError) = report("$what：失败 ${error.type} ${error.msg}")
    }

    fun release() {
        mediaManager.recycle()
        widgetManager.release()
    }
}
