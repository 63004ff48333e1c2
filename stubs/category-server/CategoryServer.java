// Stand-in for the app-category server that the drawer's category client asks
// (com.miui.home.launcher.data.api.CategoryService, CloudRequestHelper, CryptoUtil). It speaks the
// client's protocol: every request is signed with the sign_secret_key resource, the search body
// and every answer are AES/CBC with the secret_key resource. Its answers are computed from the
// plain data file categories.txt beside it. Not part of the app build (the pom excludes it).
// Start, from the project root, with only the JDK:
//     java stubs/category-server/CategoryServer.java [port [data file]]
// The port defaults to 8080, the one in the category_server_url resource; 0 takes a free port.
// It prints the address it listens on and serves until it is stopped.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CategoryServer {
    /** A JSON string literal, escapes included. */
    private static final Pattern JSON_STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** Package name to category id, in the data file's order. */
    private final Map<String, Integer> packageCategories = new LinkedHashMap<>();
    /** Category id to the server's version of that category. */
    private final Map<Integer, String> categoryVersions = new TreeMap<>();
    private final String secretKey;
    private final String signSecretKey;

    CategoryServer(Path dataFile, Path strings) throws Exception {
        // The data file: "version <category id> <version>" and "<package> <category id>" lines.
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                continue;
            }
            if (fields[0].equals("version")) {
                this.categoryVersions.put(Integer.valueOf(fields[1]), fields[2]);
            } else {
                this.packageCategories.put(fields[0], Integer.valueOf(fields[1]));
            }
        }
        // The keys are the app's own: read from its string resources, as the client reads them.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings.toFile()).getElementsByTagName("string");
        Map<String, String> resources = new TreeMap<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            resources.put(element.getAttribute("name"), element.getTextContent());
        }
        this.secretKey = resources.get("secret_key");
        this.signSecretKey = resources.get("sign_secret_key");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Path.of(args.length > 1 ? args[1] : "stubs/category-server/categories.txt");
        CategoryServer categoryServer = new CategoryServer(dataFile, Path.of("src/main/res/values/strings.xml"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/launcher/cate/v1/app", exchange -> categoryServer.handle(exchange, "GET"));
        server.createContext("/launcher/cate/v1/search", exchange -> categoryServer.handle(exchange, "POST"));
        server.start();
        System.out.println("Category server on http://localhost:" + server.getAddress().getPort() + "/ answering from " + dataFile
                + " (" + categoryServer.packageCategories.size() + " packages, " + categoryServer.categoryVersions.size() + " category versions)");
    }

    private void handle(HttpExchange exchange, String method) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals(method)) {
                answer(exchange, 405, "only " + method);
                return;
            }
            TreeMap<String, String> query = new TreeMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            // The signature: MD5 of "k1=v1&k2=v2&...&key=<sign_secret_key>" over the other fields, keys sorted.
            String sign = query.remove("sign");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                signed.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            signed.append("key=").append(this.signSecretKey);
            if (sign == null || !sign.equals(md5(signed.toString()))) {
                answer(exchange, 403, "bad signature");
                return;
            }
            String json = method.equals("GET") ? updates(query) : search(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (json == null) {
                answer(exchange, 400, "bad request");
                return;
            }
            System.out.println(method + " " + exchange.getRequestURI().getPath() + " answered " + json);
            long time = System.currentTimeMillis();
            answer(exchange, 200, "{\"header\":{\"time\":" + time + "},\"data\":\"" + aes(Cipher.ENCRYPT_MODE, time + "000", json) + "\"}");
        } catch (Exception e) {
            answer(exchange, 400, e.toString());
        }
    }

    /** For each asked category whose version differs from the server's: all its packages and the server's version. */
    private String updates(Map<String, String> query) {
        String cateIds = query.get("cate_id");
        String dataVersions = query.get("data_version");
        if (cateIds == null || dataVersions == null) {
            return null;
        }
        String[] ids = cateIds.split(",");
        String[] askedVersions = dataVersions.split(",", -1);
        List<String> cates = new ArrayList<>();
        List<String> versions = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            int id = Integer.parseInt(ids[i].trim());
            String version = this.categoryVersions.get(id);
            versions.add(version == null ? "" : version);
            if (version == null || (i < askedVersions.length && version.equals(askedVersions[i]))) {
                continue;
            }
            List<String> packages = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : this.packageCategories.entrySet()) {
                if (entry.getValue() == id) {
                    packages.add(quote(entry.getKey()));
                }
            }
            cates.add("{\"cateId\":" + id + ",\"newPkgs\":" + packages + ",\"oldPkgs\":[],\"ver\":" + quote(version) + "}");
        }
        return "{\"ver\":" + quote(String.join(",", versions)) + ",\"cates\":" + cates + "}";
    }

    /** The categories of the asked packages that the data file knows. */
    private String search(Map<String, String> query, String body) throws Exception {
        // The body is a JSON string holding the Base64 of {"pkgs":[...]}, encrypted with IV = timestamp + "000".
        Matcher literal = JSON_STRING.matcher(body);
        if (!literal.find() || query.get("timestamp") == null) {
            return null;
        }
        String request = aes(Cipher.DECRYPT_MODE, query.get("timestamp") + "000", unescape(literal.group(1)));
        List<String> pkgCates = new ArrayList<>();
        Matcher strings = JSON_STRING.matcher(request.substring(request.indexOf('[')));
        while (strings.find()) {
            String packageName = unescape(strings.group(1));
            Integer id = this.packageCategories.get(packageName);
            if (id != null) {
                pkgCates.add("{\"pkg\":" + quote(packageName) + ",\"cateId\":" + id + "}");
            }
        }
        return "{\"pkgCates\":" + pkgCates + "}";
    }

    /** AES/CBC/PKCS5 with the secret_key resource's bytes; Base64 text on the wire. */
    private String aes(int mode, String iv, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(this.secretKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The text of a JSON string literal: \\uXXXX and one-character escapes resolved. */
    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                c = text.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'r') {
                    c = '\r';
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
