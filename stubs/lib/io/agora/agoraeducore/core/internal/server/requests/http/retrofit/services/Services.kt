/*
 * Stand-in for the REST services of Agora's classroom SDK (see AgoraEduSDK): Retrofit interfaces under
 * edu/apps/{appId}/v2/rooms/{roomUuid}/, which the backend stand-in serves.
 */
package io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services

import io.agora.agoraeducore.core.internal.server.struct.request.CoHostRequest
import io.agora.agoraeducore.core.internal.server.struct.request.DeleteFlexPropertiesReq
import io.agora.agoraeducore.core.internal.server.struct.request.KickRequest
import io.agora.agoraeducore.core.internal.server.struct.request.RewardRequest
import io.agora.agoraeducore.core.internal.server.struct.request.RoomFlexPropsReq
import io.agora.agoraeducore.core.internal.server.struct.request.UpdateFlexPropertiesReq
import io.agora.agoraeducore.core.internal.server.struct.response.BaseResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

private const val ROOM = "edu/apps/{appId}/v2/rooms/{roomUuid}"

interface RoomService {
    @PUT("$ROOM/properties")
    fun updateRoomFlexProps(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                            @Body req: RoomFlexPropsReq): Call<BaseResponseBody>

    @HTTP(method = "DELETE", path = "$ROOM/properties", hasBody = true)
    fun deleteRoomFlexProperties(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                                 @Body req: DeleteFlexPropertiesReq): Call<BaseResponseBody>
}

interface UserService {
    @POST("$ROOM/rewards")
    fun reward(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String, @Body req: RewardRequest): Call<BaseResponseBody>

    @POST("$ROOM/coHosts")
    fun startCoHost(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String, @Body req: CoHostRequest): Call<BaseResponseBody>

    @HTTP(method = "DELETE", path = "$ROOM/coHosts", hasBody = true)
    fun endCoHost(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String, @Body req: CoHostRequest): Call<BaseResponseBody>

    @DELETE("$ROOM/coHosts/all")
    fun endAllCoHosts(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String): Call<BaseResponseBody>

    @POST("$ROOM/users/{userUuid}/exit")
    fun kickOut(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String, @Path("userUuid") userUuid: String,
                @Body req: KickRequest): Call<BaseResponseBody>

    @PUT("$ROOM/handsUp/enable/{enable}")
    fun enableHandsUp(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String, @Path("enable") enable: Int): Call<BaseResponseBody>

    @HTTP(method = "DELETE", path = "$ROOM/users/{userUuid}/properties", hasBody = true)
    fun deleteUserFlexProperties(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                                 @Path("userUuid") userUuid: String, @Body req: DeleteFlexPropertiesReq): Call<BaseResponseBody>

    @PUT("$ROOM/users/{userUuid}/properties")
    fun updateUserFlexProperties(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                                 @Path("userUuid") userUuid: String, @Body req: UpdateFlexPropertiesReq): Call<BaseResponseBody>
}
