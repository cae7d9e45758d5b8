/*
 * Stand-in for the app-host web service (www.app-host.example), which can't be had here.
 * It serves the tables and images under data/ as the app asks for them, and stores the selfies
 * that the app uploads. The tests start it on 127.0.0.1:80; their hosts file points
 * www.app-host.example at it.
 */
package apphost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppHostServer {

	private final HttpServer server;
	private final File dataDir;
	private final File uploadDir;

	/** dataDir holds one TAULA.json (the rows) a table and img/; uploads are stored in uploadDir. */
	public AppHostServer(int port, File dataDir, File uploadDir) throws IOException {
		this.dataDir = dataDir;
		this.uploadDir = uploadDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/stjordi/json/json_services.consultes.php", this::consulta);
		server.createContext("/stjordi/json/json_services.uploadSelfie.php", this::upload);
		server.createContext("/stjordi/img/", this::imatge);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** GET ?taula=T answers {"stjordi_T": rows of T}. */
	private void consulta(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getQuery();
		String taula = query != null && query.matches("taula=\\w+") ? query.substring(6) : "";
		File rows = new File(dataDir, taula + ".json");
		if (taula.isEmpty() || !rows.isFile()) {
			respon(ex, 404, "unknown taula".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = "{\"stjordi_" + taula + "\": " + new String(Files.readAllBytes(rows.toPath()), StandardCharsets.UTF_8) + "}";
		respon(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private void imatge(HttpExchange ex) throws IOException {
		File file = new File(new File(dataDir, "img"), new File(ex.getRequestURI().getPath()).getName());
		if (file.isFile()) respon(ex, 200, Files.readAllBytes(file.toPath()));
		else respon(ex, 404, new byte[0]);
	}

	/** POST multipart: the part "fotoUp" is stored in uploadDir under its file name. */
	private void upload(final HttpExchange ex) throws IOException {
		RequestContext request = new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return ex.getRequestHeaders().getFirst("Content-Type"); }
			public int getContentLength() { return -1; }
			public InputStream getInputStream() { return ex.getRequestBody(); }
		};
		try {
			FileItemIterator parts = new FileUpload().getItemIterator(request);
			while (parts.hasNext()) {
				FileItemStream item = parts.next();
				if ("fotoUp".equals(item.getFieldName())) {
					Files.copy(item.openStream(), new File(uploadDir, new File(item.getName()).getName()).toPath());
					respon(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			respon(ex, 400, "no fotoUp".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			respon(ex, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void respon(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
