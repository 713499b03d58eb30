/*
 * Stand-in for the Twitter REST API 1.1 and for the push server, which can't be had here: a small
 * JDK-only HTTP server on 127.0.0.1:80 that keeps tweets in memory, seeded from a data file (by
 * default stubs/tweets.tsv), and answers in Twitter's JSON shapes the calls that the app makes
 * through twitter4j:
 *   GET  /1.1/search/tweets.json          q (terms, "phrases", OR), count, lang, since_id
 *   POST /1.1/statuses/update.json        status, in_reply_to_status_id
 *   POST /1.1/statuses/retweet/{id}.json
 *   GET  /1.1/trends/place.json           id (woeid; 1 is worldwide)
 *   POST /gcm_server_php/register.php     the push registration
 * Any OAuth key is taken. Run: java stubs/TwitterStub.java [data file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterStub {

	static class Tweet {
		long id, replyTo = -1, woeid;
		int retweets;
		Date created;
		String lang, screenName, name, text;
		Tweet retweeted;
	}

	static final String ACCOUNT = "followhashtag_app";
	static final List<Tweet> tweets = new ArrayList<>();
	static final List<Map<String, String>> registrations = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		long start = System.currentTimeMillis();
		for (String line : Files.readAllLines(Path.of(args.length > 0 ? args[0] : "stubs/tweets.tsv"))) {
			if (line.startsWith("#") || line.isBlank())
				continue;
			String[] f = line.split("\t");
			Tweet t = new Tweet();
			t.id = Long.parseLong(f[0]);
			t.created = new Date(start - Long.parseLong(f[1]) * 60000);
			t.lang = f[2];
			t.woeid = Long.parseLong(f[3]);
			t.screenName = f[4];
			t.name = f[5];
			t.text = f[6];
			tweets.add(t);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", TwitterStub::handle);
		server.start();
		System.out.println("stub server on 127.0.0.1:80 with " + tweets.size() + " tweets");
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		System.out.println(ex.getRequestMethod() + " " + path + " " + p);
		Matcher retweet = Pattern.compile("/1.1/statuses/retweet/(\\d+)\\.json").matcher(path);
		if (path.equals("/1.1/search/tweets.json"))
			search(ex, p);
		else if (path.equals("/1.1/statuses/update.json")) {
			// Twitter ignores in_reply_to_status_id unless the text mentions the original's
			// author; this stub links any reply to the id it is given.
			Tweet original = p.containsKey("in_reply_to_status_id") ? find(p.get("in_reply_to_status_id")) : null;
			if (p.containsKey("in_reply_to_status_id") && original == null)
				noStatus(ex);
			else
				send(ex, 200, json(post(p.get("status"), original == null ? -1 : original.id, null)));
		} else if (retweet.matches()) {
			Tweet original = find(retweet.group(1));
			if (original == null) {
				noStatus(ex);
				return;
			}
			// Twitter refuses a second retweet of the same tweet, but here every retweet raises
			// the count again.
			original.retweets++;
			send(ex, 200, json(post("RT @" + original.screenName + ": " + original.text, -1, original)));
		} else if (path.equals("/1.1/trends/place.json"))
			trends(ex, Long.parseLong(p.getOrDefault("id", "1")));
		else if (path.equals("/gcm_server_php/register.php")) {
			registrations.add(p);
			StringBuilder answer = new StringBuilder("Registered #" + registrations.size() + ":");
			for (Map.Entry<String, String> e : p.entrySet())
				answer.append("\n").append(e.getKey()).append(" = ").append(e.getValue());
			send(ex, 200, answer.toString());
		} else
			send(ex, 404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
	}

	static Map<String, String> params(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		return map;
	}

	static Tweet find(String id) {
		for (Tweet t : tweets)
			if (String.valueOf(t.id).equals(id))
				return t;
		return null;
	}

	static Tweet post(String text, long replyTo, Tweet retweeted) {
		Tweet t = new Tweet();
		t.id = tweets.stream().mapToLong(x -> x.id).max().orElse(0) + 1;
		t.created = new Date();
		t.lang = "en";
		t.screenName = ACCOUNT;
		t.name = "Follow Hashtag";
		t.text = text;
		t.replyTo = replyTo;
		t.retweeted = retweeted;
		// Retweets are returned but never stored, so unlike Twitter, search never lists them.
		if (retweeted == null)
			tweets.add(t);
		return t;
	}

	/** Every term or "phrase" of one of the query's OR alternatives must appear, case ignored. */
	static boolean matches(Tweet t, String q) {
		String text = t.text.toLowerCase(Locale.ROOT);
		for (String alternative : q.toLowerCase(Locale.ROOT).split("\\s+or\\s+")) {
			boolean all = true;
			Matcher term = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(alternative);
			while (term.find())
				all &= text.contains(term.group(1) != null ? term.group(1) : term.group(2));
			if (all)
				return true;
		}
		return false;
	}

	static void search(HttpExchange ex, Map<String, String> p) throws IOException {
		String q = p.getOrDefault("q", "");
		if (q.isBlank()) {
			send(ex, 400, "{\"errors\":[{\"code\":25,\"message\":\"Query parameters are missing.\"}]}");
			return;
		}
		int count = Math.min(100, Integer.parseInt(p.getOrDefault("count", "15")));
		long sinceId = Long.parseLong(p.getOrDefault("since_id", "0"));
		List<Tweet> found = new ArrayList<>();
		for (Tweet t : tweets)
			if (t.id > sinceId && matches(t, q) && (!p.containsKey("lang") || p.get("lang").equals(t.lang)))
				found.add(t);
		found.sort((a, b) -> Long.compare(b.id, a.id));
		StringBuilder out = new StringBuilder("{\"statuses\":[");
		for (int i = 0; i < found.size() && i < count; i++)
			out.append(i > 0 ? "," : "").append(json(found.get(i)));
		long maxId = found.isEmpty() ? sinceId : found.get(0).id;
		out.append("],\"search_metadata\":{\"completed_in\":0.01,\"max_id\":").append(maxId)
				.append(",\"max_id_str\":\"").append(maxId).append("\",\"query\":").append(quote(URLEncoder.encode(q, StandardCharsets.UTF_8)))
				.append(",\"refresh_url\":\"?since_id=").append(maxId).append("\",\"count\":").append(count)
				.append(",\"since_id\":").append(sinceId).append(",\"since_id_str\":\"").append(sinceId).append("\"}}");
		send(ex, 200, out.toString());
	}

	static void trends(HttpExchange ex, long woeid) throws IOException {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (Tweet t : tweets)
			if (woeid == 1 || t.woeid == woeid) {
				Matcher tag = Pattern.compile("#(\\w+)", Pattern.UNICODE_CHARACTER_CLASS).matcher(t.text);
				while (tag.find())
					counts.merge(tag.group(1), 1, Integer::sum);
			}
		List<String> tags = new ArrayList<>(counts.keySet());
		tags.sort((a, b) -> counts.get(b) - counts.get(a));
		StringBuilder out = new StringBuilder("[{\"trends\":[");
		// Twitter returns up to 50 trends; this stub returns at most 10, and an unknown woeid gets
		// an empty list instead of an error.
		for (int i = 0; i < tags.size() && i < 10; i++)
			out.append(i > 0 ? "," : "").append("{\"name\":").append(quote("#" + tags.get(i)))
					.append(",\"query\":\"%23").append(tags.get(i)).append("\",\"url\":\"http://twitter.com/search?q=%23")
					.append(tags.get(i)).append("\",\"tweet_volume\":").append(counts.get(tags.get(i))).append("}");
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		String now = quote(iso.format(new Date()));
		out.append("],\"as_of\":").append(now).append(",\"created_at\":").append(now)
				.append(",\"locations\":[{\"name\":\"").append(woeid).append("\",\"woeid\":").append(woeid).append("}]}]");
		send(ex, 200, out.toString());
	}

	static void noStatus(HttpExchange ex) throws IOException {
		send(ex, 404, "{\"errors\":[{\"code\":144,\"message\":\"No status found with that ID.\"}]}");
	}

	static String json(Tweet t) {
		SimpleDateFormat twitter = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		twitter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = quote(twitter.format(t.created));
		long userId = Math.abs((long) t.screenName.hashCode());
		return "{\"created_at\":" + created + ",\"id\":" + t.id + ",\"id_str\":\"" + t.id + "\",\"text\":" + quote(t.text)
				+ ",\"source\":\"web\",\"truncated\":false,\"lang\":" + quote(t.lang)
				+ ",\"in_reply_to_status_id\":" + (t.replyTo < 0 ? "null" : t.replyTo)
				+ ",\"retweet_count\":" + (t.retweeted != null ? t.retweeted.retweets : t.retweets)
				+ ",\"favorite_count\":0,\"favorited\":false,\"retweeted\":" + (t.retweeted != null)
				+ ",\"user\":{\"id\":" + userId + ",\"id_str\":\"" + userId + "\",\"name\":" + quote(t.name)
				+ ",\"screen_name\":" + quote(t.screenName) + ",\"created_at\":" + created
				+ ",\"profile_image_url\":\"http://127.0.0.1/img/" + t.screenName + "_normal.png\"}"
				+ (t.retweeted != null ? ",\"retweeted_status\":" + json(t.retweeted) : "") + "}";
	}

	static String quote(String s) {
		StringBuilder out = new StringBuilder("\"");
		for (char c : s.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[")
				? "application/json;charset=utf-8" : "text/plain;charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
