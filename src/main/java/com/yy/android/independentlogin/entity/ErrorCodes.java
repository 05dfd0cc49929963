/*
 * Holds result codes as strings, each one five digits long. Because they are strings, compare them
 * with equals rather than ==. A code such as "00000" keeps its leading zeros, which parsing it as
 * an int would lose.
 */
package com.yy.android.independentlogin.entity;

public class ErrorCodes {

    public static final String CODE_SUCCESS = "00000";

    public static final String CODE_UNKNOWN = "99999";

    public static final String CODE_30001 = "30001";

    public static final String CODE_20102 = "20102";

    /**
     * Holds the same text as CODE_20102, so comparing a code against either constant matches
     * exactly the same values.
     */
    public static final String CODE_20102_ALT = "20102";

    public static final String CODE_10001 = "10001";

    public static final String CODE_20002 = "20002";
    public static final String CODE_20005 = "20005";
    public static final String CODE_20006 = "20006";

    public static final String CODE_20101 = "20101";


    public static final String CODE_20201 = "20201";

    public static final String CODE_20202 = "20202";

    public static final String CODE_20203 = "20203";

    public static final String CODE_20204 = "20204";

    public static final String CODE_20301 = "20301";

    public static final String CODE_20302 = "20302";
    
    public static final String CODE_20501 = "20501";

    public static final String CODE_20502 = "20502";

    public static final String CODE_20503 = "20503";
    
    public static final String CODE_20404 = "20404";

    public static final String CODE_20401 = "20401";
    public static final String CODE_20402 = "20402";
    public static final String CODE_20403 = "20403";

    public static final String CODE_20001 = "20001";
    public static final String CODE_20003 = "20003";
    public static final String CODE_20004 = "20004";
    public static final String CODE_20007 = "20007";
    public static final String CODE_20008 = "20008";
    public static final String CODE_20009 = "20009";
	
	public static final String CODE_20405 = "20405";
}
