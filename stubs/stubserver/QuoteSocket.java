// Stand-in for the company's quote websocket, which can't be had: a client connects to
// /api/Quote/CurrentData?type=1&codes=A,B and gets each subscribed code's quote (the object
// api/WsData/GetRealtimeDay lists) as a text frame at once and then every second.
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QuoteSocket extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);
    private ScheduledExecutorService ticker;

    public QuoteSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts listening and returns once the port is bound. */
    void begin() throws InterruptedException {
        start();
        started.await(5, TimeUnit.SECONDS);
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stubserver-quotes");
            t.setDaemon(true);
            return t;
        });
        ticker.scheduleAtFixedRate(() -> {
            for (WebSocket conn : getConnections()) {
                push(conn);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** Drops every open connection, as a server restart does. */
    void dropAll() {
        for (WebSocket conn : getConnections()) {
            conn.close();
        }
    }

    void end() throws InterruptedException {
        ticker.shutdownNow();
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String resource = handshake.getResourceDescriptor();
        int q = resource.indexOf('?');
        Map<String, String> query = StubServer.parseQuery(q < 0 ? null : resource.substring(q + 1));
        List<Market.Variety> varieties = new ArrayList<>();
        String codes = query.get("codes");
        if (codes != null) {
            for (String code : codes.split(",")) {
                Market.Variety v = Market.variety(code);
                if (v != null) {
                    varieties.add(v);
                }
            }
        }
        conn.setAttachment(varieties);
        push(conn);
    }

    private void push(WebSocket conn) {
        List<Market.Variety> varieties = conn.getAttachment();
        if (varieties == null || !conn.isOpen()) {
            return;
        }
        boolean trading = StubServer.state().trading;
        for (Market.Variety v : varieties) {
            try {
                conn.send(StubServer.GSON.toJson(Market.quote(v, trading)));
            } catch (RuntimeException e) {
                // the client went away meanwhile
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
            started.countDown();
        }
    }
}
