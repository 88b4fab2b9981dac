// Stand-in for the app's sync server (web_services/app_sync.php), which can't be had here: a small
// working replacement written from what the app sends and reads. It answers
// GET /web_services/app_sync.php?password=...&table_name=...&action=get with
// {"result":"success","data":[rows]}, the rows of that table in its data file, or with
// {"result":"error","error":"<the reason>"}. Its settings (sync.properties beside it) name the data
// file, the password for each host name it serves, its HTTPS port and its key store.
package com.example.syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncServer implements HttpHandler {
    public static final String SETTINGS = "stubs/sync/sync.properties";

    private final Properties settings;
    private final JSONObject tables;
    private final HttpsServer https;

    /** Loads the settings file, lets the given overrides replace its values, and starts serving. */
    public static SyncServer start(String... overrides) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        }
        for (int i = 0; i < overrides.length; i += 2) {
            settings.setProperty(overrides[i], overrides[i + 1]);
        }
        return new SyncServer(settings);
    }

    public SyncServer(Properties settings) throws Exception {
        this.settings = settings;
        tables = new JSONObject(new String(Files.readAllBytes(Paths.get(settings.getProperty("data"))),
                StandardCharsets.UTF_8));

        char[] password = settings.getProperty("keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(settings.getProperty("keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("https.port"))), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/web_services/app_sync.php", this);
        https.start();
    }

    public void stop() {
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(HttpExchange exchange) throws JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String password = settings.getProperty("password." + host);
        String table = query.get("table_name");

        JSONObject answer = new JSONObject();
        if (password == null || !password.equals(query.get("password"))) {
            return answer.put("result", "error").put("error", "Wrong password");
        }
        if (!"get".equals(query.get("action"))) {
            return answer.put("result", "error").put("error", "Unknown action: " + query.get("action"));
        }
        if (table == null || !tables.has(table)) {
            return answer.put("result", "error").put("error", "Unknown table: " + table);
        }
        return answer.put("result", "success").put("data", tables.getJSONArray(table));
    }
}
