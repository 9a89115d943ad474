/*
 * Parcelable wrapper for two maps, additional headers and params, so they can be passed through an
 * Android Parcel. writeToParcel writes them, and ParcelableMapCreator rebuilds them in the same
 * order.
 */
package cn.com.chinatelecom.account.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ParcelableMap implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableMapCreator();
    Map additionalHeaders;
    Map params;

    public Map getAdditionalHeaders() {
        return additionalHeaders;
    }

    public void setAdditionalHeaders(Map additionalHeaders) {
        this.additionalHeaders = additionalHeaders;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public ParcelableMap(){
        
    }
    
    public ParcelableMap(Map additionalHeaders, Map params){
        this.additionalHeaders = additionalHeaders;
        this.params = params;
    }
    
    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The headers must be written before the params. createFromParcel reads them back in exactly
     * this order, so swapping either side would mix the two maps up.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(additionalHeaders);
        out.writeMap(params);
    }
}
