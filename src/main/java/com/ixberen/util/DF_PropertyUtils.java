package com.ixberen.util;

import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;

public class DF_PropertyUtils {

	private DF_PropertyUtils() {
	}

	private ResourceBundle resourceBundle = null;

	/**
	 * 注册一个资源堆
	 * 
	 * @param resourcePath
	 */

	private DF_PropertyUtils(String resourcePath) {

		// A null or empty path is rejected before the bundle lookup.
		if (resourcePath == null || "".equals(resourcePath)) {
			throw new NullPointerException(
					"resourcePath is NULL!");
		}

		resourceBundle = ResourceBundle.getBundle(resourcePath);

	}

	/**
	 * 根据KEY获取消息
	 * 
	 * @param key
	 *            String
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public String getValueByKey(String key) throws UnsupportedEncodingException {

		// getString throws MissingResourceException for an absent key; the file's bytes, read as
		// ISO-8859-1, are then decoded as GBK.
		String value = new String(resourceBundle.getString(key).getBytes("ISO-8859-1"),
				"gbk");
		if (value != null) {
			return value;
		} else {
			throw new NullPointerException("key为空或key不存在！" + key);
		}
	}

	public static DF_PropertyUtils initResourceBundle(String resourcePath) {
		return new DF_PropertyUtils(resourcePath);
	}

}
