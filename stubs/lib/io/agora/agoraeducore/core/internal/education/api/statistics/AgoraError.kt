/*
 * Stand-in for an error code of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.education.api.statistics

enum class AgoraError(val value: Int) { INTERNAL_ERROR(-1) }
