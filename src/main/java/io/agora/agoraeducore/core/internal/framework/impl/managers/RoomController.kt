/*
 * Changes or removes room flex properties through asynchronous HTTP calls and turns each outcome
 * into a single EduCallback result. Both update methods build a request from the properties and an
 * optional cause map. Each queues the call on a service bound to this room's appId and roomUuid,
 * and hands the response to TransitiveCallback. That callback is the only place where a response
 * becomes success or an EduError.
 */
package io.agora.agoraeducore.core.internal.framework.impl.managers

import io.agora.agoraeducore.core.internal.education.impl.network.RetrofitManager
import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK
import io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services.RoomService
import io.agora.agoraeducore.core.internal.server.struct.request.DeleteFlexPropertiesReq
import io.agora.agoraeducore.core.internal.server.struct.request.RoomFlexPropsReq
import io.agora.agoraeducore.core.internal.server.struct.response.BaseResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * MiddleManager for room management.
 * Provide a transitive [EduError] when a http api return a non-zero code.
 *
 */
class RoomController(private val appId: String, private val roomUuid: String) {
    /**
     * This can be null if RetrofitManager gives no instance. In that case both methods quietly do
     * nothing, and the caller's callback is never called.
     */
    val service: RoomService? = RetrofitManager.instance()
        ?.getService(AgoraEduSDK.baseUrl(), RoomService::class.java)

    inner class TransitiveCallback(private val callback: EduCallback<Unit>?) : Callback<BaseResponseBody> {
        override fun onResponse(
            call: Call<BaseResponseBody>,
            response: Response<BaseResponseBody>
        ) {
            // A response with no body, such as a non-2xx status, fails with the HTTP status.
            val body = response.body()
            if (body == null) {
                callback?.onFailure(EduError.httpError(response.code(), response.message()))
                return
            }
            // Only code 0 counts as success. Any other code, say 1 with a null msg, becomes
            // EduError(1, "").
            if (body.code == 0) {
                callback?.onSuccess(Unit)
            } else {
                callback?.onFailure(EduError(body.code, body.msg ?: ""))
            }
        }

        // A transport failure that gets no response becomes an internal error carrying the
        // throwable's message, which may be null.
        override fun onFailure(call: Call<BaseResponseBody>, t: Throwable) {
            callback?.onFailure(EduError.internalError(t.message))
        }
    }

    /**
     * Properties and cause are sent unchanged. The callback is optional, and a null one means the
     * result is dropped.
     */
    fun updateFlexProps(properties: Map<String, Any>, cause: Map<String, Any>?, callback: EduCallback<Unit>?) {
        val req = RoomFlexPropsReq(properties, cause)
        val call = service?.updateRoomFlexProps(appId, roomUuid, req)
        call?.enqueue(TransitiveCallback(callback))
    }

    fun deleteFlexProps(properties: List<String>, cause: Map<String, Any>?, callback: EduCallback<Unit>?) {
        val req = DeleteFlexPropertiesReq(properties, cause)
        val call = service?.deleteRoomFlexProperties(appId, roomUuid, req)
        call?.enqueue(TransitiveCallback(callback))
    }
}
