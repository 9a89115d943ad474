/*
 * Conference events are passed to one listener that the application registers. Each static confCb
 * method hands its arguments unchanged to the matching Callback method and returns that method's
 * result. When no listener is set, it returns 1 instead. setCallback fills the single static field
 * that all six methods read, so only the most recently registered listener gets events.
 */
package com.huawei.sci;

public class SciConfCb {

    public static final int CONF_PTPT_STATUS_IDLE      =0; 
    public static final int CONF_PTPT_STATUS_BOOKED    =1;           
    public static final int CONF_PTPT_STATUS_CALLING   =2;             
    public static final int CONF_PTPT_STATUS_ALERTING  =3;            
    public static final int CONF_PTPT_STATUS_CONNED    =4;             
    public static final int CONF_PTPT_STATUS_DISCED    =5;                        
    
    /**
     * Shared by all six forwarding methods. While it is null, each of them skips the listener and
     * returns 1.
     */
    static Callback mCallback;
    public interface Callback{
        public int sciConfCbIncoming(long dwCallId, long dwCookie);
        public int sciConfCbOutgoing(long dwCallId, long dwCookie);
        public int sciConfCbTalking(long dwCallId, long dwCookie);
        public int sciConfCbTermed(long dwCallId, long dwCookie, long dwStatCode);
        public int sciConfCbPtptUpdt(long dwCallId, long dwCookie, String pcUri, long dwState);
        public int sciConfCbConfUpdt(long dwCallId, long dwCookie, long dwPtptListId);
    }

    public static int confCbIncoming(long dwCallId, long dwCookie) {
        if (mCallback != null) {
            return mCallback.sciConfCbIncoming(dwCallId,dwCookie);
        }
        // 1 is the fixed answer used when no listener is registered. Every forwarder returns the
        // same value, so it cannot be told apart from a listener that returns 1 itself.
        return 1;
    }
    
    public static int confCbOutgoing(long dwCallId, long dwCookie) {
        if (mCallback != null) {
            return mCallback.sciConfCbOutgoing(dwCallId,dwCookie);
        }
        return 1;
    }
    
    public static int confCbTalking(long dwCallId, long dwCookie) {
        if (mCallback != null) {
            return mCallback.sciConfCbTalking(dwCallId,dwCookie);
        }
        return 1;
    }
    
    public static int confCbTermed(long dwCallId, long dwCookie, long dwStatCode) {
        if (mCallback != null) {
            return mCallback.sciConfCbTermed(dwCallId,dwCookie,dwStatCode);
        }
        return 1;
    }
    

    public static int confCbPtptUpdt(long dwCallId, long dwCookie, String pcUri, long dwState) {
        if( mCallback != null ){
            return mCallback.sciConfCbPtptUpdt(dwCallId,dwCookie,pcUri,dwState);
        }
        return 1;
    }
    
    
    public static int confCbConfUpdt(long dwCallId, long dwCookie, long dwPtptListId) {
        if( mCallback != null){
            return mCallback.sciConfCbConfUpdt(dwCallId,dwCookie,dwPtptListId);
        }
        return 1;
    }
    
    /**
     * Overwrites any earlier listener. Passing null puts every forwarder back to returning 1.
     */
    public static void setCallback(Callback c){
        mCallback = c;
    }

}
