/*
 * Runs Services against an HttpServer on a system-chosen loopback port. Its single handler chooses
 * a status and body from the request path and keeps the last request body for inspection. services
 * builds a new client for each call and points WEB_SERVER at that port, so every request in these
 * tests reaches the handler. The first test covers a parsed list, an empty 200 reply read as null
 * and a 404 turned into an exception. The second test checks the multipart upload of a client with
 * a photo.
 */
package com.eldabex.catalog.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldabex.catalog.entity.app.Client;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Web's reply handling through Services, against a small local server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Both are static because the server starts once for the class. lastBody is overwritten on
     * every request, so it holds only the latest one.
     */
    private static HttpServer server;
    private static String lastBody;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which services reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Only /GetDateUpdate gets 404; every other path gets 200, including unknown ones such
            // as /Empty.
            int code = path.equals("/GetDateUpdate") ? 404 : 200;
            String body = path.equals("/ListBanners") ? "[{\"description\":\"Oferta\",\"image\":\"b.png\"}]"
                    : path.equals("/GetDateUpdate") ? "no disponible"
                    : path.startsWith("/Client") ? "{\"response\":\"OK\",\"value\":{\"id\":5,\"code\":\"C5\"}}" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private Services services() {
        Services services = new Services(RuntimeEnvironment.getApplication());
        services.WEB_SERVER = "http://127.0.0.1:" + server.getAddress().getPort();
        return services;
    }

    @Test
    public void okRepliesAreParsedAndOthersThrow() throws Exception {
        assertEquals("Oferta", services().getListBanners().get(0).getDescription());
        // The empty 200 reply makes get return null instead of throwing.
        assertNull(services().get("/Empty", Client.class));
        try {
            services().getDateUpdate();
            fail();
        } catch (Exception e) {
            // The message is the reply body followed by " Error GET : " and the status code.
            assertEquals("no disponible Error GET : 404", e.getMessage());
        }
    }

    @Test
    public void multipartSendsFieldsAndPhotoAndParsesTheValue() throws Exception {
        // The temp file holds plain-text bytes, so the last check can find them in the request
        // body.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        Client client = new Client();
        client.setCode("nuevo");
        client.setPhoto(photo.getAbsolutePath());

        ResponseDumark response = services().saveClient(client);

        assertEquals(ResponseDumark.RESPONSE_OK, response.response);
        // Id 5 comes from the handler's /Client reply, which shows the value was parsed into a
        // Client.
        assertEquals(Long.valueOf(5), ((Client) response.value).getId());
        // The body must hold a "client" part with the client as JSON and a "photo" part named
        // after the temp file.
        assertTrue(lastBody.contains("name=\"client\""));
        assertTrue(lastBody.contains("\"code\":\"nuevo\""));
        assertTrue(lastBody.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
        assertTrue(lastBody.contains("JPEGDATA"));
    }
}
