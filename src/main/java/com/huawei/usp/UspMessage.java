package com.huawei.usp;

/**
 * 异步消息类 
 */
public class UspMessage {
    /**
     * Payload container; every add and get call on this message goes to it.
     */
    private UspBundle mBundle;
    private int mInstId;
    private int mSrcPid;
    private int mDstPid;
    private int mSrcResId;
    private int mDstResId;
    private int mMsg;

    /**
     * Initialize message whit Destination PID
     * 
     * @param uiInstId : Instance ID
     * @param uiDstPid : Destination task id
     * @param uiSrcResId : Source resource id
     * @param uiDstResId : Destination resource id
     * @param uiMsg : Message id
     */
    public UspMessage(int uiInstId, int uiDstPid, int uiSrcResId, int uiDstResId, int uiMsg) {
        mBundle = new UspBundle();
        mInstId = uiInstId;
        // This constructor has no source PID parameter, so it fills in JEN_ULGN_BROADCAST (200) to
        // mark the Java layer as the sender.
        mSrcPid = UspLogin.JEN_ULGN_BROADCAST;  /* from java layer */
        // The destination PID picks which module's callback receives the message.
        mDstPid = uiDstPid;
        mSrcResId = uiSrcResId;
        mDstResId = uiDstResId;
        mMsg = uiMsg;
    }

    /**
     * Initialize message whit Source and Destination PID
     * 
     * @param uiInstId : Instance ID
     * @param uiSrcPid : Source PID
     * @param uiDstPid : Destination PID
     * @param uiSrcResId : Source resource id
     * @param uiDstResId : Destination resource id
     * @param uiMsg : Message id
     */
    public UspMessage(int uiInstId, int uiSrcPid, int uiDstPid, int uiSrcResId, int uiDstResId, int uiMsg) {
        // Every new message starts with its own empty bundle.
        mBundle = new UspBundle();
        mInstId = uiInstId;
        // Use this constructor when the sender has to appear as a specific module rather than the
        // broadcast id.
        mSrcPid = uiSrcPid;
        mDstPid = uiDstPid;
        mSrcResId = uiSrcResId;
        mDstResId = uiDstResId;
        mMsg = uiMsg;
    }
    
    /**
     * Get message Instance ID
     */
    public int getInstId() {
        // The five ids are set only in the constructors and have no setters.
        return mInstId;
    }
    
    /**
     * Get message Source PID
     */
    public int getSrcPid() {
        return mSrcPid;
    }
    
    /**
     * Get message Destination PID
     */
    public int getDstPid() {
        return mDstPid;
    }
    
    /**
     * Get message Source resource ID
     */
    public int getSrcResId() {
        return mSrcResId;
    }
    
    /**
     * Get message Destination resource ID
     */
    public int getDstResId() {
        return mDstResId;
    }
    
    /**
     * Get message ID
     */
    public int getMsg() {
        return mMsg;
    }
    
    /**
     * Add an unsigned integer to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiVal : Unsigned integer
     */
    public int addUint(int uiTag, int uiVal) {
        // Returns the bundle's result code; treat any value other than success as a failed add.
        return mBundle.addUint(uiTag, uiVal);
    }

    /**
     * Add a string to the message
     * 
     * @param  uiTag : Message tag
     * @param  strVal : String value
     */
    public int addString(int uiTag, String strVal) {
        return mBundle.addString(uiTag, strVal);
    }

    /**
     * Add a byte array to the message
     * 
     * @param  uiTag : Message tag
     * @param  bszVal : Byte array
     */
    public int addByteArray(int uiTag, byte[] bszVal) {
        return mBundle.addByteArray(uiTag, bszVal);
    }

    /**
     * Add a handle to the message
     * 
     * @param  uiTag : Message tag
     * @param  hVal : Handle value
     */
    public int addHandle(int uiTag, long hVal) {
        return mBundle.addHandle(uiTag, hVal);
    }


    /**
     * Add a Bundle informaion element to the message
     * 
     * @param  uiTag : Message tag
     * @param  bund : Bundle object
     */
    public int addBundle(int uiTag, UspBundle bund) {
        return mBundle.addBundle(uiTag, bund);
    }

    /**
     * Get an unsigned integer from the message
     * 
     * @param  uiTag : Message tag
     * @return Success: Unsigned integer, Failure: default value
     */
    public int getUint(int uiTag, int uiDft) {
        // When the tag is absent, uiDft is returned, so callers should pass a value that cannot be
        // mistaken for real data.
        return mBundle.getUint(uiTag, uiDft);
    }

