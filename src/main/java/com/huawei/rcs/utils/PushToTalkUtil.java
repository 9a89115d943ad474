/*
 * Records push-to-talk clips from the microphone into AMR narrowband files through one shared
 * recorder, and holds transient audio focus while a clip records. rec4PttStart replaces any
 * existing recorder, then configures, prepares and starts a new one. Every stop path runs through
 * releaseRecorder: the two public stops, the recorder's error callback and each failure branch in
 * start. releaseRecorder gives back focus, stops and frees the recorder and clears the field,
 * which getMaxAmplitude also reads.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;

import java.io.File;
import java.io.IOException;

public class PushToTalkUtil {
    private static final Logger logger = Logger.getLogger("PushToTalkUtil");
    /**
     * Created by the first getInstance call; the context passed then is kept, and later calls
     * ignore their argument.
     */
    private static PushToTalkUtil instance;
    /**
     * Set in rec4PttStart and reset to null by releaseRecorder, so null means no recording is
     * active.
     */
    private MediaRecorder recorder = null;
    private Context context;

    private PushToTalkUtil(Context context) {
        this.context = context;
    }

    public static PushToTalkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PushToTalkUtil(context);
        }
        return instance;
    }

    public static void abandonAudioFocus(Context mcontext) {
        if (mcontext == null) {
            logger.debug("abandonAudioFocus mcontext is null!");
        } else {
            logger.debug("abandonAudioFocus");
            AudioManager am = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    public static void requestAudioFocus(Context mcontext) {
        if (mcontext == null) {
            logger.debug("requestAudioFocus ctx is null!");
        } else {
            logger.debug("requestAudioFocus");
            AudioManager am = (AudioManager) mcontext
                    .getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_RING,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public boolean rec4PttStart(String filename) {
        logger.debug("start record ptt..");
        if (filename == null) {
            logger.debug("ptt filename == null");
            return false;
        }

        // A repeated start first stops and frees the previous recorder instead of leaving it
        // holding the microphone.
        releaseRecorder();
        recorder = new MediaRecorder();
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                logger.debug("onErrorListener start..");
                // The error path shares releaseRecorder with a normal stop, so afterwards
                // getMaxAmplitude returns -1 and a later stop does nothing.
                releaseRecorder();
            }
        });
        // MediaRecorder requires this order: the source before the output format, and the format
        // before the encoder and prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filename);
        logger.debug("ptt preparing .. fileName = " + filename);

        try {
            recorder.prepare();
            requestAudioFocus(context);
        } catch (IllegalStateException e) {
            logger.debug("ptt prepare error illegalstate.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            logger.debug("ptt prepare error ioexception.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
        }
        // A start failure releases the recorder and its focus and returns false.
        try {
            recorder.start();
        } catch (IllegalStateException e) {
            logger.debug("ptt start error ioexception.");
            logger.debug(e.toString());
            releaseRecorder();
            return false;
        }
        logger.debug("start record ptt over..");
        return true;
    }

    public static boolean canPlayPtt(String path) {
        return SysApi.FileUtils.isExistSDCard() && new File(path).exists();
    }

    public void rec4PttStop() {
        releaseRecorder();
    }

    /**
     * stop and release are wrapped separately, so a stop that throws, such as on a recorder that
     * never started, still lets release run and the field be cleared.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            abandonAudioFocus(context);
            try {
                recorder.stop();
            } catch (Exception e) {
                logger.debug("stop or release error");
                logger.debug(e.toString());
            }
            try {
                recorder.release();
            } catch (Exception e) {
                logger.debug("stop or release error");
                logger.debug(e.toString());
            }
            recorder = null;
        }
    }

    public void rec4PttStopAndDelete(String file) {
        releaseRecorder();
        SysApi.FileUtils.deleteFile(file);
    }

    public int getMaxAmplitude() {
        if (recorder == null) {
            // -1 signals that no recorder exists, which is distinct from any level a live recorder
            // reports.
            return -1;
        }
        return recorder.getMaxAmplitude();
    }

}
