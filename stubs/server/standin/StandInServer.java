/*
 * Stand-in web server for the outside servers that ArticleBuddy names (see README.md): one
 * JDK HttpServer on 127.0.0.1 port 80 and one HttpsServer on port 443, answering by the
 * request's Host. stubs/hosts points the names at this machine. Its HTTPS key is made with
 * keytool at start; every answer is computed from the request and the files in stubs/data/.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** One site of the stand-in: answers the requests for its host names. */
    interface Site {
        void answer(Request request) throws IOException;
    }

    private static final Map<String, Site> SITES = new HashMap<>();
    private static final Map<String, Integer> REQUESTS = new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on 127.0.0.1:80 and :443");
    }

    /** Starts the server once; where another process already serves the ports, that one is used. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        File data = new File(System.getProperty("standin.data", "stubs/data"));
        SITES.put("licence-server.example", new Licence());
        ArticleSite articles = new ArticleSite(data);
        SITES.put("ezinearticles.com", articles::answerArticleSite);
        SITES.put("www.copyscape.com", articles::answerCopyScape);
        VideoSite videos = new VideoSite(data);
        SITES.put("www.youtube.com", videos::answerSearch);
        SITES.put("youtube.com", videos::answerSearch);
        SITES.put("video.google.com", videos::answerTimedText);
        SITES.put("captions.example", videos::answerCaptionService);
        SITES.put("blog.example", new BlogSite(data));

        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        } catch (java.net.BindException ex) {
            System.out.println("stand-in server already running");
            return;
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StandInServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
    }

    /** How many requests a host has answered so far. */
    public static int requests(String host) {
        return REQUESTS.getOrDefault(host, 0);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            REQUESTS.merge(request.host, 1, Integer::sum);
            Site site = SITES.get(request.host);
            if (site == null) {
                request.send(404, "text/plain", "No such host: " + request.host);
            } else {
                site.answer(request);
            }
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            exchange.close();
        }
    }

    // The key pair is made once with keytool, its certificate naming every host; the same
    // store is the program's trust store (javax.net.ssl.trustStore).
    private static SSLContext sslContext() throws Exception {
        File store = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin.jks"));
        char[] password = "standin".toCharArray();
        if (!store.exists()) {
            store.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            // keytool -genkeypair makes a self-signed certificate, while the real hosts serve
            // certificates issued by public authorities.
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.copyscape.com", "-keystore", store.getPath(),
                    "-storetype", "JKS", "-storepass", "standin", "-keypass", "standin",
                    "-ext", "SAN=dns:www.copyscape.com,dns:www.youtube.com,dns:youtube.com,dns:localhost")
                    .inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static List<String> lines(File file) throws IOException {
        return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The licence server: refuses every account, whatever it is asked. */
    static class Licence implements Site {
        @Override
        public void answer(Request request) throws IOException {
            request.send(200, "text/html", "<html><head><title>Licence</title></head><body>"
                    + "<p>No licence is held for this account" + (request.path.contains("updateExeCount") ? "; no count kept" : "")
                    + ".</p></body></html>");
        }
    }

    /** One request: host, path, query and form parameters, cookies; and its answer. */
    static class Request {
        final HttpExchange exchange;
        final String host;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "").toLowerCase();
            path = exchange.getRequestURI().getRawPath();
            parse(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parse(body);
            List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String header : cookieHeaders) {
                    for (String cookie : header.split(";")) {
                        String[] pair = cookie.trim().split("=", 2);
                        if (pair.length == 2) {
                            cookies.put(pair[0], pair[1]);
                        }
                    }
                }
            }
        }

        // Splits on & only where a name= follows, so an unencoded address inside a value stays whole.
        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&(?=[^&=]+=)")) {
                String[] nameValue = pair.split("=", 2);
                params.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException ex) {
                return text;
            }
        }

        String param(String name) {
            return params.getOrDefault(name, "");
        }

        void header(String name, String value) {
            exchange.getResponseHeaders().add(name, value);
        }

        void send(int status, String contentType, String body) throws IOException {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            header("Content-Type", contentType + "; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
