/*
 * Static checks: whether a list holds elements, and converting a string flag to Boolean.
 */
package com.ixberen.util;

import java.util.List;

/**
 * 帮助类，进行所有的验证
 * 
 */
public class CommonValidatorUtils {
	/**
	 * 判断集合是否为空或者个数为0
	 * 
	 * @param validList
	 *            List
	 * @return boolean 如果为空或者个数为0则返回false 如果不为空且有数据 则返回true;
	 */
	public static boolean isNullOrEmptyList(List validList) {
		if (validList == null || validList.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only "0" yields false; any other non-null string, even "false", yields true, and null yields
	 * null.
	 */
	public static Boolean conventBoolean(String validStr) {
		if (validStr != null) {
			if ("0".equals(validStr)) {
				return new Boolean("false");
			} else {
				return new Boolean("true");
			}
		}

		return null;
	}

}
