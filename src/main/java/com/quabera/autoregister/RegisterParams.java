package com.quabera.autoregister;

/**
 * The body of the smpl users/register request: the SIM's IMSI and the device serial as terminal id.
 */
public class RegisterParams {
    private String imsi;
    private String terminalId;

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
