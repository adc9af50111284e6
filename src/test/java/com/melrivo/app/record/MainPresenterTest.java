/*
 * Runs MainPresenter against a fake view that records each tip and animation call as a string in
 * shown and keeps the last file list it is given. hold starts recording and then advances the main
 * looper's clock, so a recording's length is set in milliseconds without real waiting.
 */
package com.melrivo.app.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private List<File> listed = new ArrayList<>();

    private final MainContract.View view = new MainContract.View() {
        public void startPlayAnim(int position) {
            shown.add("play " + position);
        }

        public void showList(List<File> files) {
            listed = files;
        }

        public void showNormalTipView() {
        }

        public void showTimeOutTipView(int time) {
            shown.add("left " + time);
        }

        public void showRecordingTipView() {
            shown.add("recording");
        }

        public void showRecordTooShortTipView() {
            shown.add("too short");
        }

        public void showCancelTipView() {
            shown.add("cancel");
        }

        public void hideTipView() {
            shown.add("hide");
        }

        public void updateCurrentVolume(int voiceValue) {
        }

        public void stopPlayAnim() {
            shown.add("stop");
        }
    };

    /**
     * JUnit builds a new test instance for each test, so every test gets its own presenter and
     * fresh shown and listed.
     */
    private final MainPresenter presenter = new MainPresenter(RuntimeEnvironment.getApplication(), view);

    private void hold(long millis) {
        presenter.startRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void notesOfASecondOrMoreAreKeptAndShorterOrDroppedOnesAreNot() {
        presenter.init();
        hold(2500);
        presenter.stopRecord();
        assertEquals(1, listed.size());
        assertTrue(listed.get(0).exists());

        // 400 ms is under a second, so the stop shows the too-short tip.
        hold(400);
        presenter.stopRecord();
        assertTrue(shown.contains("too short"));

        hold(3000);
        // Marking the note for cancelling before the stop drops it, so the record folder under the
        // cache dir still holds only the first file.
        presenter.willCancelRecord();
        presenter.stopRecord();
        assertEquals(1, new File(RuntimeEnvironment.getApplication().getCacheDir(), "record").listFiles().length);
    }

    @Test
    public void aNoteStopsItselfAtSixtySecondsCountingDownTheLastTen() {
        presenter.init();
        // Holding past 60 s lets the presenter stop on its own. The countdown tip for the last ten
        // seconds shows 9 on the way, and the note is listed with no stopRecord call.
        hold(61_000);
        assertTrue(shown.contains("left 9"));
        assertEquals(1, listed.size());
    }
}
