package com.ixberen;

/**
 * Class names loaded by Class.forName when matching bean property types.
 */
public final class DF_Constants {
	public final static String BOOLEAN_PACKAGE = "java.lang.Boolean";
    public final static String STRING_PACKAGE = "java.lang.String";
    public final static String CHAR_PACKAGE = "java.lang.Character";
    public final static String INTEGER_PACKAGE = "java.lang.Integer";
}
