package com.melrivo.app

import android.content.Context
import io.agora.agoraeducore.core.internal.launch.AgoraEduSDK

/**
 * Enters the live classroom with the room credentials the server hands out; role is the caller's role code.
 */
object VideoUTILS {
    /**
     * The room type handed to AgoraEduSDK.launch. This value is the only difference between start
     * and start2.
     */
    private const val ROOM_QUESTION = 0
    private const val ROOM_COURSE = 2

    /** The room of a student's live question. */
    fun start(buildToken: String?, context: Context, roomName: String?, channelName: String?, uid: String?,
              userName: String?, role: Int) {
        AgoraEduSDK.launch(context, userName, uid, roomName, channelName, role, ROOM_QUESTION, buildToken)
    }

    /** The room of a live course. */
    fun start2(buildToken: String?, context: Context, roomName: String?, channelName: String?, uid: String?,
               userName: String?, role: Int) {
        AgoraEduSDK.launch(context, userName, uid, roomName, channelName, role, ROOM_COURSE, buildToken)
    }
}
