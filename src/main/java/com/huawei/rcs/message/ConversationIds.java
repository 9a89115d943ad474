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
   * Increases on each pin and is never lowered, so every new pin gets a larger weight than all
   * earlier ones.
   */
  private static int currentWeight;
  
  public static Set<Long> getConversationIds(int paramInt)
  {
    return getWeightMap(paramInt).keySet();
  }
  
  /**
   * -1 means the conversation is not pinned.
   */
  public static Integer getWeight(int paramInt, long paramLong)
  {
    Integer localInteger = (Integer)getWeightMap(paramInt).get(Long.valueOf(paramLong));
    if (localInteger == null) {
      localInteger = Integer.valueOf(-1);
    }
    return localInteger;
  }
  
  /**
   * Pins an unpinned conversation with the next weight, or unpins a pinned one; the change is
   * saved straight away.
   */
  public static void toggleTop(int paramInt, long paramLong)
  {
    HashMap localHashMap = getWeightMap(paramInt);
    if (getWeight(paramInt, paramLong).intValue() == -1)
    {
      currentWeight += 1;
      localHashMap.put(Long.valueOf(paramLong), Integer.valueOf(currentWeight));
    }
    else
    {
      localHashMap.remove(Long.valueOf(paramLong));
    }
    saveData2(paramInt);
  }
  
  /**
   * Saves only when an entry was actually removed.
   */
  public static void removeTop(int paramInt, long paramLong)
  {
    if ((Integer)getWeightMap(paramInt).remove(Long.valueOf(paramLong)) != null) {
      saveData2(paramInt);
    }
  }
  
  // Type 0 selects single chats, any other value group chats.
  private static HashMap<Long, Integer> getWeightMap(int paramInt)
  {
    loadData();
    if (paramInt == 0) {
      return singleWeights;
    }
    return groupWeights;
  }
  
  /**
   * Loads both maps lazily on first access. Only singleWeights is checked, since initData always
   * sets both maps together.
   */
  private static void loadData()
  {
    if (singleWeights == null) {
      initData();
    }
  }
  
  private static void initData()
  {
    String str1 = PrefsHelper.getTopData(0);
    String str2 = PrefsHelper.getTopData(1);
    currentWeight = PrefsHelper.getCurrentWeight();
    logger.debug("initData() CURRENT_WEIGHT:" + currentWeight + ", singleTopData:" + str1 + ",groupTopData:" + str2);
    singleWeights = new HashMap();
    groupWeights = new HashMap();
    if (!TextUtils.isEmpty(str1)) {
      singleWeights = parse(str1);
    }
    if (!TextUtils.isEmpty(str2)) {
      groupWeights = parse(str2);
    }
  }
  
  /**
   * The array is walked from last to first and the first entry seen for an id wins, so with
   * duplicates the last entry in the array is kept. Negative or missing ids are dropped. A
   * malformed array returns whatever entries were read before the error.
   */
  private static HashMap<Long, Integer> parse(String paramString)
  {
    HashMap localHashMap = new HashMap();
    try
    {
      JSONArray localJSONArray = new JSONArray(paramString);
      for (int i = -1 + localJSONArray.length(); i >= 0; i--)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        long l = localJSONObject.optLong("conversationId", -1L);
        int j = localJSONObject.optInt("weight");
        if ((l >= 0L) && (!localHashMap.containsKey(Long.valueOf(l)))) {
          localHashMap.put(Long.valueOf(l), Integer.valueOf(j));
        }
      }
    }
    catch (JSONException localJSONException)
    {
      logger.error("parse() error data:" + paramString, localJSONException);
    }
    return localHashMap;
  }
  
  /**
   * Writes out the whole map for the given type, along with the current weight counter.
   */
  private static void saveData2(int paramInt)
  {
    Set<Map.Entry<Long, Integer>> localSet = (paramInt == 0 ? singleWeights : groupWeights).entrySet();
    JSONArray localJSONArray = new JSONArray();
    for (Map.Entry<Long, Integer> localEntry : localSet)
    {
      JSONObject localJSONObject = new JSONObject();
      try
      {
        localJSONObject.put("conversationId", localEntry.getKey());
        localJSONObject.put("weight", localEntry.getValue());
        localJSONArray.put(localJSONObject);
      }
      catch (JSONException localJSONException)
      {
        logger.error("saveData() error key:" + localEntry.getKey() + ", value:" + localEntry.getValue(), localJSONException);
      }
    }
    String str = localJSONArray.toString();
    PrefsHelper.saveTopData(paramInt, str);
    PrefsHelper.saveCurrentWeight(currentWeight);
  }
}
