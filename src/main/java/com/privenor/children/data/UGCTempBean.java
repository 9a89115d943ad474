package com.privenor.children.data;

import java.io.Serializable;
import java.util.List;

/**
 * An event template as /epgx/activity/get gives it (read with Gson, so the fields carry the reply's
 * names): its kind, sign-up and voting state, banners, hot search keys, and in ui the JSON text of
 * its colours and icons (see UGCTempUiBean).
 */
public class UGCTempBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private int signupSupport;
	private String signupImage;
	private int votedsState;
	private int imageCount;
	private String keys;
	private String descUrl;
	private String ui;
	private List<BannerListBean> bannerList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSignupSupport() {
		return signupSupport;
	}

	public void setSignupSupport(int signupSupport) {
		this.signupSupport = signupSupport;
	}

	public String getSignupImage() {
		return signupImage;
	}

	public void setSignupImage(String signupImage) {
		this.signupImage = signupImage;
	}

	public int getVotedsState() {
		return votedsState;
	}

	public void setVotedsState(int votedsState) {
		this.votedsState = votedsState;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public List<BannerListBean> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<BannerListBean> bannerList) {
		this.bannerList = bannerList;
	}

	/** A banner: its kind (1, 2, 3), the value it leads to and its image. */
	public static class BannerListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private int type;
		private String value;
		private String imageUrl;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
