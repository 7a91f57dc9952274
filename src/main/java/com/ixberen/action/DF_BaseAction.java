/*
 * Gives Struts dispatch actions shared helpers for answering a browser request and for turning
 * request parameters into beans. The print and intoPage helpers build a small script block that
 * shows an alert and moves the current window, its opener or both. Every message and URL passes
 * through escapeJsString before it is placed between single quotes. The bean helpers read a
 * class's property descriptors, create an instance and copy in each non-empty parameter after
 * converting it to the property's type. The list variant also spreads String[] parameters across
 * copies of that bean, one copy per element, through getBeanByOtherArray.
 */
package com.ixberen.action;

import com.ixberen.convert.DateConverter;
import com.ixberen.util.CommonValidatorUtils;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.actions.DispatchAction;

public class DF_BaseAction extends DispatchAction {

	 
	/**
	 * Alerts the message and sends this window to url; only when the parent has an opener is that
	 * opener pointed at forwardUrl. The writer is closed afterwards, so nothing more can be
	 * written to this response.
	 */
	protected void printMessageIntoPage(HttpServletResponse response, String message, String url, String forwardUrl)
			throws IOException {
		PrintWriter printWriter = response.getWriter();
		StringBuffer sb = new StringBuffer(500);
		sb.append("<script language=javascript>");
		sb.append("alert(");
		sb.append("'");
		sb.append(escapeJsString(message));
		sb.append("');");
		sb.append("window.location.href='");
		sb.append(escapeJsString(url));
		sb.append("';");
		sb.append("if(window.parent.opener!=null){");
		sb.append("window.parent.opener.location='");
		sb.append(escapeJsString(forwardUrl));
		sb.append("';");
		sb.append("};</script>");
		printWriter.write(sb.toString());
		printWriter.flush();
		printWriter.close();
	}
 
	/**
	 * Shows the same alert but, instead of navigating, updates the opener when one exists and then
	 * closes the window, which suits pages opened as pop-ups.
	 */
	protected void printMessageAndClosePage(HttpServletResponse response, String message, String forwardUrl)
			throws IOException {
		PrintWriter printWriter = response.getWriter();
		StringBuffer sb = new StringBuffer(500);
		sb.append("<script language=javascript>");
		sb.append("alert(");
		sb.append("'");
		sb.append(escapeJsString(message));
		sb.append("');");
		sb.append("if(window.parent.opener!=null){");
		sb.append("window.parent.opener.location='");
		sb.append(escapeJsString(forwardUrl));
		sb.append("';");
		sb.append("};window.close();</script>");
		printWriter.write(sb.toString());
		printWriter.flush();
		printWriter.close();
	}
  
	/**
	 * Navigates this window to forwardUrl and then reloads the opener in place rather than sending
	 * it to a new address.
	 */
	protected void printMessageIntoPage(HttpServletResponse response, String message, String forwardUrl)
			throws IOException {
		PrintWriter printWriter = response.getWriter();
		StringBuffer sb = new StringBuffer(500);
		sb.append("<script language=javascript>");
		sb.append("alert(");
		sb.append("'");
		sb.append(escapeJsString(message));
		sb.append("');");
		sb.append("window.location.href='");
		sb.append(escapeJsString(forwardUrl));
		sb.append("';window.opener.location.reload();");
		sb.append("</script>");
		printWriter.write(sb.toString());
		printWriter.flush();
		printWriter.close();
	}
	
	 
	protected void doAjaxResponse(HttpServletResponse response,String result) throws Exception {  
		response.setContentType("text/html");  
		// The encoding is set before getWriter is called because the servlet container fixes the
		// writer's charset at that call.
		response.setCharacterEncoding("GBK");  
		PrintWriter out =response.getWriter();  
		out.println(result);   
		out.flush();  
		out.close();  
	}
	
	 
	/**
	 * Alerts and redirects only; the opener is left alone.
	 */
	protected void printMessageNoIntoPage(HttpServletResponse response, String message, String forwardUrl)
			throws IOException {
		PrintWriter printWriter = response.getWriter();
		StringBuffer sb = new StringBuffer(500);
		sb.append("<script language=javascript>");
		sb.append("alert(");
		sb.append("'");
		sb.append(escapeJsString(message));
		sb.append("');");
		sb.append("window.location.href='");
		sb.append(escapeJsString(forwardUrl));
		sb.append("';");
		sb.append("</script>");
		printWriter.write(sb.toString());
		printWriter.flush();
		printWriter.close();
	}
 
