/*
 * Holds a matched text and the begin and end offsets of the match, with getters that fall back to
 * 0 when an offset lies outside the text.
 */
package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

public class SearchMatchInfo implements Serializable{
	private String content;
	
	private int begin;
	
	private int end;
	
	public SearchMatchInfo(String content,int begin,int end){
		this.content = content;
		this.begin = begin;
		this.end = end;
	}
	
	public int getBegin(){
		if(content != null && begin >= 0 && begin < content.length()){
			return begin;
		}
		LogApi.d("Contact_SearchMatchInfo", "content=" + content + ", begin=" + begin);
		return 0;
	}
	
	/**
	 * end may equal the length while begin may not: for content "abc", an end of 3 is kept but a
	 * begin of 3 gives 0.
	 */
	public int getEnd(){
		if(content != null && end >= 0 && end <= content.length()){
			return end;
		}
		LogApi.d("Contact_SearchMatchInfo", "content=" + content + ", end=" + end);
		return 0;
	}
	
	public String getContent(){
		return content;
	}
}
