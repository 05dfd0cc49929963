/*
 * Describes one cached address: host holds the address string, along with the time it was stored,
 * a server TTL, a bit set of source flags, an ISP label and a weight. The flags decide both the
 * reported response type and the sort priority. CDN entries sort first, then HTTP, then GET API,
 * then unflagged ones. Expiry uses the entry's own TTL in seconds or, when that is -1, a limit in
 * milliseconds supplied by the caller.
 */
package com.privonix.smartdns.cache2;

import com.privonix.smartdns.util.BitUtil;

public class CacheEntry implements Comparable{

	
    public static final int FLAG_HTTP = 1;
    public static final int FLAG_GET_API = 2;
    public static final int FLAG_CDN_KW = 4;
    public static final int FLAG_CDN_WS = 8;

    public static final int FLAG_CDN = FLAG_CDN_KW | FLAG_CDN_WS;
    /**
     * Equals 13: the HTTP bit plus both CDN bits.
     */
    public static final int FLAG_HTTP_CDN = FLAG_HTTP | FLAG_CDN_KW | FLAG_CDN_WS;

    public String host;
    public long updateTime;
    public long ttl;
    public int flags;
    public String isp;

    public int weight;

    public void setHttpFlag(boolean val) {
        if (val)
            flags = BitUtil.setFlag(flags, FLAG_HTTP);
        else
            flags = BitUtil.clearFlag(flags, FLAG_HTTP);
    }
    public boolean isHttp() {
        return (flags & FLAG_HTTP) != 0;
    }
    public boolean isGetApi() {
        return (flags & FLAG_GET_API) != 0;
    }
    public boolean isCdn() {
        return (flags & FLAG_CDN) != 0;
    }
    public String getResponseType(){

        String type = "resp_unkown";
        // The checks run in a fixed order, so an entry with both CDN bits reports "res_cdn_kw",
        // and CDN bits win over HTTP.
        if ( BitUtil.hasFlag(this.flags, FLAG_CDN_KW) ) {
            type = "res_cdn_kw";
        } else if ( BitUtil.hasFlag(this.flags, FLAG_CDN_WS) ) {
            type = "res_cdn_ws";
        } else if ( BitUtil.hasFlag(this.flags, FLAG_HTTP)) {
            type = "res_http";
        } else if ( BitUtil.hasFlag(this.flags, FLAG_GET_API) ) {
            type = "res_getApi";
        }
        return  type;
    }

    public boolean isExpired(long curTime, long ttlMs) {

        // Example: with updateTime 0 and curTime 61000, a ttl of 60 gives a limit of 60000 ms, so
        // the entry is expired; with ttl -1 and ttlMs 180000 it is not.
        return ttl == -1 && (curTime - this.updateTime) > ttlMs || ttl != -1 && (curTime - this.updateTime) > (this.ttl * 1000);

    }

    /**
     * host and isp must be non-null, because they are copied with new String.
     */
    public CacheEntry(String host, long updateTime, boolean http, String isp) {
        this.host = new String(host);
        this.updateTime = updateTime;
        setHttpFlag(http);
        this.isp = new String(isp);
        this.ttl=-1;
        this.weight=0;
    }

    public CacheEntry(String host, long updateTime) {
        this.host = new String(host);
        this.updateTime = updateTime;
        this.isp = "ISP_UNKNWON";
        this.flags = 0;
        this.ttl=-1;
        this.weight=0;
    }

    private int priority() {

        // Lower values sort first, so CDN beats HTTP, which beats GET API.
        int p = 200;

        if (isCdn()) {
            p = 100;
        } else if (isHttp()) {
            p = 150;
        } else if (isGetApi()) {
            p = 190;
        }
        return p;
    }

    public int comparePriority(CacheEntry e) {
        // Negative when this entry has the higher priority, so an ascending sort puts CDN entries
        // first.
        return priority() - e.priority();
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((CacheEntry)another);
    }

    public CacheEntry(CacheEntry entry) {
        this.host = new String(entry.host);
        this.flags = entry.flags;
        this.updateTime = entry.updateTime;
        this.isp = new String(entry.isp);
        this.ttl = entry.ttl;
        this.weight = entry.weight;

    }

    @Override
	public boolean equals(Object obj) {
    	if (this == obj) {    		
			return true;
		}
		CacheEntry entry = (CacheEntry)obj;
		return (this.host.equals(entry.host))
				&& this.flags == entry.flags
				&& this.updateTime == entry.updateTime
				&& this.isp.equals(entry.isp)
				&& this.ttl == entry.ttl
				&& this.weight == entry.weight;
	}
	
	@Override
	public int hashCode() {
		// Uses only fields that equals also compares, so equal entries hash alike; updateTime and
		// ttl are left out.
		int result = host == null ? 10 : host.hashCode();
		result += flags + weight;
		result += (isp == null ? 0 : isp.hashCode() );			
		return result;
	}
    
}
