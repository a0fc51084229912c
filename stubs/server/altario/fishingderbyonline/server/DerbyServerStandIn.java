package altario.fishingderbyonline.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the derby server that the app's fixed hosts name (www.derbyhost.example and
 * www.derbyserver.example), for runs and tests on this machine. It listens on 127.0.0.1 on a
 * free port and answers the same paths the app posts to:
 * <ul>
 * <li>/DMTDownloadDerby: the derby JSON from {@code <dataDir>/derbies/derby_<id>.json} whose
 * dstDerbyID and derbyPassword match the form fields, otherwise a body starting with "fail";</li>
 * <li>/DMTUploadCatchData, /DMTFlagEntry: each request's form fields become one JSON line in
 * {@code <dataDir>/received/<endpoint>.jsonl};</li>
 * <li>/DMTFileUpload (multipart): the file part is saved as
 * {@code <dataDir>/received/files/<fileName>} and the other fields become a JSON line as above.</li>
 * </ul>
 * It writes only under the data folder it is given.
 */
public class DerbyServerStandIn {
    private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    private final File dataDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;

    public DerbyServerStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Binds 127.0.0.1 on a free port and starts answering; returns the port.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/DMTDownloadDerby", this::downloadDerby);
        server.createContext("/DMTUploadCatchData", exchange -> storeForm(exchange, "DMTUploadCatchData"));
        server.createContext("/DMTFlagEntry", exchange -> storeForm(exchange, "DMTFlagEntry"));
        server.createContext("/DMTFileUpload", this::fileUpload);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    /**
     * The form fields of each request the endpoint (e.g. "DMTUploadCatchData") received, oldest
     * first; an empty list when it received none.
     */
    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> list = new ArrayList<>();
        File log = new File(dataDir, "received" + File.separator + endpoint + ".jsonl");
        if (log.exists()) {
            try {
                for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        list.add(gson.fromJson(line, new TypeToken<LinkedHashMap<String, String>>() {}.getType()));
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return list;
    }

    private void downloadDerby(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        File[] files = new File(dataDir, "derbies").listFiles((dir, name) -> name.startsWith("derby_") && name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                String json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                JsonObject derby = JsonParser.parseString(json).getAsJsonObject();
                if (matches(derby.get("dstDerbyID"), form.get("derbyID")) && matches(derby.get("derbyPassword"), form.get("derbyPassword"))) {
                    answer(exchange, "application/json", json);
                    return;
                }
            }
        }
        answer(exchange, "text/plain", "fail: incorrect credentials");
    }

    private static boolean matches(JsonElement value, String given) {
        return value != null && given != null && value.getAsString().equals(given);
    }

    private void storeForm(HttpExchange exchange, String endpoint) throws IOException {
        record(endpoint, parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        answer(exchange, "text/plain", "ok");
    }

    /**
     * Splits the multipart body at the boundary named in Content-Type. The body is read as
     * ISO-8859-1, which maps each byte to one char, so the file part's bytes come back unchanged.
     */
    private void fileUpload(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;

        Map<String, String> fields = new LinkedHashMap<>();
        byte[] fileBytes = null;
        String partFileName = null;
        int pos = body.indexOf(delimiter);
        while (pos >= 0 && !body.startsWith("--", pos + delimiter.length())) {
            int start = body.indexOf("\r\n", pos) + 2;
            int end = body.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            int headersEnd = body.indexOf("\r\n\r\n", start);
            String headers = body.substring(start, headersEnd);
            byte[] content = body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(headers);
            Matcher fileName = PART_FILENAME.matcher(headers);
            if (fileName.find()) {
                fileBytes = content;
                partFileName = fileName.group(1);
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }

        if (fileBytes != null) {
            String saveAs = new File(fields.getOrDefault("fileName", partFileName)).getName();
            File filesDir = new File(dataDir, "received" + File.separator + "files");
            filesDir.mkdirs();
            Files.write(new File(filesDir, saveAs).toPath(), fileBytes);
        }
        record("DMTFileUpload", fields);
        answer(exchange, "text/plain", "ok");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized void record(String endpoint, Map<String, String> fields) throws IOException {
        File receivedDir = new File(dataDir, "received");
        receivedDir.mkdirs();
        Files.write(new File(receivedDir, endpoint + ".jsonl").toPath(),
                (gson.toJson(fields) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void answer(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
