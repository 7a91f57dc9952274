/*
 * Pins what CommonValidatorUtils returns: isNullOrEmptyList gives true for a non-empty list and
 * false for an empty list or null, and conventBoolean maps "0" to FALSE, "false" to TRUE and null
 * to null.
 */
package com.ixberen.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CommonValidatorUtilsTest {
	@Test
	public void listAndBooleanRules() {
		assertTrue(CommonValidatorUtils.isNullOrEmptyList(Arrays.asList("x")));
		assertFalse(CommonValidatorUtils.isNullOrEmptyList(new ArrayList()));
		assertFalse(CommonValidatorUtils.isNullOrEmptyList(null));
		assertEquals(Boolean.FALSE, CommonValidatorUtils.conventBoolean("0"));
		assertEquals(Boolean.TRUE, CommonValidatorUtils.conventBoolean("false"));
		assertNull(CommonValidatorUtils.conventBoolean(null));
	}
}
