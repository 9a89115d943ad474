package com.quabera.video.monitor.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

//播放摄像机传来的声音 (8 kHz, mono, 16-bit PCM)
public class AudioPlayer {

	private static final String TAG = "AudioPlayer";
	private static final int SAMPLE_RATE = 8000;

	private final AudioBuffer audioBuffer;
	private volatile boolean playing = false;
	private Thread playThread = null;

	public AudioPlayer(AudioBuffer buffer) {
		audioBuffer = buffer;
	}

	public boolean isAudioPlaying() {
		return playing;
	}

	public synchronized boolean AudioPlayStart() {
		if (playing) {
			return true;
		}
		playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		});
		playThread.start();
		return true;
	}

	public synchronized void AudioPlayStop() {
		if (!playing) {
			return;
		}
		playing = false;
		if (playThread != null) {
			playThread.interrupt();
			try {
				playThread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			playThread = null;
		}
	}

	private void play() {
		AudioTrack track = null;
		try {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2048), AudioTrack.MODE_STREAM);
			track.play();
			while (playing) {
				CustomBufferData data = audioBuffer.RemoveData();
				if (data == null) {
					Thread.sleep(10);
					continue;
				}
				track.write(data.data, 0, data.head.length);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (Exception e) {
			Log.e(TAG, "play exception: " + e.toString());
		} finally {
			if (track != null) {
				track.stop();
				track.release();
			}
		}
	}
}
