/*
 * Holds one HTTP request outcome; result stays Fail_Unknown until set, beside optional error code,
 * message, exception and payload.
 */
package com.im.http;

public class HttpResultBase 
{
	public enum Result
	{
		Success,
		Fail_InvalidContent,
		Fail_Exception,
		Fail_Server,
		Fail_Unknown,
		No_Content,
		Token_InVailid,
	}
	
	/**
	 * 请求发生了异常
	 */
	public Exception exception = null;
	
	public int errorCode = 0;
	public String message = null;
	
	// 返回的内容
	public Object data = null;
	
	public Result result = Result.Fail_Unknown;
}
