package com.evtavio.android.mallmate_moa;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the web-service stand-in (stubs/webservice) once for the test JVM, with a fresh copy of
 * its sample data, on a free port of this machine, and points the app at it (mallmate.server, read
 * when Mall_soap loads).
 */
final class Web_service_standin {

	private static Process server;

	static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("mallmate.server", "127.0.0.1:" + port);
		File data = new File("target/ws-data-" + port);
		data.getParentFile().mkdirs();
		if (data.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(data.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		String java = System.getProperty("java.home") + "/bin/java";
		server = new ProcessBuilder(java, "stubs/webservice/MallWebService.java", String.valueOf(port), data.getPath())
				.redirectErrorStream(true).redirectOutput(new File(data.getPath() + ".log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try (Socket ignored = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the web-service stand-in did not start, see " + data + ".log");
	}
}
