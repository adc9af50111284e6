/*
 * Stand-in for a reply type of Agora's classroom SDK (see AgoraEduSDK).
 */
package io.agora.agoraeducore.core.internal.edu.common.bean

data class ResponseBody<T>(val code: Int, val msg: String?, val data: T?)
