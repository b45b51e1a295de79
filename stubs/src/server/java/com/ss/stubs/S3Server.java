package com.ss.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for S3 on port 443 of this machine, over TLS with the self-signed keystore
 * stubs/s3-keystore.p12 (the tests trust it through -Djavax.net.ssl.trustStore). PUT stores an
 * object and answers its MD5 as the ETag, as the SDK checks; GET serves it. Both path style
 * (s3-us-west-2.amazonaws.com/bucket/key) and virtual-host style (bucket.s3.amazonaws.com/key).
 */
public class S3Server {

    public static final int PORT = 443;
    static final String KEYSTORE = "stubs/s3-keystore.p12";
    static final char[] PASSWORD = "stubpass".toCharArray();

    /** Objects by "bucket/key". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

    static void start(InetAddress address) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, PORT), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/", S3Server::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath().substring(1);
        // bucket.s3.amazonaws.com/key names the bucket in the host, s3.amazonaws.com/bucket/key in the path.
        String bucketInHost = host.matches(".+\\.s3(-[a-z0-9-]+)?\\.amazonaws\\.com")
                ? host.substring(0, host.indexOf(".s3")) : null;
        String name = bucketInHost == null ? path : bucketInHost + "/" + path;
        String method = exchange.getRequestMethod();
        if (method.equals("PUT")) {
            byte[] data = StubServer.read(exchange.getRequestBody());
            objects.put(name, data);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if (objects.containsKey(name)) {
            byte[] data = objects.get(name);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            exchange.sendResponseHeaders(200, method.equals("HEAD") ? -1 : data.length);
            if (!method.equals("HEAD")) {
                OutputStream out = exchange.getResponseBody();
                out.write(data);
            }
        } else {
            byte[] error = ("<Error><Code>NoSuchKey</Code><Key>" + name + "</Key></Error>").getBytes();
            exchange.sendResponseHeaders(404, error.length);
            exchange.getResponseBody().write(error);
        }
        exchange.close();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
