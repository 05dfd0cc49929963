/*
 * Checks that an HttpSrvInfo keeps its RTT-based score separately for each network and that
 * store() and restore() carry those scores over to a new instance.
 */
package com.privonix.smartdns.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privonix.smartdns.DnsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** S8: a DNS server's RTT score is kept per network and survives the disk cache's store/restore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpSrvInfoTest {

    /**
     * The two networks differ in every field, so samples recorded for WIFI must not affect MOBILE.
     */
    private static final DnsConstants.NetworkInfo2 WIFI = new DnsConstants.NetworkInfo2("home", 1, "CTL");
    private static final DnsConstants.NetworkInfo2 MOBILE = new DnsConstants.NetworkInfo2("cell", 2, "CMCC");

    @Test
    public void scoresFollowRttPerNetworkAndSurviveTheDiskCache() {
        HttpSrvInfo server = new HttpSrvInfo("dns.example", "127.0.0.1");
        server.addRtt(WIFI, new DnsConstants.Timestamped(200));
        server.addRtt(WIFI, new DnsConstants.Timestamped(200));

        // Two 200 ms samples on WIFI give a score of 592. MOBILE has no samples and gets 1000.
        assertEquals(592, server.getScore2(WIFI));
        assertEquals(1000, server.getScore2(MOBILE));

        HttpSrvInfo reloaded = new HttpSrvInfo("dns.example", "127.0.0.1");
        // The restored copy must give the same score for each network as the original.
        reloaded.restore(server.store());
        assertEquals(592, reloaded.getScore2(WIFI));
        assertEquals(1000, reloaded.getScore2(MOBILE));
    }

    @Test
    public void aServerWithoutScoresStoresNothing() {
        // An instance with no RTT samples stores null.
        assertNull(new HttpSrvInfo("dns.example", "127.0.0.1").store());
    }
}
