// A plain stand-in for the app's server (AppConfig.serverUrl) and the map provider's two web calls
// (AppConfig.baiduApiUrl: /geoconv/v1/ and /geocoder/v2/). JDK only (com.sun.net.httpserver).
// It keeps what it is sent in memory and answers from that; it never grants VIP.
// Run: javac -d /tmp/srvout stubs/server/server/StandInServer.java
//      java -cp /tmp/srvout server.StandInServer <port>     (0 = a free port; it prints its url)
// In-process: new StandInServer(0), then url(), received(path), notice, stop().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StandInServer {
    static final String CELL_UPLOAD = "/ctg/lte/UpLTECellFromOther.php";
    static final String USE_RECORD = "/siglgn/androidUseRecordLTE.php";
    // Key and IV of the gsmsch replies: the bytes of AppConfig.mapFilePrefix.
    static final String DES_KEY = "sitesmap";

    /** Sent as the login reply's notice when non-empty. */
    public volatile String notice = "";

    private final HttpServer http;
    private final Map<String, List<Map<String, String>>> store = new HashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters of each request received at path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(store.getOrDefault(path, Collections.emptyList()));
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            parse(body, formCharset(ex.getRequestHeaders().getFirst("Content-Type")), p);
        }
        String reply;
        String type = "text/plain; charset=UTF-8";
        synchronized (this) {
            switch (path) {
                case "/ctg/lte/gsmsch0.php": reply = siteReply(0, p); break;
                case "/ctg/lte/gsmsch1.php": reply = siteReply(1, p); break;
                case "/ctg/lte/gsmsch3.php": reply = siteReply(3, p); break;
                case "/ctg/lte/LTELBSModi.php": reply = lbsReply(p); break;
                case "/siglgn/androidLoginLTE.php": reply = loginReply(p); break;
                case "/siglgn/VIPCheck.php": reply = "0"; break;
                case CELL_UPLOAD:
                case USE_RECORD:
                case "/siglgn/androiddetailsiginfo.php":
                case "/siglgn/androidSigLTE272.php":
                case "/siglgn/upCrashLTEInfo.php":
                case "/siglgn/upBaiduMapModi.php":
                    reply = "OK"; break;
                case "/geoconv/v1/": reply = geoconv(p); type = "application/json; charset=UTF-8"; break;
                case "/geocoder/v2/": reply = geocoder(p); type = "text/javascript; charset=UTF-8"; break;
                default: reply = null;
            }
            if (reply != null) {
                store.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(p));
            }
        }
        byte[] out = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Form bodies are decoded in the charset their Content-Type names; HttpClient's default is ISO-8859-1.
    private static Charset formCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.ISO_8859_1;
    }

    private static void parse(String s, Charset cs, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
        }
    }

    // The app picks gsmsch1 for MNC 1, gsmsch3 for MNC 3 and gsmsch0 for any other MNC.
    private static int operatorOf(String mnc) {
        String m = mnc == null ? "" : mnc.trim();
        return m.equals("1") ? 1 : m.equals("3") ? 3 : 0;
    }

    // Uploaded cells with this LAC and CID (operator -1 = any), oldest first.
    private List<Map<String, String>> cells(int operator, String lac, String cid) {
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> c : store.getOrDefault(CELL_UPLOAD, Collections.emptyList())) {
            if ((operator < 0 || operatorOf(c.get("MNC")) == operator)
                    && String.valueOf(c.get("LAC")).trim().equals(String.valueOf(lac).trim())
                    && String.valueOf(c.get("CID")).trim().equals(String.valueOf(cid).trim())) {
                hits.add(c);
            }
        }
        return hits;
    }

    // "OK/hex(DES(lon))/hex(DES(lat))/label/LAC/CID/PCI/count/": CellLocator reads [1], [2], [3] and [7];
    // the trailing '/' keeps [7] clear of the newline the app appends. Not found: one field.
    private String siteReply(int operator, Map<String, String> p) {
        List<Map<String, String>> hits = cells(operator, p.get("LAC"), p.get("CELL"));
        if (hits.isEmpty()) return "NOTFOUND";
        Map<String, String> c = hits.get(hits.size() - 1);
        return String.join("/", "OK", encrypt(c.get("Lon")), encrypt(c.get("Lat")),
                field(c.get("Cellinfo")), field(c.get("LAC")), field(c.get("CID")), field(c.get("PCI")),
                String.valueOf(hits.size()), "");
    }

    // "1,lon,lat" for a stored cell; "0,0,0" (too short a longitude, so unused by the app) otherwise.
    private String lbsReply(Map<String, String> p) {
        List<Map<String, String>> hits = cells(-1, p.get("LAC"), p.get("CID"));
        if (hits.isEmpty()) return "0,0,0";
        Map<String, String> c = hits.get(hits.size() - 1);
        return "1," + field(c.get("Lon")).replace(",", "") + "," + field(c.get("Lat")).replace(",", "");
    }

    // "<count>,<vip>,<notice>": use records stored for this IMEI so far, never VIP, the notice setting.
    private String loginReply(Map<String, String> p) {
        String imei = String.valueOf(p.get("IMEI"));
        int count = 0;
        for (Map<String, String> r : store.getOrDefault(USE_RECORD, Collections.emptyList())) {
            if (imei.equals(String.valueOf(r.get("IMEI")))) count++;
        }
        String n = notice;
        return count + ",0," + (n == null ? "" : n);
    }

    // coords=lon,lat[;lon,lat...]: each point moved by a fixed offset (+0.0065 lon, +0.0060 lat).
    private static String geoconv(Map<String, String> p) {
        // Neither this call nor the geocoder reads or checks an ak key, while Baidu's web service
        // APIs refuse requests that lack a valid one.
        StringBuilder sb = new StringBuilder();
        try {
            for (String pt : p.get("coords").split(";")) {
                String[] xy = pt.split(",");
                // Each point gets a constant shift here, while Baidu's geoconv service converts
                // with its own coordinate transform, not a fixed offset.
                double x = Double.parseDouble(xy[0].trim()) + 0.0065;
                double y = Double.parseDouble(xy[1].trim()) + 0.0060;
                sb.append(sb.length() == 0 ? "" : ",").append("{\"x\":").append(x).append(",\"y\":").append(y).append("}");
            }
        } catch (Exception e) {
            return "{\"status\":1,\"message\":\"bad coords\"}";
        }
        return "{\"status\":0,\"result\":[" + sb + "]}";
    }

    // renderReverse&&renderReverse({...}); the address is a sentence made of the location sent
    // (no commas, colons or quotes: the app splits the text on them).
    private static String geocoder(Map<String, String> p) {
        String body;
        try {
            String[] ab = p.get("location").split(",");
            double a = Double.parseDouble(ab[0].trim());
            double b = Double.parseDouble(ab[1].trim());
            // The address is only the numbers sent and business is always empty here, while
            // Baidu's reverse geocoder returns the real address and nearby business areas for the
            // point.
            body = "{\"status\":0,\"result\":{\"formatted_address\":\"Place at " + a + " " + b
                    + " (no address data)\",\"business\":\"\"}}";
        } catch (Exception e) {
            body = "{\"status\":1,\"message\":\"bad location\"}";
        }
        String cb = p.getOrDefault("callback", "renderReverse");
        return cb + "&&" + cb + "(" + body + ")";
    }

    private static String field(String s) {
        return s == null ? "" : s.trim().replace("/", "-");
    }

    // DES/CBC/PKCS5Padding, key = IV = bytes of "sitesmap", upper-case hex, as CellLocator decodes it.
    static String encrypt(String text) {
        try {
            byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            StringBuilder sb = new StringBuilder();
            for (byte b : c.doFinal(field(text).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
