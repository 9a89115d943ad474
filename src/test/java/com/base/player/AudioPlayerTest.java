package com.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;

/** Job 1: AudioPlayer plays a sound, pauses, resumes and stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioPlayerTest {

    @Test
    public void playsPausesAndResumes() {
        AudioPlayer audio = new AudioPlayer(RuntimeEnvironment.getApplication());
        audio.playAudio("http://127.0.0.1:8080/voice/hello.amr");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(audio.isPlay());
        assertEquals(MediaPlayer.NOMINAL_LENGTH, audio.getAudioLength());
        assertEquals(1500, audio.getAudioCurrentTime());

        audio.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(audio.isPlay());
        assertEquals(1500, audio.getAudioCurrentTime());
        audio.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2000, audio.getAudioCurrentTime());

        audio.stop();
        assertFalse(audio.isPlay());
    }
}
