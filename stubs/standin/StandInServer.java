// Stand-in for the maker's ad, stats, log and payment servers, which can't be had here. It listens on
// 127.0.0.1 at a free port and becomes the JVM's HTTP proxy, so the code's fixed http://….example
// addresses reach it unchanged. It answers from what the run gave it and what it received.
package standin;

import com.games.gp.sdks.ad.channel.AdOperation.CryptDES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {
	/** Every request in order: its address (host and path) and its body, decoded where encoded. */
	private final List<String[]> requests = new ArrayList<String[]>();

	private final HttpServer server;
	private volatile String crossPromotion = null;
	private volatile boolean paymentsOff = false;

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static StandInServer start() throws IOException {
		StandInServer standIn = new StandInServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The cross-promotion settings, {"show":"true","interval":…,"ads":[…]}; without them show is "false". */
	public void setCrossPromotion(String json) {
		crossPromotion = json;
	}

	/** Makes the payment switch answer status 0. */
	public void setPaymentsOff(boolean off) {
		paymentsOff = off;
	}

	/** The bodies received at an address so far, in order. */
	public synchronized List<String> received(String address) {
		List<String> bodies = new ArrayList<String>();
		for (String[] request : requests) {
			if (request[0].equals(address)) {
				bodies.add(request[1]);
			}
		}
		return bodies;
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String address = uri.getHost() + uri.getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		String reply = "";
		int status = 200;
		try {
			switch (address) {
			case "revenue.example/test.php":
				break;
			case "stats.example/index.php/notify/params":
				body = CryptDES.decodeValue(body);
				reply = CryptDES.encode(crossPromotion == null ? "{\"show\":\"false\"}" : crossPromotion);
				break;
			case "stats.example/index.php/notify/stats_new":
				body = CryptDES.decodeValue(body);
				reply = CryptDES.encode("{\"status\":1}");
				break;
			case "smsapi.example/Log/adSwitchStat":
			case "smsapi.adhost.example/Log/GameTestLog":
			case "smsapi.example/Log/payLog":
				reply = "{\"status\":1}";
				break;
			case "smsapi.example/Pay/checkIsPay":
				body = uri.getQuery();
				reply = "{\"status\":" + (paymentsOff ? 0 : 1) + "}";
				break;
			default:
				status = 404;
			}
		} catch (Exception e) {
			status = 500;
		}
		synchronized (this) {
			requests.add(new String[] { address, body });
		}
		System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + address + " -> " + status + " " + body);
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
