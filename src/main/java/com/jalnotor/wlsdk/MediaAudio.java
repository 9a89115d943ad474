/*
 * Captures microphone PCM audio and feeds it to a MediaEncoder through a ring of buffers. The
 * constructor picks the first recorder configuration the device accepts. start builds a fresh ring
 * and starts recording, with a reader thread that fills slots and a 20 ms timer that drains them
 * into the encoder's putData as audio. stop ends both loops and stops the recorder, and release
 * frees it. A helper can also wrap a raw PCM file in a WAV header.
 */
package com.jalnotor.wlsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MediaAudio {
    private static final String TAG = "MediaAudio";
    /**
     * These three are static, so the settings chosen by findAudioRecord are shared by every
     * instance and read by the getters and copyWaveFile.
     */
    public static int mSampleRateInHz = 44100;
    private static int mChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private static int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private int mAudioSource = MediaRecorder.AudioSource.MIC;

    private AudioRecord mAudioRecord;
    private boolean mIsRecord = false;
    private Thread mRecodeThread;
    /**
     * Replaced by the recorder's minimum buffer size once findAudioRecord succeeds. Only
     * copyWaveFile uses it, as its copy chunk size.
     */
    private int mBufferSizeInBytes = 2048 * 1;
    private MediaEncoder mEncoder;

    /**
     * Must be set before start, because the timer task's write passes each slot straight to this
     * encoder.
     */
    public void setEncoder(MediaEncoder encoder) {
        mEncoder = encoder;
    }

    public MediaAudio() {
        initAudioRecoder();
    }

    /**
     * Returns a channel count rather than the AudioFormat mask: 2 for stereo, 1 otherwise.
     */
    public int getChannelConfig() {
        if (mChannelConfig == AudioFormat.CHANNEL_IN_STEREO)
            return 2;
        return 1;
    }

    public boolean is16bit() {
        return mAudioFormat == AudioFormat.ENCODING_PCM_16BIT;
    }

    public int getSampleRateInHz() {
        return mSampleRateInHz;
    }

    public void start() {
        startAudioRecoder();
    }

    /**
     * Clearing mIsRecord lets the reader loop exit after its current read, and the join waits at
     * most 1 s before the recorder is stopped. If start never ran, the join throws on the null
     * thread and the exception is caught here.
     */
    public void stop() {
        mIsRecord = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        try {
            mRecodeThread.join(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
    }

    /**
     * After release, start only logs an error, because the constructor is the only place that
     * assigns a recorder.
     */
    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }

    private void initAudioRecoder() {
        mAudioRecord = findAudioRecord();
    }

    /**
     * Tries rates from 44100 down to 8000, 16-bit before 8-bit and stereo before mono. It returns
     * the first recorder that reaches STATE_INITIALIZED and stores its settings in the fields, or
     * returns null if none of the 16 combinations works.
     */
    public AudioRecord findAudioRecord() {

        int[] mSampleRates = {44100, 22050, 11025, 8000};
        for (int rate : mSampleRates) {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT}) {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_STEREO, AudioFormat.CHANNEL_IN_MONO}) {
                    try {
                        Log.i(TAG, "initAudioRecoder try. rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
                                + channelConfig);

                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
                        // getMinBufferSize reports an unsupported combination as ERROR_BAD_VALUE.
                        // Construction can still fail, so the state check below is what decides.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            // check if we can instantiate and have a success
                            AudioRecord recorder = new AudioRecord(mAudioSource, rate, channelConfig, audioFormat,
                                    bufferSize);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                mBufferSizeInBytes = bufferSize;
                                mSampleRateInHz = rate;
                                mChannelConfig = channelConfig;
                                mAudioFormat = audioFormat;

                                Log.i(TAG, "initAudioRecoder success. rate " + rate + "Hz, bits: " + audioFormat
                                        + ", channel: " + channelConfig + ", buffersize = " + bufferSize
                                        + ", audioFormat = " + audioFormat);
                                return recorder;
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return null;
    }

    private Timer mTimer = null;

    /**
     * A new ring is built on every start, so slots left from an earlier session are discarded. The
     * timer starts draining at once, then recording and the reader thread begin.
     */
    private void startAudioRecoder() {
        if (mIsRecord)
            return;
        if (null == mAudioRecord) {
            Log.e("MediaAudio", "startAudioRecoder, null == mAudioRecord");
            return;
        }
        Log.i("MediaAudio", "startAudioRecoder, state = " + mAudioRecord.getState());
        if (AudioRecord.STATE_INITIALIZED == mAudioRecord.getState()) {
            mDataCircle = new DataCircle();

            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(), new Date(System.currentTimeMillis()), 20);

            mIsRecord = true;
            mAudioRecord.startRecording();
            mRecodeThread = new Thread(recodeRunnable);
            mRecodeThread.start();
        } else {
            // An uninitialized recorder is dropped, so later start calls only log the null error.
            mAudioRecord = null;
        }
    }

    public class DataItem {
        public boolean valid = false;
        public int size = 0;
        public long utcMs = 0;
        public byte[] data = new byte[DataCircle.BYTES];
    }

    /**
     * Holds 900 slots of 4096 bytes, about 3.6 MB. Only the reader thread moves indexRead and only
     * the timer moves indexWrite, with valid marking the filled slots; no lock is taken.
     */
    public class DataCircle {
        public static final int BYTES = 4096;
        private static final int CIRCLE_COUNT = 900;

        public int indexRead = 0;
        public int indexWrite = 0;

        public ArrayList<DataItem> datas = null;

        public DataCircle() {
            datas = new ArrayList<DataItem>();
            for (int i = 0; i < CIRCLE_COUNT; i++) {
                datas.add(new DataItem());
            }
        }

        /**
         * Sends at most one slot per tick. At 20 ms that drains up to 50 slots a second, while
         * 44100 Hz stereo 16-bit audio is 176400 bytes a second, about 43 full 4096-byte reads. An
         * unfilled slot at indexWrite halts the drain until the reader fills it.
         */
        public void write() {
            if (datas.get(indexWrite).valid) {
                mEncoder.putData(MediaEncoder.AUDIO_TYPE, datas.get(indexWrite).utcMs, datas.get(indexWrite).data,
                        datas.get(indexWrite).size);
                datas.get(indexWrite).valid = false;
                indexWrite = (indexWrite + 1) % CIRCLE_COUNT;
            }
        }

        /**
         * Blocks in AudioRecord.read for up to BYTES bytes. On ERROR_INVALID_OPERATION the slot
         * stays unmarked and the same index is read into again on the next pass.
         */
        public void read() {
            datas.get(indexRead).size = mAudioRecord.read(datas.get(indexRead).data, 0, BYTES);
            if (AudioRecord.ERROR_INVALID_OPERATION != datas.get(indexRead).size) {
                datas.get(indexRead).utcMs = System.currentTimeMillis();
                datas.get(indexRead).valid = true;
                indexRead = (indexRead + 1) % CIRCLE_COUNT;
            }
        }
    }

    private DataCircle mDataCircle = null;

    /**
     * Runs until stop clears mIsRecord. An exception from read ends the thread, while the timer
     * keeps draining whatever is left.
     */
    private Runnable recodeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                while (mIsRecord) {
                    mDataCircle.read();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private class MyTimerTask extends java.util.TimerTask {

        @Override
        public void run() {
            mDataCircle.write();
        }
    }

    /**
     * Writes outFilename as the raw PCM bytes of inFilename preceded by a 44-byte WAV header sized
     * from the input's length. Example: 44100 Hz stereo gives byteRate 44100*16*2/8 = 176400.
     */
    private void copyWaveFile(String inFilename, String outFilename) {
        FileInputStream in = null;
        FileOutputStream out = null;
        long totalAudioLen = 0;
        // The RIFF size counts everything after the first 8 header bytes: the 36 remaining header
        // bytes plus the audio.
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = mSampleRateInHz;
        long byteRate = mSampleRateInHz * 16 * getChannelConfig() / 8;

        byte[] data = new byte[mBufferSizeInBytes];

        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            totalAudioLen = in.getChannel().size();
            totalDataLen = totalAudioLen + 36;

            WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, getChannelConfig(), byteRate);

            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-byte fields are written low byte first, as WAV requires. Bits per sample is fixed at
     * 16 and block align at 2*16/8 = 4, whatever channel count is passed.
     */
    private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate,
                                     int channels, long byteRate) throws IOException {

        byte[] header = new byte[44];

        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte) (totalDataLen & 0xff);// 数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W';// WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // FMT Chunk
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' '; // 过渡字节
        // 数据大小
        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 1为PCM编码格式
        header[20] = 1; // format = 1
        header[21] = 0;
        // 通道数
        header[22] = (byte) channels;
        header[23] = 0;
        // 采样率，每个通道的播放速度
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // 音频数据传送速率,采样率*通道数*采样深度/8
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // 确定系统一次要处理多少个这样字节的数据，确定缓冲区，通道数*采样位数/8
        header[32] = (byte) (2 * 16 / 8);
        header[33] = 0;
        // 每个样本的数据位数
        header[34] = 16;
        header[35] = 0;
        // Data chunk
        header[36] = 'd';// data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

}
