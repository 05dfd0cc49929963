/*
 * Keeps one DnsCache per network, chosen by the network info the core reports at call time, plus
 * process-wide TTL settings. getCache creates the cache for the current network on first use.
 * removeHost and clearAll apply to the cache of every network seen so far. Per-ISP TTLs live in a
 * static map and fall back to a default of 180000 ms.
 */
package com.privonix.smartdns.cache2;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.SmartDnsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {
	
	/**
	 * In milliseconds; it is the limit passed to CacheEntry.isExpired for entries whose own ttl is
	 * -1.
	 */
	public static AtomicLong defaultTtl =new AtomicLong(180000l);
    public static HashMap<String, Long> ttlMap = new HashMap<String, Long>();
    public HashMap<DnsConstants.NetworkInfo2, DnsCache> caches;
    public SmartDnsImpl core;
    
    public CacheManager(SmartDnsImpl core) {
        caches = new HashMap<DnsConstants.NetworkInfo2, DnsCache>();
        this.core = core;
    }
    
    public DnsCache getCache() {
    	DnsConstants.NetworkInfo2 netInfo = core.getNetworkInfo();
        // The lock makes lookup and insert a single step, so two callers on the same network get
        // the same cache.
        synchronized (this) {
        	DnsCache result = caches.get(netInfo);
            if (result == null){
            	result = new DnsCache(netInfo);
                caches.put(netInfo, result);
            }
            return result;
        }
    }
    
    public ArrayList<CacheEntry> getEntries(String ISP) {
    	DnsCache mgr = getCache();
        // Returns only unexpired copies for the current network, or null if there are none.
        return (mgr != null) ? mgr.getEntries(ISP) : null;
    }
    
    public synchronized void removeHost(String hostName) {
    	for (Map.Entry<DnsConstants.NetworkInfo2, DnsCache> entry : caches.entrySet()) {
    		DnsCache cache = entry.getValue();
			cache.removeHost(hostName);
		}
    }
    
    public synchronized void clearAll() {
    	for (Map.Entry<DnsConstants.NetworkInfo2, DnsCache> entry : caches.entrySet()) {
    		DnsCache cache = entry.getValue();
			cache.clearAll();
		}   	
    }
    
    public static void setDefaultTtl(long newTtl) {
    	defaultTtl.set(newTtl);
    }
    
    /**
     * Stores the ttl of the ISP, replacing an earlier one.
     */
    public static synchronized void putTtl(String hostISP, long newTtl) {
    	ttlMap.put(hostISP, newTtl);
    }
    
    public static synchronized long getTtl(String isp) {
        Long val = ttlMap.get(isp);
        // Unknown ISPs fall back to defaultTtl, which is 180000 before any setDefaultTtl call.
        return (val != null) ? val.longValue() : defaultTtl.get();
    }
}
