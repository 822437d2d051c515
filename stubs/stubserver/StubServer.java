package stubserver;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in server. It replaces the app's back end (the news, chat and account servers under
 * release3/anhui/hefei/...) and the other hosts the app calls (weather services, crash collector,
 * update and upload hosts), none of which can be had. It listens on 127.0.0.1, port 8780 unless
 * the system property "stub.port" names another, and computes every answer from its Store: the
 * seed files in stubs/data (property "stub.data") plus what the app posts, kept in memory.
 *
 * Each area registers its paths in its own handler class (see register below). A route is a path
 * suffix whose segments may hold one "*", e.g. "xml/*.xml"; the route with the most segments wins.
 * A route may also name one parameter's value, e.g. "get_myinfo2.php?optid=1"; it beats the same
 * path without one.
 */
public class StubServer {

	public static final int DEFAULT_PORT = 8780;

	private static HttpServer server;
	private static final List<String[]> patterns = new ArrayList<String[]>();
	private static final List<Route> routes = new ArrayList<Route>();

	/** Handles one request; it must answer through the Request's reply methods. */
	public interface Route {
		void handle(Request req) throws IOException;
	}

	public static int port() {
		return Integer.getInteger("stub.port", DEFAULT_PORT);
	}

	/**
	 * Starts the server once per JVM. Robolectric loads this class anew in each sandbox, so a port
	 * that already answers counts as started. Its threads are daemons and end with the JVM.
	 */
	public static synchronized void start() {
		if (server != null || served(port())) {
			return;
		}
		register();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
		} catch (BindException e) {
			if (served(port())) {
				return;
			}
			throw new IllegalStateException("port " + port() + " is taken", e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Request req = new Request(ex);
				try {
					dispatch(req);
				} catch (Exception e) {
					e.printStackTrace();
					req.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
				}
			}
		});
		// The dispatcher thread inherits the daemon flag of the thread that starts the server.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The areas; each adds its routes here with one line. */
	private static void register() {
		NewsHandler.register();
		AccountHandler.register();
		PushHandler.register();
		StudyHandler.register();
		HaorenHandler.register();
		UserHandler.register();
		WeatherHandler.register();
		UpdateHandler.register();
		OnSiteHandler.register();
		BianMingHandler.register();
		CrashCollectorHandler.register();
		ContentHandler.register();
		ContactsHandler.register();
		ChatHandler.register();
		GroupHandler.register();
		StatHandler.register();
	}

	public static void route(String pattern, Route route) {
		// routes with a parameter's value come first, so they are tried before plain ones
		int at = pattern.contains("?") ? 0 : patterns.size();
		patterns.add(at, pattern.split("/"));
		routes.add(at, route);
	}

	static boolean served(int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	static void dispatch(Request req) throws IOException {
		String[] seg = req.segments();
		if (seg.length == 0) {
			// the host's root: the app probes it to see whether the network works
			req.text("127.0.0.1:" + port());
			return;
		}
		Route best = null;
		int bestLength = 0;
		for (int i = 0; i < patterns.size(); i++) {
			String[] p = patterns.get(i);
			if (p.length <= bestLength || p.length > seg.length) {
				continue;
			}
			String last = p[p.length - 1];
			int q = last.indexOf('?');
			boolean match = true;
			if (q >= 0) {
				String[] kv = last.substring(q + 1).split("=", 2);
				match = kv[1].equals(req.param(kv[0]));
				last = last.substring(0, q);
			}
			for (int k = 0; k < p.length && match; k++) {
				match = glob(k == p.length - 1 ? last : p[k], seg[seg.length - p.length + k]);
			}
			if (match) {
				best = routes.get(i);
				bestLength = p.length;
			}
		}
		if (best == null) {
			req.notFound();
		} else {
			best.handle(req);
		}
	}

	private static boolean glob(String pattern, String s) {
		int star = pattern.indexOf('*');
		if (star < 0) {
			return pattern.equals(s);
		}
		return s.length() >= pattern.length() - 1 && s.startsWith(pattern.substring(0, star))
				&& s.endsWith(pattern.substring(star + 1));
	}

	/** Starts the server for a manual run and keeps the JVM alive. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server on http://127.0.0.1:" + port() + "/");
		Thread.sleep(Long.MAX_VALUE);
	}
}
