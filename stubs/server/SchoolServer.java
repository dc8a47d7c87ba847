/*
 * Stand-in for the school's server, which can't be had here. Start it with
 *   java stubs/server/SchoolServer.java PORT DATA_DIR
 * It answers the app's posts (form field request_type and its fields) from the XML files in
 * DATA_DIR, read anew on every request: NAME.LANG.xml when the request's lang has one, else
 * NAME.xml, with ${BASE} replaced by this server's address. GET serves DATA_DIR's files, and
 * GET /requests lists every post received so far, one form-encoded line each.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SchoolServer {

    /**
     * Made absolute and normalized so that the startsWith check on requested files compares like
     * with like.
     */
    private final Path data;
    private final String base;
    /**
     * Shared by all requests; both reads and writes synchronize on the list itself.
     */
    private final List<String> received = new ArrayList<>();

    SchoolServer(Path data, int port) {
        this.data = data.toAbsolutePath().normalize();
        this.base = "http://localhost:" + port;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        SchoolServer school = new SchoolServer(Paths.get(args[1]), port);
        // Binds to the loopback address only; a backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context at the root sends every path and method to handle.
        server.createContext("/", school::handle);
        server.start();
        System.out.println("School server on " + school.base + " serving " + school.data);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The path of a POST is ignored: the answer depends only on its form fields.
            if (ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                synchronized (received) {
                    received.add(body);
                }
                System.out.println("POST " + body);
                answerPost(ex, parseForm(body));
            } else if (ex.getRequestURI().getPath().equals("/requests")) {
                synchronized (received) {
                    send(ex, 200, "text/plain", String.join("\n", received).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                // Dropping the leading slash makes the path relative to data; after normalizing, a
                // path such as /../x lands outside data and gets the 404 below.
                Path file = data.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
                if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    // Gives null when the type cannot be determined, hence the octet-stream
                    // fallback.
                    String type = Files.probeContentType(file);
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad form or unparsable XML, becomes a 500 whose body is the
            // exception text.
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerPost(HttpExchange ex, Map<String, List<String>> form) throws Exception {
        String type = first(form, "request_type");
        String lang = first(form, "lang");
        String xml;
        // type is never null because first gives "" for a missing field, and "" falls to the
        // default 400.
        switch (type) {
            case "config":
            case "categories":
                xml = read(type, lang);
                break;
            case "files":
                // Only file_group_type=galleries picks galleries; any other value or none reads
                // files.
                xml = read("galleries".equals(first(form, "file_group_type")) ? "galleries" : "files", lang);
                break;
            case "calendar":
                // year and month are joined exactly as sent, with no zero padding, so month=3
                // yields a prefix ending "-3-" and matches only item dates written that way.
                xml = monthItems(read("calendar", lang), first(form, "year") + "-" + first(form, "month") + "-");
                break;
            case "set_cat_unsubs":
            case "register_device":
                // A fixed reply; none of these requests' other fields are read.
                xml = "<result>ok</result>";
                break;
            default:
                send(ex, 400, "text/plain", ("unknown request_type " + type).getBytes(StandardCharsets.UTF_8));
                return;
        }
        // read gives null when neither the language file nor the plain file exists.
        if (xml == null) {
            send(ex, 404, "text/plain", ("no data for " + type).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String name, String lang) throws IOException {
        // With lang "" this names NAME..xml, but the isEmpty test below switches to NAME.xml
        // before it is used.
        Path file = data.resolve(name + "." + lang + ".xml");
        if (lang.isEmpty() || !Files.isRegularFile(file)) {
            file = data.resolve(name + ".xml");
        }
        if (!Files.isRegularFile(file)) {
            return null;
        }
        // A plain text replacement, done before any XML parsing.
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("${BASE}", base);
    }

    /** Keeps the items whose item_date starts with the given yyyy-MM- prefix. */
    private static String monthItems(String xml, String prefix) throws Exception {
        if (xml == null) {
            return null;
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        NodeList items = doc.getElementsByTagName("item");
        // The list from getElementsByTagName is live and shrinks as items are removed, so walking
        // backwards keeps each remaining index valid.
        for (int i = items.getLength() - 1; i >= 0; i--) {
            Element item = (Element) items.item(i);
            // Searches all descendants, and only the first item_date found decides; an item
            // without one is dropped.
            NodeList date = item.getElementsByTagName("item_date");
            if (date.getLength() == 0 || !date.item(0).getTextContent().startsWith(prefix)) {
                item.getParentNode().removeChild(item);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An identity transform writes the whole trimmed document back out as text.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new LinkedHashMap<>();
        // split drops trailing empty strings, and empty pairs from "&&" are skipped below.
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' counts as a name with the value "".
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            // Repeated names keep every value in arrival order.
            form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        // Only the first value of a repeated field is used.
        return values == null ? "" : values.get(0);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body gives length 0, which HttpServer treats as chunked; the stream is still
        // closed below, ending it.
        ex.sendResponseHeaders(status, body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
