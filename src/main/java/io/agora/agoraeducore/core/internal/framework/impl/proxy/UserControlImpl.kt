/*
 * Sends classroom user-control actions for one app and room as asynchronous Retrofit requests:
 * rewards, co-hosting, kicking, hands-up and per-user flex properties. Each result reaches an
 * EduCallback<Unit> through one of two adapters. UserControlDefaultCallback handles the
 * BaseResponseBody endpoints of userService, and UserControlIntCallback handles the
 * ResponseBody<Int> endpoints of handUpService. Both adapters count a body code of 0 as success
 * and a non-zero code as a failure with that code and message, and they turn a missing body or a
 * transport error into a custom-message error. When a service is null the request is skipped and
 * the callback never fires.
 */
package io.agora.agoraeducore.core.internal.framework.impl.proxy

import io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody
import io.agora.agoraeducore.core.internal.edu.common.bean.handsup.HandsupBody
import io.agora.agoraeducore.core.internal.education.impl.network.RetrofitManager
import io.agora.agoraeducore.core.internal.framework.data.EduCallback
import io.agora.agoraeducore.core.internal.framework.data.EduError
import io.agora.agoraeducore.core.internal.framework.proxy.UserControl
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK
import io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services.UserService
import io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services.deprecated.HandsUpService
import io.agora.agoraeducore.core.internal.server.struct.request.CoHostRequest
import io.agora.agoraeducore.core.internal.server.struct.request.DeleteFlexPropertiesReq
import io.agora.agoraeducore.core.internal.server.struct.request.KickDirtyBody
import io.agora.agoraeducore.core.internal.server.struct.request.KickRequest
import io.agora.agoraeducore.core.internal.server.struct.request.RewardItem
import io.agora.agoraeducore.core.internal.server.struct.request.RewardRequest
import io.agora.agoraeducore.core.internal.server.struct.request.UpdateFlexPropertiesReq
import io.agora.agoraeducore.core.internal.server.struct.response.BaseResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UserControlImpl(
        private val appId: String,
        private val roomUuid: String
): UserControl {

    /**
     * Both services are built from the same base URL and are nullable; each method uses ?. so a
     * missing service means a silent no-op.
     */
    private val userService = RetrofitManager.instance()?.getService(
        AgoraEduSDK.baseUrl(), UserService::class.java)
    private val handUpService = RetrofitManager.instance()?.getService(
        AgoraEduSDK.baseUrl(), HandsUpService::class.java)

    /**
     * Used by the hands-up endpoints, whose response body carries an Int payload. Success is
     * reported as Unit.
     */
    inner class UserControlIntCallback(private val callback: EduCallback<Unit>? = null)
        : Callback<ResponseBody<Int>> {

        override fun onResponse(
            call: Call<ResponseBody<Int>>,
            response: Response<ResponseBody<Int>>
        ) {
            response.body()?.let { body->
                if(body.code == 0){
                    callback?.onSuccess(Unit)
                }
                else{
                    // A null msg becomes an empty string so EduError always gets a String.
                    callback?.onFailure(EduError(body.code, (body.msg ?: "") as String))
                }
                // The return keeps the "response is null" failure below for the case where body()
                // is null. Retrofit gives a null body for non-2xx responses, so HTTP errors also
                // end up there.
                return
            }
            callback?.onFailure(EduError.customMsgError("response is null"))
        }

        override fun onFailure(call: Call<ResponseBody<Int>>, t: Throwable) {
            // Covers network or conversion failures; the throwable's message may be null.
            callback?.onFailure(EduError.customMsgError(t.message))
        }

    }

    inner class UserControlDefaultCallback(private val callback: EduCallback<Unit>? = null)
        : Callback<BaseResponseBody> {

        override fun onResponse(call: Call<BaseResponseBody>, response: Response<BaseResponseBody>) {
            response.body()?.let { body->
                if(body.code == 0){
                    // Unlike UserControlIntCallback, success here passes null instead of Unit.
                    callback?.onSuccess(null)
                }
                else{
                    callback?.onFailure(EduError(body.code, body.msg ?: ""))
                }
                return
            }
            callback?.onFailure(EduError.customMsgError("response is null"))
        }

        override fun onFailure(call: Call<BaseResponseBody>, t: Throwable) {
            callback?.onFailure(EduError.customMsgError(t.message))
        }

    }

    override fun reward(
            userUuids: List<String>,
            count: Int,
            callback: EduCallback<Unit>?
    ) {
        // Builds one RewardItem per uuid, each with the same count. Duplicate uuids give duplicate
        // items, and an empty list still sends a request with no rewards.
        val rewards: MutableList<RewardItem> = mutableListOf()
        userUuids.forEach { id->
            rewards.add(RewardItem(id, count))
        }
        userService?.reward(
            appId,
            roomUuid,
            RewardRequest(rewards)
        )?.enqueue(
            UserControlDefaultCallback(
                callback
            )
        )
    }

    override fun grantCoHost(
            userUuid: String,
            granted: Boolean,
            callback: EduCallback<Unit>?
    ) {
        val request = CoHostRequest(userUuid)
        // A single delegate serves whichever endpoint the branch below picks.
        val callbackDelegate = UserControlDefaultCallback(callback)

        // granted picks startCoHost or endCoHost. Both send the same CoHostRequest that holds only
        // the user uuid.
        if(granted) userService?.startCoHost(
            appId,
            roomUuid,
            request
        )?.enqueue(
            callbackDelegate
        )
        else userService?.endCoHost(
            appId,
            roomUuid,
            request
        )?.enqueue(
            callbackDelegate
        )
    }

    override fun removeAllCosHosts(callback: EduCallback<Unit>?) {
        // Sends no body; the endpoint acts on the whole room given by appId and roomUuid.
        userService?.endAllCoHosts(
            appId,
            roomUuid
        )?.enqueue(
            UserControlDefaultCallback(
                callback
            )
        )
    }

    override fun kickOut(
            userUuid: String,
            forever: Boolean,
            callback: EduCallback<Unit>?
    ) {
        // forever=true builds KickDirtyBody(1, 86400L) and false builds KickDirtyBody(0, 0L). The
        // user is kicked in both cases; only these two values change.
        val body = KickRequest(
                KickDirtyBody(
                    if(forever) 1 else 0,
                    if(forever) 86400L else 0L)
        )
        userService?.kickOut(
            appId,
            roomUuid,
            userUuid,
            body
        )?.enqueue(
            UserControlDefaultCallback(
                callback
            )
        )
    }

    override fun setHandsUpEnable(
            enable: Boolean,
            callback: EduCallback<Unit>?
    ) {
        // The boolean is sent as the integer 1 or 0.
        userService?.enableHandsUp(
            appId,
            roomUuid,
            if(enable) 1 else 0
        )?.enqueue(
            UserControlDefaultCallback(
                callback
            )
        )
    }

    override fun grantCustomPermission(
            userUuids: List<String>,
            granted: Boolean,
            callback: EduCallback<Unit>?
    ) {
    }

    override fun handsWave(
        duration: Int,
        payload: Map<String, Any?>?,
        callback: EduCallback<Unit>?
    ) {
        // duration goes to the constructor, and payload is set afterwards and may stay null. The
        // answer is an Int body, so UserControlIntCallback handles it.
        val body = HandsupBody(duration)
        body.payload = payload
        handUpService?.applyHandsWave(
            appId,
            roomUuid,
            body
        )?.enqueue(
            UserControlIntCallback(
                callback
            )
        )
    }

    override fun handsUp(
        callback: EduCallback<Unit>?
    ) {
        // Sends no body beyond app and room; handsDown below is its counterpart on
        // cancelApplyHandsUp.
        handUpService?.applyHandsUp(
            appId,
            roomUuid
        )?.enqueue(
            UserControlIntCallback(
                callback
            )
        )
    }

    override fun handsDown(
        callback: EduCallback<Unit>?
    ) {
        handUpService?.cancelApplyHandsUp(
            appId,
            roomUuid
        )?.enqueue(
            UserControlIntCallback(
                callback
            )
        )
    }

    override fun deleteFlexProperties(
        userUuid: String,
        keyPath: List<String>,
        cause: Map<String, Any?>?,
        callback: EduCallback<Unit>?
    ) {
        // keyPath lists the property paths to remove; a null cause is passed on as it is.
        val req = DeleteFlexPropertiesReq(keyPath, cause)
        userService?.deleteUserFlexProperties(
            appId,
            roomUuid,
            userUuid,
            req
        )?.enqueue(UserControlDefaultCallback(
            callback
        ))
    }

    override fun updateFlexProperties(
        userUuid: String,
        properties: Map<String, Any?>,
        cause: Map<String, Any?>?,
        callback: EduCallback<Unit>?
    ) {
        // properties are the key-value pairs to write for userUuid. Like deletion, the result goes
        // through UserControlDefaultCallback.
        val req = UpdateFlexPropertiesReq(properties, cause)
        userService?.updateUserFlexProperties(
            appId,
            roomUuid,
            userUuid,
            req
        )?.enqueue(UserControlDefaultCallback(
            callback
        ))
    }

}
