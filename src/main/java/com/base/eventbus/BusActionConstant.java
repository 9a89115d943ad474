/*
 * Collects shared constants: int action codes, all distinct (1, 2, 3, 100, 200), and String keys
 * kept beside them.
 */
package com.base.eventbus;

public class BusActionConstant {

    /**
     * the info send frome list to detail
     */
    public static final int STARTPLAY_DETAIL = 1;
    public static final int EPGLIST_SELECT = 100;



    /**
     * The String constants are names, not action codes; compare them with equals rather than
     * against an int action.
     */
    public static final String NEED_FULLSCREEN = "need_fullscreen";
    
    public static final int FLOAT_TO_FULLSCREEN = 3;




    public static final String MEDIABEAN = "mediabean";
    public static final String MEDIABEAN_ID_LIST = "mediabeanidlist";
    public static final String PLAY_URL = "playUrl";
    public static final String SERIAL = "serial";
    public static final String SHIYI = "shiyi";
    public static final String IS_MONITOR = "isMonitor";
    
    public static final String LAST_SECOND = "lastsecond";
    
    public static final int TO_FLOAT = 2;
    public static final String EPGBEAN = "epgbean";
    
    public static final int TO_HOME = 200;
}
