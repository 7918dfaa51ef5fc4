package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST backend: a small HTTP server on 127.0.0.1 that answers the endpoints of
 * app.api.service.ApiService with real logic over an in-memory Store seeded from stubs/backend/data/*.json.
 * Tests start it in-process with start(0) and point the app's base URL at baseUrl(); received() lists every request.
 * Each area's endpoints live in their own Api subclass, registered in the constructor below.
 */
public final class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Store store = new Store();
    private final Router router = new Router();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store.address = "http://127.0.0.1:" + port();
        new AuthApi(store).routes(router);
        new UserApi(store).routes(router);
        new MessagesApi(store).routes(router);
        new TransactionsApi(store).routes(router);
        new PaymentApi(store).routes(router);
        new BillsApi(store).routes(router);
        new ServicesApi(store).routes(router);
        new MainApi(store).routes(router);
        new ProfileApi(store).routes(router);
        new ShortcutsApi(store).routes(router);
        new CardsApi(store).routes(router);
        new InsuranceApi(store).routes(router);
        new FlightApi(store).routes(router);
        new ChargeApi(store).routes(router);
        new CharityApi(store).routes(router);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on the port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Can't start the backend on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app's base URL for this server, e.g. "http://127.0.0.1:8080/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public Store store() {
        return store;
    }

    /** Every request received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            Received r = new Received(ex);
            received.add(r);
            synchronized (store) {
                answer = router.dispatch(r);
            }
        } catch (Router.ApiError e) {
            status = e.status;
            answer = error(e.getMessage(), e.code);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = error("Server error: " + e, 500);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : Store.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        o.addProperty("code", code);
        return o;
    }

    /** Runs the backend on the given port (default 8080) until the process is stopped. */
    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening; base URL " + s.baseUrl());
    }
}
