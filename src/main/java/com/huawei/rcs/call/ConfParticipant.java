/*
 * Holds one conference participant as a PeerInfo built from a number, plus an integer status. Both
 * are set once in the constructor and only read afterward, since the class has no setters.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.io.Serializable;

public class ConfParticipant implements Serializable
{

    private PeerInfo peerInfo;
    private int status;

    /**
     * Status codes run 0, 2, 4, 5, 6, with BUTT = 7 above them; the constructor stores any int
     * without checking it against these.
     */
    public static final int CALL_CONF_PTPT_STATUS_IDLE = 0;
    public static final int CALL_CONF_PTPT_STATUS_INVITING = 2;
    public static final int CALL_CONF_PTPT_STATUS_CONNECTED = 4;
    public static final int CALL_CONF_PTPT_STATUS_DISCONNECTED = 5;
    public static final int CALL_CONF_PTPT_STATUS_KICKING = 6;
    public static final int CALL_CONF_PTPT_STATUS_BUTT = 7;

    public ConfParticipant(String number, int status)
    {
        this.peerInfo = new PeerInfo(number);
        this.status = status;
    }

    public PeerInfo getPeerInfo()
    {
        return peerInfo;
    }

    public int getStatus()
    {
        return status;
    }
}
