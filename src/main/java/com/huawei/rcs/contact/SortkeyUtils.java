/*
 * Builds sort-key strings from names by splitting them into runs of ASCII letters, digits and the
 * listed punctuation; any other characters, such as spaces, act as breaks and are dropped. Both
 * methods share one static Matcher and one StringBuffer, which is why they are synchronized.
 */
package com.huawei.rcs.contact;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>字符串字母解析类</p>
 * <li>ClsName: SortkeyUtils</li>
 */
public class SortkeyUtils {
	
	public static final String SEPARATOR = "`" ;
	
	private static final Matcher wordMatcher = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\]\".<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？a-zA-Z_0-9//-]+", Pattern.CASE_INSENSITIVE).matcher("");
	private static StringBuffer resultBuffer = new StringBuffer();
	
	/**
	 * 
	 * Description: 取名称中各词的首字母，number 中包含的词保留全词<br/>
	 * @param name   名称
	 * @param number 用于匹配全词的字符串
	 * @return  解析结果
	 * @see SortkeyUtils
	 */
	public static synchronized String parseShortLetter(String name ,String number) {
		if (resultBuffer == null){
			return "";
		}
		
		resultBuffer.delete(0, resultBuffer.length()) ;
		
		wordMatcher.reset(name) ;
		
		while(wordMatcher.find()){
			String word = wordMatcher.group() ; 
			// A word found inside number is kept whole and any other word shrinks to its first
			// character: "John Smith" with "Smith123" gives "JSmith".
			resultBuffer.append(number.contains(word) ? word : word.substring(0, 1)) ;
		}
		
		return resultBuffer.toString() ;
	}
	
	/**
	 * 
	 * Description: 将名称中的各词以分隔符连接；名称与 splitName 相同时原样返回<br/>
	 * @param name      名称
	 * @param splitName 已分割的名称
	 * @return 解析结果
	 * @see SortkeyUtils
	 */
	public static synchronized String parseFullLetter(String name ,String splitName) {
		if (resultBuffer == null){
			return "";
		}
		
		if (name == null || "".equals(name.trim())){
			return "";
		}
		
		if (name.equals(splitName)){
			return name ;
		}
		resultBuffer.delete(0, resultBuffer.length()) ;
		wordMatcher.reset(name) ;
		
		while(wordMatcher.find()){
			String word = wordMatcher.group() ; 
			// Every word is followed by the separator, so "John Smith" gives "John`Smith`", ending
			// in one.
			resultBuffer.append(word).append(SortkeyUtils.SEPARATOR) ;
		}
		
		return resultBuffer.toString() ;
	}
	
}
