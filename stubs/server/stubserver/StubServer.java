package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (the placeholder hosts api.service.example, app.example, ... of the
 * code's URLs): https on 443 and http on 80 at 127.0.0.1, JDK HttpServer + Gson only.
 * <p>
 * It routes on the path whatever the host: "/pdapp/res/hbres" (or "/pdapp/res") is cut off, so
 * ".../pdapp/res/hbres/student/userCenter" is the route "/student/userCenter" and
 * ".../pdapp/res/appPushExam/getCfg" is "/appPushExam/getCfg". GET query and urlencoded POST
 * parameters are merged into one {@link Request}. Every answer is computed from the in-memory
 * {@link State} (seeded from stubs/server/data.json) and the request.
 * <p>
 * <b>Adding routes:</b> one class per job area implementing {@link Routes} (see CommonRoutes), each
 * route one line {@code s.on("/student/foo", this::foo)}; a handler returns a JsonObject (see
 * {@link Reply}: ok / error / page with dataCount) or a {@link Reply.Raw}. A new area class goes into
 * {@link #AREAS} below (one line). A path registered twice fails at start.
 * <b>Adding data:</b> a top-level section of data.json per kind of thing (users, depts, rotations,
 * news, notices, ...; a new one next to the sections it relates to, not at the end), or new fields on
 * existing rows; read and change it through {@link State} (list / where / find / add / remove).
 * Tests reset the state to the seed with {@link #reset()}. Runtime-only sections: verifyCodes
 * ({phone: {code, userFlow, checked}}, the SMS codes the phone flows "send").
 */
public final class StubServer {

    /** The route classes, one per job area. */
    private static final Routes[] AREAS = {
            new CommonRoutes(),
            new StudentRoutes(),
            new StudentExamRoutes(),
            new StudentMiscRoutes(),
            new TeacherRoutes(),
            new TeacherActivityRoutes(),
            new TeacherRecordRoutes(),
            new HeadRoutes(),
            new HeadRecordRoutes(),
            new SharedScreensRoutes(),
    };

    /** A group of routes. */
    public interface Routes {
        void register(StubServer server);
    }

    /** Computes the answer to one request: a JsonObject (sent as JSON) or a {@link Reply.Raw}. */
    public interface Handler {
        Object handle(Request req, State state) throws Exception;
    }

    private static final String[] PREFIXES = {"/pdapp/res/hbres", "/pdapp/res"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final State state;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;
    private boolean log;

    public StubServer(Path dataFile) throws IOException {
        state = State.load(dataFile);
        for (Routes area : AREAS) {
            area.register(this);
        }
    }

    /** Default data file: stubs/server/data.json below the working directory (the project). */
    public static StubServer create() throws IOException {
        return new StubServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data.json")));
    }

    public void on(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    public State state() {
        return state;
    }

    /** Back to the seed of the data file. */
    public void reset() {
        synchronized (state) {
            state.reset();
        }
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    /** Listens on 127.0.0.1: https (keystore target/test-tls/server.p12, password changeit) and http. */
    public void start() throws Exception {
        int httpsPort = Integer.getInteger("stubserver.https.port", 443);
        int httpPort = Integer.getInteger("stubserver.http.port", 80);
        Path keystore = Paths.get(System.getProperty("stubserver.keystore", "target/test-tls/server.p12"));
        char[] password = System.getProperty("stubserver.keystore.password", "changeit").toCharArray();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", ex -> handle(ex, "https"));
        https.setExecutor(executor);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", ex -> handle(ex, "http"));
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        https = null;
        http = null;
    }

    private void handle(HttpExchange ex, String scheme) throws IOException {
        int status = 200;
        Object out;
        String path = ex.getRequestURI().getRawPath();
        try {
            Request req = Request.of(ex, scheme);
            for (String prefix : PREFIXES) {
                if (path.startsWith(prefix + "/")) {
                    path = path.substring(prefix.length());
                    break;
                }
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                status = 404;
                out = Reply.error("无此接口: " + path);
            } else {
                synchronized (state) {
                    out = handler.handle(req, state);
                }
            }
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + scheme + "://" + req.host() + path + " " + req.params());
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Reply.error("服务器错误: " + e);
        }
        byte[] body;
        String type;
        if (out instanceof Reply.Raw) {
            Reply.Raw raw = (Reply.Raw) out;
            body = raw.body;
            type = raw.contentType;
            if (raw.status != 0) status = raw.status;
        } else {
            body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Starts the server alone (see the README), logging each request. */
    public static void main(String[] args) throws Exception {
        StubServer server = create();
        server.setLog(true);
        server.start();
        System.out.println("stand-in server: https 127.0.0.1:" + Integer.getInteger("stubserver.https.port", 443)
                + ", http 127.0.0.1:" + Integer.getInteger("stubserver.http.port", 80));
        Thread.currentThread().join();
    }
}
