package com.huawei.rcs.message;

import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact card data with a JSON form: toString writes it and parse reads it back. The avatar is
 * not part of the JSON.
 */
public class VCardEntry
  implements Serializable
{
  public String familyName;
  public String firstName;
  public String middleName;
  public String vcardName;
  public List<String> mobileTelList = new ArrayList();
  public List<String> homeTelList = new ArrayList();
  public List<String> workTelList = new ArrayList();
  public transient Bitmap vCardAvatar;
  
  /**
   * Each field is written in its own try, so one failing put does not stop the rest. A null name
   * field is left out of the JSON.
   */
  @Override
  public String toString()
  {
    JSONObject localJSONObject1 = new JSONObject();
    try
    {
      localJSONObject1.put("familyName", this.familyName);
    }
    catch (JSONException localJSONException1)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException1.getMessage());
    }
    try
    {
      localJSONObject1.put("firstName", this.firstName);
    }
    catch (JSONException localJSONException2)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException2.getMessage());
    }
    try
    {
      localJSONObject1.put("middleName", this.middleName);
    }
    catch (JSONException localJSONException3)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException3.getMessage());
    }
    try
    {
      localJSONObject1.put("vcardName", this.vcardName);
    }
    catch (JSONException localJSONException4)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException4.getMessage());
    }
    try
    {
      JSONArray localJSONArray1 = new JSONArray();
      for (int i = 0; i < this.mobileTelList.size(); i++) {
        localJSONArray1.put(this.mobileTelList.get(i));
      }
      localJSONObject1.put("mobileTel", localJSONArray1);
    }
    catch (JSONException localJSONException5)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException5.getMessage());
    }
    try
    {
      JSONArray localJSONArray2 = new JSONArray();
      for (int j = 0; j < this.homeTelList.size(); j++) {
        localJSONArray2.put(this.homeTelList.get(j));
      }
      localJSONObject1.put("homeTel", localJSONArray2);
    }
    catch (JSONException localJSONException6)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException6.getMessage());
    }
    try
    {
      JSONArray localJSONArray3 = new JSONArray();
      for (int k = 0; k < this.workTelList.size(); k++) {
        localJSONArray3.put(this.workTelList.get(k));
      }
      localJSONObject1.put("workTel", localJSONArray3);
    }
    catch (JSONException localJSONException7)
    {
      LogApi.e("VCardEntry", "JSON exception is" + localJSONException7.getMessage());
    }
    String str = localJSONObject1.toString();
    LogApi.d("VCardEntry", "toString() result:" + str);
    return str;
  }
  
  /**
   * Returns the first number, preferring mobile, then home, then work; null if all three lists are
   * empty.
   */
  public String getVcardNumber()
  {
    String str = null;
    if (this.mobileTelList.size() > 0) {
      str = (String)this.mobileTelList.get(0);
    } else if (this.homeTelList.size() > 0) {
      str = (String)this.homeTelList.get(0);
    } else if (this.workTelList.size() > 0) {
      str = (String)this.workTelList.get(0);
    }
    return str;
  }
  
  /**
   * Returns null on invalid JSON, or if any of the homeTel, mobileTel or workTel arrays is
   * missing, because getJSONArray throws. Missing name fields become "".
   */
  public static VCardEntry parse(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      VCardEntry localVCardEntry = new VCardEntry();
      localVCardEntry.familyName = localJSONObject.optString("familyName");
      localVCardEntry.firstName = localJSONObject.optString("firstName");
      localVCardEntry.middleName = localJSONObject.optString("middleName");
      localVCardEntry.vcardName = localJSONObject.optString("vcardName");
      JSONArray localJSONArray1 = localJSONObject.getJSONArray("homeTel");
      for (int i = 0; i < localJSONArray1.length(); i++) {
        localVCardEntry.homeTelList.add(localJSONArray1.getString(i));
      }
      JSONArray localJSONArray2 = localJSONObject.getJSONArray("mobileTel");
      for (int j = 0; j < localJSONArray2.length(); j++) {
        localVCardEntry.mobileTelList.add(localJSONArray2.getString(j));
      }
      JSONArray localJSONArray3 = localJSONObject.getJSONArray("workTel");
      for (int k = 0; k < localJSONArray3.length(); k++) {
        localVCardEntry.workTelList.add(localJSONArray3.getString(k));
      }
      return localVCardEntry;
    }
    catch (JSONException localJSONException) {}
    return null;
  }
}
