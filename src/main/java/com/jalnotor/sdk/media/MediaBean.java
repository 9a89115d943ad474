package com.jalnotor.sdk.media;

import com.jalnotor.sdk.ad.AdBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media of the content platform (film, series, channel, micro-live ...); meta gives its kind, urls its play addresses.
 */
public class MediaBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int meta;
	private String title;
	private String image;
	private String thumbnail;
	private String poster;
	private String category;
	private String area;
	private String provider;
	private String tag;
	private int score;
	private int playCount;
	private String actor;
	private String director;
	private String screenwriter;
	private long releasetimeUtcMs;
	private int year;
	private String description;
	private String dialogue;
	private int totalSerial;
	private int curSerial;
	private long byteLen;
	private int timeLen;
	private int bitrate;
	private int recommendLevel;
	private int limitLevel;
	private int channelNumber;
	private int supportPlayback;
	private String versionName;
	private String versionCode;
	private String packageName;
	private int price;
	private int duration;
	private int columnId;
	private int[] quality;
	private int pagecount;
	private int totalcount;
	private ArrayList<UrlBean> urls = new ArrayList<UrlBean>();
	private ArrayList<AdBean> ads = new ArrayList<AdBean>();
	private boolean playByFm;
	private boolean fromZJ;
	private int serialZJ;
	private String userId;
	private boolean miniLiving;
	private int curLocalSerial;
	private String code;
	private long startUtc;
	private long saveTime;
	private int likeCount;

	/** Whether this user liked the media; kept in memory only. */
	public boolean isLike = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPoster() {
		return poster;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getScreenwriter() {
		return screenwriter;
	}

	public void setScreenwriter(String screenwriter) {
		this.screenwriter = screenwriter;
	}

	public long getReleasetimeUtcMs() {
		return releasetimeUtcMs;
	}

	public void setReleasetimeUtcMs(long releasetimeUtcMs) {
		this.releasetimeUtcMs = releasetimeUtcMs;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDialogue() {
		return dialogue;
	}

	public void setDialogue(String dialogue) {
		this.dialogue = dialogue;
	}

	public int getTotalSerial() {
		return totalSerial;
	}

	public void setTotalSerial(int totalSerial) {
		this.totalSerial = totalSerial;
	}

	public int getCurSerial() {
		return curSerial;
	}

	public void setCurSerial(int curSerial) {
		this.curSerial = curSerial;
	}

	public long getByteLen() {
		return byteLen;
	}

	public void setByteLen(long byteLen) {
		this.byteLen = byteLen;
	}

	public int getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public int getRecommendLevel() {
		return recommendLevel;
	}

	public void setRecommendLevel(int recommendLevel) {
		this.recommendLevel = recommendLevel;
	}

	public int getLimitLevel() {
		return limitLevel;
	}

	public void setLimitLevel(int limitLevel) {
		this.limitLevel = limitLevel;
	}

	public int getChannelNumber() {
		return channelNumber;
	}

	public void setChannelNumber(int channelNumber) {
		this.channelNumber = channelNumber;
	}

	public int getSupportPlayback() {
		return supportPlayback;
	}

	public void setSupportPlayback(int supportPlayback) {
		this.supportPlayback = supportPlayback;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int[] getQuality() {
		return quality;
	}

	public void setQuality(int[] quality) {
		this.quality = quality;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public ArrayList<UrlBean> getUrls() {
		return urls;
	}

	public void setUrls(ArrayList<UrlBean> urls) {
		this.urls = urls;
	}

	public ArrayList<AdBean> getAds() {
		return ads;
	}

	public void setAds(ArrayList<AdBean> ads) {
		this.ads = ads;
	}

	public boolean isPlayByFm() {
		return playByFm;
	}

	public void setPlayByFm(boolean playByFm) {
		this.playByFm = playByFm;
	}

	public boolean isFromZJ() {
		return fromZJ;
	}

	public void setFromZJ(boolean fromZJ) {
		this.fromZJ = fromZJ;
	}

	public int getSerialZJ() {
		return serialZJ;
	}

	public void setSerialZJ(int serialZJ) {
		this.serialZJ = serialZJ;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean getMiniLiving() {
		return miniLiving;
	}

	public void setMiniLiving(boolean miniLiving) {
		this.miniLiving = miniLiving;
	}

	public int getCurLocalSerial() {
		return curLocalSerial;
	}

	public void setCurLocalSerial(int curLocalSerial) {
		this.curLocalSerial = curLocalSerial;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getStartUtc() {
		return startUtc;
	}

	public void setStartUtc(long startUtc) {
		this.startUtc = startUtc;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	@Override
	public String toString() {
		return "MediaBean[" + "id=" + id + ", " + "meta=" + meta + ", " + "title=" + title + ", " + "image=" + image + "]";
	}
}
