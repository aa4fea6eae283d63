/*
 * Stand-in for the ehoo update server, which can't be had here: a small working one on the JDK's HTTPS server,
 * listening on 127.0.0.1:8081 (stubs/hosts maps the updater's host name there). Its key and certificate come from
 * the JVM's default key store (-Djavax.net.ssl.keyStore, see the README).
 * Run: java -Djavax.net.ssl.keyStore=… -Djavax.net.ssl.keyStorePassword=… stubs/updateserver/UpdateServer.java
 * <version code> <apk file>
 * POST /update/index.php/protocol/getupdate with the updater's JSON: when its own version code is newer than the
 * posted version_code it answers {"update":1,"app_tag":…,"version_tag":…,"apk_url":…} with the APK's url on the
 * host that was asked, else {"update":0}. A GET of that url serves the APK's bytes.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class UpdateServer {
    public static final String APP_TAG = "ehoopay";
    private static final String APK_PATH = "/update/ehoopay.apk";
    private static final Pattern VERSION_CODE = Pattern.compile("\"version_code\"\\s*:\\s*(\\d+)");

    public static HttpServer start(int versionCode, File apk) throws IOException, NoSuchAlgorithmException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/update/index.php/protocol/getupdate", exchange -> {
            Matcher m = VERSION_CODE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = "{\"update\":0}";
            if (m.find() && Integer.parseInt(m.group(1)) < versionCode) {
                String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + APK_PATH;
                answer = "{\"update\":1,\"app_tag\":\"" + APP_TAG + "\",\"version_tag\":\"" + versionCode
                        + "\",\"apk_url\":\"" + url + "\"}";
            }
            send(exchange, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(APK_PATH, exchange -> send(exchange, Files.readAllBytes(apk.toPath())));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server on https://127.0.0.1:8081");
    }
}
