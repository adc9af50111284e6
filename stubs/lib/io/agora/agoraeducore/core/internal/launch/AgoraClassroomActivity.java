/*
 * Stand-in for Agora's classroom screen (see AgoraEduSDK): lists the room, the user and the role it was launched
 * with, and below them what the room's session (ClassroomSession) reports; back leaves it.
 */
package io.agora.agoraeducore.core.internal.launch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import kotlin.Unit;

public class AgoraClassroomActivity extends Activity {
    private ClassroomSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 80, 40, 40);
        text.setTextSize(16);
        text.setText("直播间（Agora 课堂替身）\n房间: " + getIntent().getStringExtra("roomName")
                + "\n频道: " + getIntent().getStringExtra("roomUuid")
                + "\n用户: " + getIntent().getStringExtra("userName") + " (" + getIntent().getStringExtra("userUuid") + ")"
                + "\n角色: " + getIntent().getIntExtra("roleType", 0)
                + "\n房间类型: " + getIntent().getIntExtra("roomType", 0));
        setContentView(text);
        session = new ClassroomSession(getIntent().getStringExtra("userName"), getIntent().getStringExtra("userUuid"),
                getIntent().getStringExtra("roomName"), getIntent().getStringExtra("roomUuid"),
                getIntent().getIntExtra("roleType", 0), getIntent().getIntExtra("roomType", 0), line -> {
                    text.append("\n" + line);
                    return Unit.INSTANCE;
                });
        session.start();
    }

    @Override
    protected void onDestroy() {
        session.release();
        super.onDestroy();
    }
}
