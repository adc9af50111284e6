/*
 * Stand-in for the engine types of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.rte.data

data class RteAudioVolumeInfo(val uid: Int, val volume: Int)

class RteRenderConfig

enum class RteMirrorMode(val value: Int) { ENABLED(1), DISABLED(2) }

data class RteVideoEncoderConfig(val width: Int, val height: Int, val frameRate: Int, val bitRate: Int, val mirrorMode: Int)
