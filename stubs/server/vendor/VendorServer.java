package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's web services at https://api.vendor.example, which can't be had here.
 * Start it with {@code java stubs/server/vendor/VendorServer.java 8099} and point the app at it
 * with the system property busted.server=http://127.0.0.1:8099. It reads the form fields of the
 * app's POSTs and does their work: mails go to its outbox (standard output), registered devices
 * and each customer's premium end are kept in memory. Answers are JSON with code 100 when done
 * (with the device id registered, the reports counted or the new premium end in ms), 101 when a
 * field is missing or wrong.
 */
public class VendorServer {
	private static final Pattern REPORT = Pattern.compile("\\{[^{}]*\\}");

	private final Map<String, String> mDevices = new ConcurrentHashMap<String, String>();
	private final Map<String, Long> mPremiumEnds = new ConcurrentHashMap<String, Long>();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Vendor server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves on the port, or on a free one when it is 0. */
	public static HttpServer start(int port) throws IOException {
		final VendorServer vendor = new VendorServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/webservices/", exchange -> vendor.handle(exchange));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/webservices/".length());
		Map<String, String> form = parse(read(exchange.getRequestBody()));
		String answer;
		if (!"POST".equals(exchange.getRequestMethod())) {
			answer = null;
		} else if (path.equals("password_recovery") || path.equals("send_mail_help")
				|| path.equals("send_mail_wrong_password")) {
			answer = mail(path, form);
		} else if (path.equals("register_device")) {
			answer = register(form);
		} else if (path.equals("daily_report")) {
			answer = dailyReport(form);
		} else if (path.equals("consume_purchase")) {
			answer = consume(form);
		} else {
			answer = null;
		}
		byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String mail(String kind, Map<String, String> form) {
		String email = form.get("email");
		if (email == null || email.indexOf('@') <= 0)
			return code(101);
		StringBuilder mail = new StringBuilder("--- mail " + kind + " to " + email + "\n");
		for (Map.Entry<String, String> field : form.entrySet())
			mail.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
		System.out.print(mail);
		System.out.flush();
		return code(100);
	}

	private String register(Map<String, String> form) {
		String udid = form.get("udid");
		if (udid == null || udid.isEmpty() || form.get("key") == null)
			return code(101);
		mDevices.put(udid, form.get("key"));
		return "{\"code\":100,\"udid\":\"" + udid.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
	}

	/** times is a JSON array of {"time": seconds, "type": n} objects. */
	private String dailyReport(Map<String, String> form) {
		String times = form.get("times");
		if (times == null || form.get("customer_program_id") == null)
			return code(101);
		times = times.trim();
		if (!times.startsWith("[") || !times.endsWith("]"))
			return code(101);
		Matcher report = REPORT.matcher(times);
		int count = 0;
		while (report.find()) {
			if (!report.group().contains("\"time\"") || !report.group().contains("\"type\""))
				return code(101);
			count++;
		}
		return count == 0 ? code(101) : "{\"code\":100,\"reports\":" + count + "}";
	}

	/** Adds the months to the customer's premium end, from now when it has none or it is past. */
	private synchronized String consume(Map<String, String> form) {
		String customer = form.get("customer_program_id");
		int months;
		try {
			months = Integer.parseInt(form.get("month"));
		} catch (NumberFormatException e) {
			return code(101);
		}
		if (customer == null || months <= 0)
			return code(101);
		Long end = mPremiumEnds.get(customer);
		Calendar calendar = Calendar.getInstance();
		if (end != null && end > calendar.getTimeInMillis())
			calendar.setTimeInMillis(end);
		calendar.add(Calendar.MONTH, months);
		mPremiumEnds.put(customer, calendar.getTimeInMillis());
		return "{\"code\":100,\"time\":" + calendar.getTimeInMillis() + "}";
	}

	private static String code(int code) {
		return "{\"code\":" + code + "}";
	}

	private static Map<String, String> parse(String body) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
		}
		return form;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			bytes.write(buffer, 0, n);
		return bytes.toString("UTF-8");
	}
}
