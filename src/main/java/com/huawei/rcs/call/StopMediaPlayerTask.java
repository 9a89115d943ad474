/*
 * Runs ConferenceApi.stopMediaPlayer when executed, so the stop can be scheduled as a Runnable.
 */
package com.huawei.rcs.call;

final class StopMediaPlayerTask implements Runnable
{
    @Override
    public final void run()
    {
        ConferenceApi.stopMediaPlayer();
    }
}