    /**
     * Get a string from the message
     * 
     * @param  uiTag : Message tag
     * @return Success: String value, Failure: null
     */
    public String getString(int uiTag) {
        // Returns null when the tag is missing.
        return mBundle.getString(uiTag);
    }

    /**
     * Get a byte array from the message
     * 
     * @param  uiTag : Message tag
     * @return Success: Byte array, Failure: null
     */
    public byte[] getByteArray(int uiTag) {
        return mBundle.getByteArray(uiTag);
    }

    /**
     * Get a handle from the message
     * 
     * @param  uiTag : Message tag
     * @return Success: Handle value, Failure: 0
     */
    public long getHandle(int uiTag) {
        // Returns 0 when the handle is missing, which cannot be told apart from a stored 0.
        return mBundle.getHandle(uiTag);
    }

    /**
     * Get a Bundle information element from the message
     * 
     * @param  uiTag : Message tag
     * @return Success: Bundle object, Failure: null
     */
    public UspBundle getBundle(int uiTag) {
        return mBundle.getBundle(uiTag);
    }

    /**
     * Add an unsigned integer to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @param  uiVal : Unsigned integer
     */
    public int addUint(int uiTag, int uiIdx, int uiVal) {
        // The indexed overloads hold several values under one tag, one per index.
        return mBundle.addUint(uiTag, uiIdx, uiVal);
    }

    /**
     * Add a string to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @param  strVal : String value
     */
    public int addString(int uiTag, int uiIdx, String strVal) {
        return mBundle.addString(uiTag, uiIdx, strVal);
    }

    /**
     * Add a byte array to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @param  bszVal : Byte array
     */
    public int addByteArray(int uiTag, int uiIdx, byte[] bszVal) {
        return mBundle.addByteArray(uiTag, uiIdx, bszVal);
    }

    /**
     * Add a handle to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @param  hVal : Handle value
     */
    public int addHandle(int uiTag, int uiIdx, long hVal) {
        return mBundle.addHandle(uiTag, uiIdx, hVal);
    }
    
    /**
     * Add a Bundle informaion element to the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @param  bund : Bundle object
     */
    public int addBundle(int uiTag, int uiIdx, UspBundle bund) {
        return mBundle.addBundle(uiTag, uiIdx, bund);
    }

    /**
     * Get an unsigned integer from the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @return Success: Unsigned integer, Failure: default value
     */
    public int getUint(int uiTag, int uiIdx, int uiDft) {
        // Returns uiDft when either the tag or the index is absent.
        return mBundle.getUint(uiTag, uiIdx, uiDft);
    }

    /**
     * Get a string from the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @return Success: String value, Failure: null
     */
    public String getString(int uiTag, int uiIdx) {
        return mBundle.getString(uiTag, uiIdx);
    }

    /**
     * Get a byte array from the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @return Success: Byte array, Failure: null
     */
    public byte[] getByteArray(int uiTag, int uiIdx) {
        return mBundle.getByteArray(uiTag, uiIdx);
    }

    /**
     * Get a handle from the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @return Success: Handle value, Failure: 0
     */
    public long getHandle(int uiTag, int uiIdx) {
        return mBundle.getHandle(uiTag, uiIdx);
    }

    /**
     * Get a Bundle informaion element from the message
     * 
     * @param  uiTag : Message tag
     * @param  uiIdx : Message index
     * @return Success: Bundle object, Failure: null
     */
    public UspBundle getBundle(int uiTag, int uiIdx) {
        return mBundle.getBundle(uiTag, uiIdx);
    }

    /**
     * Check message item
     * 
     * @param  uiTag : Message tag
     * @return true if message tag exists, otherwise return false
     */
    public boolean containsTag(int uiTag) {
        // Reports only whether the tag is present, not which index holds a value.
        return mBundle.containsTag(uiTag);
    }

    /**
     * Enumerate all items with user defined callback
     * 
     * @param cookie : User data
     * @param runner : A callback runner object from user
     * @return JEN_SUCCESS if call successfully, otherwise return failed
     */
    public int loopGetter(Object cookie, UspBundle.GetRunner runner) {
        // Visits every element through runner, with cookie passed through untouched.
        return mBundle.loopGetter(cookie, runner);
    }
    
    /**
     * Send message to native layer, this method should call after set all items
     * 
     * @return JEN_SUCCESS if call successfully, otherwise return failed
     */
    public int send() {
        // Call send only after every element is added, since later changes to this object come
        // after the send.
        return UspSys.sendMessage(this);
    }
}
