package com.melrivo.app.record;

import java.io.File;
import java.util.List;

/**
 * Voice notes: the screen that shows the recording and playing state, and the presenter that records and plays.
 */
public interface MainContract {
    interface View {
        void startPlayAnim(int position);

        /** The recorded notes, oldest first. */
        void showList(List<File> files);

        void showNormalTipView();

        /**
         * Time is the whole seconds left before recording stops.
         */
        void showTimeOutTipView(int time);

        void showRecordingTipView();

        void showRecordTooShortTipView();

        void showCancelTipView();

        void hideTipView();

        /**
         * The value runs from 1 to 7.
         */
        void updateCurrentVolume(int voiceValue);

        void stopPlayAnim();
    }

    interface Presenter {
        void init();

        void startRecord();

        void stopRecord();

        void willCancelRecord();

        void continueRecord();

        /**
         * The index points into the list given to showList, oldest first.
         */
        void startPlayRecord(int index);

        void stopPlay();
    }
}
