// Stand-in for the company's API servers and quote websocket, which can't be had: one small program
// serving every path the app calls from in-memory state (State) and computed prices (Market). It
// runs inside the test JVM (start/stop) or alone (main). HTTP on 127.0.0.1:<httpPort> serves the API
// base at "/", the exchange base at "/nan/" and the agent-application server at "/agent/" (the prefix
// is stripped unless a route is registered under the prefixed path); the quote websocket is on
// 127.0.0.1:<wsPort>. The HTTP side reads requests itself, because the app sends its parameters
// unencoded (raw UTF-8, spaces) and com.sun.net.httpserver rejects such request lines.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int HTTP_PORT = 18112;
    public static final int WS_PORT = 18113;

    /** Path (no leading slash, e.g. "api/sys/Version") -> route. Each area class adds its own. */
    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        SysApi.register(ROUTES);
        QuoteApi.register(ROUTES);
        UserApi.register(ROUTES);
        NewsApi.register(ROUTES);
        AccountApi.register(ROUTES);
        TradeApi.register(ROUTES);
        DemoApi.register(ROUTES);
        ProfileApi.register(ROUTES);
        WalletApi.register(ROUTES);
        StudioApi.register(ROUTES);
        CpsApi.register(ROUTES);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static volatile State state = new State();
    private static ServerSocket http;
    /** The HTTP port in use (for URLs the server hands out). */
    static int httpPort = HTTP_PORT;
    private static ExecutorService workers;
    private static QuoteSocket quotes;
    /** Prints every request (main, or -Dstubserver.verbose=true). */
    static boolean verbose = Boolean.getBoolean("stubserver.verbose");

    public static synchronized void start(int httpPort, int wsPort) throws IOException, InterruptedException {
        if (http != null) {
            return;
        }
        StubServer.httpPort = httpPort;
        http = new ServerSocket();
        http.setReuseAddress(true);
        http.bind(new InetSocketAddress("127.0.0.1", httpPort), 50);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket listening = http;
        workers.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    final Socket socket = listening.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        quotes = new QuoteSocket(wsPort);
        quotes.begin();
    }

    public static synchronized void stop() throws IOException, InterruptedException {
        if (http != null) {
            http.close();
            workers.shutdownNow();
            http = null;
        }
        if (quotes != null) {
            quotes.end();
            quotes = null;
        }
    }

    /** The server's state (tests may read it or set the operator settings). */
    public static State state() {
        return state;
    }

    /** A fresh state, as after a server restart (which also drops the quote connections). */
    public static void reset() {
        synchronized (StubServer.class) {
            if (quotes != null) {
                quotes.dropAll();
            }
            state = new State();
        }
    }

    /** The SMS code last "sent" to a mobile, or null. */
    public static String lastSmsCode(String mobile) {
        State s = state;
        synchronized (s) {
            return s.smsCodes.get(mobile);
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.http", HTTP_PORT);
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.ws", WS_PORT);
        verbose = true;
        start(httpPort, wsPort);
        System.out.println("[stubserver] API http://127.0.0.1:" + httpPort + "/ (exchange /nan/, agent /agent/), quotes ws://127.0.0.1:" + wsPort + "/");
        Thread.currentThread().join();
    }

    /** Answers one request on a connection, then closes it. */
    static void serve(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            int length = 0;
            boolean chunked = false;
            String type = "";
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                String name = header.substring(0, Math.max(0, header.indexOf(':'))).trim();
                String value = header.substring(header.indexOf(':') + 1).trim();
                if (name.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(value);
                } else if (name.equalsIgnoreCase("Content-Type")) {
                    type = value;
                } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                    chunked = value.equalsIgnoreCase("chunked");
                }
            }
            byte[] body;
            if (chunked) {
                // chunks of "<hex size>[;ext]" CRLF data CRLF, up to a chunk of size 0 and the trailers
                java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
                for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    all.write(read(in, size));
                }
                while (!readLine(in).isEmpty()) {
                    // trailers
                }
                body = all.toByteArray();
            } else {
                body = read(in, length);
            }
            // "GET <target> HTTP/1.1", where the target may hold spaces
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(" HTTP/");
            String method = first < 0 ? line : line.substring(0, first);
            String target = first < 0 ? "/" : line.substring(first + 1, last > first ? last : line.length());
            int mark = target.indexOf('?');
            String path = (mark < 0 ? target : target.substring(0, mark)).replaceAll("^/+", "");
            Map<String, String> query = parseQuery(mark < 0 ? null : target.substring(mark + 1));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                query.putAll(parseQuery(new String(body, StandardCharsets.ISO_8859_1)));
            } else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), query);
            }
            int status = 200;
            String contentType = "application/json; charset=utf-8";
            byte[] bytes;
            Route route = ROUTES.get(path);
            if (route == null && (path.startsWith("nan/") || path.startsWith("agent/"))) {
                route = ROUTES.get(path.substring(path.indexOf('/') + 1));
            }
            if (route == null && path.startsWith("upload/")) {
                query.put("file", path.substring(7));
                route = ROUTES.get("upload");
            }
            if (verbose) {
                System.out.println("[stubserver] " + method + " /" + path + " " + query);
            }
            if (route == null) {
                System.out.println("[stubserver] no such path: /" + path);
                status = 404;
                bytes = GSON.toJson(Reply.fail("404", "no such path")).getBytes(StandardCharsets.UTF_8);
            } else {
                Object value;
                State s = state;
                synchronized (s) {
                    try {
                        value = route.handle(query, s);
                    } catch (Reply.Failure f) {
                        value = Reply.fail(f.errorCode, f.getMessage());
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        status = 500;
                        value = Reply.fail("500", String.valueOf(e));
                    }
                }
                if (value instanceof byte[]) {
                    contentType = "image/jpeg";
                    bytes = (byte[]) value;
                } else {
                    bytes = GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error")
                    + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
        } catch (IOException | RuntimeException e) {
            if (verbose) {
                e.printStackTrace();
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    /**
     * Adds a multipart body's fields to the query; a file part's bytes go in as an ISO-8859-1
     * string under its field name.
     */
    static void parseMultipart(String body, String boundary, Map<String, String> query) {
        boundary = boundary.replace("\"", "").trim();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            boolean file = part.substring(0, split).contains("filename=");
            query.put(field, file ? content : decode(content));
        }
    }

    /** Up to length bytes, fewer if the stream ends first. */
    static byte[] read(InputStream in, int length) throws IOException {
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        return body;
    }

    /** One header line, its bytes taken as ISO-8859-1 (the query is decoded later). */
    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * The app appends its parameters unencoded, so a query is split on '&' and each part on its
     * first '='; a value is percent-decoded only when that gives valid UTF-8.
     */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) {
            return query;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            query.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return query;
    }

    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                // raw UTF-8 bytes reach us as ISO-8859-1 characters
                bytes.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
        } catch (CharacterCodingException e) {
            return s;
        }
    }

    static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }
}
