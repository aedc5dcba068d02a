/*
 * MallWebService - a stand-in for the app's web service, for tests and tries on this machine.
 * It is not that service: it answers the MMWS.asmx methods that Mall_soap.call_soap posts
 * ({"InputXMLString":"<xml fragment>"} in, plain XML text out) from files under a data folder,
 * serves the images that the data names, and answers the status GET.
 *
 *   java stubs/webservice/MallWebService.java <port> <data-folder>
 *
 * Listens on 127.0.0.1 only (port 0 picks a free port; the port is printed). An empty or missing
 * data folder is first filled with the sample data beside this file (stubs/webservice/data).
 * "{SERVER}" in the data and in stored maps is replaced by 127.0.0.1:<port> in every reply.
 * Purchases (TemporaryReserve, PermanentReserve, XtendReserve) are never authorised: RetCode 16.
 * AddMall (a new facility request) adds the facility as "Requested".
 * Java 17, JDK only.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MallWebService {

	static Path data;
	static String server;
	/** uploads between ADD and COMPLETE, keyed by user + "\n" + map name */
	static Map<String, StringBuilder> uploads = new HashMap<>();

	static final Pattern ROW = Pattern.compile("<row\\s.*?/>", Pattern.DOTALL);

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java MallWebService.java <port> <data-folder>");
			System.exit(2);
		}
		data = Paths.get(args[1]).toAbsolutePath();
		seed();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		http.createContext("/", MallWebService::handle);
		http.start();   // one dispatcher thread: requests are served one at a time
		server = "127.0.0.1:" + http.getAddress().getPort();
		System.out.println("MallWebService stand-in listening on http://" + server + "/ data " + data);
	}

	/** Copies the sample data into an empty or missing data folder. */
	static void seed() throws Exception {
		if (Files.isDirectory(data)) {
			try (Stream<Path> s = Files.list(data)) {
				if (s.findAny().isPresent()) return;
			}
		}
		Path sample = Paths.get(MallWebService.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolveSibling("data");
		try (Stream<Path> s = Files.walk(sample)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path to = data.resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to);
			}
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "text/xml; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/MMWS.asmx/")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				String method = path.substring("/MMWS.asmx/".length());
				String p = json_string(body, "InputXMLString");
				String reply = call(method, p).replace("{SERVER}", server);
				System.out.println(method + " " + p.replaceAll("<UserPassword>.*?</UserPassword>", "<UserPassword>*</UserPassword>")
						.replaceAll("(?s)<Content>.+</Content>", "<Content>...</Content>") + " -> " + reply.length() + " chars");
				out = reply.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/images/") && !path.contains("..") && Files.isRegularFile(data.resolve(path.substring(1)))) {
				out = Files.readAllBytes(data.resolve(path.substring(1)));
				type = "image/png";
			} else if (path.equals("/")) {
				out = "MallWebService stand-in: OK\n".getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				out = "not found\n".getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
				status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = ("<Root><ERROR><RetCode>9</RetCode><RetMessage>" + esc(String.valueOf(e)) + "</RetMessage></ERROR></Root>\n").getBytes(StandardCharsets.UTF_8);
			status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---------------------------------------------------------------- the methods

	static String call(String method, String p) throws IOException {
		String user = param(p, "UserID");
		String password = param(p, "UserPassword");
		switch (method) {
		case "PopulateCountry":
			return root(records("COUNTRY", table("countries").rows, "CountryID", "CountryName"));
		case "PopulateState":
			return root(records("STATE", where(table("states").rows, "CountryID", param(p, "CountryID")), "StateID", "StateName"));
		case "PopulateCity":
			return root(records("CITY", where(table("cities").rows, "StateID", param(p, "StateID")), "CityID", "CityName"));
		case "PopulateMall":
			return root(records("MALL", where(malls(), "CityID", param(p, "CityID")), MALL_KEYS));
		case "SearchMall": {
			List<Map<String, String>> found = new ArrayList<>();
			String name = param(p, "Name") == null ? "" : param(p, "Name").toLowerCase();
			for (Map<String, String> m : malls()) {
				if (!blank(param(p, "CountryID")) && !m.get("CountryID").equals(param(p, "CountryID"))) continue;
				if (!blank(param(p, "StateID")) && !m.get("StateID").equals(param(p, "StateID"))) continue;
				if (m.get("MallName").toLowerCase().contains(name)) found.add(m);
			}
			return root(records("MALL", found, MALL_KEYS));
		}
		case "PopulateMaps": {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> map : where(table("maps").rows, "MallID", param(p, "MallID"))) {
				Map<String, String> mall = first(malls(), "MallID", map.get("MallID"));
				Map<String, String> r = new HashMap<>(map);
				r.put("mapID", map.get("MapID"));
				r.put("Description", mall.get("MallName"));
				r.put("ScoutPName", map.get("UserID"));
				r.put("ScoutPEmail", mall.get("Logo"));   // the app takes this as the mall logo URL
				found.add(r);
			}
			return root(records("MAP", found, "Description", "Edition", "mapID", "ScoutPName", "ScoutPEmail"));
		}
		case "MapInfo":
			return root(records("MAP", where(table("maps").rows, "MapID", param(p, "MapID")), "MapID", "MallID", "LastUpdate"));
		case "DownLoadMapClient":
			return map_rows("CLIENTMAP", "maps/" + param(p, "MapID") + ".xml", first(table("maps").rows, "MapID", param(p, "MapID")) != null);
		case "DownLoadMapScout": {
			int rc = login(user, password);
			if (rc != 0) return retcode("SCOUTMAP", rc);
			Map<String, String> s = first(where(table("saved").rows, "UserID", user), "SaveMapID", param(p, "SaveMapID"));
			return map_rows("SCOUTMAP", "saved/" + param(p, "SaveMapID") + ".xml", s != null);
		}
		case "DownLoadPublishMapScout": {
			int rc = login(user, password);
			if (rc != 0) return retcode("SCOUTMAP", rc);
			Map<String, String> m = first(where(table("maps").rows, "UserID", user), "MapID", param(p, "MapID"));
			return map_rows("SCOUTMAP", "maps/" + param(p, "MapID") + ".xml", m != null);
		}
		case "AdminDownLoad": {   // the published map of a mall, for users marked admin in users.txt
			int rc = login(user, password);
			if (rc != 0) return retcode("ADMINMAP", rc);
			if (!admin(user)) return retcode("ADMINMAP", 16, "not authorised");
			Map<String, String> m = first(table("maps").rows, "MallID", param(p, "MallID"));
			return map_rows("ADMINMAP", "maps/" + (m == null ? "" : m.get("MapID")) + ".xml", m != null);
		}
		case "UploadLoadMap":
			return upload(p, user, password);
		case "PopulateSavedMaps": {
			int rc = login(user, password);
			if (rc != 0) return retcode("KAARTE", rc);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> s : where(table("saved").rows, "UserID", user)) {
				found.add(Map.of("MallName", s.get("MapName"), "Date", s.get("Date"), "MapID", s.get("SaveMapID"), "MapType", "SAVED", "AndroidID", s.get("AndroidID")));
			}
			for (Map<String, String> m : where(table("maps").rows, "UserID", user)) {
				found.add(Map.of("MallName", first(malls(), "MallID", m.get("MallID")).get("MallName"), "Date", m.get("LastUpdate"), "MapID", m.get("MapID"), "MapType", "PUBLISHED", "AndroidID", m.get("AndroidID")));
			}
			return root(records("MAP", found, "MallName", "Date", "MapID", "MapType", "AndroidID"));
		}
		case "ListScoutMalls": {
			int rc = login(user, password);
			if (rc != 0) return retcode("LISTSCOUTMALLS", rc);
			String month = now().substring(0, 6);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> m : where(malls(), "ScoutID", user)) {
				Map<String, String> r = new HashMap<>(m);
				r.put("Date", m.get("MallReservedDate"));
				for (String[] k : new String[][] { { "P", "PurchasesMonth" }, { "U", "UpgradesMonth" }, { "S", "Subscriptions" } }) {
					int n = 0;
					for (Map<String, String> sale : where(table("sales").rows, "MallID", m.get("MallID"))) {
						if (sale.get("Sale").equals(k[0]) && sale.get("Date").startsWith(month)) n++;
					}
					r.put(k[1], String.valueOf(n));
				}
				found.add(r);
			}
			return root(records("LISTSCOUTMALLS", found, "MallName", "MallStatus", "Date", "MallID", "ExtensionDate", "PurchasesMonth", "UpgradesMonth", "Subscriptions"));
		}
		case "PublishSavedMap":
			return publish(p, user, password);
		case "TemporaryReserve":
		case "PermanentReserve": {
			int rc = login(user, password);
			return rc != 0 ? retcode("RESERVEMALL", rc) : retcode("RESERVEMALL", 16, "not authorised: no payment");
		}
		case "XtendReserve": {
			int rc = login(user, password);
			return rc != 0 ? retcode("XTENDRESERVE", rc) : retcode("XTENDRESERVE", 16, "not authorised: no payment");
		}
		case "AddMall":
			return add_mall(p);
		case "AddToSalesCount": {
			Map<String, String> m = first(table("maps").rows, "MapID", param(p, "MapID"));
			if (m == null || blank(param(p, "Sale"))) return retcode("ADDTOSALESCOUNT", 2, "unknown map or sale");
			table("sales").append(now(), m.get("MapID"), m.get("MallID"), param(p, "Sale"));
			return retcode("ADDTOSALESCOUNT", 0, "OK");
		}
		case "PostRating": {
			int stars = Integer.parseInt(param(p, "NoOfStars"));
			table("ratings").append(now(), param(p, "MallID"), param(p, "ShopName"), String.valueOf(stars));
			return retcode("POSTRATING", 0, "OK");
		}
		case "ListRatings": {
			Map<String, Map<String, String>> shops = new TreeMap<>();
			for (Map<String, String> r : where(table("ratings").rows, "MallID", param(p, "MallID"))) {
				Map<String, String> s = shops.computeIfAbsent(r.get("ShopName"), k -> new HashMap<>(Map.of("shopName", k, "stars", "0", "ratings", "0")));
				s.put("stars", String.valueOf(Integer.parseInt(s.get("stars")) + Integer.parseInt(r.get("Stars"))));
				s.put("ratings", String.valueOf(Integer.parseInt(s.get("ratings")) + 1));
				s.put("LastRating", r.get("Date"));
			}
			return root(records("ListRatings", new ArrayList<>(shops.values()), "shopName", "stars", "ratings", "LastRating"));
		}
		case "PopulateLocalContact": {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> c : where(table("contacts").rows, "StateID", param(p, "StateID"))) {
				Map<String, String> r = new HashMap<>(c);
				Map<String, String> state = first(table("states").rows, "StateID", c.get("StateID"));
				r.put("StateName", state == null ? "" : state.get("StateName"));
				found.add(r);
			}
			return root(records("LocalContact", found, "StateName", "StateContact"));
		}
		case "PopulateAdv":
			return root(records("ADV", where(table("adverts").rows, "MallID", param(p, "MallID")), ADV_KEYS));
		case "ReturnAdvByType": {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> a : where(table("adverts").rows, "advType", param(p, "AdvertType"))) {
				Map<String, String> mall = first(malls(), "MallID", a.get("MallID"));
				if (mall == null || !(blank(param(p, "CountryID")) || mall.get("CountryID").equals(param(p, "CountryID")))) continue;
				Map<String, String> r = new HashMap<>(a);
				r.put("mallID", a.get("MallID"));
				r.put("AdvertType", a.get("advType"));
				found.add(r);
			}
			return root(records("ADVBYTYPE", found, "advID", "mallID", "AdvertType", "advPhoneNumber", "StartDate", "EndDate", "Title", "SubTitle", "URL"));
		}
		default:   // "" is the app's start-up probe; other names are not sent by the app
			return root("");
		}
	}

	static final String[] MALL_KEYS = { "MallID", "MallName", "MallStatus", "MallReservedDate", "CategoryID", "Name", "StateName" };
	static final String[] ADV_KEYS = { "advID", "popUpText", "merchantName", "advWebSiteURL", "advPhoneNumber", "shopName", "URL",
			"StartDate", "EndDate", "Title", "Price", "advType", "advYouTubeUrl", "URL2", "URL3", "URL4", "URL5", "URL6", "URL7",
			"URL8", "URL9", "URL10", "URL11", "URL12" };

	/** UploadLoadMap: SQL ADD starts a map, INSERT.NewDataSet adds rows, COMPLETE saves it, DELETE removes it. */
	static String upload(String p, String user, String password) throws IOException {
		int rc = login(user, password);
		if (rc != 0) return retcode("UPLOADSAVEMAP", rc);
		String sql = param(p, "SQL");
		String name = param(p, "MapName");
		String key = user + "\n" + name;
		Table saved = table("saved");
		Map<String, String> s = first(where(saved.rows, "UserID", user), "MapName", name);
		switch (sql) {
		case "ADD":
			uploads.put(key, new StringBuilder(content(p)));
			break;
		case "INSERT.NewDataSet":
			if (!uploads.containsKey(key)) return retcode("UPLOADSAVEMAP", 9, "no upload started for " + name);
			uploads.get(key).append(content(p));
			break;
		case "COMPLETE":
			if (!uploads.containsKey(key)) return retcode("UPLOADSAVEMAP", 9, "no upload started for " + name);
			if (s == null) {
				s = new LinkedHashMap<>(Map.of("SaveMapID", next_id(saved, "SaveMapID", 1), "UserID", user, "MapName", name));
				saved.rows.add(s);
			}
			s.put("Date", now());
			s.put("AndroidID", blank(param(p, "AndroidSerial")) ? "" : param(p, "AndroidSerial"));
			Files.createDirectories(data.resolve("saved"));
			Files.writeString(data.resolve("saved/" + s.get("SaveMapID") + ".xml"), uploads.remove(key));
			saved.save();
			break;
		case "DELETE":
			if (s == null) return retcode("UPLOADSAVEMAP", 2, "no saved map " + name);
			saved.rows.remove(s);
			saved.save();
			Files.deleteIfExists(data.resolve("saved/" + s.get("SaveMapID") + ".xml"));
			break;
		default:
			return retcode("UPLOADSAVEMAP", 9, "unknown SQL " + sql);
		}
		return retcode("UPLOADSAVEMAP", 0, "OK");
	}

	/** The rows of an upload's Content, one per line; a newline inside a value is sent back as &#xA;. */
	static String content(String p) {
		int a = p.indexOf("<Content>");
		int b = p.lastIndexOf("</Content>");
		StringBuilder rows = new StringBuilder();
		if (a < 0 || b < a) return "";
		Matcher m = ROW.matcher(p.substring(a, b));
		while (m.find()) rows.append(m.group().replace("\r", "").replace("\n", "&#xA;")).append('\n');
		return rows.toString();
	}

	/** PublishSavedMap: the saved map becomes the mall's one published map (same MapID on each publish). */
	static String publish(String p, String user, String password) throws IOException {
		int rc = login(user, password);
		if (rc != 0) return retcode("PUBLISHSAVEDMAP", rc);
		Map<String, String> s = first(where(table("saved").rows, "UserID", user), "SaveMapID", param(p, "SaveMapID"));
		if (s == null) return retcode("PUBLISHSAVEDMAP", 2, "saved map not found");
		Table malls_table = table("malls");
		Map<String, String> mall = first(where(malls_table.rows, "ScoutID", user), "MallID", param(p, "MallID"));
		if (mall == null) return retcode("PUBLISHSAVEDMAP", 3, "mall " + param(p, "MallID") + " is not reserved by " + user);
		Map<String, String> where = first(malls(), "MallID", mall.get("MallID"));
		String rows = Files.readString(data.resolve("saved/" + s.get("SaveMapID") + ".xml"));
		Matcher h = Pattern.compile("<row\\s+rowtype=\"1\".*").matcher(rows);   // the header row, on its own line
		if (h.find()) {
			String header = h.group();
			header = attribute(header, "mallid", mall.get("MallID"));
			header = attribute(header, "country_id", where.get("CountryID"));
			header = attribute(header, "regionid", where.get("StateID"));
			rows = rows.substring(0, h.start()) + header + rows.substring(h.end());
		}
		Table maps = table("maps");
		Map<String, String> map = first(maps.rows, "MallID", mall.get("MallID"));
		if (map == null) {
			map = new LinkedHashMap<>(Map.of("MapID", next_id(maps, "MapID", 3001), "MallID", mall.get("MallID"), "Edition", "0"));
			maps.rows.add(map);
		}
		map.put("Edition", String.valueOf(Integer.parseInt(map.get("Edition")) + 1));
		map.put("LastUpdate", now());
		map.put("UserID", user);
		map.put("AndroidID", blank(param(p, "AndroidSerial")) ? "" : param(p, "AndroidSerial"));
		Files.createDirectories(data.resolve("maps"));
		Files.writeString(data.resolve("maps/" + map.get("MapID") + ".xml"), rows);
		maps.save();
		mall.put("MallStatus", "Published");
		malls_table.save();
		return retcode("PUBLISHSAVEDMAP", 0, "published as map " + map.get("MapID"));
	}

	/** The app's facility types (arrays.xml menu_facility_types) and their CategoryIDs (Mall_buylist's filter). */
	static final List<String> TYPES = List.of("Mall", "Airport", "Hospital", "Office", "University", "Station", "Stadium", "Other");
	static final List<String> TYPE_IDS = List.of("1", "3", "4", "5", "6", "7", "8", "10");

	/** AddMall: a user's new facility joins the malls as "Requested" under its city; a new state or city name gets its row. */
	static String add_mall(String p) throws IOException {
		Map<String, String> country = first(table("countries").rows, "CountryName", param(p, "CountryName"));
		if (country == null || blank(param(p, "StateName")) || blank(param(p, "CityName")) || blank(param(p, "MallName"))) {
			return retcode("ADDMALL", 2, "country, state, city and name are needed");
		}
		Table states = table("states"), cities = table("cities"), malls = table("malls");
		Map<String, String> state = first(where(states.rows, "CountryID", country.get("CountryID")), "StateName", param(p, "StateName"));
		if (state == null) {
			state = new LinkedHashMap<>(Map.of("StateID", next_id(states, "StateID", 1), "CountryID", country.get("CountryID"), "StateName", param(p, "StateName")));
			states.rows.add(state);
			states.save();
		}
		Map<String, String> city = first(where(cities.rows, "StateID", state.get("StateID")), "CityName", param(p, "CityName"));
		if (city == null) {
			city = new LinkedHashMap<>(Map.of("CityID", next_id(cities, "CityID", 1), "StateID", state.get("StateID"), "CityName", param(p, "CityName")));
			cities.rows.add(city);
			cities.save();
		}
		int type = TYPES.indexOf(param(p, "TypeName"));
		String mall_id = next_id(malls, "MallID", 1);
		malls.rows.add(new LinkedHashMap<>(Map.of("MallID", mall_id, "CityID", city.get("CityID"), "MallName", param(p, "MallName"),
				"MallStatus", "Requested", "CategoryID", type < 0 ? "10" : TYPE_IDS.get(type))));
		malls.save();
		return retcode("ADDMALL", 0, "requested as mall " + mall_id);
	}

	/** Sets name="value" in a row, adding the attribute when it is missing. */
	static String attribute(String row, String name, String value) {
		Matcher m = Pattern.compile("(\\s)" + name + "=\"[^\"]*\"").matcher(row);
		if (m.find()) return row.substring(0, m.start()) + m.group(1) + name + "=\"" + value + "\"" + row.substring(m.end());
		return row.replaceFirst("\\s*/>\\s*$", " " + name + "=\"" + value + "\" />");
	}

	/** The rows of a stored map (one a line; '#' lines are comments), or the error record when there is none. */
	static String map_rows(String error_tag, String file, boolean allowed) throws IOException {
		Path f = data.resolve(file);
		StringBuilder rows = new StringBuilder();
		if (allowed && Files.isRegularFile(f)) {
			for (String line : Files.readAllLines(f)) if (!line.startsWith("#") && !line.isBlank()) rows.append(line).append('\n');
		}
		if (rows.length() == 0) return retcode(error_tag, 2, "map not found");
		return "<Root>\n" + rows + "</Root>\n";
	}

	/** 0 when user and password match a line "user password [admin]" of users.txt, 4 for an unknown user, 8 for a wrong password. */
	static int login(String user, String password) throws IOException {
		String[] f = user_line(user);
		return f == null ? 4 : f[1].equals(password) ? 0 : 8;
	}

	static boolean admin(String user) throws IOException {
		String[] f = user_line(user);
		return f != null && f.length > 2 && f[2].equals("admin");
	}

	static String[] user_line(String user) throws IOException {
		for (String line : Files.readAllLines(data.resolve("users.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (!line.startsWith("#") && f.length >= 2 && f[0].equals(user)) return f;
		}
		return null;
	}

	// ---------------------------------------------------------------- data files

	/**
	 * A data file: a header line of column names, then one row a line; columns split by '|'.
	 * Lines starting with '#' are comments (kept at the top when the file is rewritten).
	 */
	static class Table {
		Path file;
		List<String> comments = new ArrayList<>();
		List<String> cols = new ArrayList<>();
		List<Map<String, String>> rows = new ArrayList<>();

		void save() throws IOException {
			StringBuilder sb = new StringBuilder();
			for (String c : comments) sb.append(c).append('\n');
			sb.append(String.join("|", cols)).append('\n');
			for (Map<String, String> r : rows) {
				List<String> v = new ArrayList<>();
				for (String c : cols) v.add(r.getOrDefault(c, "").replace('|', '/').replace('\n', ' '));
				sb.append(String.join("|", v)).append('\n');
			}
			Files.writeString(file, sb);
		}

		void append(String... values) throws IOException {
			List<String> v = new ArrayList<>();
			for (String x : values) v.add(x.replace('|', '/').replace('\n', ' '));
			Files.writeString(file, String.join("|", v) + "\n", StandardOpenOption.APPEND);
		}
	}

	static Table table(String name) throws IOException {
		Table t = new Table();
		t.file = data.resolve(name + ".txt");
		for (String line : Files.readAllLines(t.file)) {
			if (line.startsWith("#")) {
				if (t.cols.isEmpty()) t.comments.add(line);
			} else if (t.cols.isEmpty()) {
				t.cols = List.of(line.split("\\|"));
			} else if (!line.isBlank()) {
				String[] v = line.split("\\|", -1);
				Map<String, String> r = new LinkedHashMap<>();
				for (int i = 0; i < t.cols.size(); i++) r.put(t.cols.get(i), i < v.length ? v[i].trim() : "");
				t.rows.add(r);
			}
		}
		return t;
	}

	/** malls.txt rows with the city Name, StateID, StateName and CountryID added. */
	static List<Map<String, String>> malls() throws IOException {
		List<Map<String, String>> out = new ArrayList<>();
		Table cities = table("cities"), states = table("states");
		for (Map<String, String> m : table("malls").rows) {
			Map<String, String> r = new HashMap<>(m);
			Map<String, String> city = first(cities.rows, "CityID", m.get("CityID"));
			Map<String, String> state = city == null ? null : first(states.rows, "StateID", city.get("StateID"));
			r.put("Name", city == null ? "" : city.get("CityName"));
			r.put("StateID", state == null ? "" : state.get("StateID"));
			r.put("StateName", state == null ? "" : state.get("StateName"));
			r.put("CountryID", state == null ? "" : state.get("CountryID"));
			out.add(r);
		}
		return out;
	}

	static List<Map<String, String>> where(List<Map<String, String>> rows, String col, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) if (r.getOrDefault(col, "").equals(value)) out.add(r);
		return out;
	}

	static Map<String, String> first(List<Map<String, String>> rows, String col, String value) {
		List<Map<String, String>> w = where(rows, col, value);
		return w.isEmpty() ? null : w.get(0);
	}

	static String next_id(Table t, String col, int start) {
		int id = start;
		for (Map<String, String> r : t.rows) id = Math.max(id, Integer.parseInt(r.get(col)) + 1);
		return String.valueOf(id);
	}

	// ---------------------------------------------------------------- request and reply text

	/** The value of a JSON string member, with its escapes undone ("" when absent). */
	static String json_string(String body, String key) {
		int i = body.indexOf("\"" + key + "\"");
		if (i < 0) return "";
		i = body.indexOf(':', i) + 1;
		while (i < body.length() && Character.isWhitespace(body.charAt(i))) i++;
		if (i >= body.length() || body.charAt(i) != '"') return "";
		StringBuilder sb = new StringBuilder();
		for (i++; i < body.length() && body.charAt(i) != '"'; i++) {
			char c = body.charAt(i);
			if (c == '\\') {
				c = body.charAt(++i);
				switch (c) {
				case 'n': c = '\n'; break;
				case 'r': c = '\r'; break;
				case 't': c = '\t'; break;
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'u': c = (char) Integer.parseInt(body.substring(i + 1, i + 5), 16); i += 4; break;
				default: break;   // \" \\ \/
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The trimmed, decoded text of <tag>..</tag> in a parameter fragment: null when the tag is
	 * absent, "" for <tag/>. The app leaves most values unescaped, so this does not need well-formed XML.
	 */
	static String param(String xml, String tag) {
		if (Pattern.compile("<" + tag + "\\s*/>").matcher(xml).find()) return "";
		int a = xml.indexOf("<" + tag + ">");
		if (a < 0) return null;
		a += tag.length() + 2;
		int b = xml.indexOf("</" + tag + ">", a);
		String v = xml.substring(a, b < 0 ? xml.length() : b);
		return v.replace("%ampersand%", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&").trim();
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** One <tag><key>value</key>..</tag> line per row; blank values are left out (the app reads them as " "). */
	static String records(String tag, List<Map<String, String>> rows, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : rows) {
			sb.append('<').append(tag).append('>');
			for (String k : keys) {
				String v = r.get(k);
				if (!blank(v)) sb.append('<').append(k).append('>').append(esc(v)).append("</").append(k).append('>');
			}
			sb.append("</").append(tag).append(">\n");
		}
		return sb.toString();
	}

	/** The reply document; an empty list is <Root /> (the app reads <Root></Root> as one blank record). */
	static String root(String records) {
		return records.isEmpty() ? "<Root />\n" : "<Root>\n" + records + "</Root>\n";
	}

	static String retcode(String tag, int rc) {
		return retcode(tag, rc, rc == 4 ? "user not found" : rc == 8 ? "wrong password" : null);
	}

	static String retcode(String tag, int rc, String message) {
		return root(records(tag, List.of(Map.of("RetCode", String.valueOf(rc), "RetMessage", message == null ? "" : message)), "RetCode", "RetMessage"));
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
