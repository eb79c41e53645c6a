// Stand-in for the airline backend that the app calls over plain HTTP on port 80 (and 9080) of the host
// names in stubs/server/hosts. It can't be had, so this serves files and keeps what it receives:
//  - http://HOST/PATH answers the file DATA/HOST/PATH (query ignored), 404 when there is none;
//  - POST .../PASSPDAServer: the body is gzip(base64(DESede/ECB/PKCS5(params joined by "wagstdk")))
//    with DownloadTask's key; the answer is DATA/HOST/PASSPDAServer/<first param>.json, encoded the same;
//  - a request whose query says gzip=true (the XML queries sent through DESEncryptAndGzipUtil, same
//    encoding and key, no separator) is decoded into its body, and DATA/HOST/PATH answers encoded the same;
//  - in a reply file, ${date} stands for today's date and ${date+N} / ${date-N} for N days later / earlier
//    (yyyy-MM-dd), so that seed data stays recent;
//  - every request (line, form fields, PASSPDAServer params, other body, uploaded files) is kept in
//    received() and written to log.txt and the uploaded files in folder().
// It binds the address that the file named by -Djdk.net.hosts.file maps the names to. Run on its own: README.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zaldara.cs.network.DownloadTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
	public static final String SEPARATOR = "wagstdk";

	/** One request as it arrived. */
	public static class Request {
		public String line;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final List<String> params = new ArrayList<String>();
		public String body;
		/** Uploaded files by their file name, as saved in folder(). */
		public final Map<String, File> files = new LinkedHashMap<String, File>();

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(line).append('\n');
			for (Map.Entry<String, String> field : fields.entrySet()) {
				sb.append("field ").append(field.getKey()).append('=').append(field.getValue()).append('\n');
			}
			for (String param : params) {
				sb.append("param ").append(param).append('\n');
			}
			if (body != null) {
				sb.append("body ").append(body).append('\n');
			}
			for (Map.Entry<String, File> file : files.entrySet()) {
				sb.append("file ").append(file.getKey()).append(" -> ").append(file.getValue()).append('\n');
			}
			return sb.append('\n').toString();
		}
	}

	private final File data;
	private final File folder;
	private final List<Request> received = new CopyOnWriteArrayList<Request>();
	/** Port 80, and 9080 where Constants.MAINTENACENOTICE has the latest notice on server.example. */
	private static final int[] PORTS = { 80, 9080 };
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public StubServer(File data) throws IOException {
		this.data = data;
		folder = Files.createTempDirectory("stub-server-received").toFile();
	}

	public StubServer start() throws IOException {
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address(), port), 0);
			server.createContext("/", exchange -> {
				try {
					handle(exchange);
				} finally {
					exchange.close();
				}
			});
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	public List<Request> received() {
		return received;
	}

	public File folder() {
		return folder;
	}

	/** The address of the first entry in the hosts file the JVM resolves with, else loopback. */
	static InetAddress address() throws IOException {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null) {
			for (String line : Files.readAllLines(new File(hosts).toPath())) {
				String[] entry = line.replaceAll("#.*", "").trim().split("\\s+");
				if (entry.length > 1) {
					return InetAddress.getByName(entry[0]);
				}
			}
		}
		return InetAddress.getLoopbackAddress();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Request request = new Request();
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		request.line = exchange.getRequestMethod() + " http://" + host + uri + " " + exchange.getProtocol();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = exchange.getRequestBody().readAllBytes();
		received.add(request);
		form(request, uri.getRawQuery());
		File file = new File(new File(data, host), uri.getPath());
		byte[] reply = null;
		int status = 200;
		try {
			if (uri.getPath().endsWith("/PASSPDAServer")) {
				byte[] plain = cipher(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(gunzip(body)));
				request.params.addAll(Arrays.asList(new String(plain, StandardCharsets.UTF_8).split(SEPARATOR, -1)));
				file = new File(file, request.params.get(0) + ".json");
				if (file.isFile()) {
					reply = encode(dated(Files.readAllBytes(file.toPath())));
				}
			} else if ("true".equals(request.fields.get("gzip"))) {
				request.body = new String(cipher(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(gunzip(body))), StandardCharsets.UTF_8);
				if (file.isFile()) {
					reply = encode(dated(Files.readAllBytes(file.toPath())));
				}
			} else {
				if (type.startsWith("multipart/form-data")) {
					multipart(request, body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
				} else if (type.startsWith("application/x-www-form-urlencoded")) {
					form(request, new String(body, StandardCharsets.UTF_8));
				} else if (body.length > 0) {
					request.body = new String(body, StandardCharsets.UTF_8);
				}
				if (file.isFile()) {
					reply = dated(Files.readAllBytes(file.toPath()));
				}
			}
			if (reply == null) {
				status = 404;
			}
		} catch (Exception e) {
			request.fields.put("error", e.toString());
			status = 500;
		}
		Files.write(new File(folder, "log.txt").toPath(), request.toString().getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		exchange.sendResponseHeaders(status, reply == null || reply.length == 0 ? -1 : reply.length);
		if (reply != null && reply.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
		}
	}

	/** The file with each ${date}, ${date+N} or ${date-N} replaced by that day (yyyy-MM-dd). */
	static byte[] dated(byte[] file) {
		if (!new String(file, StandardCharsets.ISO_8859_1).contains("${date")) {
			return file;
		}
		Matcher matcher = Pattern.compile("\\$\\{date([+-]\\d+)?\\}").matcher(new String(file, StandardCharsets.UTF_8));
		StringBuffer text = new StringBuffer();
		while (matcher.find()) {
			long days = matcher.group(1) == null ? 0 : Long.parseLong(matcher.group(1));
			matcher.appendReplacement(text, LocalDate.now().plusDays(days).toString());
		}
		return matcher.appendTail(text).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void form(Request request, String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int at = pair.indexOf('=');
			String name = at < 0 ? pair : pair.substring(0, at);
			String value = at < 0 ? "" : pair.substring(at + 1);
			request.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(Request request, byte[] body, String boundary) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + blank.length, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName == null) {
				request.fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				File saved = new File(folder, received.size() + "-" + new File(fileName).getName());
				Files.write(saved.toPath(), content);
				request.files.put(fileName, saved);
			}
			at = next;
		}
	}

	private static String attribute(String headers, String name) {
		Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] bytes, byte[] part, int from) {
		for (int i = from; i <= bytes.length - part.length; i++) {
			int j = 0;
			while (j < part.length && bytes[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] cipher(int mode, byte[] bytes) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(DownloadTask.KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
		return cipher.doFinal(bytes);
	}

	private static byte[] encode(byte[] plain) throws Exception {
		return gzip(Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE, plain)));
	}

	private static byte[] gunzip(byte[] bytes) throws IOException {
		return new GZIPInputStream(new ByteArrayInputStream(bytes)).readAllBytes();
	}

	private static byte[] gzip(byte[] bytes) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(bytes);
		zip.close();
		return out.toByteArray();
	}

	/** Serves DATA (default stubs/server/data) until the process is stopped. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data")).start();
		System.out.println("Serving " + server.data + " on " + address().getHostAddress() + ":80 and :9080; received: " + server.folder);
	}
}
