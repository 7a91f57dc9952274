/*
 * Registers DateConverter with ConvertUtils for java.util.Date once, when this class loads. The
 * registration is global to BeanUtils, so all forms then convert Date properties by string length.
 */
package com.ixberen.form;

import com.ixberen.convert.DateConverter;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.struts.action.ActionForm;

/**
 * action Form基础类
 * 
 * <p>
 * 在这里加入了日期转换格式(date类型)
 */
public class BaseActionForm extends ActionForm {
    private static final long serialVersionUID = 1L;
    static {
        DateConverter dateConverter = new DateConverter();
        ConvertUtils.register(dateConverter,java.util.Date.class);
    }
}
