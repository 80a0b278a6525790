// Stands in for the app's own server (R.string.base_url = http://localhost:8642), which cannot be had.
// Not part of the app. Serves every path the app calls from the files in stubs/server/data:
//   GET /download_jamb_ques_and_text   question_bank.json (the bank JambDataDownloader parses)
//   GET /jamb/notifications            notifications.json
//   GET /api/get_jamb_watch_limit      jamb_watch_limit from settings.properties, as a bare number
//   GET /jamb/check_code/mobile/{code} always false: this stand-in holds no licences
//   GET /jamb/feedback/{email}/{text}  appends "email<TAB>text" to stubs/server/feedback.log, answers true
//   GET /storage/{folder}/{name}       image file from storage/{folder}/{name}, 404 when absent
//   GET /blog/category/{exam}          HTML page of that exam's lines in news.txt (exam<TAB>title<TAB>body)
// Anything else is 404. Run from the project root: java stubs/server/JambServer.java [dataDir] [port]
// (port also from -Dport=N; dataDir defaults to stubs/server/data, or ./data when run from stubs/server).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

public class JambServer {
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    static Path data, feedbackLog;

    public static void main(String[] args) throws IOException {
        data = Paths.get(args.length > 0 ? args[0] : Files.isDirectory(Paths.get("stubs/server/data")) ? "stubs/server/data" : "data").toAbsolutePath();
        feedbackLog = data.getParent().resolve("feedback.log");
        int port = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("port", "8642"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", JambServer::handle);
        server.start();
        System.out.println("JambServer listening on http://localhost:" + port + "/ with data from " + data);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String[] s = path.split("/", -1);
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 404, TEXT, "not found");
            } else if (path.equals("/download_jamb_ques_and_text")) {
                send(ex, 200, JSON, Files.readAllBytes(data.resolve("question_bank.json")));
            } else if (path.equals("/jamb/notifications")) {
                send(ex, 200, JSON, Files.readAllBytes(data.resolve("notifications.json")));
            } else if (path.equals("/api/get_jamb_watch_limit")) {
                Properties settings = new Properties();
                try (InputStream in = Files.newInputStream(data.resolve("settings.properties"))) {
                    settings.load(in);
                }
                send(ex, 200, TEXT, String.valueOf(Long.parseLong(settings.getProperty("jamb_watch_limit").trim())));
            } else if (s.length == 5 && s[1].equals("jamb") && s[2].equals("check_code") && s[3].equals("mobile") && !s[4].isEmpty()) {
                send(ex, 200, TEXT, "false");
            } else if (s.length == 5 && s[1].equals("jamb") && s[2].equals("feedback") && !s[3].isEmpty() && !s[4].isEmpty()) {
                String line = oneLine(decode(s[3])) + "\t" + oneLine(decode(s[4])) + "\n";
                synchronized (JambServer.class) {
                    Files.writeString(feedbackLog, line, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                send(ex, 200, TEXT, "true");
            } else if (s.length == 4 && s[1].equals("storage")) {
                String folder = decode(s[2]), name = decode(s[3]);
                if (folder.isEmpty() || name.isEmpty() || (folder + "/" + name).contains("..") || (folder + name).contains("/") || (folder + name).contains("\\")) {
                    send(ex, 400, TEXT, "bad image name");
                } else {
                    Path file = data.resolve("storage").resolve(folder).resolve(name);
                    if (Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
                    else send(ex, 404, TEXT, "no such image");
                }
            } else if (s.length == 4 && s[1].equals("blog") && s[2].equals("category") && !s[3].isEmpty()) {
                send(ex, 200, "text/html; charset=utf-8", newsPage(decode(s[3])));
            } else {
                send(ex, 404, TEXT, "not found");
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, "server error: " + e);
        } finally {
            ex.close();
        }
    }

    static String newsPage(String exam) throws IOException {
        StringBuilder items = new StringBuilder();
        for (String line : Files.readAllLines(data.resolve("news.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", 3);
            if (f.length == 3 && f[0].equalsIgnoreCase(exam)) {
                items.append("<h2>").append(esc(f[1])).append("</h2>\n<p>").append(esc(f[2])).append("</p>\n");
            }
        }
        String title = esc(exam.toUpperCase()) + " news";
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n"
                + (items.length() == 0 ? "<p>No news yet.</p>\n" : items) + "</body></html>\n";
    }

    // Raw path segments are decoded one by one, so an encoded "/" (%2F) stays inside its segment.
    static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String oneLine(String text) {
        return text.replaceAll("[\\t\\r\\n]+", " ");
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
