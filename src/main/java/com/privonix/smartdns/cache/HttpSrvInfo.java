/*
 * Keeps a separate RTT score for each network a server was measured on. The server is given by a
 * host name and an address. addRtt feeds samples into the score for the given network, creating
 * that score on first use, and getScore2 reads it back. store flattens all scores into bytes, and
 * restore reads that same layout back into the map. Every map access happens while holding this
 * object's monitor.
 */
package com.privonix.smartdns.cache;

import android.util.Log;

import com.privonix.smartdns.DnsConstants;
import com.privonix.smartdns.score.DefaultRttScore;
import com.privonix.smartdns.score.RttScore;
import com.privonix.smartdns.util.ByteStream;

import java.util.HashMap;
import java.util.Map;

public class HttpSrvInfo {
    public HashMap<DnsConstants.NetworkInfo2,RttScore> scores = null;
    public String name;
    public String httpAddr;

    public HttpSrvInfo(String host,String ip){
        scores = new HashMap<DnsConstants.NetworkInfo2,RttScore>();
        this.name = new String(host);
        this.httpAddr = new String(ip);
    }

    /**
     * The lookup and insert run under the lock, so two first samples for the same network end up
     * in one score. The sample itself is passed to the score after the lock is released.
     */
    public void addRtt(DnsConstants.NetworkInfo2 networkInfo, DnsConstants.Timestamped rtt){
        RttScore score = null;
        synchronized (this) {
            score = scores.get(networkInfo);
            if (score == null) {
                score = new DefaultRttScore();
                scores.put(networkInfo, score);
            }

        }

        score.addRtt(rtt);
    }

    public long getScore2(DnsConstants.NetworkInfo2 networkInfo){
        synchronized (this) {
            RttScore score = scores.get(networkInfo);
            if (score == null){
                // A network with no samples yet reports a fixed 1000.
                return 1000;
            }
            return score.getScore();
        }
    }

    /**
     * The layout is an int entry count followed, per entry, by the network key written with
     * writeShortBytes and the current score as a long. Only the score is kept, not the samples
     * behind it. Returns null when there are no entries or when writing throws.
     */
    public synchronized byte[] store(){
        Log.i("smartdns","HttpSrvInfo storeInfo begin, http="+  httpAddr);
        byte[] ret = null;
        if (scores.size() == 0){
            Log.i("smartdns","HttpSrvInfo storeInfo end, http="+  httpAddr+" has no score container");
            return ret;
        }

        try {
            ByteStream bs = new ByteStream(true);
            bs.writeInt(scores.size());
            for (Map.Entry<DnsConstants.NetworkInfo2,RttScore> entry: scores.entrySet()){
                bs.writeShortBytes(entry.getKey().toBytes());
                bs.writeLong(entry.getValue().getScore());
                Log.i("smartdns","HttpSrvInfo storeInfo, http="+  httpAddr+" networkInfo="+entry.getKey().toString()+" score="+entry.getValue().getScore());
            }
            ret = bs.toByteArray();
        } catch (Exception e){
            e.printStackTrace();
        }

        Log.i("smartdns","HttpSrvInfo storeInfo end, http="+  httpAddr+" ret="+ (ret==null?"null":ret.length));
        return ret;
    }

    /**
     * Reads the layout written by store. Existing networks get their score overwritten, new ones
     * get a fresh DefaultRttScore, and networks absent from the bytes are left untouched. If
     * reading throws partway, entries read before that stay applied.
     */
    public synchronized void restore(byte[] info){
        if (info == null|| info.length == 0){
            return;
        }
        Log.i("smartdns","HttpSrvInfo restore begin, http="+  httpAddr+" info.len="+info.length);
        RttScore score = null;
        try{
            ByteStream ss = new ByteStream(false);
            ss.wrapBytes(info);
            int size = ss.readInt();
            for (int i = 0; i< size; i++){
                DnsConstants.NetworkInfo2 networkInfo2 = new DnsConstants.NetworkInfo2(ss.readShortBytes());
                long tmpScore = ss.readLong();
                score = scores.get(networkInfo2);
                if (score == null) {
                    score = new DefaultRttScore();
                    scores.put(networkInfo2, score);
                    Log.i("smartdns","HttpSrvInfo storeInfo, http="+  httpAddr+" networkInfo="+networkInfo2.toString()+" score="+tmpScore);
                }
                score.setScore(tmpScore);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.i("smartdns","HttpSrvInfo restore end, http="+  httpAddr+" score="+(score == null?"null":score.getScore()));
    }
}
