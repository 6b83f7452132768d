/*
 * Starts an HTTP listener and an FTP listener on the server's address, and skips both when the
 * address is null or empty. Each listener is claimed under a system property keyed by address and
 * port before it binds, so an earlier listener on that key is stopped first. stop runs only the
 * stoppers this instance recorded, and each stops its listener only if the registry still holds
 * that listener. The web handler builds its JSON while holding the shared lock.
 */
package tv.evs.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Part of the stand-in for the replay server: what a server offers on its own address besides the
 * gateway. Its web configuration (http://address/CfgWeb/CfgWeb.dll/..., port 80, read by
 * XtConfigGateway) is a JDK HttpServer answering from the server's "CfgWeb" content (State and
 * Values); its FTP (the log export target, port 21) is Apache FtpServer with the server's
 * "FtpUsers", files kept under "FtpRoot" (a temporary folder when the content names none).
 * Only one listener per address and port exists in the JVM: starting one stops the one before.
 */
final class ServerNetwork {

    private final ServerState server;
    private final Object lock;
    private final List<Runnable> stoppers = new ArrayList<>();

    ServerNetwork(ServerState server, Object lock) {
        this.server = server;
        this.lock = lock;
    }

    void start() {
        String address = server.address();
        if (address == null || address.isEmpty()) {
            return;
        }
        try {
            HttpServer http = HttpServer.create();
            http.createContext("/CfgWeb/CfgWeb.dll/", this::answer);
            claim(address + ":80", () -> http.stop(0));
            http.bind(new InetSocketAddress(address, 80), 0);
            http.start();
        } catch (IOException e) {
            System.out.println("stand-in: no web configuration on " + address + ":80 (" + e + ")");
        }
        try {
            FtpServer ftp = ftp(address);
            claim(address + ":21", ftp::stop);
            ftp.start();
        } catch (FtpException | IOException | RuntimeException e) {
            System.out.println("stand-in: no FTP on " + address + ":21 (" + e + ")");
        }
    }

    void stop() {
        for (Runnable stopper : stoppers) {
            stopper.run();
        }
        stoppers.clear();
    }

    /** Records the stopper JVM-wide under the key, stopping the one recorded before. */
    private void claim(String key, Runnable stopper) {
        Properties registry = System.getProperties();
        String name = "tv.evs.stubs.listener." + key;
        synchronized (registry) {
            Object previous = registry.get(name);
            if (previous instanceof Runnable) {
                ((Runnable) previous).run();
            }
            registry.put(name, stopper);
        }
        stoppers.add(() -> {
            synchronized (registry) {
                if (registry.get(name) == stopper) {
                    registry.remove(name);
                    stopper.run();
                }
            }
        });
    }

    // ---------------------------------------------------------------- web configuration

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> parameters = parameters(exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer;
        synchronized (lock) {
            answer = state();
            Map<String, Object> values = server.section("CfgWeb");
            values = Json.map(values.get("Values"));
            if (page.equals("GetConfigValuesJS")) {
                answer.putAll(values);
            } else if (page.equals("GetConfigValueJS")) {
                String name = parameters.get("ParamName");
                if (name != null && values.containsKey(name)) {
                    answer.put(name, values.get(name));
                }
            } else if (!page.equals("DummyJS")) {
                answer = null;
            }
        }
        byte[] body = answer == null ? new byte[0] : Json.write(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> state() {
        Map<String, Object> state = Json.object("SessionID", "Reset", "IsMulsetupRunning", false,
                "IsMulticamRunning", true, "IsBootWinsRunning", false, "IsTechnicalLocked", false,
                "SharedNumLineLoaded", 0L);
        state.putAll(Json.map(server.section("CfgWeb").get("State")));
        return state;
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    parameters.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return parameters;
    }

    // ---------------------------------------------------------------- FTP

    private FtpServer ftp(String address) throws FtpException, IOException {
        String root = Json.string(server.content.get("FtpRoot"));
        File home = root != null ? new File(root) : Files.createTempDirectory("standin-ftp-" + server.serial).toFile();
        home.mkdirs();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        for (Object item : server.list("FtpUsers")) {
            Map<String, Object> entry = Json.map(item);
            BaseUser user = new BaseUser();
            user.setName(Json.string(entry.get("Name")));
            user.setPassword(Json.string(entry.get("Password")));
            user.setHomeDirectory(home.getAbsolutePath());
            List<Authority> authorities = new ArrayList<>();
            authorities.add(new WritePermission());
            user.setAuthorities(authorities);
            users.save(user);
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(address);
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        return factory.createServer();
    }
}
