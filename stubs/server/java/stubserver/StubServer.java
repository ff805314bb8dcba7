/*
 * Stand-in for the app's back end: a small working replacement in plain Java (the JDK's
 * com.sun.net.httpserver), with its state in memory. It answers the paths the app calls in the
 * app's envelope {"code","message","resultCode","totalNum"}, computed from its state and the
 * request. What only a back office makes is loaded from a seed JSON file. Pictures (the seed's
 * files and uploads) are served on a second port. It binds to loopback only.
 *
 * Settings (system properties): stub.port and stub.picPort (0 = any free port), stub.seed (the
 * seed file; default stubs/server/seed.json).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

    /** One path of the API: turns a request into the reply object. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final AtomicLong uploadCount = new AtomicLong();
    private final File seedDir;
    public final JsonObject seed;
    private HttpServer api;
    private HttpServer pics;

    public final Accounts accounts;
    public final Members members;
    public final Works works;
    public final Trade trade;
    public final Home home;
    public final Contests contests;
    public final Auctions auctions;

    public StubServer() throws IOException {
        this(new File(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public StubServer(File seedFile) throws IOException {
        seedDir = seedFile.getAbsoluteFile().getParentFile();
        seed = GSON.fromJson(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8),
                JsonObject.class);
        accounts = new Accounts(this);
        members = new Members(this);
        works = new Works(this);
        trade = new Trade(this);
        home = new Home(this);
        contests = new Contests(this);
        auctions = new Auctions(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public StubServer start(int port, int picPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        api = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        api.createContext("/", this::serveApi);
        api.setExecutor(Executors.newFixedThreadPool(4));
        api.start();
        pics = HttpServer.create(new InetSocketAddress(loopback, picPort), 0);
        pics.createContext("/", this::servePicture);
        pics.setExecutor(Executors.newFixedThreadPool(2));
        pics.start();
        return this;
    }

    public void stop() {
        api.stop(0);
        pics.stop(0);
        ((java.util.concurrent.ExecutorService) api.getExecutor()).shutdownNow();
        ((java.util.concurrent.ExecutorService) pics.getExecutor()).shutdownNow();
    }

    public int port() {
        return api.getAddress().getPort();
    }

    public int picPort() {
        return pics.getAddress().getPort();
    }

    /** Stores an uploaded picture and gives its path on the picture port, e.g. uploads/3.jpg. */
    public synchronized String savePicture(Request.Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "uploads/" + uploadCount.incrementAndGet() + ext;
        pictures.put(path, upload.data);
        return path;
    }

    /** The bytes served for a picture path, or null. */
    public synchronized byte[] picture(String path) throws IOException {
        byte[] data = pictures.get(path);
        if (data == null) {
            File file = new File(seedDir, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(seedDir.getCanonicalPath())) {
                data = Files.readAllBytes(file.toPath());
            }
        }
        return data;
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Object reply;
        int status = 200;
        try {
            Request request = Request.parse(exchange);
            Handler handler = routes.get(path);
            if (handler == null) {
                status = 404;
                reply = Api.fail("no such path: " + path);
            } else {
                synchronized (this) {
                    reply = handler.handle(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = "server error";
        }
        byte[] body = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void servePicture(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        // A doubled slash after the host ("//uploads/1.png") parses as an authority; as a web
        // server does, it is served as part of the path.
        URI uri = exchange.getRequestURI();
        String path = uri.getAuthority() == null ? uri.getPath() : uri.getAuthority() + uri.getPath();
        byte[] data = picture(path.replaceAll("^/+", ""));
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer().start(Integer.getInteger("stub.port", 0),
                Integer.getInteger("stub.picPort", 0));
        System.out.println("stub server: api http://127.0.0.1:" + server.port()
                + "/ pictures http://127.0.0.1:" + server.picPort() + "/");
    }
}
