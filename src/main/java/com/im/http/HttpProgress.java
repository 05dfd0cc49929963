/*
 * Mutable progress snapshot for a transfer, with a percentage derived from the byte counts and a
 * field-by-field copy that clone returns.
 */
package com.im.http;

public class HttpProgress implements Cloneable
{
	// 已下载的大小
	public long downloadBytes;
	
	// 总大小
	public long totalBytes;
	
	public String label;
	
	// 自定义数据
	public Object tag;
	
	public int getProgress()
	{
		if (downloadBytes < 0 || totalBytes <= 0)
		{
			return 0;
		}
		else
		{
			// Gives a whole percent, truncated: 512 of 2048 bytes is 0.25, so 25; a zero or
			// negative total returns 0 instead of dividing.
			return (int)(((float)downloadBytes / totalBytes) * 100);
		}
	}

	// clone一个新的下来，浅复制
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("HttpProgress: " + label + String.format(", [total = %d, ", totalBytes));
		sb.append(String.format(", downloadBytes = %d, ", downloadBytes));
		sb.append(String.format(", progress = %d]", getProgress()));
		return sb.toString();
	}
	
	public HttpProgress copy()
	{
		HttpProgress newProgress = new HttpProgress();
		newProgress.tag = tag;
		newProgress.label = label;
		newProgress.totalBytes = totalBytes;
		newProgress.downloadBytes = downloadBytes;
		return newProgress;
	}
}
