/*
 * Imitates S3 only by keeping object bytes in memory, lost when the process ends: it checks no
 * request signature, where S3 refuses an unsigned request to a private bucket, and it never
 * answers NoSuchBucket, since it accepts any bucket name.
 */
package com.ss.stubs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for S3 on port 443 of this machine, over TLS with the self-signed keystore
 * stubs/keystore.p12 (the tests trust it through -Djavax.net.ssl.trustStore). PUT stores an
 * object and answers its MD5 as the ETag, as the SDK checks; GET serves it. Both path style
 * (s3-us-west-2.amazonaws.com/bucket/key) and virtual-host style (bucket.s3.amazonaws.com/key).
 */
public class S3Server {

    public static final int PORT = 443;
    static final String KEYSTORE = "stubs/keystore.p12";
    static final char[] PASSWORD = "stubpass".toCharArray();

    /** Objects by "bucket/key". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

    /** TLS with the stubs' keystore, for this server and {@link StubServer}. */
    static SSLContext tls() throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static void start(InetAddress address, SSLContext tls) throws IOException {
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(PORT, 50, address);
        ExecutorService pool = Executors.newCachedThreadPool();
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, "S3Server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * One request a connection. A plain socket, not com.sun.net.httpserver, because that writes
     * header names as "Etag", and the SDK reads "ETag" as S3 spells it.
     */
    private static void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            OutputStream out = connection.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            String path = URI.create(request[1]).getPath().substring(1);
            // bucket.s3.amazonaws.com/key names the bucket in the host, s3.amazonaws.com/bucket/key in the path.
            String bucketInHost = host.matches(".+\\.s3(-[a-z0-9-]+)?\\.amazonaws\\.com")
                    ? host.substring(0, host.indexOf(".s3")) : null;
            String name = bucketInHost == null ? path : bucketInHost + "/" + path;
            String method = request[0];
            // Every method but PUT is served as a GET, so a DELETE or a POST returns the object,
            // where S3 would delete it or start a multipart upload; getPath also drops the query
            // parameters, which S3 reads.
            if (method.equals("PUT")) {
                byte[] data = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                objects.put(name, data);
                respond(out, "200 OK", "ETag: \"" + md5(data) + "\"\r\n", new byte[0], false);
            } else if (objects.containsKey(name)) {
                byte[] data = objects.get(name);
                // The type is always image/jpeg here, while S3 answers with the Content-Type given
                // at upload.
                respond(out, "200 OK", "Content-Type: image/jpeg\r\nETag: \"" + md5(data) + "\"\r\n", data, method.equals("HEAD"));
            } else {
                byte[] error = ("<Error><Code>NoSuchKey</Code><Key>" + name + "</Key></Error>").getBytes();
                respond(out, "404 Not Found", "", error, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, String status, String headers, byte[] body, boolean head)
            throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
