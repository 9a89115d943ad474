package com.jalnotor.sdk.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of a column's media; total is how many media it holds, extend its tag filters.
 */
public class CategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * How a category's media are filtered: type 1 shows the tags tagsName ("a,b") with the ids
	 * tagIds.
	 */
	public static class TExtend implements Serializable {
		private static final long serialVersionUID = 1L;

		private int type;
		private String category;
		private String tagsName;
		private List<Integer> tagIds = new ArrayList<Integer>();

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getTagsName() {
			return tagsName;
		}

		public void setTagsName(String tagsName) {
			this.tagsName = tagsName;
		}

		public List<Integer> getTagIds() {
			return tagIds;
		}

		public void setTagIds(List<Integer> tagIds) {
			this.tagIds = tagIds;
		}
	}

	private int id;
	private int pid;
	private int columnId;
	private int type;
	private String title;
	private String image;
	private String thumbnail;
	private String desc;
	private int total;
	private int sort;
	private TExtend extend;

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

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public TExtend getExtend() {
		return extend;
	}

	public void setExtend(TExtend extend) {
		this.extend = extend;
	}

	@Override
	public String toString() {
		return "CategoryBean[" + "id=" + id + ", " + "pid=" + pid + ", " + "columnId=" + columnId + ", " + "type=" + type + "]";
	}
}
