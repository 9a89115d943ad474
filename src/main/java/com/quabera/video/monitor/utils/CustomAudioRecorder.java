package com.quabera.video.monitor.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

//对讲录音: 录下的声音 (8 kHz, mono, 16-bit PCM) 交给 AudioRecordResult
public class CustomAudioRecorder {

	private static final String TAG = "CustomAudioRecorder";
	private static final int SAMPLE_RATE = 8000;
	private static final int PACKET_SIZE = 640;

	public interface AudioRecordResult {
		void AudioRecordData(byte[] data, int len);
	}

	private final AudioRecordResult audioResult;
	private volatile boolean recording = false;
	private Thread recordThread = null;

	public CustomAudioRecorder(AudioRecordResult result) {
		audioResult = result;
	}

	public synchronized void StartRecord() {
		if (recording) {
			return;
		}
		recording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		recordThread.start();
	}

	public synchronized void StopRecord() {
		if (!recording) {
			return;
		}
		recording = false;
		if (recordThread != null) {
			try {
				recordThread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			recordThread = null;
		}
	}

	private void record() {
		AudioRecord recorder = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, PACKET_SIZE * 4));
			recorder.startRecording();
			byte[] packet = new byte[PACKET_SIZE];
			while (recording) {
				int len = recorder.read(packet, 0, PACKET_SIZE);
				if (len < 0) {
					break;
				}
				if (len > 0 && audioResult != null) {
					audioResult.AudioRecordData(packet, len);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "record exception: " + e.toString());
		} finally {
			if (recorder != null) {
				try {
					recorder.stop();
				} catch (Exception e) {
				}
				recorder.release();
			}
		}
	}
}
