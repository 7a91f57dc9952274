package com.ixberen;

/**
 * Fully qualified names of the Boolean, String, Character and Integer classes.
 */
public final class DF_Constants {
	public final static String BOOLEAN_PACKAGE = "java.lang.Boolean";
    public final static String STRING_PACKAGE = "java.lang.String";
    public final static String CHAR_PACKAGE = "java.lang.Character";
    public final static String INTEGER_PACKAGE = "java.lang.Integer";
}
