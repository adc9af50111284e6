/*
 * Stand-in for the stream requests of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.education.impl.stream.data.request

data class EduUpsertStreamsReq(
    val userUuid: String, val streamUuid: String, val streamName: String?, val videoSourceType: Int,
    val audioSourceType: Int, val videoSourceState: Int, val audioSourceState: Int, val audioState: Int, val videoState: Int
)

data class EduUpsertStreamsBody(val streams: List<EduUpsertStreamsReq>)
