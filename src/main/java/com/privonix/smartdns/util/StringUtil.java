package com.privonix.smartdns.util;

import com.privonix.smartdns.DnsConstants;

import java.util.Locale;
import java.util.regex.Pattern;

/** Address checks and the ISP names the servers answer with. */
public class StringUtil {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]*:[0-9a-fA-F:.]*$");

    public static boolean isIp(String host) {
        return host != null && (IPV4.matcher(host).matches() || IPV6.matcher(host).matches());
    }

    /** An address worth caching: an IP literal. */
    public static boolean isValidAddress(String address) {
        return isIp(address);
    }

    /**
     * Maps the ISP a server names (e.g. "dianxin", "ISP_DianXin", "telecom") to one of the
     * DnsConstants ISP names; anything else is ISP_UNKNWON.
     */
    public static String normalizeIsp(String isp) {
        if (isp == null) {
            return DnsConstants.ISP_UNKNOWN;
        }
        String s = isp.toLowerCase(Locale.US);
        if (s.contains("dianxin") || s.contains("telecom")) {
            return DnsConstants.ISP_DIANXIN;
        } else if (s.contains("liantong") || s.contains("unicom")) {
            return DnsConstants.ISP_LIANTONG;
        } else if (s.contains("yidong") || s.contains("mobile")) {
            return DnsConstants.ISP_YIDONG;
        } else if (s.contains("jiaoyu") || s.contains("edu")) {
            return DnsConstants.ISP_JIAOYUWANG;
        }
        return DnsConstants.ISP_UNKNOWN;
    }
}
