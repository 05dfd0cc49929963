/*
 * Resolves a fixed host through SmartDnsApi against a local DNS server whose answers, TTL,
 * protocols and dead addresses each test sets. A fresh server is started before each test and its
 * address published in a system property; afterwards the library is released and running queries
 * are given time to end. The tests count HTTP and UDP queries on the server side to tell cache
 * hits from new lookups, and they read server scores from HttpDnsCache to check how dead servers
 * are ranked.
 */
package com.privonix.smartdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.privonix.smartdns.cache.HttpDnsCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.dns.DnsStandinServer;

/** S8: lookups through SmartDnsApi over HTTP DNS and UDP DNS against the stand-in DNS server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartDnsApiTest {
    private static final String HOST = "game.example";
    private static final List<String> IPS = Arrays.asList("192.0.2.10", "192.0.2.11");

    private DnsStandinServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, List<String>> table = new HashMap<>();
        table.put(HOST, IPS);
        // The server answers only for HOST; the string argument is passed through as given.
        server = new DnsStandinServer(table, "dianxin").start();
        System.setProperty("standin.dns", server.address());
    }

    @After
    public void tearDown() throws InterruptedException {
        server.stop();
        SmartDnsApi.release();
        System.clearProperty("standin.dns");
        // Lookups wait on boxed request ids, which the next instance uses again: let the queries
        // still running (up to their timeouts) end first.
        Thread.sleep(1500);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 300 rounds, about 6 s, then asserts the condition once
        // more so a timeout fails with an assertion.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private int asked() {
        return server.httpQueries() + server.udpQueries();
    }

    /** A first lookup asks all servers over both protocols; waits until their queries stop coming in. */
    private void awaitAllAnswers() throws InterruptedException {
        // last starts at -1, so the first round always runs. The loop stops once the query count
        // stays the same across a 300 ms pause, or after 50 rounds, about 15 s.
        for (int last = -1, i = 0; i < 50 && asked() != last; i++) {
            last = asked();
            Thread.sleep(300);
        }
    }

    private static void assertResolved(SmartDnsApi.LookupResult r) {
        // The IPs are compared as sets, so the order and any duplicates in the answer do not
        // matter; the failure reason serves as the assertion message.
        assertTrue(r.reason, r.success);
        assertEquals(new HashSet<>(IPS), new HashSet<>(r.ips));
    }

    @Test
    public void aHostResolvesOverHttpDns() {
        // The first flag enables HTTP DNS and the second UDP DNS, as the query counts asserted
        // below show.
        server.protocols(true, false);
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        assertTrue(server.httpQueries() > 0);
        assertEquals(0, server.udpQueries());
    }

    @Test
    public void aHostResolvesOverUdpDns() {
        server.protocols(false, true);
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        assertTrue(server.udpQueries() > 0);
        assertEquals(0, server.httpQueries());
    }

    @Test
    public void anUnknownHostFailsAsSoonAsEveryServerSaidSo() throws Exception {
        // a first lookup opens the links to every server; the unknown host is timed after it
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        awaitAllAnswers();
        long start = System.currentTimeMillis();
        SmartDnsApi.LookupResult r = SmartDnsApi.getByName("nowhere.example", 5000, 0);
        assertFalse(r.success);
        // The unknown host must fail well before its 5000 ms timeout, within 4000 ms, because
        // every server has already answered that it does not know the host.
        assertTrue(System.currentTimeMillis() - start < 4000);
        // An IP literal is accepted as a host name and comes back among the result's IPs.
        assertTrue(SmartDnsApi.getByName("192.0.2.99", 2000, 0).ips.contains("192.0.2.99"));
    }

    @Test
    public void theAnswerIsCachedUntilItsTtlEnds() throws Exception {
        // TTL 1 s: the second lookup must add no queries, and a lookup after 1100 ms, past the
        // TTL, must query again.
        server.ttl(1);
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        awaitAllAnswers();
        int asked = asked();

        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        assertEquals(asked, asked());
        assertTrue(SmartDnsApi.getCacheSummary().contains(HOST));

        Thread.sleep(1100);
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        assertTrue(asked() > asked);
    }

    @Test
    public void anAnswerWithoutTtlKeepsTheHostTimeoutLastSet() throws Exception {
        // With no TTL in the answer, the host timeout applies. Of the two calls, the later 300 ms
        // value wins, so a lookup after 350 ms sends new queries.
        server.ttl(-1);
        SmartDnsApi.setHostTimeout(HOST, 60000);
        SmartDnsApi.setHostTimeout(HOST, 300);
        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        awaitAllAnswers();
        int asked = asked();
        Thread.sleep(350);

        assertResolved(SmartDnsApi.getByName(HOST, 3000, 0));
        assertTrue(asked() > asked);
    }

    @Test
    public void aDeadServerIsScoredDownWhileAnotherAnswers() throws Exception {
        SmartDnsImpl dns = SmartDnsImpl.getInstance();
        dns.setIsp("dianxin"); // the client's ISP: its servers are asked over HTTP first
        // The first server in dianXinIps stops answering while the second still works.
        server.setDown(HttpDnsCache.dianXinIps[0]);

        assertResolved(SmartDnsApi.getByName(HOST, 2000, 0));

        HttpDnsCache servers = dns.getServerSelector();
        // The dead server's score has to rise above 1000 while the live one stays below it. With
        // three servers requested, getFirstIps then lists the dead one last, at index 2.
        await(() -> servers.entriesByIp.get(HttpDnsCache.dianXinIps[0]).getScore2(dns.getNetworkInfo()) > 1000);
        assertTrue(servers.entriesByIp.get(HttpDnsCache.dianXinIps[1]).getScore2(dns.getNetworkInfo()) < 1000);
        assertEquals(HttpDnsCache.dianXinIps[0], servers.getFirstIps(3, DnsConstants.ISP_DIANXIN).get(2));
    }

    @Test
    public void disablingDropsEveryBuiltInServer() {
        SmartDnsApi.setEnabled(false);
        assertTrue(SmartDnsImpl.getInstance().getServerSelector().entriesByIp.isEmpty());
    }

    @Test
    public void aNetworkChangeEmptiesTheCache() throws Exception {
        // setContext is called before the lookup so that the connectivity broadcast sent below
        // reaches the library.
        SmartDnsApi.setContext(RuntimeEnvironment.getApplication());
        // a late answer to the previous test's lookup (same request ids) can end the first lookup early
        await(() -> SmartDnsApi.getByName(HOST, 3000, 0).success);
        assertTrue(SmartDnsApi.getCacheSummary().contains(HOST));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast. The cache may be emptied only later,
        // which is why the empty summary is awaited rather than asserted at once.
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> SmartDnsApi.getCacheSummary().isEmpty());
    }
}
