// Stand-in for the portal's SOAP services, which can't be had here: the ChromeCast API and the SafeZone API
// over https on 127.0.0.1:443, the version service over http on 127.0.0.1:80 (stubs/hosts points their names
// here). Each answer is computed from the request and stubs/server/accounts.txt.
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
	public static String currentVersion, oldestSupportedVersion;
	static final List<String[]> accounts = new ArrayList<>(), displays = new ArrayList<>();
	static HttpsServer https;
	static HttpServer http;

	public static synchronized void start() throws Exception {
		if (http != null) return;
		if (accounts.isEmpty()) load();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		// An engine made now sets up TLS under the security providers of now: Robolectric's Conscrypt, once
		// put first, can't set up the JDK's own TLS later.
		ssl.createSSLEngine();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/APIs/ChromeCast/v1/API.svc/https", SoapServer::handle);
		https.createContext("/APIs/SafeZoneApp/SafeZoneAppAPI.svc", SoapServer::handle);
		https.start();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/APIs/ChromeCast/Version.svc", SoapServer::handle);
		http.start();
	}

	public static synchronized void stop() {
		https.stop(0);
		http.stop(0);
		https = null;
		http = null;
	}

	static void load() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/accounts.txt"))) {
			String[] f = line.replace("&", "&amp;").replace("<", "&lt;").split("\\|");
			if (f[0].equals("version")) {
				currentVersion = f[1];
				oldestSupportedVersion = f[2];
			} else if (f[0].equals("account")) accounts.add(f);
			else if (f[0].equals("display")) displays.add(f);
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String body;
		int code = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = first(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getElementsByTagNameNS("*", "Body").item(0));
			String method = call.getLocalName(), action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			// A service takes only the actions of its contract: the request's namespace, then the operation.
			if (!action.startsWith(call.getNamespaceURI()) || !action.endsWith("/" + method))
				throw new Exception("ActionNotSupported: " + action);
			String result = answer(exchange.getHttpContext().getPath(), method, text(call, "email"), text(call, "password"));
			body = "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\">" + tag(method + "Result", result) + "</" + method + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<s:Fault><faultcode>s:Client</faultcode>" + tag("faultstring", e.getMessage()) + "</s:Fault>";
		}
		byte[] bytes = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + body + "</s:Body></s:Envelope>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String answer(String path, String method, String email, String password) throws Exception {
		if (path.endsWith("Version.svc") && method.equals("GetCurrentVersion"))
			return tag("CurrentVersion", currentVersion) + tag("OldestSupportedVersion", oldestSupportedVersion);
		String status = "InvalidLogin";
		for (String[] a : accounts)
			if (a[1].equalsIgnoreCase(email) && a[2].equals(password)) status = a[3];
		boolean safeZone = path.contains("SafeZone"), visualizations = method.equals("GetVisualizations");
		if (path.endsWith("Version.svc") || safeZone && visualizations || !visualizations && !method.equals("GetEventDisplays"))
			throw new Exception("No operation " + method + " at " + path);
		StringBuilder items = new StringBuilder();
		for (String[] d : displays)
			if (status.equals("Success") && d[1].equalsIgnoreCase(email))
				items.append(safeZone ? tag("EventDisplay", tag("EncId", d[5]) + tag("Title", d[2]))
						: visualizations ? tag("Visualization", tag("Url", d[4]) + tag("Title", d[2]) + tag("Type", d[3]))
						: tag("EventDisplay", tag("EncodedId", d[5]) + tag("Title", d[2])));
		if (safeZone) return tag("ValidLogin", status.equals("Success")) + tag("Displays", items);
		return tag("Status", status) + tag(visualizations ? "Visualizations" : "Displays", items);
	}

	static Element first(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return (Element) n;
		throw new IllegalArgumentException("Empty " + node.getNodeName());
	}

	static String text(Element call, String name) {
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (name.equals(n.getLocalName())) return n.getTextContent();
		return null;
	}

	static String tag(String name, Object value) {
		return "<" + name + ">" + value + "</" + name + ">";
	}
}
