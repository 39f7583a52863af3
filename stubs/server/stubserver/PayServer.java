/*
 * A stand-in for the app's payment server, for tests and local runs; shared/PROTOCOL.md is what it answers.
 * POST /unifiedAction.do on 127.0.0.1, form body "doAction=X&k=v..." (each value URL-decoded once), UTF-8 XML reply.
 * Every answer is computed from the request, the data files (users.json, notices.json, timetable.json, shops.json,
 * each described by its "_comment") and what it keeps in memory: codes sent, phones that must give a code, orders,
 * removed users. A code "sent" is printed as "code for <mobileNo>: <code>" and read by tests through lastCode.
 * Run alone: java stubserver.PayServer [port [dataDir]] (port 0: any free one).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class PayServer {
	private final HttpServer http;
	private final Map<String, JSONObject> users = new HashMap<>();
	private final JSONArray notices, shops, cities, routes;
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> codeDue = new HashSet<>();
	private final Map<String, String> removed = new HashMap<>(); // phone -> cancellation reasons
	private final Map<String, JSONArray> orders = new HashMap<>();
	private final Random random = new Random();
	private int orderSeq;

	public PayServer(int port) throws IOException {
		this(port, new File("stubs/server/data"));
	}

	public PayServer(int port, File dataDir) throws IOException {
		for (Object u : (JSONArray) read(dataDir, "users.json").get("users"))
			users.put(str((JSONObject) u, "mobileNo"), (JSONObject) u);
		notices = (JSONArray) read(dataDir, "notices.json").get("notices");
		shops = (JSONArray) read(dataDir, "shops.json").get("shops");
		JSONObject timetable = read(dataDir, "timetable.json");
		cities = (JSONArray) timetable.get("cities");
		routes = (JSONArray) timetable.get("routes");
		cities.sort(Comparator.comparing(c -> str((JSONObject) c, "jx")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/unifiedAction.do", this::serve);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/unifiedAction.do";
	}

	public synchronized String lastCode(String mobileNo) {
		return codes.get(mobileNo);
	}

	public static void main(String[] args) throws IOException {
		PayServer server = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/server/data"));
		server.start();
		System.out.println("stand-in payment server at " + server.getUrl());
	}

	private static JSONObject read(File dir, String name) throws IOException {
		try (Reader in = Files.newBufferedReader(new File(dir, name).toPath(), UTF_8)) {
			return (JSONObject) new JSONParser().parse(in);
		} catch (org.json.simple.parser.ParseException e) {
			throw new IOException(name + ": " + e, e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) p.put(pair.substring(0, i), decode(pair.substring(i + 1)));
		}
		Map<String, String> reply;
		try {
			reply = answer(p);
		} catch (RuntimeException e) {
			reply = reply("9999", "服务器内部错误: " + e);
		}
		StringBuilder xml = new StringBuilder("<EpaymentXML>");
		reply.forEach((k, v) -> xml.append('<').append(k).append('>').append(escape(v)).append("</").append(k).append('>'));
		byte[] body = xml.append("</EpaymentXML>").toString().getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized Map<String, String> answer(Map<String, String> p) {
		String action = p.getOrDefault("doAction", ""), phone = p.getOrDefault("mobileNo", "");
		JSONObject user = users.get(phone);
		boolean pwdOk = user != null && str(user, "password").equals(p.get("password"));
		switch (action) {
		case "GetMobileMac": {
			if (!phone.matches("\\d{11}")) return reply("0001", "手机号码格式不正确");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("code for " + phone + ": " + code);
			return reply("0000", "01".equals(p.get("content_type")) ? "语音校验码已发送" : "短信校验码已发送");
		}
		case "UserLogin": {
			if (codeDue.contains(phone)) {
				String mac = p.getOrDefault("mobileMac", "");
				if (mac.isEmpty()) return reply("00K9", "请输入校验码");
				if (!mac.equals(codes.get(phone))) return reply("0003", "校验码错误");
			}
			if (!pwdOk) {
				codeDue.add(phone);
				return reply("0002", "手机号或密码错误");
			}
			Map<String, String> r = reply("0000", "登录成功");
			for (String k : new String[] { "flag", "realName", "identity", "type" }) r.put(k, str(user, k));
			return r;
		}
		case "GetPublicNotice": {
			String type = p.getOrDefault("content_type", ""), after = p.getOrDefault("noticeCode", "");
			JSONArray list = new JSONArray();
			for (Object o : notices) {
				JSONObject n = (JSONObject) o;
				if (str(n, "type").equals(type) && str(n, "noticeCode").compareTo(after) > 0)
					list.add(pick(n, "noticeCode", "noticeTitle", "noticeContent", "effectTime", "noticeTag"));
			}
			list.sort(Comparator.comparing(n -> str((JSONObject) n, "noticeCode")));
			return json(bean(list));
		}
		case "UserInfoQuery":
			if (user == null) return reply("0002", "用户不存在");
			return json(bean(pick(user, "userIdentify", "authFlag", "remark", "vipCert", "certPid")));
		case "OutAcountInfo":
			if (!pwdOk) return reply("0002", "密码错误");
			if (codes.get(phone) == null || !codes.get(phone).equals(p.get("noticeCode"))) return reply("0003", "校验码错误");
			users.remove(phone);
			removed.put(phone, p.getOrDefault("orderDesc", ""));
			return reply("0000", "账户已注销");
		case "YJCarDepQuery":
			return json(car("0000", cityList("dep", "")));
		case "YJCarArrQuery":
			return json(car("0000", cityList("arr", p.getOrDefault("dep", ""))));
		case "YJCarQuery": {
			String date = p.getOrDefault("date", "").trim().split("\\s+")[0];
			JSONArray data = new JSONArray();
			try {
				LocalDate.parse(date);
				for (JSONObject route : route(p.getOrDefault("dep", ""), p.getOrDefault("arr", "")))
					for (Object o : (JSONArray) route.get("coaches")) {
						JSONObject c = new JSONObject((JSONObject) o);
						c.put("departure", route.get("dep"));
						c.put("destination", route.get("arr"));
						c.put("dptDate", date);
						c.put("dptDateTime", date + " " + c.get("dptTime"));
						data.add(c);
					}
			} catch (java.time.format.DateTimeParseException e) {
				// no coach on a date that is none
			}
			return json(car("0000", data.isEmpty() ? obj("code", 1101, "message", "没有符合条件的车次")
					: obj("code", 1100, "data", data)));
		}
		case "YJCarOrder": {
			String[] car = p.getOrDefault("car_info", "").split("\\|", -1);
			String passengers = p.getOrDefault("passenageInfo", "").trim();
			if (car.length < 8 || car[0].isEmpty()) return json(car("1111", "车次信息不完整"));
			if (passengers.isEmpty()) return json(car("1111", "请添加乘客信息"));
			String[] contact = (p.getOrDefault("contactInfo", "") + "||").split("\\|", -1);
			String id = "YJ" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ String.format("%04d", ++orderSeq);
			orders.computeIfAbsent(phone, k -> new JSONArray()).add(obj("orderId", id,
					"flightInfo", String.join("|", Arrays.copyOf(car, 8)), "passengerInfo", passengers,
					"contactInfo", contact[0] + "|" + contact[2] + "|" + contact[1]));
			return json(car("0000", id));
		}
		case "YJCarTckHisQuery":
			return json(orders.containsKey(phone) ? car("0000", orders.get(phone)) : car("1111", "暂无购票记录"));
		case "YJCommodityQuery":
			if (!phone.matches("\\d{11}")) return reply("0001", "手机号码格式不正确");
			for (Object o : shops)
				if (phone.equals(str((JSONObject) o, "mobile"))) return json(o);
			return json(obj("shopid", "", "mobile", phone, "shopname", "", "list", new JSONArray()));
		default:
			return reply("9999", "不支持的交易: " + action);
		}
	}

	/** The routes from dep (a city name) to arr; arr null: to anywhere. */
	private List<JSONObject> route(String dep, String arr) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : routes) {
			JSONObject r = (JSONObject) o;
			if (dep.equals(r.get("dep")) && (arr == null || arr.equals(r.get("arr")))) found.add(r);
		}
		return found;
	}

	/** key "dep": every departure city; key "arr": the destinations from dep; as {keyjx, key}, by initials. */
	private JSONArray cityList(String key, String dep) {
		Set<Object> names = new HashSet<>();
		for (Object r : key.equals("dep") ? routes : route(dep, null)) names.add(((JSONObject) r).get(key));
		JSONArray list = new JSONArray();
		for (Object o : cities) {
			JSONObject c = (JSONObject) o;
			if (names.contains(c.get("name"))) list.add(obj(key + "jx", c.get("jx"), key, c.get("name")));
		}
		return list;
	}

	private static Map<String, String> reply(String code, String message) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("resultValue", code);
		r.put("message", message);
		return r;
	}

	private static Map<String, String> json(Object data) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("resultValue", "0000");
		r.put("JSONData", org.json.simple.JSONValue.toJSONString(data));
		return r;
	}

	private static JSONObject bean(Object resultBean) {
		return obj("result", obj("resultCode", "0000", "message", "success"), "resultBean", resultBean);
	}

	private static JSONObject car(String result, Object msg) {
		return obj("resultBean", obj("RESULT", result, "RESULT_MSG", msg));
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
		return o;
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, str(from, k));
		return o;
	}

	private static String str(JSONObject o, String key) {
		return o.get(key) == null ? "" : o.get(key).toString();
	}

	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, UTF_8);
		} catch (IllegalArgumentException e) {
			return v; // a stray '%' (e.g. in a password sent as typed) stays as it is
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
