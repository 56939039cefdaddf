package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the forum's server and the app's sign-in service, on loopback (JDK HttpServer).
 * Every request is a form POST and every answer JSON. The forum, under /forum/, answers
 * {"success": ..., "message": ..., "data": {...}} to config, login, user, statistics, signup, reset
 * and logout, from its own members, threads and sessions. The sign-in service, /auth/login, answers
 * status "SUCCESS" with a user to a Google request that carries a token, "INVALID_TOKEN" otherwise.
 */
public class StubServer {
    /** The port the app's config.json names. */
    public static final int PORT = 18080;

    /** The forum's switches, "1" or "0". */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** Members by user name: password, e-mail, name, id. */
    public final Map<String, String[]> members = new LinkedHashMap<>();
    /** Threads by title, each with the user names of its posts' authors. */
    public final Map<String, List<String>> threads = new LinkedHashMap<>();
    /** Sessions: user name, "" for a guest. */
    public final Map<String, String> sessions = new HashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = new ArrayList<>();
    /** The e-mail addresses a password reset was sent to. */
    public final List<String> resetMails = new ArrayList<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        config.put("signUpEnabled", "1");
        config.put("guestPeopleEnabled", "0");
        config.put("guestSearchEnabled", "1");
        config.put("restricted", "0");
        config.put("messageEnabled", "1");
        config.put("conversationEnabled", "1");
        members.put("admin", new String[] {"secret", "admin@example.com", "Administrator", "1"});
        members.put("maria", new String[] {"pa55word", "maria@example.com", "Maria", "2"});
        threads.put("Welcome", new ArrayList<>(Arrays.asList("admin", "maria", "admin")));
        threads.put("Forum rules", new ArrayList<>(Arrays.asList("admin")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new StubServer(port);
        System.out.println("Stub server on 127.0.0.1:" + port);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer = answer(exchange.getRequestURI().getPath(), form).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    synchronized String answer(String path, Map<String, String> form) {
        requests.add(path);
        String userName = form.get("username");
        String member = form.get("session") == null ? null : sessions.get(form.get("session"));
        switch (path) {
            case "/forum/config":
                return ok(json(config));
            case "/forum/login": {
                String[] found = userName == null ? null : members.get(userName);
                if (userName != null && (found == null || !found[0].equals(form.get("password")))) {
                    return fail("Wrong user name or password");
                }
                String session = UUID.randomUUID().toString();
                sessions.put(session, userName == null ? "" : userName);
                return ok(json(Map.of("session", session)));
            }
            case "/forum/user":
                if (member == null || member.isEmpty()) {
                    return fail("Not signed in");
                }
                return ok(json(Map.of("userName", member, "userId", members.get(member)[3],
                        "avatarUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/avatars/" + member + ".png")));
            case "/forum/statistics": {
                if (member == null) {
                    return fail("Your session has expired");
                }
                int posts = 0;
                Set<String> posters = new HashSet<>();
                for (List<String> authors : threads.values()) {
                    posts += authors.size();
                    posters.addAll(authors);
                }
                int guests = 0;
                for (String user : sessions.values()) {
                    guests += user.isEmpty() ? 1 : 0;
                }
                return ok("{\"totalThreads\":" + threads.size() + ",\"totalPosts\":" + posts
                        + ",\"totalMembers\":" + members.size() + ",\"activeMembers\":" + posters.size()
                        + ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests + "}");
            }
            case "/forum/signup":
                if (!"1".equals(config.get("signUpEnabled"))) {
                    return fail("Sign-up is closed");
                }
                if (members.containsKey(userName)) {
                    return fail("That user name is taken");
                }
                members.put(userName, new String[] {form.get("password"), form.get("email"), form.get("name"),
                        String.valueOf(members.size() + 1)});
                return ok("{}");
            case "/forum/reset":
                for (String[] found : members.values()) {
                    if (found[1] != null && found[1].equalsIgnoreCase(form.get("email"))) {
                        resetMails.add(found[1]);
                        return ok("{}");
                    }
                }
                return fail("No member has that e-mail address");
            case "/forum/logout":
                if (member == null) {
                    return fail("Not signed in");
                }
                sessions.remove(form.get("session"));
                return ok("{}");
            case "/auth/login":
                String token = form.get("token");
                if ("GOOGLE".equals(form.get("provider")) && token != null && !token.isEmpty()) {
                    return "{\"status\":\"SUCCESS\",\"user\":" + json(Map.of("accountName", String.valueOf(form.get("accountName")),
                            "displayName", String.valueOf(form.get("displayName")))) + "}";
                }
                return "{\"status\":\"INVALID_TOKEN\"}";
            default:
                return fail("Unknown request " + path);
        }
    }

    private static String ok(String data) {
        return "{\"success\":true,\"data\":" + data + "}";
    }

    private static String fail(String message) {
        return "{\"success\":false,\"message\":" + quote(message) + "}";
    }

    private static String json(Map<String, String> values) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
