/*
 * Records one voice note at a time into a cache folder and plays notes back. startRecord opens the
 * recorder and posts a 100 ms tick that shows volume, counts down the last ten seconds and stops
 * at 60 s; stopRecord keeps the file only if a second or more was captured and no cancel is set,
 * then shows the sorted list. init must run first so the folder exists. Starting a recording or a
 * playback always stops playback in progress first.
 */
package com.melrivo.app.record;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records voice notes with Android's MediaRecorder (at most 60 s, at least 1 s) into the app's cache and plays
 * them back with MediaPlayer.
 */
public class MainPresenter implements MainContract.Presenter {
    private static final long MAX_MILLIS = 60_000;
    private static final long MIN_MILLIS = 1_000;
    private final MainContract.View view;
    private final File dir;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private MediaPlayer player;
    private File recording;
    private long startedAt;
    /**
     * Set while the finger has slid away; read at stop to drop the file, and by the tick to hide
     * the countdown.
     */
    private boolean cancel;

    public MainPresenter(Context context, MainContract.View view) {
        this.view = view;
        dir = new File(context.getCacheDir(), "record");
    }

    @Override
    public void init() {
        // The result is ignored; without the folder, createNewFile in startRecord throws and
        // recording gives up.
        dir.mkdirs();
    }

    /** Every 100 ms while recording: the volume level (1 to 7), then the seconds left near the end, then the stop. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startedAt;
            if (elapsed >= MAX_MILLIS) {
                stopRecord();
                return;
            }
            // Last ten seconds: at 52.3 s elapsed, 7700 ms remain and the tip shows 7. Skipped
            // while the cancel tip is shown.
            if (elapsed >= MAX_MILLIS - 10_000 && !cancel) {
                view.showTimeOutTipView((int) ((MAX_MILLIS - elapsed) / 1000));
            }
            // Scales amplitude to levels 1 to 7: 16384 gives 16384*7/32768 = 3, so level 4; the
            // top value 32767 gives 6, so level 7, and min keeps it there.
            view.updateCurrentVolume(1 + Math.min(6, recorder.getMaxAmplitude() * 7 / 32768));
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public void startRecord() {
        stopPlay();
        view.showNormalTipView();
        // The name holds the start time in ms, so sorting names in files() puts notes oldest
        // first.
        recording = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
        try {
            recording.createNewFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Clearing the recorder makes a later stopRecord return early; the empty file is
            // removed and the tip hidden.
            recorder = null;
            recording.delete();
            view.hideTipView();
            return;
        }
        // Reset only after a successful start, so a cancel from the previous hold does not carry
        // over.
        cancel = false;
        startedAt = SystemClock.elapsedRealtime();
        view.showRecordingTipView();
        handler.post(tick);
    }

    @Override
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        // The tick must stop before the recorder is released, or its next run would read a null
        // recorder.
        handler.removeCallbacks(tick);
        long elapsed = SystemClock.elapsedRealtime() - startedAt;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            elapsed = 0; // nothing was recorded
        }
        recorder.release();
        recorder = null;
        // A 0.8 s hold gives 800 < 1000: the file is deleted and the too-short tip shows, then
        // hides after one second. A cancelled note is deleted at any length.
        if (cancel || elapsed < MIN_MILLIS) {
            recording.delete();
            if (cancel) {
                view.hideTipView();
            } else {
                view.showRecordTooShortTipView();
                handler.postDelayed(view::hideTipView, 1000);
            }
            return;
        }
        view.hideTipView();
        view.showList(files());
    }

    private List<File> files() {
        File[] files = dir.listFiles();
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    @Override
    public void willCancelRecord() {
        cancel = true;
        view.showCancelTipView();
    }

    @Override
    public void continueRecord() {
        cancel = false;
        view.showRecordingTipView();
    }

    @Override
    public void startPlayRecord(int index) {
        stopPlay();
        List<File> files = files();
        if (index < 0 || index >= files.size()) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(files.get(index).getAbsolutePath());
            player.setOnCompletionListener(mp -> stopPlay());
            player.prepare();
            player.start();
            view.startPlayAnim(index);
        } catch (IOException | RuntimeException e) {
            stopPlay();
        }
    }

    @Override
    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
            view.stopPlayAnim();
        }
    }
}
