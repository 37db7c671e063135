// Stand-in for the school portal server, which can't be had here: a local HTTP server answering
// MobileApp/User/Service. sid=1 signs in against accounts.tsv beside this file; sid=16 records a push token.
// useAsProxy() points the JVM's HTTP proxy at it, so the app's portal URLs reach it as written.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PortalServer {
    private static final String[] STUDENT_FIELDS = {"LogInId", "StudId", "StudentName", "ClassName", "SectionName", "InstName"};

    /** The query of each push token registration (loginid, imeino, deviceid), in the order received */
    public final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    private final List<String[]> accounts = new ArrayList<>();
    private final HttpServer server;

    public PortalServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/test/portal/accounts.tsv"))) {
            if (!line.startsWith("#")) {
                accounts.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/MobileApp/User/Service", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        JSONArray students = new JSONArray();
        int status = 200;
        if ("1".equals(query.get("sid"))) {
            for (String[] account : accounts) {
                if (account[0].equals(query.get("loginid")) && account[1].equals(query.get("loginpwd"))) {
                    Map<String, String> student = new LinkedHashMap<>();
                    student.put("ServiceStatus", "100");
                    for (int i = 0; i < STUDENT_FIELDS.length; i++) {
                        student.put(STUDENT_FIELDS[i], account[i + 2]);
                    }
                    students.put(new JSONObject(student));
                }
            }
            if (students.length() == 0) {
                students.put(new JSONObject(Map.of("ServiceStatus", "101")));
            }
        } else if ("16".equals(query.get("sid"))) {
            registrations.add(query);
            students.put(new JSONObject(Map.of("ServiceStatus", "100")));
        } else {
            status = 400;
        }
        byte[] body = students.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
