/*
 * Static helpers for lookups. saveToCache and loadFromCache persist a byte array in private
 * SharedPreferences, guarded by an MD5 digest. The rest clamp timeouts, build and annotate
 * SmartDnsApi.LookupResult objects, and convert, merge and trim IP lists. Data is returned only
 * when saved and loaded under the same key and the stored digest matches.
 */
package com.privonix.smartdns.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.SmartDnsApi;
import com.privonix.smartdns.cache2.CacheEntry;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class SmartDnsCache {
    public static final long MIN_TIMEOUT_MS=2000;
    public static final long MAX_TIMEOUT_MS=5000;
    private static final String PREFS_NAME = "hjc_smartdns";
    private static final String TAG="smartdns";
    @TargetApi(9)
    public static void saveToCache(String key,byte[] data,Context ctx) {
        long st=System.currentTimeMillis();
        Log.i(TAG,"cache Data begin ");
        if (ctx == null || data == null|| key==null) {
            Log.i(TAG,"cache Data fail: context is null");
            return;
        }

        try {
            // stored as Base64 of: MD5 digest, then the data, each with a short length prefix
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            byte[] d = mdInst.digest(data);
            ByteStream stream=new ByteStream(true);
            stream.writeShortBytes(d);
            stream.writeShortBytes(data);
            String encodeStr=Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
            SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            Log.i(TAG,"cache Data len="+data.length);

            if (Build.VERSION.SDK_INT >= 9) {
                Log.i(TAG,"build version "+Build.VERSION.SDK_INT+" apply");
                setting.edit().putString(key, encodeStr).apply();
            } else {
                Log.i(TAG,"build version "+Build.VERSION.SDK_INT+" commit");
                setting.edit().putString(key, encodeStr).commit();
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"cache Data end cost="+(System.currentTimeMillis()-st));
    }

    /**
     * A missing key reads as an empty string. A read failure, a negative length or a digest
     * mismatch leaves the result null, so callers must handle null.
     */
    public static byte[] loadFromCache(String key,Context ctx) {
        byte[] rtn=null;
        long st=System.currentTimeMillis();
        Log.i(TAG,"getDataFromCache begin");
        if(ctx==null){
            Log.i(TAG,"cache Data fail: context is null");
        }else{
            SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String dataStr = setting.getString(key, "");
            byte[] data = Base64.decode(dataStr,Base64.DEFAULT);

            if (data != null) {
                try {
                    ByteStream stream=new ByteStream(false);
                    stream.wrapBytes(data);
                    byte[] d1=stream.readShortBytes();
                    byte[] d0=stream.readShortBytes();
                    MessageDigest mdInst = MessageDigest.getInstance("MD5");
                    byte[] d = mdInst.digest(d0);
                    if (Arrays.equals(d1, d)) {
                        rtn = d0;
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
                Log.i(TAG,"getDataFromCache key="+key+" datasize="
                        +data.length+" cost="+ (System.currentTimeMillis()-st));
            }
        }
        return rtn;
    }

    /**
     * Keeps a timeout within 2000 to 5000 ms: 1000 becomes 2000, 9000 becomes 5000, and 3000 is
     * unchanged.
     */
    public static long clampTimeout(long aTimeout) {
        if(aTimeout < MIN_TIMEOUT_MS) {
            aTimeout = MIN_TIMEOUT_MS;
        } else if(aTimeout > MAX_TIMEOUT_MS) {
            aTimeout = MAX_TIMEOUT_MS;
        }
        return aTimeout;
    }
    /**
     * Stores the given list reference in the result, not a copy.
     */
    public static SmartDnsApi.LookupResult buildResult(boolean aResolved, ArrayList<String> aIps, String aErrMsg,int code){
        SmartDnsApi.LookupResult r = new SmartDnsApi.LookupResult();
        r.ips = aIps;
        r.success = aResolved;
        r.reason = aErrMsg;
        r.code = code;
        return r;
    }
    /**
     * Reports only the success flag, the IP count and the reason; the code and the IPs themselves
     * are left out.
     */
    public static String resultToString(SmartDnsApi.LookupResult rtn){
        StringBuilder sb = new StringBuilder(128);
        sb.append("{DNS_RES: success=").append(rtn.success);
        if(rtn.ips!=null) sb.append(" iplist.size=").append(rtn.ips.size());
        if(rtn.reason!=null) sb.append(" errmsg=").append(rtn.reason);
        sb.append("}");
        return sb.toString();
    }
    /**
     * Sets the reason only on failure, so on success any earlier reason stays.
     */
    public static void setResultStatus(SmartDnsApi.LookupResult rtn,boolean status,int code){
        rtn.success = status;
        if(!rtn.success){//失败必须说明失败原因
            rtn.reason = ResultCode.describe(code);
        }
    }
    /**
     * Flag ids 1, 2 and 3 pass 8, 4 and 16 to BitUtil.addFlag; any other id leaves the code
     * unchanged.
     */
    public static void addResultFlag(SmartDnsApi.LookupResult rtn, int flagId){
        if(flagId==1){
            rtn.code = BitUtil.addFlag(rtn.code,8);
        }else if(flagId==2){
            rtn.code = BitUtil.addFlag(rtn.code,4);
        }else if(flagId==3){
            rtn.code = BitUtil.addFlag(rtn.code,16);
        }
    }
    /**
     * Unlike addResultFlag, passes flagId to BitUtil.addFlag as is, and sets the reason even on
     * success, where it becomes "success".
     */
    public static void fillResult(SmartDnsApi.LookupResult rtn, boolean status,int reasonCode,ArrayList<String> ips,int flagId){
        rtn.ips = ips;
        rtn.success = status;
        rtn.reason = ResultCode.describe(reasonCode);
        rtn.code = BitUtil.addFlag(rtn.code,flagId);
    }
    /**
     * Sorts the caller's list in place by CacheEntry's ordering before copying the hosts. A null
     * input returns null.
     */
    public static ArrayList<String> toStringList(ArrayList<CacheEntry> entries){
        ArrayList<String> rtn= null;
        if(entries!=null) {
            Collections.sort(entries);
            if (entries != null) {
                rtn=new ArrayList<String>();
                for(CacheEntry cacheEntry:entries){
                    rtn.add(new String(cacheEntry.host));
                }
            }
        }
        return rtn;
    }
    /**
     * An empty list yields "resp_unkown".
     */
    public static String firstRecordName(ArrayList<CacheEntry> entries){
        return (entries.size()>0) ? entries.get(0).getResponseType() : "resp_unkown";
    }
    /**
     * If insertFirst is true or dest is empty, all of source is appended with no duplicate check.
     * Otherwise only IPs missing from dest's original contents are appended, so repeats within
     * source itself are kept.
     */
    public static void mergeLists(ArrayList<String> source,ArrayList<String> dest,boolean insertFirst){
        if(source!=null && dest!=null) {
            if (insertFirst || dest.size() <= 0) {
                dest.addAll(source);
            } else {
                HashSet<String> existCheckSet = new HashSet<String>(dest);
                for (String ip : source) {
                    if (!existCheckSet.contains(ip)) {
                        dest.add(ip);
                    }
                }
            }
        }
    }
    /**
     * For a list of 5 and a limit of 3, returns a new list of the first 3. A limit of zero or
     * less, or a list no longer than the limit, returns the same instance.
     */
    public static ArrayList<String> truncateList(ArrayList<String> list,int limit){
        if(list!=null && list.size()>limit && limit>0) {
            return new ArrayList<String>(list.subList(0, limit));
        }else{
            return list;
        }
    }

}
