package com.jalnotor.sdk.column;

import com.jalnotor.sdk.category.CategoryBean;

import java.io.Serializable;

/**
 * A column (栏目) of the EPG; pid is its parent column, 0 for the top level.
 */
public class ColumnBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int pid;
	private String title;
	private String type;
	private int meta;
	private String image;
	private int sort;
	private String categoryId;
	private int displayStyle;
	/** The layout of the column's page, from the recommendation's remark (&mouldId=4). */
	public int mouldId;
	private String remark;
	private boolean leaf;

	/** Set by the home screen for columns opened from a recommendation. */
	public boolean isSlider = false;
	public boolean liveIsFromRecommend = false;
	/** The remark of the recommendation the column was opened from. */
	public String remark2;
	/** The address of the column's description page. */
	public String descurl;
	private CategoryBean.TExtend extend;

	public ColumnBean() {
	}

	public ColumnBean(int id, int pid, String title, String type, boolean leaf, String image) {
		this.id = id;
		this.pid = pid;
		this.title = title;
		this.type = type;
		this.leaf = leaf;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getDisplayStyle() {
		return displayStyle;
	}

	public void setDisplayStyle(int displayStyle) {
		this.displayStyle = displayStyle;
	}

	public int getMouldId() {
		return mouldId;
	}

	public void setMouldId(int mouldId) {
		this.mouldId = mouldId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public CategoryBean.TExtend getExtend() {
		return extend;
	}

	public void setExtend(CategoryBean.TExtend extend) {
		this.extend = extend;
	}

	@Override
	public String toString() {
		return "ColumnBean[" + "id=" + id + ", " + "pid=" + pid + ", " + "title=" + title + ", " + "type=" + type + "]";
	}
}
