/*
 * Stand-in for the course platform's API server: serves the app's API calls from a small JSON data
 * file (stubs/api-data.json by default). Logins issue tokens kept in memory; enrollments add to the
 * user's courses. Run: java stubserver.ApiServer [port] [data file]
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltaren.android.dao.model.Course;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ApiServer {

    static class Data {
        List<UserRecord> users;
        List<Course> courses;
        Map<String, String> countries;
    }

    static class UserRecord {
        long id;
        String email;
        String password;
        boolean banned;
        List<Long> courses;
        List<Long> archived;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, UserRecord> tokens = new HashMap<String, UserRecord>();
    private final HttpServer server;

    public ApiServer(int port, String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            data = gson.fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18380,
                args.length > 1 ? args[1] : "stubs/api-data.json").start();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = path.replaceAll(".*/(\\d+).*", "$1");
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        UserRecord user = tokens.get(auth.replace("Bearer ", ""));
        Object reply = 404;
        switch (exchange.getRequestMethod() + " " + path.replaceAll("/\\d+", "/{id}").replace("api-1.1/", "")) {
            case "POST /auth/login":
                for (UserRecord record : data.users) {
                    if (record.email.equals(form.get("email")) && record.password.equals(form.get("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, record);
                        reply = Map.of("id", record.id, "email", record.email, "accessToken", token);
                    }
                }
                reply = reply.equals(404) ? 401 : reply;
                break;
            case "GET /users/me":
                reply = user == null ? 401 : Map.of("id", user.id, "email", user.email);
                break;
            case "GET /fraud-users/{id}":
                for (UserRecord record : data.users) {
                    if (record.banned && id.equals(String.valueOf(record.id))) {
                        reply = Map.of("id", record.id, "email", record.email);
                    }
                }
                break;
            case "POST /visits":
                String visitor = exchange.getRequestHeaders().getFirst("X-Visitor");
                String country = data.countries.get(exchange.getRemoteAddress().getAddress().getHostAddress());
                reply = Map.of("hash", UUID.randomUUID().toString(),
                        "visitor", Map.of("hash", visitor != null ? visitor : UUID.randomUUID().toString()),
                        "country", Map.of("id", country != null ? country : ""));
                break;
            case "GET /courses/{id}":
                reply = Objects.requireNonNullElse(course(Long.parseLong(id)), 404);
                break;
            case "POST /courses/{id}/enrollments":
                Course course = course(Long.parseLong(id));
                if (user == null) {
                    reply = 401;
                } else if (course != null && form.getOrDefault("purchase_token", "").isBlank()) {
                    reply = 400;
                } else if (course != null) {
                    if (!user.courses.contains(course.getId())) {
                        user.courses.add(course.getId());
                    }
                    reply = course;
                }
                break;
            case "GET /api-2.0/users/me/subscribed-courses":
                reply = user == null ? 401 : page(user.courses, query);
                break;
            case "GET /api-2.0/users/me/archived-courses":
                reply = user == null ? 401 : page(user.archived, query);
                break;
        }
        byte[] body = reply instanceof Integer ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply instanceof Integer ? (Integer) reply : 200, body.length > 0 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> page(List<Long> courseIds, Map<String, String> query) {
        int pageSize = Integer.parseInt(query.get("page_size"));
        int from = Math.min((Integer.parseInt(query.get("page")) - 1) * pageSize, courseIds.size());
        List<Course> results = new ArrayList<Course>();
        for (Long courseId : courseIds.subList(from, Math.min(from + pageSize, courseIds.size()))) {
            results.add(course(courseId));
        }
        return Map.of("count", courseIds.size(), "results", results);
    }

    private Course course(long id) {
        for (Course course : data.courses) {
            if (course.getId() == id) {
                return course;
            }
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : String.valueOf(encoded).split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
