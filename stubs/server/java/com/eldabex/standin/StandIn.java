package com.eldabex.standin;

// Stand-in for the catalog web service (url_web_services, url_image): one process on
// 127.0.0.1:8089 that keeps its data (Store: the seed file plus what clients send) and computes
// each reply from it. Each area adds its calls in its own <Area>Routes.java, registered below.

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn {

    public static final int PORT = 8089;

    public interface Handler {
        /** Returns the reply: an object written as JSON, null for an empty body, or Req.raw(...). */
        Object handle(Req req) throws Exception;
    }

    static class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        Handler handler;
    }

    static final List<Route> routes = new ArrayList<>();

    /** Registers a call. Path segments written {name} match one segment, read by req.path(name). */
    public static void route(String method, String path, Handler handler) {
        Route r = new Route();
        r.method = method;
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
        StringBuffer regex = new StringBuffer();
        int last = 0;
        while (m.find()) {
            r.names.add(m.group(1));
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        r.pattern = Pattern.compile(regex.toString());
        r.handler = handler;
        routes.add(r);
    }

    static void registerRoutes() {
        StartRoutes.register();
        VisitRoutes.register();
        BrowseRoutes.register();
        ImageRoutes.register();
        AccountRoutes.register();
        NotifRoutes.register();
        RouteRoutes.register();
        MiscRoutes.register();
        SalesRoutes.register();
        PagosNetRoutes.register();
    }

    /** Starts the server once per JVM (the key survives Robolectric's class loaders). */
    public static synchronized void ensureStarted() throws Exception {
        if (System.getProperties().get(StandIn.class.getName()) != null) return;
        Store.load(System.getProperty("standin.save"));
        registerRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            int code = 200;
            byte[] body = new byte[0];
            String type = "application/json; charset=UTF-8";
            try {
                Req req = new Req(exchange);
                Route route = find(req);
                if (route == null) {
                    code = 404;
                } else {
                    Object reply = route.handler.handle(req);
                    if (reply instanceof Req.Raw) {
                        body = ((Req.Raw) reply).bytes;
                        type = ((Req.Raw) reply).type;
                    } else if (reply != null) {
                        body = Store.gson.toJson(reply).getBytes("UTF-8");
                    }
                    if (!req.method.equals("GET")) Store.saveIfAsked();
                }
            } catch (Exception e) {
                e.printStackTrace();
                code = 500;
                body = String.valueOf(e).getBytes("UTF-8");
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        System.getProperties().put(StandIn.class.getName(), server);
    }

    static Route find(Req req) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (r.method.equals(req.method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) req.pathParams.put(r.names.get(i), m.group(i + 1));
                return r;
            }
        }
        return null;
    }

    /** README start: java ... com.eldabex.standin.StandIn [file to keep the data in] */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("standin.save", args[0]);
        ensureStarted();
        System.out.println("Catalog stand-in server on http://127.0.0.1:" + PORT);
    }
}
