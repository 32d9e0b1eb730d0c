package portal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the network portal the game's title-menu option and ending call (the real portal
 * cannot be had). It answers POST /portal with a short page for the game named in the form fields
 * name, n and id. Run: java -cp target/classes portal.PortalServer [port] (default 18080), and
 * point the game's Portal-URL setting at http://127.0.0.1:port/portal.
 */
public final class PortalServer implements HttpHandler {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("portal stand-in on http://127.0.0.1:" + port + "/portal");
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/portal", new PortalServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws java.io.IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[256];
		int count;
		while ((count = in.read(buffer)) != -1) {
			body.write(buffer, 0, count);
		}
		String name = null;
		String id = null;
		String[] fields = new String(body.toByteArray(), "UTF-8").split("&");
		for (int i = 0; i < fields.length; i++) {
			int eq = fields[i].indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = URLDecoder.decode(fields[i].substring(eq + 1), "UTF-8");
			if (fields[i].startsWith("name=")) {
				name = value;
			} else if (fields[i].startsWith("id=")) {
				id = value;
			}
		}
		int code = 200;
		String page;
		if (!"POST".equals(exchange.getRequestMethod()) || name == null || id == null) {
			code = 400;
			page = "请求无效";
		} else {
			page = "欢迎《" + name + "》的玩家！\n游戏编号：" + id + "\n更多精彩游戏敬请期待。";
		}
		byte[] answer = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}
}
