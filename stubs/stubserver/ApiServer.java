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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        UserRecord user = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        String call = exchange.getRequestMethod() + " " + String.join("/", path).replaceAll("/\\d+", "/{id}");
        Object reply;
        switch (call) {
            case "POST /api-1.1/auth/login":
                user = null;
                for (UserRecord record : data.users) {
                    if (record.email.equals(form.get("email")) && record.password.equals(form.get("password"))) {
                        user = record;
                    }
                }
                if (user == null) {
                    reply = 401;
                    break;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                Map<String, Object> loggedIn = userJson(user);
                loggedIn.put("accessToken", token);
                reply = loggedIn;
                break;
            case "GET /api-1.1/users/me":
                reply = user == null ? 401 : userJson(user);
                break;
            case "GET /api-1.1/fraud-users/{id}":
                UserRecord banned = findUser(Long.parseLong(path[3]));
                reply = banned != null && banned.banned ? userJson(banned) : 404;
                break;
            case "POST /api-1.1/visits":
                String visitor = exchange.getRequestHeaders().getFirst("X-Visitor");
                Map<String, Object> visit = new LinkedHashMap<String, Object>();
                visit.put("hash", UUID.randomUUID().toString());
                visit.put("visitor", Map.of("hash", visitor != null ? visitor : UUID.randomUUID().toString()));
                String country = data.countries.get(exchange.getRemoteAddress().getAddress().getHostAddress());
                if (country != null) {
                    visit.put("country", Map.of("id", country));
                }
                reply = visit;
                break;
            case "GET /api-1.1/courses/{id}":
                Course course = findCourse(Long.parseLong(path[3]));
                reply = course != null ? course : 404;
                break;
            case "POST /api-1.1/courses/{id}/enrollments":
                Course enrolled = findCourse(Long.parseLong(path[3]));
                String purchaseToken = form.get("purchase_token");
                if (user == null) {
                    reply = 401;
                } else if (enrolled == null) {
                    reply = 404;
                } else if (purchaseToken == null || purchaseToken.isBlank()) {
                    reply = 400;
                } else {
                    if (!user.courses.contains(enrolled.getId())) {
                        user.courses.add(enrolled.getId());
                    }
                    reply = enrolled;
                }
                break;
            case "GET /api-2.0/users/me/subscribed-courses":
                reply = user == null ? 401 : page(user.courses, query);
                break;
            case "GET /api-2.0/users/me/archived-courses":
                reply = user == null ? 401 : page(user.archived, query);
                break;
            default:
                reply = 404;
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
            results.add(findCourse(courseId));
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("count", courseIds.size());
        page.put("results", results);
        return page;
    }

    private Map<String, Object> userJson(UserRecord user) {
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("id", user.id);
        json.put("email", user.email);
        return json;
    }

    private UserRecord findUser(long id) {
        for (UserRecord user : data.users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    private Course findCourse(long id) {
        for (Course course : data.courses) {
            if (course.getId() == id) {
                return course;
            }
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
