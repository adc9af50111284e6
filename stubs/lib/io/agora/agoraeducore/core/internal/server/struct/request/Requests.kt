/*
 * Stand-in for the request bodies of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.server.struct.request

/** Camera state and facing (0 front, 1 back), microphone state, speaker on (1) or off; states 0 error, 1 open, 2 closed. */
data class DeviceStateUpdateReq(val camera: Int?, val facing: Int?, val mic: Int?, val speaker: Int?)

data class DeleteFlexPropertiesReq(val properties: List<String>, val cause: Map<String, Any?>?)

data class RoomFlexPropsReq(val properties: Map<String, Any>, val cause: Map<String, Any>?)

data class UpdateFlexPropertiesReq(val properties: Map<String, Any?>, val cause: Map<String, Any?>?)

data class CoHostRequest(val userUuid: String)

/** state 1 keeps the user out for duration seconds. */
data class KickDirtyBody(val state: Int, val duration: Long)

data class KickRequest(val dirty: KickDirtyBody)

data class RewardItem(val userUuid: String, val rewardCount: Int)

data class RewardRequest(val rewards: List<RewardItem>)