	/**
	 * Builds the same script as the four-argument printMessageIntoPage without the alert, and
	 * returns it for the caller to write instead of writing it here.
	 */
	protected String intoPage(String url, String forwardUrl) {
		StringBuffer sb = new StringBuffer(500);
		sb.append("<script language=javascript>");
		sb.append("window.location.href='");
		sb.append(escapeJsString(url));
		sb.append("';");
		sb.append("if(window.parent.opener!=null){");
		sb.append("window.parent.opener.location='");
		sb.append(escapeJsString(forwardUrl));
		sb.append("';");
		sb.append("};</script>");
		return sb.toString();
	}

	// encodes a value for use inside a quoted JavaScript string within a script block
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		// Sixteen extra characters of capacity leave room for a few escapes before the buffer has
		// to grow.
		StringBuffer out = new StringBuffer(value.length() + 16);
		for (int i = 0, len = value.length(); i < len; i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					String hex = Integer.toHexString(c);
					out.append("\\u");
					for (int p = hex.length(); p < 4; p++) {
						out.append('0');
					}
					out.append(hex);
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}

	/**
	 * Returns the full printed stack trace, causes included, as one string, or the fixed text "No
	 * Exception" for null.
	 */
	protected String getExceptionTrace(Throwable e) {
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			return sw.toString();
		} else
			return "No Exception";
	}
	 
	/**
	 * Requires clz to have a public no-argument constructor. Only Date, Boolean, String, Integer
	 * and Character properties are filled, other types are skipped, and parameter values are used
	 * untrimmed.
	 */
	protected Object refatorValueIntoBeanByRequest(HttpServletRequest request,Class clz)  throws Exception{
        PropertyDescriptor[] beandesc = PropertyUtils.getPropertyDescriptors(clz);
        Object objBean = clz.newInstance();
        int size = beandesc.length;
        for (int i = 0; i < size; i++) {
            PropertyDescriptor descriptor = beandesc[i];
            String fieldName = descriptor.getName();
            Class fieldType = descriptor.getPropertyType();
            // Excludes the class property every bean exposes through getClass, which has no
            // setter.
            if(fieldType != Class.class){
            	// A missing or empty parameter leaves the property at whatever value the
            	// constructor gave it.
            	if(request.getParameter(fieldName)!=null && !"".equals(request.getParameter(fieldName))){
            		if (fieldType == Date.class ) {
                        DateConverter converter = new DateConverter();
                        PropertyUtils.setProperty(objBean,fieldName, converter.convert( Date.class, request.getParameter(fieldName)));
                    }else if(fieldType == Boolean.class ){
                    	// new Boolean yields true only for "true" in any letter case; every other
                    	// text gives false.
                    	PropertyUtils.setProperty(objBean,fieldName,new Boolean(request.getParameter(fieldName)));
                    } else if(fieldType == String.class){
                    	PropertyUtils.setProperty(objBean,fieldName, request.getParameter(fieldName));
                    }else if(fieldType == Integer.class){
                    	// A non-numeric value throws NumberFormatException out of the method.
                    	PropertyUtils.setProperty(objBean,fieldName,new Integer(request.getParameter(fieldName)));
                    }else if(fieldType == Character.class){
                    	// Only the first character is kept, so "abc" sets 'a'.
                    	PropertyUtils.setProperty(objBean,fieldName,request.getParameter(fieldName).toCharArray()[0]);
                    } 
            	}
            }
        }
        return objBean;
    }

	/**
	 * Fills one template bean like the single-bean helper, but with trimmed values, then expands
	 * it into a list using every String[] property. The expansion waits for the last descriptor so
	 * that each copy already carries all scalar values set in the loop.
	 */
	protected List refatorValueIntoBeanListByRequest(HttpServletRequest request,Class clz)  throws Exception{
        PropertyDescriptor[] beandesc = PropertyUtils.getPropertyDescriptors(clz);
        List fieldNameFlag = new ArrayList();
        List valueList = new ArrayList();
        List tempList = new ArrayList();
        List javaType = new ArrayList();
        Object objBean = clz.newInstance();
        int size = beandesc.length;
        for (int i = 0; i < size; i++) {
            PropertyDescriptor descriptor = beandesc[i];
            String fieldName = descriptor.getName();
            Class fieldType = descriptor.getPropertyType();
            String value = request.getParameter(fieldName) == null ? null : request.getParameter(fieldName).trim();
            if ( fieldType != Class.class) {
            	  if(value!=null && !"".equals(value)){
            		if (fieldType == Date.class ) {
                        DateConverter converter = new DateConverter();
                        PropertyUtils.setProperty(objBean,fieldName, converter.convert( Date.class, value));
                    }else if(fieldType == Boolean.class ){
                    	PropertyUtils.setProperty(objBean,fieldName,new Boolean(value));
                    } else if(fieldType == String.class){
                    	PropertyUtils.setProperty(objBean,fieldName, value);
                    }else if(fieldType == Integer.class){
                    	PropertyUtils.setProperty(objBean,fieldName,new Integer(value));
                    }else if(fieldType == Character.class){
                    	PropertyUtils.setProperty(objBean,fieldName,value.toCharArray()[0]);
                    } 
            	} 	
            	// Array properties are remembered by name in fieldNameFlag and given every value
            	// the request sent under that name.
            	if (fieldType == String[].class) {
            		fieldNameFlag.add(fieldName); 
            		javaType.add("String[]"); 
            		 if(request.getParameterValues(fieldName)!=null){
            			 PropertyUtils.setProperty(objBean,fieldName, request.getParameterValues(fieldName));
            		 }
            	} 
            }
            	// Runs only on the last descriptor, whatever its type, once every String[] property
            	// has been recorded.
            	if (i == size-1 && CommonValidatorUtils.isNullOrEmptyList(fieldNameFlag)){
            		int n = fieldNameFlag.size();
                    for (int j = 0; j < n; j++) {
                    	String flagName = fieldNameFlag.get(j).toString();
                        // Reads back the array set earlier; it is null when the request had no
                        // values for it.
                        String[] str = (String[]) PropertyUtils.getProperty(objBean, flagName);
                        // When this check on valueList passes, every bean produced by earlier
                        // arrays is multiplied by this array's elements into tempList, which then
                        // replaces valueList; otherwise the template bean itself is expanded. For
                        // arrays of 2 and 3 elements, the first pass gives 2 beans and an
                        // expanding second pass gives 2 × 3 = 6.
                        if (CommonValidatorUtils.isNullOrEmptyList(valueList)) {
                            for (int start = 0,end = valueList.size(); start < end; start++) {
                                Object obj = valueList.get(start);
                                getBeanByOtherArray(obj, str, flagName, tempList); 
                            }
                            valueList = tempList;
                            // A fresh list keeps the next array's results apart from the list just
                            // installed.
                            tempList = new ArrayList();
                        } else {
                            getBeanByOtherArray(objBean, str, flagName, valueList); 
                        }
                    } 
            	} 
        }
        // The list is empty when no expansion took place.
        return valueList;
    }

	// sets the property named without the array property's 5-character suffix
	private  void getBeanByOtherArray(Object objBean, String[] str, String fieldName, List valueList) throws Exception{
		// A null array adds nothing to the list.
		if(str != null){
			for(int k = 0 ,endK = str.length; k < endK ; k++){
				// fieldName must be longer than five characters, or substring throws. Each element
				// is trimmed and set on its own copy of the bean, which is added to the list.
				Object copyBean = BeanUtils.cloneBean(objBean);
				// For an array property named sizeArray, the scalar property size is set.
				// PropertyUtils does no type conversion, so the target property must accept a
				// String.
				PropertyUtils.setProperty(copyBean,fieldName.substring(0,fieldName.length()-5), str[k].trim());
            valueList.add(copyBean);
		}
		} 
	}
}
