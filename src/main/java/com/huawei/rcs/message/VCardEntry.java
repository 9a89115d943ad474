/*
 * Holds one contact card (name fields plus mobile, home and work number lists) and converts it to
 * and from a JSON object. toString writes the fields under fixed keys, and parse reads them back.
 * getVcardNumber picks one number by list priority. The avatar bitmap is transient and is left out
 * of the JSON, so it survives neither Java serialization nor the text form.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCardEntry
  implements Serializable
{
  public String familyName;
  public String firstName;
  public String middleName;
  public String vcardName;
  /**
   * The lists start empty rather than null, which the size checks in this class and in
   * VcardMessage rely on.
   */
  public List<String> mobileTelList = new ArrayList();
  public List<String> homeTelList = new ArrayList();
  public List<String> workTelList = new ArrayList();
  public transient Bitmap vCardAvatar;
  
  @Override
  public String toString()
  {
    JSONObject json = new JSONObject();
    // Each field gets its own try, so one failure does not drop the rest. A null name field is
    // left out of the object, since org.json removes a key put with null; parse then reads it back
    // as an empty string.
    try
    {
      json.put("familyName", this.familyName);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      json.put("firstName", this.firstName);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      json.put("middleName", this.middleName);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      json.put("vcardName", this.vcardName);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      JSONArray mobileTels = new JSONArray();
      for (int i = 0; i < this.mobileTelList.size(); i++) {
        mobileTels.put(this.mobileTelList.get(i));
      }
      json.put("mobileTel", mobileTels);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      JSONArray homeTels = new JSONArray();
      for (int j = 0; j < this.homeTelList.size(); j++) {
        homeTels.put(this.homeTelList.get(j));
      }
      json.put("homeTel", homeTels);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    try
    {
      JSONArray workTels = new JSONArray();
      for (int k = 0; k < this.workTelList.size(); k++) {
        workTels.put(this.workTelList.get(k));
      }
      json.put("workTel", workTels);
    }
    catch (JSONException e)
    {
      LogApi.e("VCardEntry", "JSON exception is" + e.getMessage());
    }
    String jsonText = json.toString();
    LogApi.d("VCardEntry", "toString() result:" + jsonText);
    return jsonText;
  }
  
  public String getVcardNumber()
  {
    String number = null;
    // Priority is mobile, then home, then work, taking the first entry of the first non-empty
    // list. With all three lists empty, it returns null.
    if (this.mobileTelList.size() > 0) {
      number = this.mobileTelList.get(0);
    } else if (this.homeTelList.size() > 0) {
      number = this.homeTelList.get(0);
    } else if (this.workTelList.size() > 0) {
      number = this.workTelList.get(0);
    }
    return number;
  }
  
  public static VCardEntry parse(String jsonText)
  {
    try
    {
      JSONObject json = new JSONObject(jsonText);
      VCardEntry entry = new VCardEntry();
      // optString returns an empty string for a missing name. getJSONArray, however, throws for a
      // missing phone array, so text lacking any of the three arrays makes parse return null.
      entry.familyName = json.optString("familyName");
      entry.firstName = json.optString("firstName");
      entry.middleName = json.optString("middleName");
      entry.vcardName = json.optString("vcardName");
      JSONArray homeTels = json.getJSONArray("homeTel");
      for (int i = 0; i < homeTels.length(); i++) {
        entry.homeTelList.add(homeTels.getString(i));
      }
      JSONArray mobileTels = json.getJSONArray("mobileTel");
      for (int j = 0; j < mobileTels.length(); j++) {
        entry.mobileTelList.add(mobileTels.getString(j));
      }
      JSONArray workTels = json.getJSONArray("workTel");
      for (int k = 0; k < workTels.length(); k++) {
        entry.workTelList.add(workTels.getString(k));
      }
      return entry;
    }
    catch (JSONException e) {}
    return null;
  }
}
