/*
 * A small working stand-in for the app's backend, written for this project. It keeps its data in memory, loaded at
 * start from data.json (stubs/server/data.json under the working directory, or the file named by the system property
 * standin.data), stores what the app sends and answers from what it holds.
 *
 * POST /jx and /ht: the service envelope {"serviceId", "param": "{headers: {paramters: {...}}}"}, answered with
 * {"AppRequestResult": {"result": {resultType, msg}, "content": {...}}}.
 * POST /i: the chat form (userId, platform, question), answered with {"info": {name, content, date, type, state}};
 * each question is kept with its asker and answer (records "chats").
 * GET /Announcement/AnnouncementDetail, /BusinessGuide/BusinessProcess, /HongdunNews/HongdunPlay,
 * /ExecutiveDecision/EDdetail with ?id=...: an HTML page with that item's title and text.
 * GET /img/<name>: a picture file from the img folder beside data.json (the news pictures).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	/** Services of the HT endpoint; every other service belongs to JX. */
	private static final List<String> HT = Arrays.asList("getAllNews", "getAllNotice", "getAllGuideType",
			"getGuideTypesById", "getAllArea", "getAreasById", "getContactByConditions");
	/** Page path -> kind, id field, title field, text field. */
	private static final Map<String, String[]> PAGES = new HashMap<>();
	static {
		PAGES.put("/Announcement/AnnouncementDetail", new String[] { "notices", "Id", "Title", "Content" });
		PAGES.put("/BusinessGuide/BusinessProcess", new String[] { "guideTypes", "Id", "Name", "Content" });
		PAGES.put("/HongdunNews/HongdunPlay", new String[] { "news", "Id", "Title", "Content" });
		PAGES.put("/ExecutiveDecision/EDdetail", new String[] { "disclosures", "newsId", "newsTitle", "newsContent" });
	}

	private final HttpServer http;
	private final JsonObject db;
	private final Path img;
	private long seq = 1000;

	private StandInServer(HttpServer http, JsonObject db, Path img) {
		this.http = http;
		this.db = db;
		this.img = img;
	}

	public static StandInServer start(int port) throws IOException {
		String file = System.getProperty("standin.data", "stubs/server/data.json");
		JsonObject db;
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (Map.Entry<String, JsonElement> d : db.getAsJsonObject("dicts").entrySet()) {
			for (JsonElement n : d.getValue().getAsJsonArray()) {
				n.getAsJsonObject().addProperty("busintypeid", d.getKey());
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandInServer server = new StandInServer(http, db, Paths.get(file).resolveSibling("img"));
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** The stored records of one kind (users, letters, complaints, news, ...) as JSON text. */
	public synchronized String records(String kind) {
		return String.valueOf(db.get(kind));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("StandInServer listening on http://localhost:" + port + "/");
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String type = "application/json;charset=utf-8";
		String out;
		byte[] picture = null;
		try {
			if ("POST".equals(ex.getRequestMethod()) && (path.equals("/jx") || path.equals("/ht"))) {
				out = call(path, body).toString();
			} else if ("POST".equals(ex.getRequestMethod()) && path.equals("/i")) {
				Map<String, String> form = form(body);
				form.putAll(form(ex.getRequestURI().getRawQuery()));
				JsonObject res = new JsonObject();
				res.add("info", chat(form.getOrDefault("userId", ""), form.getOrDefault("platform", ""),
						form.getOrDefault("question", "").trim()));
				out = res.toString();
			} else if (path.startsWith("/img/") && Files.isRegularFile(img.resolve(Paths.get(path).getFileName()))) {
				picture = Files.readAllBytes(img.resolve(Paths.get(path).getFileName()));
				type = "image/png";
				out = "";
			} else if (PAGES.containsKey(path)) {
				String[] pg = PAGES.get(path);
				JsonObject item = find(pg[0], pg[1], form(ex.getRequestURI().getRawQuery()).getOrDefault("id", ""));
				type = "text/html;charset=utf-8";
				status = item == null ? 404 : 200;
				out = html(item == null ? "未找到" : s(item, pg[2]), item == null ? "该信息不存在或已删除。" : s(item, pg[3]));
			} else {
				status = 404;
				out = fail("未知的地址：" + path).toString();
			}
		} catch (RuntimeException e) {
			out = fail("请求格式错误：" + e.getMessage()).toString();
		}
		byte[] bytes = picture != null ? picture : out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, String> form(String text) {
		Map<String, String> map = new HashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String html(String title, String text) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3>");
		for (String line : text.split("\n")) {
			sb.append("<p>").append(esc(line)).append("</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- envelope

	private JsonObject call(String path, String body) {
		JsonObject req = JsonParser.parseString(body).getAsJsonObject();
		String id = s(req, "serviceId");
		JsonElement param = req.get("param");
		if (param != null && param.isJsonPrimitive()) {
			param = JsonParser.parseString(param.getAsString());
		}
		JsonObject p = obj(obj(param == null ? null : param.getAsJsonObject(), "headers"), "paramters");
		if (HT.contains(id) != path.equals("/ht")) {
			return fail("未知的服务：" + id);
		}
		switch (id) {
		case "getAllNews":
			return page("news", list("news"), p);
		case "getAllNotice":
			return page("notices", list("notices"), p);
		case "getAllGuideType":
			return page("AllGuideTypes", guides("0"), p);
		case "getGuideTypesById":
			return page("GuideTypesById", guides(s(p, "id")), p);
		case "getAllArea":
			List<JsonObject> areas = new ArrayList<>();
			for (JsonObject a : children("areas", "ParentId", "0")) {
				JsonObject v = pick(a, "Id", "Name", "WorkTime", "ParentId");
				v.addProperty("IsHaveDepartment", !children("areas", "ParentId", s(a, "Id")).isEmpty());
				areas.add(v);
			}
			return page("AllAreas", areas, p);
		case "getAreasById":
			return page("AreasById", children("areas", "ParentId", s(p, "id")), p);
		case "getContactByConditions":
			JsonObject contact = find("contacts", "AreaId", s(p, "areaId"));
			return contact == null ? fail("暂无联系方式") : ok("contact", contact);
		case "queryMhNewsBaseinfoList":
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject n : children("disclosures", "newsType", s(p, "type"))) {
				items.add(pick(n, "newsId", "newsType", "newsTitle", "createTime"));
			}
			return page("MhNewsBaseinfo", items, p);
		case "queryMhExamTypeList":
			return page("MhExamType", list("examTypes"), p);
		case "queryMhExamTestList":
			return page("MhExamTest", children("examTests", "etId", s(p, "etId")), p);
		case "queryDictList":
			JsonArray nodes = dict(s(p, "busintypeid"));
			String parent = s(p, "itemId").isEmpty() ? "0" : s(p, "itemId");
			JsonArray kids = new JsonArray();
			for (JsonElement n : nodes) {
				if (s(n.getAsJsonObject(), "parentItemid").equals(parent)) {
					kids.add(n);
				}
			}
			return kids.size() == 0 ? fail("暂无数据") : ok("BndictTDictionary", kids);
		case "queryDictByBusinid":
			for (JsonElement n : dict(s(p, "busintypeid"))) {
				if (s(n.getAsJsonObject(), "businid").equals(s(p, "businid"))) {
					return ok("BndictTDictionary", n);
				}
			}
			return fail("字典项不存在");
		case "insertUser":
			return insertUser(obj(p, "MhUserBaseinfo"));
		case "loginUser":
			JsonObject user = find("users", "userAccount", s(p, "userAccount"));
			if (user == null || !s(user, "userPassword").equals(s(p, "userPassword"))) {
				return fail("账号或密码错误");
			}
			JsonObject login = success();
			login.add("MhUserBaseinfo", user.deepCopy());
			return ok(login);
		case "updateUser":
			return updateUser(obj(p, "MhUserBaseinfo"));
		case "insertMhAcBaseinfo":
			return insertLetter(obj(p, "MhAcBaseinfo"));
		case "queryMhAcBaseinfoListBySenderName":
			List<JsonObject> letters = new ArrayList<>();
			for (JsonObject l : children("letters", "senderUserId", s(p, "sUserId"))) {
				if ("99".equals(s(p, "rtId")) || s(l, "rtId").equals(s(p, "rtId"))) {
					letters.add(l);
				}
			}
			return page("MhAcBaseinfo", letters, p);
		case "queryEnterpriseInfo":
			return queryEnterprise(obj(p, "YeAccept"));
		case "updateYeAcceptProvider":
			return updatePart(obj(p, "YeAccept"), "yeAcceptProvider");
		case "updateYeAcceptContent":
			return updatePart(obj(p, "YeAccept"), "yeAcceptContent");
		case "queryYeAcceptContentListByUserAccount":
			List<JsonObject> contents = new ArrayList<>();
			for (JsonObject rec : list("complaints")) {
				JsonObject c = obj(rec, "yeAcceptContent");
				if (!s(p, "userAccount").isEmpty() && s(c, "createrName").equals(s(p, "userAccount"))
						&& ("88".equals(s(p, "infoType")) || s(c, "infotype").equals(s(p, "infoType")))) {
					contents.add(c);
				}
			}
			return page("YeAcceptContent", contents, p);
		case "queryYeAcceptMainByMessageId":
		case "queryYeAcceptProviderByMessageId":
			JsonObject rec = find("complaints", "messageid", s(p, "messageId"));
			String part = id.startsWith("queryYeAcceptMain") ? "YeAcceptMain" : "YeAcceptProvider";
			return rec == null ? fail("记录不存在") : ok(part, obj(rec, "y" + part.substring(1)));
		default:
			return fail("未知的服务：" + id);
		}
	}

	// ---------------------------------------------------------------- accounts and letters

	private JsonObject insertUser(JsonObject u) {
		if (s(u, "userAccount").isEmpty() || s(u, "userPassword").isEmpty()) {
			return fail("账号和密码不能为空");
		}
		if (find("users", "userAccount", s(u, "userAccount")) != null) {
			return fail("该账号已被注册");
		}
		JsonObject user = pick(u, "userAccount", "userName", "userPassword");
		user.addProperty("userId", String.valueOf(++seq));
		user.addProperty("userCreateDate", now());
		db.getAsJsonArray("users").add(user);
		return ok(success());
	}

	private JsonObject updateUser(JsonObject u) {
		JsonObject user = find("users", "userId", s(u, "userId"));
		if (user == null) {
			return fail("用户不存在");
		}
		for (String f : new String[] { "userName", "userPassword" }) {
			if (!s(u, f).isEmpty()) {
				user.addProperty(f, s(u, f));
			}
		}
		return ok(success());
	}

	private JsonObject insertLetter(JsonObject m) {
		if (!"1".equals(s(m, "rtId")) && !"2".equals(s(m, "rtId"))) {
			return fail("业务类型错误");
		}
		if (s(m, "senderUserId").isEmpty()) {
			return fail("请先登录");
		}
		if (s(m, "rbTitle").isEmpty() || s(m, "rbContent").isEmpty()) {
			return fail("标题和内容不能为空");
		}
		JsonObject letter = pick(m, "rtId", "senderName", "senderUserId", "rbTitle", "rbContent", "rbTel");
		letter.addProperty("rbId", String.valueOf(++seq));
		letter.addProperty("commitDate", now());
		letter.addProperty("createTime", now());
		letter.addProperty("restoreState", "0");
		db.getAsJsonArray("letters").add(letter);
		return ok(success());
	}

	// ---------------------------------------------------------------- complaints and reports

	private JsonObject queryEnterprise(JsonObject ya) {
		JsonObject main = obj(ya, "yeAcceptMain"), prov = obj(ya, "yeAcceptProvider");
		String regno = s(main, "regno"), name = s(main, "marname");
		JsonObject ent = null;
		for (JsonObject e : list("enterprises")) {
			if (!regno.isEmpty() && regno.equals(s(e, "regno")) || !name.isEmpty() && name.equals(s(e, "marname"))) {
				ent = e;
			} else if (ent == null && !name.isEmpty() && s(e, "marname").contains(name)) {
				ent = e;
			}
		}
		if (ent == null) {
			return fail("未查询到该企业，请核对企业名称或注册号");
		}
		String mid = messageId(ya);
		JsonObject rec;
		if (mid.isEmpty()) {
			if (s(prov, "createrName").isEmpty()) {
				return fail("请先登录");
			}
			mid = String.valueOf(++seq);
			rec = new JsonObject();
			rec.addProperty("messageid", mid);
			JsonObject p = pick(prov, "infotype", "creater", "createrName");
			p.addProperty("messageid", mid);
			JsonObject c = pick(obj(ya, "yeAcceptContent"), "infotype", "creater", "createrName", "appealway");
			c.addProperty("messageid", mid);
			c.addProperty("createTime", now());
			c.addProperty("isConfirm", "0");
			c.addProperty("messState", "");
			rec.add("yeAcceptProvider", p);
			rec.add("yeAcceptContent", c);
			db.getAsJsonArray("complaints").add(rec);
		} else {
			rec = find("complaints", "messageid", mid);
			if (rec == null) {
				return fail("记录不存在");
			}
			if ("1".equals(s(obj(rec, "yeAcceptContent"), "isConfirm"))) {
				return fail("该记录已提交，不能修改");
			}
		}
		JsonObject m = pick(ent, "marname", "regno", "addr", "tel", "ptSn");
		if (!s(main, "tel").isEmpty()) {
			m.addProperty("tel", s(main, "tel"));
		}
		m.addProperty("messageid", mid);
		rec.add("yeAcceptMain", m);
		JsonObject p = new JsonObject();
		p.addProperty("messageid", mid);
		JsonObject answer = new JsonObject();
		answer.add("yeAcceptMain", m.deepCopy());
		answer.add("yeAcceptProvider", p);
		return ok("YeAccept", answer);
	}

	private JsonObject updatePart(JsonObject ya, String part) {
		JsonObject rec = find("complaints", "messageid", messageId(ya));
		if (rec == null) {
			return fail("记录不存在");
		}
		JsonObject stored = obj(rec, part), content = obj(rec, "yeAcceptContent");
		if ("1".equals(s(content, "isConfirm"))) {
			return fail("该记录已提交，不能修改");
		}
		for (Map.Entry<String, JsonElement> f : obj(ya, part).entrySet()) {
			if (!f.getKey().equals("messageid") && !f.getKey().equals("createTime")) {
				stored.add(f.getKey(), f.getValue());
			}
		}
		if (part.equals("yeAcceptContent")) {
			content.addProperty("isConfirm", "1");
			content.addProperty("commitDate", now());
			content.addProperty("messState", "");
		}
		return ok(success());
	}

	/** The first message id found in the main, provider or content part. */
	private static String messageId(JsonObject ya) {
		for (String part : new String[] { "yeAcceptProvider", "yeAcceptMain", "yeAcceptContent" }) {
			if (!s(obj(ya, part), "messageid").isEmpty()) {
				return s(obj(ya, part), "messageid");
			}
		}
		return "";
	}

	// ---------------------------------------------------------------- chat

	private JsonObject chat(String userId, String platform, String question) {
		JsonObject best = null;
		int bestScore = 0;
		for (JsonObject qa : list("chat")) {
			int score = s(qa, "question").equals(question) ? 100 : 0;
			for (JsonElement k : qa.getAsJsonArray("keys")) {
				if (question.contains(k.getAsString())) {
					score++;
				}
			}
			if (score > bestScore) {
				best = qa;
				bestScore = score;
			}
		}
		String content;
		if (best != null) {
			content = best.get("answer").getAsString(); // untrimmed: lines are joined by "\r\n"
		} else {
			StringBuilder sb = new StringBuilder("抱歉，暂时没有找到与“").append(question)
					.append("”相关的答案。您可以试试以下问题：\r\n");
			for (JsonObject qa : list("chat")) {
				sb.append("[link submit=\"").append(s(qa, "question")).append("\"]").append(s(qa, "question"))
						.append("[/link]\r\n");
			}
			content = sb.toString();
		}
		JsonObject info = new JsonObject();
		info.addProperty("name", "智能问答");
		info.addProperty("content", content);
		info.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		info.addProperty("type", 1);
		info.addProperty("state", 2);
		JsonObject asked = new JsonObject();
		asked.addProperty("userId", userId);
		asked.addProperty("platform", platform);
		asked.addProperty("question", question);
		asked.addProperty("answer", content);
		if (!db.has("chats")) {
			db.add("chats", new JsonArray());
		}
		db.getAsJsonArray("chats").add(asked);
		return info;
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject ok(JsonObject content) {
		return answer(1, "成功", content);
	}

	private static JsonObject ok(String key, JsonElement value) {
		JsonObject content = new JsonObject();
		content.add(key, value);
		return ok(content);
	}

	private static JsonObject fail(String msg) {
		return answer(0, msg, new JsonObject());
	}

	private static JsonObject answer(int type, String msg, JsonObject content) {
		JsonObject result = new JsonObject();
		result.addProperty("resultType", type);
		result.addProperty("msg", msg);
		JsonObject arr = new JsonObject();
		arr.add("result", result);
		arr.add("content", content);
		JsonObject out = new JsonObject();
		out.add("AppRequestResult", arr);
		return out;
	}

	private static JsonObject success() {
		JsonObject o = new JsonObject();
		o.addProperty("Success", true);
		return o;
	}

	/** One page of items (pageIndex from 0); an empty page is answered as a failure with a message. */
	private static JsonObject page(String key, List<JsonObject> items, JsonObject p) {
		int size = s(p, "pageSize").isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(s(p, "pageSize"));
		int index = s(p, "pageIndex").isEmpty() ? 0 : Integer.parseInt(s(p, "pageIndex"));
		long from = (long) index * size;
		if (size <= 0 || index < 0 || from >= items.size()) {
			return fail(index > 0 ? "已经是最后一页了" : "暂无数据");
		}
		JsonArray arr = new JsonArray();
		items.subList((int) from, (int) Math.min(items.size(), from + size)).forEach(arr::add);
		return ok(key, arr);
	}

	private List<JsonObject> guides(String parentId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : children("guideTypes", "ParentId", parentId)) {
			JsonObject v = pick(g, "Id", "Name", "ParentId");
			v.addProperty("HasNext", !children("guideTypes", "ParentId", s(g, "Id")).isEmpty());
			out.add(v);
		}
		return out;
	}

	private JsonArray dict(String type) {
		JsonObject dicts = db.getAsJsonObject("dicts");
		return dicts.has(type) ? dicts.getAsJsonArray(type) : new JsonArray();
	}

	/** Records of a kind, newest first for the kinds the app adds to. */
	private List<JsonObject> list(String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(kind)) {
			out.add(e.getAsJsonObject());
		}
		if (kind.equals("letters") || kind.equals("complaints")) {
			Collections.reverse(out);
		}
		return out;
	}

	private List<JsonObject> children(String kind, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(kind)) {
			if (s(o, field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	private JsonObject find(String kind, String field, String value) {
		List<JsonObject> found = value.isEmpty() ? new ArrayList<>() : children(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private static JsonObject pick(JsonObject src, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			if (src.has(f) && !src.get(f).isJsonNull()) {
				o.add(f, src.get(f).deepCopy());
			}
		}
		return o;
	}

	private static JsonObject obj(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
	}

	/** A field as trimmed text, "" when missing or null. */
	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(new Date());
	}
}
