/*
 * Keeps a registry of HTTP DNS server addresses grouped under ISP names, each address backed by an
 * HttpSrvInfo that collects RTT samples and yields a score. Construction enables the four built-in
 * groups through setEnabled, which feeds addIps. updateRtt and updateScore record samples and now
 * and then re-sort a group's entries by getScore2, lowest first. pickIps and getFirstIps read that
 * order, while getByIsp, getOtherIsps and getAllIps draw random subsets from the plain address
 * lists. Entry state round-trips through saveToDisk and loadFromDisk, but loaded bytes are applied
 * only when addIps creates an entry, so loadFromDisk must come before the addIps call meant to
 * restore it.
 */
package com.privonix.smartdns.cache;

import android.util.Log;

import com.privonix.smartdns.DnsConstants.NetworkInfo2;
import com.privonix.smartdns.DnsConstants.Timestamped;
import com.privonix.smartdns.SmartDnsImpl;
import com.privonix.smartdns.util.ByteStream;
import com.privonix.smartdns.util.SmartDnsCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class HttpDnsCache {
    // HttpDns列表
    public static String[] dianXinIps = {"203.0.113.1", "203.0.113.2" , "203.0.113.3" };
    /**
     * These hard-coded groups are registered by setEnabled(true) and removed by setEnabled(false),
     * which indexes the arrays directly, so changing an array's length means changing that method
     * too.
     */
    public static String[] lianTongIps = {"203.0.113.4" , "203.0.113.5" };
    public static String[] jiaoYuIps =  {"203.0.113.6"};
    public static String[] yiDongIps = {"203.0.113.7", "203.0.113.8"};
    public SmartDnsImpl smartDns = null;
    /**
     * getAndSet on this flag makes each enable or disable transition run at most once until the
     * flag flips back.
     */
    private AtomicBoolean started;
    // 缓存的httpdns列表
    public HashMap<String, HttpSrvInfo> entriesByIp = new HashMap<String, HttpSrvInfo>();
    /**
     * Maps an ISP name to its addresses, reshuffled whenever addIps adds to the group; the
     * random-pick methods read from here rather than from the score-sorted entry lists.
     */
    public HashMap<String, ArrayList<String>> ispIps = new HashMap<String, ArrayList<String>>();
    /**
     * Maps an ISP name to its entries, kept in score order by updateScore and dumpScores; each
     * list is its own monitor for sorting and iteration.
     */
    public HashMap<String, ArrayList<HttpSrvInfo>> entriesByIsp;
    public IpScoreUpdater scoreUpdater;
    // 注意：这里的key为ip，value为序列化后的data
    public ConcurrentHashMap<String, byte[]> cachedBytes;
    /**
     * Maps an ISP name to the count of score samples recorded for that group, which decides when
     * updateScore re-sorts.
     */
    public ConcurrentHashMap<String, AtomicLong> hitCounters;
    /**
     * Guards the three maps; most readers hold it only for the lookup and then lock the returned
     * list, while addIps and removeIps lock the entry list inside it.
     */
    public Object lock;

    public HttpDnsCache(SmartDnsImpl smartDns)
    {
        this.smartDns = smartDns;
        started = new AtomicBoolean(false);
        entriesByIsp = new HashMap<String, ArrayList<HttpSrvInfo>>();
        scoreUpdater = new IpScoreUpdater(this);
        cachedBytes = new ConcurrentHashMap<String, byte[]>();
        hitCounters = new ConcurrentHashMap<String, AtomicLong>();
        lock = new Object();
        // The built-in groups are registered here while cachedBytes is still empty, so these
        // entries start without restored state.
        setEnabled(true);
    }

    public void setEnabled(boolean enabled)
    {
        // getAndSet(true) returns the old value, so groups are added only on a false-to-true
        // transition and a repeated enable does nothing.
        if(enabled && !started.getAndSet(true))
        {
            ArrayList<String> ips = new ArrayList<String>();

            ips.addAll(Arrays.asList(yiDongIps));
            addIps(ips, "ISP_YiDong");
            // ips can be cleared and reused because addIps copies each address into its own lists
            // and keeps no reference to the argument.
            ips.clear();
            ips.addAll(Arrays.asList(dianXinIps));
            addIps(ips, "ISP_DianXin");
            ips.clear();
            ips.addAll(Arrays.asList(lianTongIps));
            addIps(ips, "ISP_LianTong");
            ips.clear();
            ips.addAll(Arrays.asList(jiaoYuIps));
            addIps(ips, "ISP_JiaoYuWang");

        }
        else if(!enabled && started.getAndSet(false))
        {
            // Removing every address of a group also makes removeIps drop that group's name from
            // ispIps, entriesByIsp and hitCounters.
            ArrayList<String> ips = new ArrayList<String>();
            ips.add(yiDongIps[0]);
            ips.add(yiDongIps[1]);
            ips.add(dianXinIps[0]);
            ips.add(dianXinIps[1]);
            ips.add(dianXinIps[2]);
            ips.add(lianTongIps[0]);
            ips.add(lianTongIps[1]);
            ips.add(jiaoYuIps[0]);
            removeIps(ips);
        }
    }

    public void updateScore(NetworkInfo2 networkInfo, String ip, long score)
    {

        // Unknown addresses are ignored; the lookup holds lock, but the sample is added and the
        // counter bumped outside it.
        HttpSrvInfo entry = null;
        synchronized (lock) {
            entry = entriesByIp.get(ip);
        }

        if (entry != null) {
            entry.addRtt(networkInfo, new Timestamped(score));
            // The counter is per ISP name, so samples from any address in a group advance the same
            // re-sort schedule.
            AtomicLong counter = hitCounters.get(entry.name);
            if (counter != null)
            {
                long cnt = counter.getAndAdd(1L);
                // cnt is the value before the increment: samples 0 through 9 each trigger a sort,
                // then only every fifth, e.g. cnt 10 and 15 sort while 11 to 14 do not.
                if (cnt < 10 || cnt % 5 == 0)
                {
                    ArrayList<HttpSrvInfo> infos = null;
                    synchronized (lock)
                    {
                        infos = entriesByIsp.get(entry.name);
                    }

                    if (infos != null) {
                        // Sorting under the list's own monitor matches pickIps, getFirstIps and
                        // dumpScores, which iterate under the same monitor.
                        synchronized (infos) {
                            Collections.sort(infos, new ScoreComparator(this));
                        }
                    }
                }
            }
        }
    }

    /**
     * A server answered a query in rtt ms: it is no longer owed an answer, and the rtt is a score
     * sample.
     */
    public void updateRtt(NetworkInfo2 networkInfo, String ip, long rtt)
    {
        scoreUpdater.onAnswered(ip);
        updateScore(networkInfo, ip, rtt);
    }

    public void persist()
    {
        saveToDisk();
    }

    // the list is always created when missing, whatever create says
    private ArrayList<String> getIpList(String name, boolean create)
    {
        ArrayList<String> list = ispIps.get(name);
        if (list == null) {
            list = new ArrayList<String>();
            ispIps.put(name, list);
        }

        return list;
    }

    // the list is always created when missing, whatever create says
    private ArrayList<HttpSrvInfo> getEntryList(String name, boolean create)
    {
        ArrayList<HttpSrvInfo> list = entriesByIsp.get(name);
        if (list == null) {
            list = new ArrayList<HttpSrvInfo>();
            entriesByIsp.put(name, list);
        }

        return list;
    }

    public void addIps(ArrayList<String> ips, String name)
    {
        // An empty list returns before any group list or hit counter is created.
        if (ips.size() == 0)
        {
            return;
        }

        synchronized (lock) {

            ArrayList<String> ipList = getIpList(name, true);
            ArrayList<HttpSrvInfo> entryList = getEntryList(name, true);

            synchronized (entryList) {
                for (String ip : ips) {
                    // An address already registered, under this or any other name, is skipped, so
                    // one address belongs to at most one group.
                    if (!entriesByIp.containsKey(ip)) {
                        HttpSrvInfo entry = new HttpSrvInfo(name, ip);
                        entriesByIp.put(ip, entry);
                        entryList.add(entry);
                        ipList.add(ip);

                        // Restoring happens only here, at creation, from bytes put into
                        // cachedBytes earlier by loadFromDisk.
                        byte[] bytes = cachedBytes.get(ip);
                        if (bytes != null) {
                            entry.restore(bytes);
                        }
                    }
                }
            }
            
            // The whole group list is shuffled, including addresses from earlier calls, so its
            // order carries no meaning.
            Collections.shuffle(ipList);

            // An existing counter is kept across later addIps calls for the same name; removeIps
            // deletes it once the group's address list is empty.
            if (!hitCounters.containsKey(name))
            {
                hitCounters.put(name, new AtomicLong(0));
            }
        }
    }

    public void dumpScores(String name)
    {
        ArrayList<HttpSrvInfo> infos = null;
        synchronized (lock)
        {
            infos = entriesByIsp.get(name);
        }

        if(infos == null)
        {
            return;
        }

        // Sorting first makes the log list entries lowest score first under the current network
        // info.
        synchronized (infos) {
            Collections.sort(infos, new ScoreComparator(this));
            NetworkInfo2 networkInfo = smartDns.getNetworkInfo();
            for(HttpSrvInfo info : infos)
            {
                Log.i("smartdns", "dumpScore: httpdns=" + info.httpAddr + ", score=" + info.getScore2(networkInfo) +" networkInfo=" + networkInfo.toString());
            }
        }
    }

    public void removeIps(ArrayList<String> ips)
    {
        if (ips.size() == 0)
        {
            return;
        }

        synchronized (lock) {
            for (String ipAddr : ips) {
                // Every address in ips is expected to be registered, since its entry supplies the
                // group name used for both list lookups.
                HttpSrvInfo entry = entriesByIp.get(ipAddr);
                ArrayList<String> ipList = getIpList(entry.name, false);
                if (ipList != null) {
                    ipList.remove(ipAddr);

                    if (ipList.size() == 0) {
                        ispIps.remove(entry.name);
                        hitCounters.remove(entry.name);
                    }
                }

                ArrayList<HttpSrvInfo> entryList = getEntryList(entry.name, false);
                synchronized (entryList) {
                    if (entryList != null) {
                        entryList.remove(entry);
                        if (entryList.size() == 0) {
                            entriesByIsp.remove(entry.name);
                        }
                    }
                }

                entriesByIp.remove(ipAddr);
            }
        }
    }

    // 获取前firstCnt数目的ip，和其他ip进行shuffle，然后返回cnt个ip
    public ArrayList<String> pickIps(int cnt, int firstCnt, String name) {
        // Returns null for cnt at or below zero, firstCnt above cnt, the name ISP_UNKNWON, or a
        // name with no entry list.
        if(firstCnt > cnt || cnt <= 0 || name.equals("ISP_UNKNWON"))
        {
            return null;
        }

        ArrayList<String> newIps = null;

        ArrayList<HttpSrvInfo> infos = null;
        synchronized (lock) {
            infos = entriesByIsp.get(name);
        }

        if (infos != null) {
            synchronized (infos) {

                newIps = new ArrayList<String>();
                ArrayList<String> httpDnsIps = new ArrayList<String>();

                // The first firstCnt entries in current score order are taken as is and the rest
                // form the random pool; e.g. sorted [a,b,c,d,e], cnt 3, firstCnt 1 gives a, then
                // two of b to e in random order.
                if(firstCnt >= 0) {
                    int i = 0;
                    for (HttpSrvInfo info : infos) {
                        if (i++ < firstCnt) {
                            newIps.add(info.httpAddr);
                        } else {
                            httpDnsIps.add(info.httpAddr);
                        }
                    }
                }

                // remainCnt is capped at the pool size, so the result can be shorter than cnt; a
                // negative firstCnt fills neither list and yields an empty list.
                int remainCnt = cnt - firstCnt;
                if (remainCnt > httpDnsIps.size()) {
                    remainCnt = httpDnsIps.size();
                }

                if (remainCnt > 0) {
                    Collections.shuffle(httpDnsIps);

                    int i = 0;
                    for (String ipAddr : httpDnsIps) {
                        if (i++ >= remainCnt) {
                            break;
                        }

                        newIps.add(ipAddr);
                    }
                }
            }
        } else {
            return null;
        }
        return newIps;
    }

    public synchronized ArrayList<String> getFirstIps(int cnt, String name)
    {
        // Returns null when cnt is not positive or the name has no entry list; otherwise up to cnt
        // addresses in the order of the last score sort.
        if(cnt <= 0)
        {
            return null;
        }

        ArrayList<String> newIps = null;

        ArrayList<HttpSrvInfo> infos = null;
        synchronized (lock) {
            infos = entriesByIsp.get(name);
        }

        if (infos != null) {
            synchronized (infos) {
                newIps = new ArrayList<String>();
                int i = 0;

                for (HttpSrvInfo info : infos) {
                    // i is incremented before the test, so exactly the first cnt entries pass.
                    if (++i > cnt) {
                        break;
                    }

                    newIps.add(new String(info.httpAddr));
                }
            }
        }

        return newIps;
    }

    public void saveToDisk()
    {
        synchronized (lock) {
            try {
                // The layout is an int count, then for each entry the address bytes and the
                // entry's store() output, each written with writeShortBytes; loadFromDisk reads
                // the same layout back.
                ByteStream dos = new ByteStream(true);
                int size = entriesByIp.size();
                dos.writeInt(size);

                for (Map.Entry<String, HttpSrvInfo> entry : entriesByIp.entrySet()) {
                    dos.writeShortBytes(entry.getKey().getBytes());
                    dos.writeShortBytes(entry.getValue().store());
                }

                byte[] data = dos.toByteArray();
                SmartDnsCache.saveToCache("smartdns_httpsrv", data, smartDns.getContext());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Later addIps calls then create entries without restored state.
     */
    public synchronized void clearBytes()
    {
        cachedBytes.clear();
    }

    public synchronized void loadFromDisk()
    {
        // Only cachedBytes is filled; entries already registered are not updated, and bytes for
        // addresses never added stay unused.
        byte[] httpSrvBytes = SmartDnsCache.loadFromCache("smartdns_httpsrv", smartDns.getContext());

        if(httpSrvBytes == null)
        {
            return;
        }

        try {
            ByteStream dis = new ByteStream(false);
            dis.wrapBytes(httpSrvBytes);
            int count = dis.readInt();

            for (int i = 0; i < count; i++) {
                byte[] ipAddr = dis.readShortBytes();
                byte[] key = dis.readShortBytes();
                // Pairs with a null part are skipped; an exception stops reading but keeps the
                // pairs already put.
                if(ipAddr != null && key != null)
                {
                    cachedBytes.put(new String(ipAddr), key);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized ArrayList<String> getByIsp(String name, int max)
    {
        if (max <= 0) {
            return null;
        }

        ArrayList<String> newIps = null;

        ArrayList<String> ispNameIps = null;
        synchronized (lock)
        {
            ispNameIps = ispIps.get(name);
        }

        if (ispNameIps != null) {
            // The address list is copied under its own monitor, then the copy is shuffled and
            // trimmed, so the stored order is left alone; e.g. three addresses with max 2 give two
            // random ones.
            synchronized (ispNameIps) {
                newIps = new ArrayList<String>(ispNameIps);
            }

            Collections.shuffle(newIps);
            if (newIps.size() > max) {
                try {
                    newIps = new ArrayList<String>(newIps.subList(0, max));
                }
                catch (Exception e) {
                    Log.i("smartdns", "getByIsp exception, message: " + e.toString());
                }
            }
        } else {
            return null;
        }

        return newIps;
    }

    public ArrayList<String> getOtherIsps(String except, int numPerIsp)
    {
        if(numPerIsp <= 0)
        {
            return null;
        }

        ArrayList<String> ips = new ArrayList<String>();
        synchronized (lock)
        {
            for(Map.Entry<String, ArrayList<String>> entry : ispIps.entrySet())
            {
                // Each other group contributes at most numPerIsp random addresses; with the
                // built-in groups, except ISP_YiDong and numPerIsp 1, the result has three, one
                // per remaining group.
                if (!entry.getKey().equals(except)) {
                    ArrayList<String> ipList = entry.getValue();

                    ArrayList<String> tempIps = new ArrayList<String>(ipList);
                    Collections.shuffle(tempIps);

                    // 最多取numPerIsp个ip
                    if (tempIps.size() > numPerIsp)
                    {
                        tempIps = new ArrayList<String>(tempIps.subList(0, numPerIsp));
                    }

                    ips.addAll(tempIps);
                }
            }
        }

        if(ips.size() == 0)
        {
            return null;
        }

        // The final shuffle mixes the groups together; an empty result is returned as null
        // instead.
        Collections.shuffle(ips);

        return ips;
    }

    public ArrayList<String> getAllIps(int numPerIsp)
    {
        if(numPerIsp <= 0)
        {
            return null;
        }

        ArrayList<String> ips = new ArrayList<String>();
        synchronized (lock)
        {
            for(Map.Entry<String, ArrayList<String>> entry : ispIps.entrySet()) {
                ArrayList<String> ipList = entry.getValue();

                ArrayList<String> tempIps = new ArrayList<String>(ipList);
                Collections.shuffle(tempIps);

                // The per-group cap works as in getOtherIsps with no excluded name; numPerIsp 2
                // over the built-in groups gives 2+2+2+1 = 7 addresses.
                if (tempIps.size() > numPerIsp)
                {
                    tempIps = new ArrayList<String>(tempIps.subList(0, numPerIsp));
                }

                ips.addAll(tempIps);
            }
        }

        if(ips.size() == 0)
        {
            return null;
        }

        Collections.shuffle(ips);

        return ips;
    }


    /**
     * Orders HttpSrvInfo entries by getScore2 for the network the owner's smartDns reports at
     * compare time, lowest score first.
     */
    public static class ScoreComparator implements Comparator
    {
        private HttpDnsCache owner;

        public ScoreComparator(HttpDnsCache owner)
        {
            this.owner = owner;
        }

        @Override
        public int compare(Object first, Object second) {
            HttpSrvInfo info0 = (HttpSrvInfo)first;
            HttpSrvInfo info1 = (HttpSrvInfo)second;

            NetworkInfo2 networkInfo = owner.smartDns.getNetworkInfo();
            long delta = info0.getScore2(networkInfo) - info1.getScore2(networkInfo);

            return (int)delta;
        }
    }

}
