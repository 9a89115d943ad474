/*
 * Rebuilds a ParcelableMap from a Parcel by reading the headers map and then the params map. This
 * matches the write order in writeToParcel.
 */
package cn.com.chinatelecom.account.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

final class ParcelableMapCreator
implements Parcelable.Creator {

@Override
public ParcelableMap createFromParcel(Parcel source) {

    // Uses the no-argument constructor and then sets the package-private fields directly, which
    // works because both classes are in the same package.
    ParcelableMap map = new ParcelableMap();
    map.additionalHeaders = source.readHashMap(Map.class.getClassLoader());
    map.params = source.readHashMap(Map.class.getClassLoader());
    return map;

}


@Override
public ParcelableMap[] newArray(int size) {
    return new ParcelableMap[size];
}

}
