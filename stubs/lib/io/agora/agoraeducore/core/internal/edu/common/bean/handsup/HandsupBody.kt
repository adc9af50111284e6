/*
 * Stand-in for a request type of Agora's classroom SDK (see AgoraEduSDK): a hand wave of that many seconds.
 */
package io.agora.agoraeducore.core.internal.edu.common.bean.handsup

class HandsupBody(val duration: Int) {
    var payload: Map<String, Any?>? = null
}
