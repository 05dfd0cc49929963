/*
 * Process-wide resolver that owns the caches, the network probe, a thread pool, a stats reporter
 * and a timer, all built in the private constructor and torn down by shutdown. getByName answers
 * from CacheManager when allowed. Otherwise it sends queries through NetworkProbe to servers
 * picked from HttpDnsCache by ISP, blocks on a per-host monitor until notified or timed out, then
 * reads the cache again for the answer. setContext must be called once a Context exists, because
 * the network checks, receiver registration and loading servers from disk all use it. The timer
 * runs probe cleanup and log flushing every ten seconds after a five-second delay.
 */
package com.privonix.smartdns;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.DnsConstants.NetworkInfo2;
import com.privonix.smartdns.SmartDnsApi.LookupFlags;
import com.privonix.smartdns.SmartDnsApi.LookupResult;
import com.privonix.smartdns.cache2.CacheEntry;
import com.privonix.smartdns.cache2.CacheManager;
import com.privonix.smartdns.net.LibraryLoader;
import com.privonix.smartdns.network.NetworkChangeReceiver;
import com.privonix.smartdns.network.NetworkUtils2;
import com.privonix.smartdns.request.NetworkProbe;
import com.privonix.smartdns.request.SmartDnsRegistry;
import com.privonix.smartdns.cache.HttpDnsCache;
import com.privonix.smartdns.util.BitUtil;
import com.privonix.smartdns.util.SmartDnsCache;
import com.privonix.smartdns.util.StringUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SmartDnsImpl {
  /**
   * Read and written only under the class lock, in getInstance and shutdown.
   */
  private static SmartDnsImpl instance = null;

  private NetworkChangeReceiver networkChangeReceiver = null;

  private HttpDnsCache httpDnsCache = null;

  private CacheManager dnsCache = null;

  private StatsReporter queryDispatcher = null;

  private NetworkProbe networkProbe = null;

  private DnsThreadPool executor = null;

  private Timer timer = null;

  private TimerTask timerTask = null;

  private AtomicReference<Context> context = new AtomicReference<Context>(null);

  private AtomicReference<NetworkInfo2> networkInfo = new AtomicReference<NetworkInfo2>();

  /**
   * Maps a hostname to the Integer first stored for it. That boxed object is the monitor callers
   * wait on and the object handed to NetworkProbe, so concurrent lookups of one host share a
   * single waiter.
   */
  ConcurrentMap<String, Integer> notifyMap = null;

  private AtomicBoolean shutDown = null;

  private AtomicInteger requestId = null;

  private AtomicReference<String> isp = null;

  private AtomicReference<String> ispOrg = null;

  private SmartDnsImpl() {
    Log.i("smartdns", "SmartDnsImpl created, version:2.0.7");
    networkInfo.set(new NetworkInfo2());
    LibraryLoader.load();
    timer = new Timer();
    notifyMap = new ConcurrentHashMap<String, Integer>();

    setTaskExecutor(new DnsThreadPool(5, 140));

    shutDown = new AtomicBoolean(false);
    requestId = new AtomicInteger(1);
    isp = new AtomicReference<String>(DnsConstants.ISP_UNKNOWN);
    ispOrg = new AtomicReference<String>(DnsConstants.ISP_UNKNOWN);

    SmartDnsRegistry.register(this);

    setQueryDispatcher(new StatsReporter(this));
    // The reporter starts disabled.
    getQueryDispatcher().disable();

    networkProbe = new NetworkProbe(this);

    networkProbe.start();
    networkChangeReceiver = new NetworkChangeReceiver(this);

    // httpDnsCache is assigned before the pool task below reads it; the probe gets its server list
    // on the pool thread, so the constructor does not wait for it.
    setServerSelector(new HttpDnsCache(this));
    setDnsCache(new CacheManager(this));
    executor.execute(new Runnable() {
      @Override
      public void run() {
        networkProbe.setServers(httpDnsCache.getAllIps(3));
      }

    });

    timerTask = new TimerTask() {
      @Override
      public void run() {
        networkProbe.cleanupExpired();
        queryDispatcher.sendPendingLogs();
      }
    };
    // First run after 5 s, then every 10 s, until shutdown cancels the timer.
    timer.schedule(timerTask, 5000, 10000L);
  }

  /**
   * Lazily creates the instance under the class lock; after shutdown clears it, the next call
   * repeats all constructor setup.
   */
  public static synchronized SmartDnsImpl getInstance() {
    if (instance == null) instance = new SmartDnsImpl();
    return instance;
  }


  /**
   * The shutDown flag makes this run once per instance and makes setEnabled, addServerList,
   * updateServerList and getByName do nothing afterwards. The receiver is unregistered with the
   * stored Context, which is null if setContext never ran.
   */
  private void releaseResources() {
    if (shutDown.get()) return;
    shutDown.set(true);
    getTaskExecutor().shutdown(50);
    networkChangeReceiver.unregister(context.get());
    httpDnsCache.persist();
    networkProbe.stop();
    LibraryLoader.unload();
    timer.cancel();
  }

  /**
   * Releases and clears the singleton under the class lock.
   */
  public static synchronized void shutdown() {
    if (instance == null) return;
    Log.i("smartdns", "SmartDnsImpl release begin");
    instance.releaseResources();
    instance = null;
    Log.i("smartdns", "SmartDnsImpl release end");
  }


  /**
   * Set-once: the unlocked check skips the lock on later calls, and the check inside the lock
   * stops two threads from both registering. Null arguments are ignored, so a later call with a
   * real Context still takes effect.
   */
  public void setContext(Context context) {
    if (this.context.get() != null) return;

    if (context != null) {
      synchronized (this) {
        if (this.context.get() != null) return;
        this.context.set(context);
        this.networkChangeReceiver.register(context);
        httpDnsCache.loadFromDisk();
        networkInfo.set(NetworkUtils2.getNetworkInfo(context));
      }
    }
  }

  public Context getContext() {
    return context.get();
  }

  public void setEnabled(boolean enabled) {
    if (!shutDown.get()) {
      getServerSelector().setEnabled(enabled);
    }
  }

  /**
   * Keeps the raw value in ispOrg and the normalized one in isp, which getByName queries with.
   * networkInfo is replaced by a copy only when its isp differs, so readers holding the old object
   * never see it change.
   */
  public void setIsp(String isp) {
    ispOrg.set(isp);
    String newIsp = StringUtil.normalizeIsp(isp);

    this.isp.set(newIsp);

    NetworkInfo2 hpInfo = getNetworkInfo();
    if (!hpInfo.isp.equals(newIsp)) {
      NetworkInfo2 nhpInfo = new NetworkInfo2(hpInfo.name, hpInfo.netType, hpInfo.isp);
      nhpInfo.isp = new String(newIsp);
      setNetworkInfo(nhpInfo);
    }
  }

  public void addServerList(ArrayList<String> srvList, String isp) {
    if (!shutDown.get()) {
      getServerSelector().addIps(srvList, isp);
    }
  }

  /**
   * Removes the listed servers from HttpDnsCache.
   */
  public void updateServerList(ArrayList<String> srvList) {
    if (!shutDown.get()) {
      getServerSelector().removeIps(srvList);
    }
  }

  /**
   * Also empties the whole DNS cache, so later lookups go to the network.
   */
  public void refreshNetworkInfo() {
    NetworkInfo2 hpInfo = NetworkUtils2.getNetworkInfo(context.get());
 
    networkInfo.set(hpInfo);

    dnsCache.clearAll();
 
  }

  /**
   * Returns -3 if no same-ISP query went out (ret <= 0) and the fallback to other ISPs also
   * returns negative; 0 once the wait ends by notify or timeout; -4 if interrupted. Queries are
   * sent while this thread holds the monitor, so a responder, which must hold it to call notify,
   * cannot notify before wait releases it.
   */
  private int queryWithIsp(String hostname, String isp, int reqId, long timeout) {
    notifyMap.putIfAbsent(hostname, reqId);
    Integer notify = notifyMap.get(hostname);
    synchronized (notify) {
      networkProbe.prepareWait(hostname, reqId, notify, timeout);

      ArrayList<String> servers = getServerSelector().getByIsp(isp, 3);
      int ret = networkProbe.queryServers(servers, hostname, reqId, notify, 3);
      if (ret <= 0) {
        ArrayList<String> isps = httpDnsCache.getOtherIsps(isp, 2);
        ret = networkProbe.queryServers(isps, hostname, reqId, notify, 7);
        if (ret < 0) return (-3); 
      }
      try {
        // Returning 0 does not tell notify from timeout; getByName checks the cache to tell them
        // apart.
        notify.wait(timeout);
        return (0);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      return (-4);
    }
  }

  /**
   * Same-ISP servers are queried first and the other-ISP list is always built. If ret <= 0, other
   * ISPs are queried and -3 is returned only when that gives exactly -1; if ret == 1, only the
   * first batch is awaited; if ret > 1, other ISPs are also queried through the four-argument
   * overload. Return codes match queryWithIsp.
   */
  private int queryExclusiveIsp(String hostname, int reqId, String isp, long timeout) {
    Log.i("smartdns", "smartdnsimp.queryExclMobileIsp begin");
    notifyMap.putIfAbsent(hostname, reqId);
    Integer notify = notifyMap.get(hostname);
    synchronized (notify) {
      Log.i("smartdns", "smartdnsimp.queryExclMobileIsp get waiter!!!");
      networkProbe.prepareWait(hostname, reqId, notify, timeout);

      Log.i("smartdns", "smartdnsimp.makeSrvListByIsp begin");
      ArrayList<String> servers = httpDnsCache.getByIsp(isp, 3);
      Log.i("smartdns", "smartdnsimp.makeSrvListByIsp end");
      int ret = networkProbe.queryServers(servers, hostname, reqId, notify, 2);

      Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp begin");
      ArrayList<String> isps = httpDnsCache.getOtherIsps(isp, 3);
      Log.i("smartdns", "smartdnsimp.makeSrvListExcluIsp end");

      if (ret <= 0) {
        ret = networkProbe.queryServers(isps, hostname, reqId, notify, 7);
        if (ret == (-1)) return (-3); 
      } else if (ret == 1) {
        // boundary, ignore
      } else {
        ret = networkProbe.queryServers(isps, hostname, reqId, notify);
      }

      try {
        notify.wait(timeout);
        return (0);
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
        Log.i(DnsConstants.TAG, "exception:" + e.toString());
      }

      return (-4);
    }
  }

  /**
   * Clamps the timeout, then returns early for shutdown (code -1) and for a literal IP (success,
   * reason "host_is_ip"). A cache hit fills the result at once, finishes the request log, and
   * queues the log record on the pool. On a miss it picks a query path by network type and ISP,
   * waits, then reads the cache again: entries mean success, none with ret 0 means timeout (-5),
   * and a negative ret is passed through.
   */
  public SmartDnsApi.LookupResult getByName(String hostname, long timeout, int flags) {
    long society_time = System.currentTimeMillis();
    final long waitTimeout = SmartDnsCache.clampTimeout(timeout);
    LookupResult res = SmartDnsCache.buildResult(false, null, "unknow", 0);

    if (shutDown.get()) {
      SmartDnsCache.setResultStatus(res, false, -1);
      return res;
    }

    if (StringUtil.isIp(hostname)) {
      SmartDnsCache.setResultStatus(res, true, 0);
      res.ips = new ArrayList<String>();
      res.ips.add(hostname);
      res.reason = "host_is_ip";
      return res;
    }

    // Evicting first means the later cache read can only find an answer stored after this call
    // began.
    if (BitUtil.hasBit(flags, LookupFlags.FLAG_IP)) {
      dnsCache.removeHost(hostname);
    }

    long endTime = 0;
    long networkCost = 0;
    int ret = 0;
    // Ids start at 1 and advance on every call that gets this far, cache hits included; they key
    // the stats records.
    final int reqId = requestId.getAndAdd(1);

    boolean directCache = !BitUtil.hasBit(flags, LookupFlags.FLAG_IP);

    ArrayList<CacheEntry> entries = null;
    // entries is assigned only when directCache is true, because && short-circuits.
    if (directCache && (entries = dnsCache.getCache().getEntries(hostname)) != null) {
      SmartDnsCache.fillResult(res, true, 0, SmartDnsCache.toStringList(entries), 1);
      getQueryDispatcher().finishRequestLog(reqId, DnsConstants.RESULT_SUCCESS, DnsConstants.RES_LOCAL_CACHE, 10, null, 0, 0);

      executor.execute(new Runnable() {
        @Override
        public void run() {
          getQueryDispatcher().addRequestLog(reqId, (int) waitTimeout, hostname, networkInfo.get().netType);
          Log.i(DnsConstants.TAG, "getByName smartdnsImp insertRequest end");
        }
      });

    } else {
      int netType = NetworkUtils2.getNetworkType2(context.get());
      // 0 means no network: fail with -2 and skip logging.
      if (netType == 0) {
        SmartDnsCache.setResultStatus(res, false, -2);
        Log.i(DnsConstants.TAG,
                "getByName end, host=" + hostname + " cost=" + (System.currentTimeMillis() - society_time) + " "
                        + SmartDnsCache.resultToString(res));
        return res;
      } 

      String client_isp = isp.get();
      if (netType == DnsConstants.NET_TYPE_2 || netType == DnsConstants.NET_TYPE_1) {
        ret = queryExclusiveIsp(hostname, reqId, client_isp, waitTimeout);
      } else {
        Log.i(DnsConstants.TAG, "getByName smartdnsImp getCliIsp begin");
        String cli_isp = NetworkUtils2.getIspName(context.get());
        Log.i(DnsConstants.TAG, "getByName smartdnsImp getCliIsp end");

        // An unknown detected ISP falls back to the stored isp with the exclusive path.
        if (cli_isp.equals("ISP_UNKNWON")) {
          ret = queryExclusiveIsp(hostname, reqId, client_isp, waitTimeout);
        } else {

          ret = queryWithIsp(hostname, cli_isp, reqId, waitTimeout);
        }
      }

      Log.i("smartdns", "SmartdnsImpl getByName recv notify");
      // Success depends only on whether the cache now holds entries for the host, so an answer
      // stored by another lookup of the same host also counts.
      final ArrayList<CacheEntry> entries1 = dnsCache.getCache().getEntries(hostname);
      Log.i("smartdns", "SmartdnsImpl getByName get ip from database again");
      if (entries1 != null) {
        SmartDnsCache.fillResult(res, true, 0, SmartDnsCache.toStringList(entries1), 2);
        String serverString = SmartDnsCache.firstRecordName(entries1);
        String ip = null;
        if (!serverString.equals(DnsConstants.RES_GET_API)) {
          networkProbe.cancelRequest(hostname);
          Log.i("smartdns", "SmartdnsImpl getByName cancel request end");
        }

        // If the reporter holds a record for this reqId, its address, server, end time and cost
        // replace the logged values, and reason carries the address.
        final StatsReporter.ResolveStat nr = queryDispatcher.getRecord(reqId);
        if (nr != null) {
          res.reason = nr.address;
          Log.i("smartdns", "SmartdnsImpl getByName http rtt end, networkCost="
              + nr.costTime);
          serverString = nr.dnsServer;
          ip = nr.address;
          endTime = nr.endTime;
          networkCost = nr.costTime;
          SmartDnsCache.addResultFlag(res, nr.netType);
        }

        long sdkCost = System.currentTimeMillis() - society_time;
        getQueryDispatcher().finishRequestLog(reqId, DnsConstants.RESULT_SUCCESS, serverString, sdkCost, ip, endTime, networkCost);
      } else if (ret == 0) {
        SmartDnsCache.setResultStatus(res, false, -5);
        getQueryDispatcher().finishRequestLog(reqId, DnsConstants.RESULT_UNRES_TIMEOUT, DnsConstants.RES_HTTP, 10, null, 0, 5000L);
      } else if (ret < 0) {
        SmartDnsCache.setResultStatus(res, false, ret);
      }
    }

    // networkCost stays 0 unless a stats record was found, so sdkcost then equals the total cost.
    long cost = System.currentTimeMillis() - society_time;
    Log.i(DnsConstants.TAG, "getByName end, host=" + hostname + " cos" +
            "t=" + cost + "sdkcost=" + (cost - networkCost) + "networkCost=" + networkCost + " " + SmartDnsCache
            .resultToString(res) + " fstResRtt=" + endTime);

    return res;

  }

  public StatsReporter getQueryDispatcher() {
    return queryDispatcher;
  }

  private void setQueryDispatcher(StatsReporter queryDispatcher) {
    this.queryDispatcher = queryDispatcher;
  }

  public DnsThreadPool getTaskExecutor() {
    return executor;
  }

  public void setTaskExecutor(DnsThreadPool executor) {
    this.executor = executor;
  }

  public NetworkInfo2 getNetworkInfo() {
    return networkInfo.get();
  }

  public void setNetworkInfo(NetworkInfo2 hpNetwork) {
    networkInfo.set(hpNetwork);
    Log.i("smartdns", "setCurentNetworkInfo, hpInfo=" + hpNetwork.toString());
  }

  public CacheManager getDnsCache() {
    return dnsCache;
  }

  public void setDnsCache(CacheManager dnsCache) {
    this.dnsCache = dnsCache;
  }

  public HttpDnsCache getServerSelector() {
    return httpDnsCache;
  }

  protected void setServerSelector(HttpDnsCache httpDnsCache) {
    this.httpDnsCache = httpDnsCache;
  }

  public void pushServers(ArrayList<String> servers, String isp) {
    addServerList(servers, isp);
  }

  public void setTimeout(long defaultTtlInMillis) {
    CacheManager.setDefaultTtl(defaultTtlInMillis);
  }

  public void setHostTimeout(String hostname, long ttlInMillis) {
    CacheManager.putTtl(hostname, ttlInMillis);
  }

  /**
   * NO_WRAP leaves no trailing line break, unlike SmartDnsApi.storeIsp.
   */
  public void storeIsp(String pureIsp) {
    if (pureIsp != null) {
      String isp = Base64.encodeToString(pureIsp.getBytes(), Base64.NO_WRAP);
      DnsConstants.encodedIsp.set(isp);
    }
  }

  public String getCacheSummary() {
    return dnsCache.getCache().getSummary();
  }

  public Timer getTimer() {
    return timer;
  }

}
