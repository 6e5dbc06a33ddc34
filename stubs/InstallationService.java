/*
 * Stand-in for the installation web service at ws.example, which cannot be had here.
 * It answers POST //create_installation_request with the XML that ScanDevicesOther reads,
 * indented, and gzip-compressed when the request accepts gzip, as web servers commonly answer.
 * It keeps the installations that it has accepted in memory.
 * Run by hand: java stubs/InstallationService.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class InstallationService {

    /** Accepted installations: serial number to the request that installed it. */
    public final Map<String, String> installations = new ConcurrentHashMap<>();
    private final HttpServer server;

    public InstallationService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")
                || !exchange.getRequestURI().getPath().equals("//create_installation_request")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String serial = field(request, "serialNumber");
        String error = "";
        if (serial == null || serial.isEmpty())
            error = "Serial number is missing.";
        else if ("false".equals(field(request, "reInstalled")) && installations.containsKey(serial))
            error = "Device " + serial + " is already installed.";
        else
            installations.put(serial, request);

        byte[] answer = ("<Response>\n  <ErrorMessage>" + error.replace("&", "&amp;").replace("<", "&lt;")
                + "</ErrorMessage>\n  <Success>" + (error.isEmpty() ? 1 : 0) + "</Success>\n</Response>\n")
                .getBytes(StandardCharsets.UTF_8);
        boolean gzip = String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        if (gzip)
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        exchange.sendResponseHeaders(200, gzip ? 0 : answer.length);
        try (OutputStream out = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The string value of a top-level JSON field, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        InstallationService service = new InstallationService(Integer.parseInt(args[0]));
        System.out.println("Installation service stand-in on 127.0.0.1:" + service.port());
    }
}
