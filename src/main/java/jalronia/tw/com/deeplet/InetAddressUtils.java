package jalronia.tw.com.deeplet;

import java.util.regex.Pattern;

/**
 * Tells dotted-quad IPv4 addresses from other address texts (IPv6).
 */
class InetAddressUtils {

    private static final Pattern IPV4_PATTERN =
            Pattern.compile("^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");

    static boolean isIPv4Address(String input) {
        return IPV4_PATTERN.matcher(input).matches();
    }
}
