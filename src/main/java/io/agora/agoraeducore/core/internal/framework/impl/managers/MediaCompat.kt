/*
 * Sends a local device's state to the server by building one request body and issuing a PUT for
 * the local user in the configured room. The caller passes a device description and a three-value
 * state. The device kind picks which of the body's four fields gets filled; the other fields stay
 * null. The call runs asynchronously, and its outcome is only logged, so callers get no result
 * back.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import io.agora.agoraeducore.core.AgoraEduCore
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2
import io.agora.agoraeducore.core.internal.base.callback.Callback
import io.agora.agoraeducore.core.internal.base.network.ResponseBody
import io.agora.agoraeducore.core.internal.base.network.RetrofitManager
import io.agora.agoraeducore.core.internal.education.impl.Constants
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK
import io.agora.agoraeducore.core.internal.server.struct.request.DeviceStateUpdateReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

internal class MediaCompat(private val eduCore: AgoraEduCore) {
    private val tag = "MediaCompat"

    fun syncDeviceState(deviceInfo: AgoraEduContextDeviceInfo, state: AgoraEduContextDeviceState2) {
        // When there is no local user or no user UUID, nothing is built or sent, and no log line
        // is written.
        eduCore.localUser()?.userInfo?.userUuid?.let { userId ->
            val stateValue = convertStateValue(state)
            val req: DeviceStateUpdateReq
            when {
                // Camera is checked before mic, so a device flagged as both is reported as a
                // camera. The second field is 0 for a front camera and 1 otherwise.
                deviceInfo.isCamera -> {
                    req = DeviceStateUpdateReq(
                        stateValue,
                        if (deviceInfo.isFrontCamera) 0 else 1,
                        null,
                        null
                    )
                }
                deviceInfo.isMic -> {
                    req = DeviceStateUpdateReq(
                        null,
                        null,
                        stateValue,
                        null
                    )
                }
                else -> {
                    // Any device that is neither camera nor mic uses a plain on/off value rather
                    // than convertStateValue. For example, Close sends 2 in the mic field but 0
                    // here, and Error also sends 0 here.
                    req = DeviceStateUpdateReq(
                        null,
                        null,
                        null,
                        if (state == AgoraEduContextDeviceState2.Open) 1 else 0
                    )
                }
            }
            Constants.AgoraLog.i("$tag->syncDeviceState:userUuid: $userId, deviceInfo: $deviceInfo, req: $req")
            // The request is queued without waiting. A successful response is only logged, and a
            // failure is logged as an error with no retry.
            RetrofitManager.instance().getService(AgoraEduSDK.baseUrl(), DeviceStateService::class.java)
                .updateDeviceState(
                eduCore.config.appId,
                eduCore.config.roomUuid,
                userId,
                req
                ).enqueue(
                RetrofitManager.Callback(
                    0,
                    object: Callback<ResponseBody<String>> {
                        override fun onSuccess(res: ResponseBody<String>?) {
                            Constants.AgoraLog.i("$tag->syncDeviceState: onSuccess:userUuid: $userId, deviceInfo: $deviceInfo, req: $req")
                        }

                        override fun onFailure(throwable: Throwable?) {
                            Constants.AgoraLog.e(throwable.toString())
                        }

                    }
                )
            )
        }
    }

    /**
     * The mapping is not in declaration order: Error gives 0, Open gives 1 and Close gives 2.
     */
    private fun convertStateValue(contextDeviceState: AgoraEduContextDeviceState2): Int {
        return when (contextDeviceState) {
            AgoraEduContextDeviceState2.Error -> 0
            AgoraEduContextDeviceState2.Close -> 2
            AgoraEduContextDeviceState2.Open -> 1
        }
    }

    /**
     * Retrofit fills the path segments from appId, roomUuid and userUuid, and the request body is
     * the serialized request object.
     */
    interface DeviceStateService {
        //  /edu/apps/{appId}/v2/rooms/{roomUuid}/users/{userUuid}/device
        @PUT("edu/apps/{appId}/v2/rooms/{roomUuid}/users/{userUuid}/device")
        fun updateDeviceState(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                              @Path("userUuid") userUuid: String, @Body req: DeviceStateUpdateReq
        ): Call<ResponseBody<String>>
    }
}
