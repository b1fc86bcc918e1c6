/*
 * Map-backed holder that stores values by key and reads them back as typed values by turning the
 * stored object into text and parsing it. set stores null as an empty string, and the numeric
 * getters return 0 for empty text, a missing key or an empty key, so absent data reads as zero.
 */
package com.raldera.okhelp.db;

import com.raldera.frame.common.StringUtils;

import java.util.HashMap;

public class DbModel {
	private HashMap<String, Object> dataMap;

	public DbModel() {
		dataMap = new HashMap<String, Object>();
	}

	/**
	 * 获取对象
	 * 
	 * @param key
	 *            对象名称
	 */
	public Object get(String key) {
		return dataMap.get(key);
	}

	/**
	 * 获取string
	 * 
	 * @param key
	 *            string名称
	 */
	public String getString(String key) {
		if (StringUtils.isNotEmpty(key)) {
			// A missing key makes get return null, which String.valueOf turns into the text
			// "null"; the numeric getters test for that text.
			return String.valueOf(get(key));
		} else {
			return "";
		}
	}

	/**
	 * 获取int值
	 * 
	 * @param key
	 *            int名称
	 */
	public int getInt(String key) {
		if (StringUtils.isNotEmpty(getString(key)) && !"null".equals(getString(key))) {
			// Non-numeric text such as "abc" throws NumberFormatException; "12" gives 12.
			return Integer.valueOf(getString(key));
		} else {
			return 0;
		}
	}

	/**
	 * 获取boolean值
	 * 
	 * @param key
	 *            boolean名称
	 */
	public boolean getBoolean(String key) {
		// True only for "true" in any case; "null" or "" give false.
		return Boolean.valueOf(getString(key));
	}

	/**
	 * 获取double值
	 * 
	 * @param key
	 *            double名称
	 */
	public double getDouble(String key) {
		if (StringUtils.isNotEmpty(getString(key)) && !"null".equals(getString(key))) {
			return Double.valueOf(getString(key));
		} else {
			return 0D;
		}

	}

	/**
	 * 获取float值
	 * 
	 * @param key
	 *            float名称
	 */
	public float getFloat(String key) {
		if (StringUtils.isNotEmpty(getString(key)) && !"null".equals(getString(key))) {
			return Float.valueOf(getString(key));
		} else {
			return 0f;
		}
	}

	/**
	 * 获取long值
	 * 
	 * @param key
	 *            long名称
	 */
	public long getLong(String key) {
		if (StringUtils.isNotEmpty(getString(key)) && !"null".equals(getString(key))) {
			return Long.valueOf(getString(key));
		} else {
			return 0L;
		}
	}

	/**
	 * 设置对象
	 * 
	 * @param key
	 *            名称
	 * @param value
	 *            对象
	 */
	public void set(String key, Object value) {
		if (value == null) {
			// Null is stored as "" so getString returns "" rather than "null" and the numeric
			// getters give 0.
			dataMap.put(key, "");
		} else {
			dataMap.put(key, value);
		}
	}

	/**
	 * 获取DataMap
	 */
	public HashMap<String, Object> getDataMap() {
		// Returns the live map, so changes made through it change this model.
		return dataMap;
	}

}
