package com.quabera.ui.homesick;

import java.io.Serializable;

/**
 * One call log entry: the peer's number (id) and name, when the call took place (utc, in ms), how
 * long it lasted (duration, in seconds) and its type (1 incoming, 2 outgoing, 3 missed). times is
 * not stored: the call list sets it when it merges the entries of one number.
 */
public class CallLogBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private long utc;

    private int duration;

    private int type;

    private int times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
