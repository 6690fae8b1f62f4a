package com.taltanix.daijia.consumer.hebyidajclient.app;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taltanix.daijia.consumer.hebyidajclient.data.ShenBuOrder;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Runs Api.findOne against a local JDK HTTP server and checks each outcome. These are success data
 * that Gson can map to ShenBuOrder, an error code with its message, a non-JSON body and a refused
 * connection.
 */
public class ApiTest {
    private static final String ORDER = "{\"type\":0}";

    /** findOne 的回调结果 */
    private static Object findOne(String urlHost, long orderId) throws InterruptedException {
        // The callback runs on Api's worker thread, so results cross back to the test thread
        // through a blocking queue.
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                answers.add(data);
            }

            @Override
            public void doError(String error) {
                answers.add("doError " + error);
            }

            @Override
            public void connErr() {
                answers.add("connErr");
            }
        });
        // Waits at most 10 seconds and returns null on timeout, which then fails the caller's
        // assertion.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void findOne() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/daijia/findOne", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                // Order 1001 answers code 0 with data, and order 7 answers '<html>', which fails
                // JSON parsing. Any other id answers code 1 with a message.
                String body = query.equals("orderId=1001") ? "{\"code\":0,\"data\":" + ORDER + "}"
                        : query.equals("orderId=7") ? "<html>" : "{\"code\":1,\"message\":\"订单不存在\"}";
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        try {
            // Ends with '?' because findOne appends 'orderId=' directly.
            String urlHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/daijia/findOne?";
            JsonElement data = (JsonElement) findOne(urlHost, 1001);
            assertEquals(JsonParser.parseString(ORDER), data);
            assertNotNull(new Gson().fromJson(data, ShenBuOrder.class));
            assertEquals("doError 订单不存在", findOne(urlHost, 2));
            assertEquals("connErr", findOne(urlHost, 7));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding to port 0 and then closing the socket gives a port with nothing listening, so
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("connErr", findOne("http://127.0.0.1:" + closedPort + "/api/daijia/findOne?", 1));
    }
}
