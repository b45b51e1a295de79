package com.ss.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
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
 * stubs/s3-keystore.p12 (the tests trust it through -Djavax.net.ssl.trustStore). PUT stores an
 * object and answers its MD5 as the ETag, as the SDK checks; GET serves it. Both path style
 * (s3-us-west-2.amazonaws.com/bucket/key) and virtual-host style (bucket.s3.amazonaws.com/key).
 * It speaks plain HTTP/1.1 on a TLS socket, one request a connection: the JDK's HttpServer
 * would send the header "ETag" as "Etag", which the SDK does not read.
 */
public class S3Server {

    public static final int PORT = 443;
    static final String KEYSTORE = "stubs/s3-keystore.p12";
    static final char[] PASSWORD = "stubpass".toCharArray();

    /** Objects by "bucket/key". */
    public static final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();

    static void start(InetAddress address) throws IOException {
        ServerSocket server;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            server = tls.getServerSocketFactory().createServerSocket(PORT, 50, address);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool();
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        }, "S3Server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<String, String>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            OutputStream out = socket.getOutputStream();
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            String path = request[1].replaceFirst("\\?.*", "").substring(1);
            // bucket.s3.amazonaws.com/key names the bucket in the host, s3.amazonaws.com/bucket/key in the path.
            String bucketInHost = host.matches(".+\\.s3(-[a-z0-9-]+)?\\.amazonaws\\.com")
                    ? host.substring(0, host.indexOf(".s3")) : null;
            String name = bucketInHost == null ? path : bucketInHost + "/" + path;
            String method = request[0];
            if (method.equals("PUT")) {
                byte[] data = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                objects.put(name, data);
                respond(out, "200 OK", "ETag: \"" + md5(data) + "\"\r\n", new byte[0], false);
            } else if (objects.containsKey(name)) {
                byte[] data = objects.get(name);
                respond(out, "200 OK", "Content-Type: image/jpeg\r\nETag: \"" + md5(data) + "\"\r\n", data,
                        method.equals("HEAD"));
            } else {
                byte[] error = ("<Error><Code>NoSuchKey</Code><Key>" + name + "</Key></Error>").getBytes();
                respond(out, "404 Not Found", "Content-Type: application/xml\r\n", error, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void respond(OutputStream out, String status, String headers, byte[] body, boolean headOnly)
            throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        if (!headOnly) {
            out.write(body);
        }
        out.flush();
    }

    /** One line of the request head, without its line end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
