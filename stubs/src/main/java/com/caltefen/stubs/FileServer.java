// Stand-in for the app's servers (registration endpoint, ad list, banner and notification images,
// frame and collage files): they cannot be had, so this small HTTP server on the JDK's
// com.sun.net.httpserver serves the files of one folder on 127.0.0.1 and records each request.
// Run: java com.caltefen.stubs.FileServer PORT FOLDER
package com.caltefen.stubs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class FileServer {
	private final int mPort;
	private final File mFolder;
	private final List<String> mRequests = new ArrayList<String>();
	private HttpServer mServer;

	/**
	 * Port 0 picks a free port on start.
	 */
	public FileServer(int port, File folder) {
		mPort = port;
		mFolder = folder;
	}

	public void start() throws IOException {
		final File root = mFolder.getCanonicalFile();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mPort), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				synchronized (mRequests) {
					mRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
				}
				try {
					InputStream in = exchange.getRequestBody();
					while (in.read() != -1) {
					}
					File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
					// a folder answers with its index.html, as the registration endpoint "site/" does
					if (file.isDirectory())
						file = new File(file, "index.html");
					if (!file.isFile()
							|| !file.getPath().startsWith(root.getPath() + File.separator)) {
						exchange.sendResponseHeaders(404, -1);
						return;
					}
					byte[] body = Files.readAllBytes(file.toPath());
					String type = URLConnection.guessContentTypeFromName(file.getName());
					exchange.getResponseHeaders().set("Content-Type",
							type != null ? type : "application/octet-stream");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} finally {
					exchange.close();
				}
			}
		});
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	/**
	 * The port it listens on, once started.
	 */
	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Each request so far, as "METHOD /path?query".
	 */
	public List<String> requests() {
		synchronized (mRequests) {
			return new ArrayList<String>(mRequests);
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: FileServer PORT FOLDER");
			System.exit(2);
		}
		FileServer server = new FileServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getPort() + "/");
	}
}
