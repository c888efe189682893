package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app's HTTP backend (ApiConfig's base URL names a server this machine can't
 * reach). It listens on 127.0.0.1 and does the work of the three calls the app makes, posted as
 * {"id", "method", "params"} to /api/json and answered as {"id", "result"} or
 * {"id", "error": {"message"}}: user.register, user.resetPassword and firmware.latest, which names
 * the newest .zip of its firmware folder; GET /firmware/NAME serves that file.
 * Run: java -cp TEST_CLASSPATH backend.Backend PORT FIRMWARE_FOLDER
 */
public final class Backend {
    public static final String API_PATH = "/api/json";
    private static final String FIRMWARE_PATH = "/firmware/";

    private final HttpServer server;
    private final File firmwareFolder;
    private final Set<String> accounts = new HashSet<>();

    public Backend(int port, File firmwareFolder) throws IOException {
        this.firmwareFolder = firmwareFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, this::call);
        server.createContext(FIRMWARE_PATH, this::download);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Backend at " + backend.baseUrl() + ", firmware from " + args[1]);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + API_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void call(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            JSONObject reply = answer(new JSONObject(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("id", request.opt("id"));
        try {
            reply.put("result", result(request.optString("method"), request.optJSONObject("params")));
        } catch (IllegalArgumentException e) {
            reply.put("error", new JSONObject().put("message", e.getMessage()));
        }
        return reply;
    }

    private Object result(String method, JSONObject params) throws JSONException {
        String email = params == null ? "" : params.optString("email");
        switch (method) {
            case "user.register":
                if (email.isEmpty() || !accounts.add(email)) {
                    throw new IllegalArgumentException("An account with this email already exists.");
                }
                return true;
            case "user.resetPassword":
                if (!accounts.contains(email)) {
                    throw new IllegalArgumentException("No account uses this email.");
                }
                System.out.println("Backend: password reset link sent to " + email);
                return true;
            case "firmware.latest":
                return latestFirmware();
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private JSONObject latestFirmware() throws JSONException {
        File[] zips = firmwareFolder.listFiles((folder, name) -> name.toLowerCase().endsWith(".zip"));
        if (zips == null || zips.length == 0) {
            throw new IllegalArgumentException("No firmware is available.");
        }
        File newest = zips[0];
        Comparator<File> age = Comparator.comparingLong(File::lastModified).thenComparing(File::getName);
        for (File zip : zips) {
            if (age.compare(zip, newest) > 0) {
                newest = zip;
            }
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + FIRMWARE_PATH + newest.getName();
        return new JSONObject().put("DownloadUrl", url).put("DisplayName", newest.getName());
    }

    private void download(HttpExchange exchange) throws IOException {
        File file = new File(firmwareFolder, exchange.getRequestURI().getPath().substring(FIRMWARE_PATH.length()));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
