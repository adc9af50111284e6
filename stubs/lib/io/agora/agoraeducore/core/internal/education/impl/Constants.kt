/*
 * Stand-in for the log of Agora's classroom SDK (see AgoraEduSDK): Android's log under the tag AgoraEdu.
 */
package io.agora.agoraeducore.core.internal.education.impl

import android.util.Log

class Constants {
    class Logger {
        fun i(msg: String) = Log.i("AgoraEdu", msg)

        fun w(msg: String) = Log.w("AgoraEdu", msg)

        fun e(msg: String) = Log.e("AgoraEdu", msg)
    }

    companion object {
        @JvmField
        val AgoraLog = Logger()

        @JvmField
        val agoraLog = AgoraLog
    }
}
