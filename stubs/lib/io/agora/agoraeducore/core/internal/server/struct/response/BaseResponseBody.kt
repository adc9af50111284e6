/*
 * Stand-in for a reply type of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.server.struct.response

open class BaseResponseBody(val code: Int = 0, val msg: String? = null)
