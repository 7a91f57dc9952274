/*
 * Checks that DF_PropertyUtils reads a key from a named properties bundle, that GBK text in a file
 * is read back correctly, and which exceptions a bad path or an absent key raises.
 */
package com.ixberen.util;

import static org.junit.Assert.*;

import java.util.MissingResourceException;

import org.junit.Test;

public class DF_PropertyUtilsTest {
	@Test
	public void readsAKeyAndRejectsAMissingPathOrKey() throws Exception {
		assertEquals("127.0.0.1", DF_PropertyUtils.initResourceBundle("mailConfig").getValueByKey("serverip"));
		// a file saved in GBK reads back as its text, whatever the platform's charset
		assertEquals("发件人", DF_PropertyUtils.initResourceBundle("gbkText").getValueByKey("sender"));
		// A null path and an empty path both throw NullPointerException.
		for (String path : new String[] { null, "" }) {
			try {
				DF_PropertyUtils.initResourceBundle(path);
				fail();
			} catch (NullPointerException expected) {
			}
		}
		try {
			// An absent key throws MissingResourceException rather than returning null.
			DF_PropertyUtils.initResourceBundle("mailConfig").getValueByKey("absent");
			fail();
		} catch (MissingResourceException expected) {
		}
	}
}
