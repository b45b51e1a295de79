package com.ss.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

/**
 * Stub of the app's HTTP service: one server on port 8080 of this machine, over TLS with the
 * keystore of {@link S3Server}, answers every "<host>.example:8080" name the app calls, by the
 * last part of the path ("/service/signUp" is "signUp"), keeping all data in memory
 * ({@link Store}). It starts with the S3 replacement ({@link S3Server}). The names resolve
 * through the hosts file given by -Djdk.net.hosts.file; the servers bind to the address it gives
 * them.
 */
public class StubServer {

    public static final int PORT = 8080;

    /** What an endpoint gets: method, path, query string and JSON body (empty when none). */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<String, String>();
        public final JsonObject body;

        Call(String method, String path, String rawQuery, JsonObject body) {
            this.method = method;
            this.path = path;
            this.body = body;
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
        }

        /** A value from the body or, failing that, the query string; "" when neither has it. */
        public String get(String name) {
            JsonElement value = body.get(name);
            if (value != null && !value.isJsonNull()) {
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            String fromQuery = query.get(name);
            return fromQuery == null ? "" : fromQuery;
        }

        public long getLong(String name) {
            String value = get(name);
            return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
        }
    }

    /** An endpoint answers with the JSON its caller parses. */
    public interface Endpoint {
        JsonElement handle(Call call) throws Exception;
    }

    /** Thrown by an endpoint to answer with an HTTP error status and a JSON body. */
    public static class Failure extends Exception {
        final int status;
        final JsonObject body;

        public Failure(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub backend on " + address() + ":" + PORT + ", S3 replacement on port "
                + S3Server.PORT + ". Ctrl-C stops them.");
    }

    /** Starts the backend and the S3 replacement once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        AccountService.register(ROUTES);
        InvitationService.register(ROUTES);
        ProfileService.register(ROUTES);
        WeddingService.register(ROUTES);
        StoryService.register(ROUTES);
        EventService.register(ROUTES);
        WallService.register(ROUTES);
        GalleryService.register(ROUTES);
        SSLContext tls = S3Server.tls();
        try {
            server = HttpsServer.create(new InetSocketAddress(address(), PORT), 50);
        } catch (BindException e) {
            throw new IOException("Port " + PORT + " of " + address() + " is taken: are the stubs running already?", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        S3Server.start(address(), tls);
    }

    /** The address the hosts file gives the app's host names. */
    static InetAddress address() throws IOException {
        return InetAddress.getByName("www.wedding-app.example");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Endpoint endpoint = ROUTES.get(name);
        int status = 200;
        JsonElement answer;
        try {
            if (endpoint == null) {
                throw new Failure(404, message("failure", "No such service: " + path));
            }
            String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            synchronized (Store.class) {
                answer = endpoint.handle(new Call(exchange.getRequestMethod(), path,
                        exchange.getRequestURI().getRawQuery(), body));
            }
        } catch (Failure failure) {
            status = failure.status;
            answer = failure.body;
        } catch (Exception e) {
            status = 500;
            answer = message("failure", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The {"responseStatus": ..., "message": ...} answer callers check. */
    public static JsonObject message(Object responseStatus, String message) {
        JsonObject json = new JsonObject();
        if (responseStatus instanceof Boolean) {
            json.addProperty("responseStatus", (Boolean) responseStatus);
        } else {
            json.addProperty("responseStatus", String.valueOf(responseStatus));
        }
        json.addProperty("message", message);
        return json;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
