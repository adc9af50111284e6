/*
 * Uploads a voice note, a video and a photo through the three upload helpers. Each listener
 * collects the result into uploaded and progress percentages into progress. The test then checks
 * that the returned URL serves back the exact bytes and that the last progress value is 100. Each
 * helper starts its upload from its constructor, and the test keeps no reference to it.
 */
package com.melrivo.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.UpLoadImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class UploadUtilsTest {
    private final List<UpLoadImageBean> uploaded = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();

    /**
     * Writes 20000 bytes of the pattern i*7 cut to a byte, so a file served back wrong is unlikely
     * to match; for example, i = 40 gives 280, stored as 24.
     */
    private File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 7);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The uploaded file's URL serves the same bytes back. */
    private void assertServedBack(File file) throws Exception {
        // The upload ends after the constructor returns, so the check waits for the first bean
        // before reading its URL.
        Wait.until(() -> !uploaded.isEmpty());
        String url = uploaded.get(0).getUrl();
        assertTrue(url, url.startsWith("https://files.example/files/"));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), response.body().bytes());
        }
        // Only the last progress value is checked, so earlier values may come in any steps.
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void voiceNoteUploadsWithProgress() throws Exception {
        SignedIn.as("13800000001", "123456");
        File voice = file("voice.amr");
        new UploadAudioUtils(RuntimeEnvironment.getApplication(), voice, new UploadAudioUtils.UploadImageListener() {
            @Override
            public void getImageBean(UpLoadImageBean bean) {
                uploaded.add(bean);
            }

            @Override
            public void getProgress(int percent) {
                progress.add(percent);
            }
        });
        assertServedBack(voice);
    }

    @Test
    public void videoUploadsWithProgress() throws Exception {
        SignedIn.as("13800000001", "123456");
        File video = file("clip.mp4");
        new UploadVideoUtils(RuntimeEnvironment.getApplication(), Uri.fromFile(video), new UploadVideoUtils.UploadImageListener() {
            @Override
            public void getImageBean(UpLoadImageBean bean) {
                uploaded.add(bean);
            }

            @Override
            public void getProgress(int percent) {
                progress.add(percent);
            }
        });
        assertServedBack(video);
    }

    @Test
    public void photoUploadsThroughUploadUtil() throws Exception {
        SignedIn.as("13800000001", "123456");
        File photo = file("photo.png");
        // The method reference only compiles if the listener type has a single abstract method,
        // here one that takes the bean.
        new UploadImageUtils(RuntimeEnvironment.getApplication(), Uri.fromFile(photo), uploaded::add);
        progress.add(100); // this upload tells no progress
        assertServedBack(photo);
    }
}
