/*
 * Dispatches each test's request through Struts into TestAction, a DF_BaseAction whose methods
 * each hand request parameters to one inherited helper. call builds a fresh mock request and
 * response and clears result before every dispatch, so each assertion sees only that call's
 * output. Script helpers are checked for the exact JavaScript they write, including how message
 * and URLs are escaped. Bean binding is checked for type conversion, kept defaults, failure on bad
 * numbers, and expansion of array parameters into one bean per value or per combination of values.
 */
package com.ixberen.action;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class DF_BaseActionTest {
	/**
	 * Each method returns null, so Struts forwards nowhere. Script helpers write into the
	 * response, while into, trace, bean and beans store what their helper returns in result for
	 * call to hand back.
	 */
	public static class TestAction extends DF_BaseAction {
		/**
		 * Set by the dispatched method and read by call. It is cleared before each dispatch, so a
		 * method that stores nothing yields null.
		 */
		Object result;

		public ActionForward page4(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			printMessageIntoPage(r, q.getParameter("msg"), q.getParameter("url"), q.getParameter("fwd"));
			return null;
		}

		public ActionForward page3(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			printMessageIntoPage(r, q.getParameter("msg"), q.getParameter("fwd"));
			return null;
		}

		public ActionForward close(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			printMessageAndClosePage(r, q.getParameter("msg"), q.getParameter("fwd"));
			return null;
		}

		public ActionForward noInto(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			printMessageNoIntoPage(r, q.getParameter("msg"), q.getParameter("fwd"));
			return null;
		}

		public ActionForward into(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			result = intoPage(q.getParameter("url"), q.getParameter("fwd"));
			return null;
		}

		public ActionForward ajax(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			doAjaxResponse(r, q.getParameter("msg"));
			return null;
		}

		public ActionForward trace(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			// With no msg parameter the helper gets null, which the test expects to give the text
			// "No Exception".
			result = getExceptionTrace(q.getParameter("msg") == null ? null : new IllegalStateException(q.getParameter("msg")));
			return null;
		}

		public ActionForward bean(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			result = refatorValueIntoBeanByRequest(q, Row.class);
			return null;
		}

		public ActionForward beans(ActionMapping m, ActionForm f, HttpServletRequest q, HttpServletResponse r) throws Exception {
			// The class comes from the type parameter, so one method serves both Row and Place.
			result = refatorValueIntoBeanListByRequest(q, Class.forName(q.getParameter("type")));
			return null;
		}
	}

	/**
	 * Its property types cover the conversions under test: Date, Boolean, Integer, Character and
	 * String[]. name starts as "none" so a test can see that an empty parameter left it unchanged.
	 */
	public static class Row {
		private Date date;
		private Boolean flag;
		private String name = "none";
		private Integer count;
		private Character letter;
		private String[] nameArray;
		public Date getDate() { return date; }
		public void setDate(Date date) { this.date = date; }
		public Boolean getFlag() { return flag; }
		public void setFlag(Boolean flag) { this.flag = flag; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public Character getLetter() { return letter; }
		public void setLetter(Character letter) { this.letter = letter; }
		public String[] getNameArray() { return nameArray; }
		public void setNameArray(String[] nameArray) { this.nameArray = nameArray; }
	}

	// every property name sorts before "class", so the last descriptor is class
	public static class Place {
		private String area, band, city;
		private String[] areaArray, bandArray, cityArray;
		public String getArea() { return area; }
		public void setArea(String area) { this.area = area; }
		public String getBand() { return band; }
		public void setBand(String band) { this.band = band; }
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
		public String[] getAreaArray() { return areaArray; }
		public void setAreaArray(String[] areaArray) { this.areaArray = areaArray; }
		public String[] getBandArray() { return bandArray; }
		public void setBandArray(String[] bandArray) { this.bandArray = bandArray; }
		public String[] getCityArray() { return cityArray; }
		public void setCityArray(String[] cityArray) { this.cityArray = cityArray; }
	}

	/**
	 * Holds an apostrophe, double quotes, a backslash, angle brackets, an ampersand and a newline,
	 * each of which the helpers must escape.
	 */
	private static final String MSG = "it's \"a\"\\<b>&\n";
	private static final String ESCAPED_MSG = "it\\'s \\\"a\\\"\\\\\\u003cb\\u003e\\u0026\\n";
	private static final String SCRIPT = "<script language=javascript>";

	private final TestAction action = new TestAction();
	private MockHttpServletResponse response;

	// calls the action as Struts does, the mapping's parameter naming the dispatch method
	private Object call(String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("method", method);
		// params are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		ActionMapping mapping = new ActionMapping();
		// Names the request parameter whose value picks the method to run, here "method".
		mapping.setParameter("method");
		response = new MockHttpServletResponse();
		action.result = null;
		action.execute(mapping, null, request, response);
		return action.result;
	}

	/**
	 * Gives every script method the same msg, a url containing &, and fwd, and returns the body
	 * written.
	 */
	private String script(String method) throws Exception {
		call(method, "msg", MSG, "url", "u.do?a=1&b=2", "fwd", "f.do");
		return response.getContentAsString();
	}

	@Test
	public void scriptResponsesEscapeMessageAndUrls() throws Exception {
		String alert = SCRIPT + "alert('" + ESCAPED_MSG + "');";
		String opener = "if(window.parent.opener!=null){window.parent.opener.location='f.do';};";
		assertEquals(alert + "window.location.href='u.do?a=1\\u0026b=2';" + opener + "</script>", script("page4"));
		// page3 has no url argument, so it goes to fwd and reloads the opener instead.
		assertEquals(alert + "window.location.href='f.do';window.opener.location.reload();</script>", script("page3"));
		assertEquals(alert + opener + "window.close();</script>", script("close"));
		assertEquals(alert + "window.location.href='f.do';</script>", script("noInto"));
		// into writes nothing to the response. Its script is returned, starts without an alert,
		// and escapes the URL the same way page4 does.
		assertEquals(SCRIPT + "window.location.href='u.do?a=1\\u0026b=2';" + opener + "</script>",
				call("into", "url", "u.do?a=1&b=2", "fwd", "f.do"));
	}

	@Test
	public void ajaxResponseIsHtmlInGbk() throws Exception {
		call("ajax", "msg", "结果");
		assertTrue(response.getContentType().startsWith("text/html"));
		assertEquals("GBK", response.getCharacterEncoding());
		// The body is the text plus the platform line separator, encoded in GBK. A mismatch in
		// charset or in the trailing newline would fail here.
		assertArrayEquals(("结果" + System.getProperty("line.separator")).getBytes("GBK"), response.getContentAsByteArray());
	}

	@Test
	public void exceptionTraceOrNoException() throws Exception {
		String trace = (String) call("trace", "msg", "boom");
		assertTrue(trace.startsWith("java.lang.IllegalStateException: boom"));
		// A tab followed by "at " marks at least one stack frame line after the exception's own
		// line.
		assertTrue(trace.contains("\tat "));
		assertEquals("No Exception", call("trace"));
	}

	@Test
	public void beanIsFilledFromRequestParameters() throws Exception {
		// "TRUE" becomes Boolean.TRUE, "42" becomes 42, and "xyz" keeps only its first character,
		// 'x'.
		Row row = (Row) call("bean", "date", "2024-05-06", "flag", "TRUE", "name", "Ann", "count", "42", "letter", "xyz");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-06"), row.getDate());
		assertEquals(Boolean.TRUE, row.getFlag());
		assertEquals("Ann", row.getName());
		assertEquals(Integer.valueOf(42), row.getCount());
		assertEquals(Character.valueOf('x'), row.getLetter());

		// An empty parameter leaves the default "none" in place, and an absent one leaves count
		// null.
		Row defaults = (Row) call("bean", "name", "");
		assertEquals("none", defaults.getName());
		assertNull(defaults.getCount());

		try {
			// The NumberFormatException reaches the caller through execute rather than being
			// swallowed.
			call("bean", "count", "abc");
			fail("non-numeric Integer");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void beanListHasOneCopyPerArrayValue() throws Exception {
		// Three nameArray values give three Rows, and each gets its value in name with the spaces
		// trimmed, so " b " becomes "b". The single count " 7 " is trimmed too and set on every
		// Row.
		List rows = (List) call("beans", "type", Row.class.getName(), "nameArray", "a", "nameArray", " b ", "nameArray", "c", "count", " 7 ");
		assertEquals(3, rows.size());
		for (int i = 0; i < 3; i++) {
			Row row = (Row) rows.get(i);
			assertEquals("abc".substring(i, i + 1), row.getName());
			assertEquals(Integer.valueOf(7), row.getCount());
		}

		// three String[] properties, all named before "class": every combination of their values
		List places = (List) call("beans", "type", Place.class.getName(), "areaArray", "n", "areaArray", "s",
				"bandArray", "1", "bandArray", "2", "cityArray", "x");
		StringBuffer combined = new StringBuffer();
		for (int i = 0; i < places.size(); i++) {
			Place place = (Place) places.get(i);
			combined.append(place.getArea()).append(place.getBand()).append(place.getCity()).append(' ');
		}
		// Two areas times two bands times one city gives four Places. Area varies slowest, so the
		// order is n1x, n2x, s1x, s2x.
		assertEquals("n1x n2x s1x s2x ", combined.toString());
	}
}
