/*
 * Holds typed values in one hash map keyed by value type, tag and index. One tag can therefore
 * carry a uint, string, byte array, handle and nested bundle side by side, and several of each by
 * index. The two-argument overloads use index 0. Getters fall back to a default when the key is
 * absent, and loopGetter hands every stored entry to the GetRunner method that matches its type.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspBundle {
	/**
	 * Type codes become part of each key, so addUint(7, 1) and addString(7, "x") store two
	 * separate entries.
	 */
	private static final int JVAL_TYPE_UINT   = 1;
	private static final int JVAL_TYPE_STR    = 2;
	private static final int JVAL_TYPE_BSTR   = 3;
	private static final int JVAL_TYPE_HANDLE = 4;
	private static final int JVAL_TYPE_BUNDLE = 5;
	
	/**
	 * A put with an equal type, tag and index replaces the earlier value; stored objects are kept
	 * by reference.
	 */
	private HashMap<UspParaKey, Object> mParaHash = 
		new HashMap<UspParaKey, Object>();
	
	public int addUint(int uiTag, int uiVal) {
		return addUint(uiTag, 0, uiVal);
	}
	
	public int addString(int uiTag, String strVal) {
		return addString(uiTag, 0, strVal);
	}
	
	public int addByteArray(int uiTag, byte[] bstrVal) {
		return addByteArray(uiTag, 0, bstrVal);
	}
	
	public int addHandle(int uiTag, long hVal) {
		return addHandle(uiTag, 0, hVal);
	}
	
	public int addBundle(int uiTag, UspBundle bund) {
		return addBundle(uiTag, 0, bund);
	}
	
	public int getUint(int uiTag, int uiDft) {
		return getUint(uiTag, 0, uiDft);
	}
	
	public String getString(int uiTag) {
		return getString(uiTag, 0);
	}
	
	public byte[] getByteArray(int uiTag) {
		return getByteArray(uiTag, 0);
	}
	
	public long getHandle(int uiTag) {
		return getHandle(uiTag, 0);
	}
	
	public UspBundle getBundle(int uiTag) {
		return getBundle(uiTag, 0);
	}

	/**
	 * Every add returns 0 and checks no argument; a null strVal, bstrVal or bund is stored as the
	 * value.
	 */
	public int addUint(int uiTag, int uiIdx, int uiVal) {
		mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx), uiVal);
		
		return 0;
	}
	
	public int addString(int uiTag, int uiIdx, String strVal) {
		mParaHash.put(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx), strVal);
		
		return 0;
	}
	
	public int addByteArray(int uiTag, int uiIdx, byte[] bstrVal) {
		mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx), bstrVal);
		
		return 0;
	}
	
	public int addHandle(int uiTag, int uiIdx, long hVal) {
		mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx), hVal);
		
		return 0;
	}
	
	public int addBundle(int uiTag, int uiIdx, UspBundle bund) {
		mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx), bund);
		
		return 0;
	}
	
	/**
	 * Returns uiDft when nothing was stored: getUint(7, 0, -1) gives -1 on an empty bundle, and 5
	 * after addUint(7, 5).
	 */
	public int getUint(int uiTag, int uiIdx, int uiDft) {
		Integer uiVal = (Integer)(mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, uiTag, uiIdx)));
		
		return ((uiVal != null) ? uiVal : uiDft);
	}
	
	public String getString(int uiTag, int uiIdx) {
		return (String)(mParaHash.get(new UspParaKey(JVAL_TYPE_STR, uiTag, uiIdx)));
	}
	
	public byte[] getByteArray(int uiTag, int uiIdx) {
		return (byte[])mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, uiTag, uiIdx));
	}
	
	/**
	 * A missing handle yields 0, the same as a stored 0, so the result alone does not show whether
	 * one was added.
	 */
	public long getHandle(int uiTag, int uiIdx) {
		Long hVal = (Long)(mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, uiTag, uiIdx)));
		
		return ((hVal == null) ? 0 : hVal);
	}
	
	public UspBundle getBundle(int uiTag, int uiIdx) {
		return (UspBundle)(mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, uiTag, uiIdx)));
	}
	
	/**
	 * Scans every entry and matches on tag alone, so any type or index under that tag counts.
	 */
	public boolean containsTag(int uiTag) {
		boolean b = false;
		
		for (Map.Entry<UspParaKey, Object> intEntry : mParaHash.entrySet()) {
			UspParaKey para = intEntry.getKey();
			
			if (uiTag == para.getTag()) {
				b = true;
				break;
			}
		}
		
		return b;
	}
	
	/**
	 * Entries arrive in HashMap order, which need not match insertion order. The runner's return
	 * values are not read, and the method returns 0. Nested bundles are handed to doBundle as they
	 * are and are not walked.
	 */
	public int loopGetter(Object cookie, GetRunner runner) {
		for (Map.Entry<UspParaKey, Object> intEntry : mParaHash.entrySet()) {
			UspParaKey para = intEntry.getKey();
			
			switch (para.getType()) {
			case JVAL_TYPE_UINT:
				runner.doUint(cookie, para.getTag(), para.getIdx(), 
					(Integer)(intEntry.getValue()));
				break;
			case JVAL_TYPE_STR:
				runner.doString(cookie, para.getTag(), para.getIdx(),
					(String)(intEntry.getValue()));
				break;
			case JVAL_TYPE_BSTR:
				runner.doByteArray(cookie, para.getTag(), para.getIdx(),
					(byte[])(intEntry.getValue()));
				break;
			case JVAL_TYPE_HANDLE:
				runner.doHandle(cookie, para.getTag(), para.getIdx(), 
					(Long)(intEntry.getValue()));
				break;
			case JVAL_TYPE_BUNDLE:
				runner.doBundle(cookie, para.getTag(), para.getIdx(), 
					(UspBundle)(intEntry.getValue()));
				break;
			}
		}
		
		return 0;
	}
	
	public interface GetRunner {
		public int doUint(Object cookie, int uiTag, int uiIdx, int uiVal);
		public int doString(Object cookie, int uiTag, int uiIdx, String strVal);
		public int doByteArray(Object cookie, int uiTag, int uiIdx, byte[] bstrVal);
		public int doHandle(Object cookie, int uiTag, int uiIdx, long hVal);
		public int doBundle(Object cookie, int uiTag, int uiIdx, UspBundle bund);
	}
	
	private class UspParaKey {
		private int m_uiType;
		private int m_uiTag;
		private int m_uiIdx;
		
		public UspParaKey(int uiType, int uiTag, int uiIdx) {
			m_uiType = uiType;
			m_uiTag  = uiTag;
			m_uiIdx  = uiIdx;
		}
		
		public int getType() {
			return m_uiType;
		}
		
		public int getTag() {
			return m_uiTag;
		}
		
		public int getIdx() {
			return m_uiIdx;
		}
		
		@Override
		public boolean equals(Object o) {
			boolean r = false;
			
			// Compares exactly the three fields that build the key, and matches only objects whose
			// class is UspParaKey itself.
			if (    (o != null)
				 && (o.getClass().equals(UspParaKey.class))) {
				UspParaKey cmpPara = (UspParaKey)o;
				
				if (    (cmpPara != null)
					 && (cmpPara.m_uiType == m_uiType)
					 && (cmpPara.m_uiTag == m_uiTag)
					 && (cmpPara.m_uiIdx == m_uiIdx)) {
					r = true;
				}
			}
			
			return r;
		}
		
		@Override
		public int hashCode() {
			// Built only from the fields that equals compares, so equal keys give equal hashes.
			// Java uses only the low five bits of each shift count, so a tag of 8 makes 24 + 8 =
			// 32, which shifts by 0.
			return (m_uiType << (24 + m_uiTag)) << (16 + m_uiIdx);
		}
		
		@Override
		public String toString() {
			// A string stored at tag 7, index 0 prints as UspKey@2-7-0.
			return "UspKey@" + m_uiType + "-" + m_uiTag + "-" + m_uiIdx;
		}
	}
}
