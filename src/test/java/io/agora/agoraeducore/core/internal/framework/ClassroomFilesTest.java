/*
 * Exercises the classroom framework's server calls under Robolectric: room flex properties through
 * RoomController, widget properties through AgoraWidgetManager, stream publish and mute through
 * StreamProxyImpl, rewards, kick-out and hands-up through UserControlImpl, and device open and
 * close through MediaManager. GsonUtil's dotted-path map edits are tested separately. Each
 * asynchronous call reports into an Answer, whose get() waits for a result and takes the oldest
 * one. That lets one Answer serve several calls made one after another. Failures are checked as
 * "code message" text, e.g. 20404100 for a room the server does not know.
 */
package io.agora.agoraeducore.core.internal.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melrivo.app.Wait;

import io.agora.agoraeducore.core.AgoraEduCore;
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceInfo;
import io.agora.agoraeducore.core.context.AgoraEduContextDeviceState2;
import io.agora.agoraeducore.core.context.EduContextCallback;
import io.agora.agoraeducore.core.context.EduContextError;
import io.agora.agoraeducore.core.internal.framework.data.EduCallback;
import io.agora.agoraeducore.core.internal.framework.data.EduError;
import io.agora.agoraeducore.core.internal.framework.data.EduStreamInfo;
import io.agora.agoraeducore.core.internal.framework.data.EduUserInfo;
import io.agora.agoraeducore.core.internal.framework.impl.managers.AgoraWidgetManager;
import io.agora.agoraeducore.core.internal.framework.impl.managers.MediaManager;
import io.agora.agoraeducore.core.internal.framework.impl.managers.RoomController;
import io.agora.agoraeducore.core.internal.framework.impl.managers.RoomManager;
import io.agora.agoraeducore.core.internal.framework.impl.managers.UserManager;
import io.agora.agoraeducore.core.internal.framework.impl.providers.MediaProvider;
import io.agora.agoraeducore.core.internal.framework.impl.providers.UserDataProvider;
import io.agora.agoraeducore.core.internal.framework.impl.proxy.StreamProxyImpl;
import io.agora.agoraeducore.core.internal.framework.impl.proxy.UserControlImpl;
import io.agora.agoraeducore.core.internal.framework.proxy.LocalMediaProxy;
import io.agora.agoraeducore.core.internal.framework.proxy.ProxyManager;
import io.agora.agoraeducore.core.internal.framework.proxy.StreamProxy;
import io.agora.agoraeducore.core.internal.framework.utils.GsonUtil;
import io.agora.agoraeducore.extensions.widgets.AgoraBaseWidget;
import io.agora.agoraeducore.extensions.widgets.AgoraWidgetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The classroom files against the backend stand-in's classroom service, in the rooms the backend hands out. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomFilesTest {
    /**
     * App id, a room the server knows, and the user id shared by the tests; rooms such as
     * question999 and live999 are used where a failure is expected.
     */
    private static final String APP = "tutoring", ROOM = "question501", USER = "1";

    /** What a call answered: "ok", or the error's code and message. */
    private static final class Answer<T> implements EduCallback<T>, EduContextCallback<T> {
        /**
         * Each callback appends one entry, so the list is a queue of outcomes: "ok", or the
         * error's code and message joined by a space.
         */
        final List<String> answers = new ArrayList<>();

        @Override
        public void onSuccess(T res) {
            answers.add("ok");
        }

        @Override
        public void onFailure(EduError error) {
            // An EduError gives its code as its type, so both failure forms produce the same "code
            // message" text whichever callback interface a call uses.
            answers.add(error.getType() + " " + error.getMsg());
        }

        @Override
        public void onFailure(EduContextError error) {
            answers.add(error.getCode() + " " + error.getMsg());
        }

        /**
         * Waits until at least one outcome is queued and removes the oldest. A test that awaits
         * each call before the next therefore reads that call's own result, but an outcome nobody
         * reads would be returned to the next get().
         */
        String get() throws Exception {
            Wait.until(() -> !answers.isEmpty());
            return answers.remove(0);
        }
    }

    /** A widget that changes its properties through the manager, as widgets do. */
    public static class NoteWidget extends AgoraBaseWidget {
        /**
         * The user flag picks the user-property update over the room one. Both pass an empty
         * second map and route their outcome to answer through the callback the widget holds.
         */
        void update(boolean user, Map<String, Object> properties, Answer<kotlin.Unit> answer) {
            if (user) {
                getCallback().onWidgetUpdateUserProperties(this, properties, Collections.emptyMap(), answer);
            } else {
                getCallback().onWidgetUpdateRoomProperties(this, properties, Collections.emptyMap(), answer);
            }
        }
    }

    private static AgoraEduCore core(String room) {
        // Builds a core for the given room with the shared app and user ids; the other arguments
        // are the same for every test.
        return new AgoraEduCore(new AgoraEduCore.Config(APP, room, USER, "直播答疑", "张小明", 0, 2),
                new AgoraEduCore.LocalUser(new AgoraEduCore.UserInfo(USER, null)), new AgoraEduCore.Compat(true));
    }

    @Test
    public void roomFlexPropertiesAreUpdatedAndDeletedInAKnownRoomOnly() throws Exception {
        Answer<kotlin.Unit> answer = new Answer<>();
        RoomController room = new RoomController(APP, ROOM);
        // The same Answer serves the update and then the delete, each get() consuming one call's
        // result before the next call is made.
        room.updateFlexProps(Map.of("students.1", "张小明"), null, answer);
        assertEquals("ok", answer.get());
        room.deleteFlexProps(List.of("students.1"), null, answer);
        assertEquals("ok", answer.get());
        // A room id the server does not know must fail with 20404100 instead of answering ok.
        new RoomController(APP, "question999").updateFlexProps(Map.of("a", 1), null, answer);
        assertEquals("20404100 房间不存在", answer.get());
    }

    @Test
    public void widgetRoomAndUserPropertiesReachTheServer() throws Exception {
        // Registers the note config under "cn", then calls registerDefault again with that key
        // alone; both run before the manager is built.
        AgoraWidgetManager.Companion.registerDefault(Map.of("cn", List.of(new AgoraWidgetConfig("note", NoteWidget.class, null))));
        AgoraWidgetManager.Companion.registerDefault("cn");
        AgoraWidgetManager widgets = new AgoraWidgetManager(core(ROOM), new RoomManager(null), new UserManager(), new UserDataProvider());
        // The cast relies on create building a NoteWidget from the config, with a callback that
        // reaches this manager.
        NoteWidget note = (NoteWidget) widgets.create(new AgoraWidgetConfig("note", NoteWidget.class, null));
        Answer<kotlin.Unit> answer = new Answer<>();
        note.update(false, Map.of("text", "第一题"), answer);
        assertEquals("ok", answer.get());
        note.update(true, Map.of("read", true), answer);
        assertEquals("ok", answer.get());
        // Activating the widget for USER is a third server round trip and must also answer ok.
        widgets.setWidgetActive("note", USER, null, answer);
        assertEquals("ok", answer.get());
    }

    @Test
    public void streamsArePublishedAndMuted() throws Exception {
        Answer<Boolean> answer = new Answer<>();
        // A single stream of USER with camera and microphone open; the same list is published with
        // both media and then muted for audio.
        List<EduStreamInfo> streams = List.of(new EduStreamInfo("123", "main", new EduUserInfo(USER, "张小明"),
                io.agora.agoraeducore.core.internal.framework.data.EduSourceType.Camera,
                io.agora.agoraeducore.core.internal.framework.data.EduSourceType.Microphone,
                io.agora.agoraeducore.core.internal.framework.data.EduSourceState.Open,
                io.agora.agoraeducore.core.internal.framework.data.EduSourceState.Open,
                StreamProxy.StreamMediaState.Off, StreamProxy.StreamMediaState.Off));
        new StreamProxyImpl(APP, ROOM, USER).setStreamPublished(streams, StreamProxy.MediaStreamType.Both, answer);
        assertEquals("ok", answer.get());
        new StreamProxyImpl(APP, ROOM, USER).setStreamMuted(streams, StreamProxy.MediaStreamType.Audio, answer);
        assertEquals("ok", answer.get());
        // The room comes from the constructor, so a new instance for the unknown room live999
        // makes the mute fail with 20404100.
        new StreamProxyImpl(APP, "live999", USER).setStreamMuted(streams, StreamProxy.MediaStreamType.Video, answer);
        assertEquals("20404100 房间不存在", answer.get());
    }

    @Test
    public void rewardKickAndHandsUp() throws Exception {
        Answer<kotlin.Unit> answer = new Answer<>();
        // Every user-control call here goes to room live301.
        UserControlImpl users = new UserControlImpl(APP, "live301");
        users.reward(List.of("2", "3"), 2, answer);
        assertEquals("ok", answer.get());
        users.kickOut("3", true, answer);
        assertEquals("ok", answer.get());
        users.handsUp(answer);
        assertEquals("ok", answer.get());
        // Order matters: hands-up succeeds while enabled, fails with 20403001 once disabled, and
        // the last call turns it back on so the server's state for this room ends as it began.
        users.setHandsUpEnable(false, answer);
        assertEquals("ok", answer.get());
        users.handsUp(answer);
        assertEquals("20403001 老师已关闭举手", answer.get());
        users.setHandsUpEnable(true, answer);
        assertEquals("ok", answer.get());
    }

    @Test
    public void devicesOpenAndCloseThroughTheMediaManager() throws Exception {
        // The manager gets its own providers, a proxy manager around a LocalMediaProxy, and a core
        // for the shared room.
        MediaManager media = new MediaManager(new UserDataProvider(), new MediaProvider(), new ProxyManager(new LocalMediaProxy()), core(ROOM));
        AgoraEduContextDeviceInfo camera = new AgoraEduContextDeviceInfo("agora-sys-camera-1-5a3ffc", true, true, false);
        Answer<kotlin.Unit> done = new Answer<>();
        List<AgoraEduContextDeviceState2> states = new ArrayList<>();
        // Records each reported state and drops failures, so a failed state query shows only as a
        // shorter list in the final assertion.
        EduContextCallback<AgoraEduContextDeviceState2> state = new EduContextCallback<AgoraEduContextDeviceState2>() {
            @Override
            public void onSuccess(AgoraEduContextDeviceState2 target) {
                states.add(target);
            }

            @Override
            public void onFailure(EduContextError error) {
            }
        };
        media.openLocalDevice(camera, done);
        assertEquals("ok", done.get());
        // The state queries are not awaited; the final assertion expects Open then Close, so both
        // callbacks must have run by then, in the order of the two queries.
        media.getLocalDeviceState(camera, state);
        media.closeLocalDevice(camera, done);
        assertEquals("ok", done.get());
        media.getLocalDeviceState(camera, state);
        assertEquals(List.of(AgoraEduContextDeviceState2.Open, AgoraEduContextDeviceState2.Close), states);
        // This other camera id is expected to fail with code -1 and "no such device".
        media.openLocalDevice(new AgoraEduContextDeviceInfo("agora-sys-camera-9", true, false, false), done);
        assertEquals("-1 no such device", done.get());
    }

    @Test
    public void gsonUtilInsertsAndRemovesAtADottedPath() {
        Map<String, Object> map = new HashMap<>();
        // "a" starts as a plain string, so inserting at a.b.c has to replace it with nested maps,
        // as the first JSON check shows.
        map.put("a", "plain");
        GsonUtil.INSTANCE.insertBatchValue(map, "a.b.c", 1);
        // The second insert reuses the a.b map made by the first and adds d beside c.
        GsonUtil.INSTANCE.insertBatchValue(map, "a.b.d", 2);
        assertEquals("{\"a\":{\"b\":{\"c\":1,\"d\":2}}}", GsonUtil.INSTANCE.toJson(map));
        GsonUtil.INSTANCE.removeBatchValue(map, "a.b.c");
        // Removing a path that does not exist must leave the map unchanged.
        GsonUtil.INSTANCE.removeBatchValue(map, "x.y");
        assertEquals("{\"a\":{\"b\":{\"d\":2}}}", GsonUtil.INSTANCE.toJson(map));
        // Removing a leaf keeps its parent maps: b stays under a and only c is gone.
        assertFalse(((Map<?, ?>) ((Map<?, ?>) map.get("a")).get("b")).containsKey("c"));
        assertTrue(((Map<?, ?>) map.get("a")).containsKey("b"));
    }
}
