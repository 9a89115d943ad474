package com.privenor.fram.kpbean;

/**
 * One banner image: typeId "1" opens a media of the platform (columnId, metaId, extend = media
 * id), "2" an outside link (extend = the address); content is the image's address.
 */
public class KpBannerItemBean {

	private String typeId;
	private String content;
	private String extend;
	private String columnId;
	private String metaId;

	public String getTypeId() {
		return typeId;
	}

	public String getContent() {
		return content;
	}

	public String getExtend() {
		return extend;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getMetaId() {
		return metaId;
	}
}
