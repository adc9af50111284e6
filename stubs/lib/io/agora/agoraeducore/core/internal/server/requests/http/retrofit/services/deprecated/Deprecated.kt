/*
 * Stand-in for the older REST services of Agora's classroom SDK (see AgoraEduSDK and Services.kt).
 */
package io.agora.agoraeducore.core.internal.server.requests.http.retrofit.services.deprecated

import io.agora.agoraeducore.core.internal.base.network.ResponseBody
import io.agora.agoraeducore.core.internal.edu.common.bean.handsup.HandsupBody
import io.agora.agoraeducore.core.internal.education.impl.stream.data.request.EduUpsertStreamsBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface StreamService {
    @PUT("edu/apps/{appId}/v2/rooms/{roomUuid}/streams")
    fun upsertStreams(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                      @Body body: EduUpsertStreamsBody): Call<ResponseBody<String>>
}

interface HandsUpService {
    @PUT("edu/apps/{appId}/v2/rooms/{roomUuid}/handsWave")
    fun applyHandsWave(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String,
                       @Body body: HandsupBody): Call<io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody<Int>>

    @POST("edu/apps/{appId}/v2/rooms/{roomUuid}/handsUp")
    fun applyHandsUp(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String):
            Call<io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody<Int>>

    @DELETE("edu/apps/{appId}/v2/rooms/{roomUuid}/handsUp")
    fun cancelApplyHandsUp(@Path("appId") appId: String, @Path("roomUuid") roomUuid: String):
            Call<io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody<Int>>
}
