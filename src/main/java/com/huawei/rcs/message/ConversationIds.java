/*
 * Keeps the pinned conversations for single and group chats in two static id-to-weight maps. The
 * maps are loaded from PrefsHelper the first time any public method reaches getWeightMap, and are
 * written back after each change. toggleTop pins a conversation with a fresh weight from a shared
 * counter, or unpins it. removeTop only unpins. Both persist the map they touched together with
 * the counter, as a JSON array of conversationId/weight objects, one array per chat kind.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pinned ("top") conversations, kept as id-to-weight maps for single and group chats and persisted
 * through PrefsHelper. A higher weight means the conversation was pinned more recently.
 */
public class ConversationIds
{
  private static Logger logger = Logger.getLogger(ConversationIds.class.getSimpleName());
  private static HashMap<Long, Integer> singleWeights;
  private static HashMap<Long, Integer> groupWeights;
  /**
   * Shared by both maps, so each new pin of either kind takes the next number. It is loaded
   * together with the maps and is never decremented, even when a pin is removed.
   */
  private static int currentWeight;
  
  public static Set<Long> getConversationIds(int extType)
  {
    // Returns the map's own key set view, so later toggles and removals show through it.
    return getWeightMap(extType).keySet();
  }
  
  public static Integer getWeight(int extType, long conversationId)
  {
    Integer weight = getWeightMap(extType).get(Long.valueOf(conversationId));
    if (weight == null) {
      // A missing id reads as -1, which toggleTop treats as not pinned.
      weight = Integer.valueOf(-1);
    }
    return weight;
  }
  
  public static void toggleTop(int extType, long conversationId)
  {
    HashMap weights = getWeightMap(extType);
    // Example: with the counter at 5, pinning id 42 stores 42→6. Toggling 42 again removes it, and
    // the counter stays at 6.
    if (getWeight(extType, conversationId).intValue() == -1)
    {
      currentWeight += 1;
      weights.put(Long.valueOf(conversationId), Integer.valueOf(currentWeight));
    }
    else
    {
      weights.remove(Long.valueOf(conversationId));
    }
    saveData2(extType);
  }
  
  public static void removeTop(int extType, long conversationId)
  {
    // The map is saved only when an entry was actually removed.
    if (getWeightMap(extType).remove(Long.valueOf(conversationId)) != null) {
      saveData2(extType);
    }
  }
  
  // Type 0 selects single chats, any other value group chats.
  private static HashMap<Long, Integer> getWeightMap(int extType)
  {
    loadData();
    if (extType == 0) {
      return singleWeights;
    }
    return groupWeights;
  }
  
  private static void loadData()
  {
    // The single map serves as the load marker. initData fills both maps at once, so a null check
    // on one covers the other.
    if (singleWeights == null) {
      initData();
    }
  }
  
  private static void initData()
  {
    String singleTopData = PrefsHelper.getTopData(0);
    String groupTopData = PrefsHelper.getTopData(1);
    currentWeight = PrefsHelper.getCurrentWeight();
    logger.debug("initData() CURRENT_WEIGHT:" + currentWeight + ", singleTopData:" + singleTopData + ",groupTopData:" + groupTopData);
    singleWeights = new HashMap();
    groupWeights = new HashMap();
    if (!TextUtils.isEmpty(singleTopData)) {
      singleWeights = parse(singleTopData);
    }
    if (!TextUtils.isEmpty(groupTopData)) {
      groupWeights = parse(groupTopData);
    }
  }
  
  private static HashMap<Long, Integer> parse(String data)
  {
    HashMap weights = new HashMap();
    try
    {
      JSONArray array = new JSONArray(data);
      // Walks the array from its end, so when an id appears twice the later entry wins. Entries
      // with a missing or negative id are skipped, and a missing weight reads as 0. A JSON error
      // keeps whatever was read before it.
      for (int i = -1 + array.length(); i >= 0; i--)
      {
        JSONObject entry = array.getJSONObject(i);
        long conversationId = entry.optLong("conversationId", -1L);
        int weight = entry.optInt("weight");
        if ((conversationId >= 0L) && (!weights.containsKey(Long.valueOf(conversationId)))) {
          weights.put(Long.valueOf(conversationId), Integer.valueOf(weight));
        }
      }
    }
    catch (JSONException e)
    {
      logger.error("parse() error data:" + data, e);
    }
    return weights;
  }
  
  private static void saveData2(int extType)
  {
    // Called only after getWeightMap, so the maps are already loaded here; the same extType rule
    // picks the map.
    Set<Map.Entry<Long, Integer>> entries = (extType == 0 ? singleWeights : groupWeights).entrySet();
    JSONArray array = new JSONArray();
    for (Map.Entry<Long, Integer> entry : entries)
    {
      JSONObject json = new JSONObject();
      try
      {
        json.put("conversationId", entry.getKey());
        json.put("weight", entry.getValue());
        array.put(json);
      }
      catch (JSONException e)
      {
        logger.error("saveData() error key:" + entry.getKey() + ", value:" + entry.getValue(), e);
      }
    }
    String data = array.toString();
    PrefsHelper.saveTopData(extType, data);
    PrefsHelper.saveCurrentWeight(currentWeight);
  }
}
