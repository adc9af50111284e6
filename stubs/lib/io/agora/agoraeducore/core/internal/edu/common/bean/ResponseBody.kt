/*
 * Stand-in for a reply type of Agora's classroom SDK (see AgoraEduSDK): the same reply as base.network's.
 */
package io.agora.agoraeducore.core.internal.edu.common.bean

typealias ResponseBody<T> = io.agora.agoraeducore.core.internal.base.network.ResponseBody<T>
