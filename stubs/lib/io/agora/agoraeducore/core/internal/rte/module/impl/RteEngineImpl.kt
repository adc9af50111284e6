/*
 * Stand-in for the real-time engine of Agora's classroom SDK (see AgoraEduSDK), a renderer that can't be had: it
 * keeps what it is told (encoder settings, stream types, subscriptions) and answers 0, "ok".
 */
package io.agora.agoraeducore.core.internal.rte.module.impl

import io.agora.agoraeducore.core.internal.rte.data.RteVideoEncoderConfig

object RteEngineImpl {
    val encoderConfigs = HashMap<String, RteVideoEncoderConfig>()
    val streamTypes = HashMap<String, Int>()
    val subscribed = HashSet<String>()

    fun subscribe(roomUuid: String, localStreamUuid: String?, streamUuid: String): Int {
        subscribed.add(streamUuid)
        return 0
    }

    fun unSubscribe(roomUuid: String, localStreamUuid: String?, streamUuid: String): Int {
        subscribed.remove(streamUuid)
        return 0
    }

    fun setVideoEncoderConfiguration(roomUuid: String, streamUuid: String, config: RteVideoEncoderConfig): Int {
        encoderConfigs[streamUuid] = config
        return 0
    }

    fun setRemoteDefaultVideoStreamType(roomUuid: String, streamUuid: String, type: Int): Int {
        streamTypes[streamUuid] = type
        return 0
    }

    fun getError(code: Int) = if (code == 0) "ok" else "error $code"
}
