/*
 * Checks that Struts population fills Date properties of a BaseActionForm subclass, with no
 * converter registered by the test itself. It also checks that DateConverter turns texts of
 * several date and time lengths into Dates, and returns null for other texts and for values that
 * are not text.
 */
package com.ixberen.form;

import static org.junit.Assert.*;

import com.ixberen.convert.DateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.struts.util.RequestUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class BaseActionFormTest {
	public static class DateForm extends BaseActionForm {
		private Date day;
		private Date at;
		public Date getDay() { return day; }
		public void setDay(Date day) { this.day = day; }
		public Date getAt() { return at; }
		public void setAt(Date at) { this.at = at; }
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	@Test
	public void strutsPopulateFillsDateProperties() throws Exception {
		DateForm form = new DateForm();
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("day", "2024-05-06");
		// Text without seconds is read with seconds set to zero.
		request.addParameter("at", "2024-05-06 07:08");
		RequestUtils.populate(form, request);
		assertEquals(date("2024-05-06 00:00:00"), form.getDay());
		assertEquals(date("2024-05-06 07:08:00"), form.getAt());
	}

	@Test
	public void dateConverterPicksPatternByLength() throws Exception {
		DateConverter converter = new DateConverter();
		// A year-month text gives the first day of that month at midnight.
		assertEquals(date("2024-05-01 00:00:00"), converter.convert(Date.class, "2024-05"));
		assertEquals(date("2024-05-06 00:00:00"), converter.convert(Date.class, "2024-05-06"));
		assertEquals(date("2024-05-06 07:08:00"), converter.convert(Date.class, "2024-05-06 07:08"));
		assertEquals(date("2024-05-06 07:08:09"), converter.convert(Date.class, "2024-05-06 07:08:09"));
		// Unpadded month and day, a non-numeric month, and a non-text value all give null rather
		// than an exception.
		assertNull(converter.convert(Date.class, "2024-5-6"));
		assertNull(converter.convert(Date.class, "2024-xx-06"));
		assertNull(converter.convert(Date.class, Long.valueOf(0)));
	}
}
