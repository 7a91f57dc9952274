/*
 * Turns a form string into a java.util.Date for BeanUtils, choosing the parse pattern from the
 * string's length alone. A null, a non-string, a length with no pattern or an unparseable string
 * all give null.
 */
package com.ixberen.convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.Converter;

/**
 * 日期处理类
 * 
 * <p>
 * 根据字符串的长度选择日期的转换模式
 */
public class DateConverter implements Converter {
    private static Map patterns = new HashMap();
    static {
        patterns.put("7", "yyyy-MM");
        patterns.put("10", "yyyy-MM-dd");
        patterns.put("16", "yyyy-MM-dd HH:mm");
        patterns.put("19", "yyyy-MM-dd HH:mm:ss");
    }

    /*
     * 重写转换器
     * (non-Javadoc)
     * @see org.apache.commons.beanutils.Converter#convert(java.lang.Class,java.lang.Object)
     */
    public Object convert(Class type, Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            // The length is made into a String key to match the map. For example, a 16-character
            // value gets "yyyy-MM-dd HH:mm", while a 12-character one finds no pattern and gets
            // null.
            String pattern = (String) patterns.get(String.valueOf(value.toString().length()));
            if (pattern == null) {
                return null;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            try {
                return dateFormat.parse(value.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
