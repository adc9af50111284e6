/*
 * Stand-in for Agora's live classroom SDK, a real-time engine that no registry serves: launch opens
 * AgoraClassroomActivity, a plain screen that shows what was launched (room, user, role) in place of the classroom.
 */
package io.agora.agoraeducore.core.internal.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AgoraEduSDK {
    /** Where the SDK's REST services are: a setting, the backend stand-in here. */
    public static String baseUrl() {
        return System.getProperty("agora.baseUrl", "https://api.agora-edu.example/");
    }

    public static void launch(Context context, String userName, String userUuid, String roomName, String roomUuid,
                              int roleType, int roomType, String rtmToken) {
        Intent intent = new Intent(context, AgoraClassroomActivity.class)
                .putExtra("userName", userName).putExtra("userUuid", userUuid)
                .putExtra("roomName", roomName).putExtra("roomUuid", roomUuid)
                .putExtra("roleType", roleType).putExtra("roomType", roomType).putExtra("rtmToken", rtmToken);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
