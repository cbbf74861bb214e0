/*
 * Stand-in for the OA back-end servers the app talks to (the unit's OA SOAP services, the SSO and
 * organisation services, the ZW OA service, the mail service, the cloud exchange, the management
 * platform's HTTP/JSON calls, the log sinks and the file downloads). The real servers cannot be had
 * here. This is a small HTTP server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1,
 * with an in-memory store loaded from the data files under oastub/data/. Each family of operations
 * lives in its own class and registers its SOAP operations and HTTP paths here.
 */
package oastub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    /** One SOAP operation or HTTP path. */
    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    private static StubServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Handler> mSoap = new LinkedHashMap<String, Handler>();
    private final Map<String, Handler> mPaths = new LinkedHashMap<String, Handler>();
    private final Store mStore = new Store();

    /** Starts the server on 127.0.0.1:port once per process; later calls return the running one. */
    public static synchronized StubServer start(int port) throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer(port);
        }
        return sInstance;
    }

    public static synchronized StubServer get() {
        return sInstance;
    }

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(Executors.newFixedThreadPool(8));
        mServer.createContext("/", this::serve);
        register();
        mServer.start();
    }

    /** Each family of the back-end adds its operations here. */
    private void register() {
        Families.register(this);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT": what the company and app lists hand out as the unit's addresses. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** host:port without the scheme, as the company list's urlPath/oaPath carry it. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public Store store() {
        return mStore;
    }

    /** A SOAP operation, matched on the local name of the body's first element. */
    public void soap(String operation, Handler handler) {
        mSoap.put(operation, handler);
    }

    /** An HTTP path; the longest registered prefix of the request path wins. */
    public void path(String prefix, Handler handler) {
        mPaths.put(prefix, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            Request req = new Request(ex);
            Handler h = null;
            if (req.operation != null) {
                h = mSoap.get(req.operation);
            }
            if (h == null) {
                String best = null;
                for (String p : mPaths.keySet()) {
                    if (req.path.startsWith(p) && (best == null || p.length() > best.length())) {
                        best = p;
                    }
                }
                h = best == null ? null : mPaths.get(best);
            }
            if (h == null) {
                resp = req.operation != null
                        ? Response.soapFault("unknown operation " + req.operation)
                        : Response.text(404, "not found: " + req.path);
            } else {
                resp = h.handle(req);
            }
        } catch (Exception e) {
            resp = Response.text(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> e : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(e.getKey(), e.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head ? -1 : resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(resp.body);
            os.close();
        }
        ex.close();
    }

    /** A parsed request: query and form parameters, and for SOAP the operation and its parameters. */
    public static final class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final byte[] body;
        /** Query string and urlencoded form parameters, decoded. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** For a SOAP call: the operation element's local name, else null. */
        public String operation;
        /** For a SOAP call: the operation element. */
        public Element soapBody;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type == null) {
                type = "";
            }
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("<") && text.contains("Envelope")) {
                parseSoap();
            } else if (type.startsWith("application/x-www-form-urlencoded")
                    || (!type.startsWith("multipart/") && text.contains("=") && !text.startsWith("{"))) {
                parseQuery(text);
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * A parameter by name: for SOAP, the text of the first element of that local name under the
         * operation (at any depth, so complex request objects are read the same way); otherwise the
         * query or form parameter. Null when absent.
         */
        public String p(String name) {
            if (soapBody != null) {
                Element e = find(soapBody, name);
                if (e != null) {
                    return e.getTextContent();
                }
            }
            return params.get(name);
        }

        /** p(name), or def when absent. */
        public String p(String name, String def) {
            String v = p(name);
            return v == null ? def : v;
        }

        /** The first of several spellings that is present (the client spells some names two ways). */
        public String any(String... names) {
            for (String n : names) {
                String v = p(n);
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /** Every element of that local name under the operation, as text. */
        public List<String> all(String name) {
            List<String> out = new ArrayList<String>();
            if (soapBody != null) {
                collect(soapBody, name, out);
            }
            return out;
        }

        private static Element find(Element root, String name) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    if (name.equals(localName(e))) {
                        return e;
                    }
                    Element deeper = find(e, name);
                    if (deeper != null) {
                        return deeper;
                    }
                }
            }
            return null;
        }

        private static void collect(Element root, String name, List<String> out) {
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    if (name.equals(localName(e))) {
                        out.add(e.getTextContent());
                    } else {
                        collect(e, name, out);
                    }
                }
            }
        }

        private void parseQuery(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IllegalArgumentException | IOException e) {
                    params.put(k, v);
                }
            }
        }

        private void parseSoap() {
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
                for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && "Body".equals(localName((Element) n))) {
                        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                            if (c instanceof Element) {
                                soapBody = (Element) c;
                                operation = localName(soapBody);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                operation = null;
            }
        }

        private static String localName(Element e) {
            String n = e.getLocalName();
            if (n == null) {
                n = e.getNodeName();
                int i = n.indexOf(':');
                if (i >= 0) {
                    n = n.substring(i + 1);
                }
            }
            return n;
        }
    }

    /** What a handler answers. */
    public static final class Response {
        public int status = 200;
        public String contentType = "text/plain; charset=utf-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public static Response text(int status, String text) {
            Response r = new Response();
            r.status = status;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Response json(String json) {
            Response r = text(200, json);
            r.contentType = "application/json; charset=utf-8";
            return r;
        }

        public static Response html(String html) {
            Response r = text(200, html);
            r.contentType = "text/html; charset=utf-8";
            return r;
        }

        public static Response bytes(String contentType, byte[] data) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = data;
            return r;
        }

        /** A SOAP 1.1 answer: &lt;{op}Response xmlns="{ns}"&gt;inner&lt;/{op}Response&gt;. */
        public static Response soap(String operation, String namespace, String inner) {
            Response r = text(200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                    + "<" + operation + "Response xmlns=\"" + namespace + "\">" + inner
                    + "</" + operation + "Response></soap:Body></soap:Envelope>");
            r.contentType = "text/xml; charset=utf-8";
            return r;
        }

        public static Response soapFault(String message) {
            Response r = text(500, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + Xml.esc(message)
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
            r.contentType = "text/xml; charset=utf-8";
            return r;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
