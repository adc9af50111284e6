package io.agora.agoraeducore.core.internal.framework.impl.managers

import io.agora.agoraeducore.core.internal.edu.common.bean.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.PUT
import retrofit2.http.Path

/** 与widget相关的远程调用接口 */
interface AgoraWidgetService {

    /** :    删除用户属性。**/
    @HTTP(method = "DELETE", path = "edu/apps/{appId}/v2/rooms/{roomUUid}/widgets/{widgetUuid}/users/{userUuid}", hasBody = true)
    fun deleteUserProperties(
        @Path("appId")      appId      : String,
        @Path("roomUUid")   roomUuid   : String,
        @Path("userUuid")   userUuid   : String,
        @Path("widgetUuid") widgetUuid : String,
        @Body body                     : AgoraWidgetUserPropsDelReq,
    ): Call<ResponseBody<String>>

    /** :    删除房间属性。**/
    @HTTP(method = "DELETE", path = "edu/apps/{appId}/v2/rooms/{roomUUid}/widgets/{widgetUuid}/extra", hasBody = true)
    fun deleteRoomProperties(
        @Path("appId")      appId      : String,
        @Path("roomUUid")   roomUuid   : String,
        @Path("widgetUuid") widgetUuid : String,
        @Body body                     : AgoraWidgetRoomPropExtraDelReq,
    ): Call<ResponseBody<String>>

    /** :    更新用户属性。**/
    @PUT("edu/apps/{appId}/v2/rooms/{roomUUid}/widgets/{widgetUuid}/users/{userUuid}")
    fun updateUserProperties(
        @Path("appId")      appId      : String,
        @Path("roomUUid")   roomUuid   : String,
        @Path("userUuid")   userUuid   : String,
        @Path("widgetUuid") widgetUuid : String,
        @Body body                     : AgoraWidgetUserPropsUpdateReq,
    ): Call<ResponseBody<String>>

    /** :    更新房间属性。**/
    @PUT("edu/apps/{appId}/v2/rooms/{roomUUid}/widgets/{widgetUuid}")
    fun updateRoomProperties(
        @Path("appId")      appId      : String,
        @Path("roomUUid")   roomUuid   : String,
        @Path("widgetUuid") widgetUuid : String,
        @Body body                     : AgoraWidgetRoomPropsUpdateReq,
    ): Call<ResponseBody<String>>

}
