/*
 * StubServer: a STAND-IN for the app's backend (hosts api.example, news.example, api.paper.example,
 * 3g.paper.example) and for the weather API (apis.baidu.com/heweather/weather/free). It is not the
 * real service: JDK only, data in memory, seeded from stubs/server/data/ (read relative to the
 * working directory, the repo root) and reseeded by reset().
 *
 * Standalone: java stubs/server/stubserver/StubServer.java [port]   (default 8089)
 * In-process: StubServer s = StubServer.start(0); s.port(); s.smsCode(phone); s.reset(); s.stop();
 * The app reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the
 * host of a request does not matter; served URLs use the request's own host.
 *
 * API calls: index.php?g=api&m=M&a=A, form fields from the query and the UTF-8 urlencoded body.
 * List answers {"Flag":1,"Msg":"..","List":[..]}; bean answers {"Flag":"1","Message":"..",fields..};
 * a refused call has Flag 0 and a Chinese message. Paged calls read page_index (1..) and page_size
 * (default 10) and answer an empty List past the end. Image fields (img, img1..img3) arrive as
 * (possibly twice) URL-encoded base64: they are stored and served at http://HOST/upload/uN.EXT.
 *  member/send_sms        bean  phone -> prints "SMS code for PHONE: CODE"
 *  member/register        bean  telephone, sms_code, password -> user fields
 *  member/update_pwd      bean  telephone, sms_code, password
 *  member/login           list  login_name (telephone), password -> [user]
 *  member/third_register  list  login_from, login_key, sex (1 男, 2 女), telephone, img, nick_name -> [user]
 *  member/update_pwd_by_old list telephone, password (old), new_password
 *  member/get_member_info list  id -> [user];  member/update_member list id, nick_name, sex, img -> [user]
 *    user = {id, telephone, nick_name, img, sex, login_from, login_key}
 *  news/get_news_list     list  news_classify_id, page_index, page_size -> [news]
 *  news/get_news_detail   list  id -> [news with content]
 *    news = {id, news_classify_id, title, source, creat_time, image_list ("url,url"), img, video, video_img}
 *  news/add_option        list  content, member_id (feedback)
 *  news/get_baoliao_list  list  page_index, page_size, member_id (optional: only that member's)
 *  news/add_baoliao       list  member_id, content, img1..img3 -> [tipoff]
 *    tipoff = {id, member_id, nick_name, img, creat_time, content, img_list:[{img}]}
 *  news/news_comment_list list  news_id, page_index, page_size;  news/add_news_comment list news_id, member_id, content
 *    comment = {id, news_id, member_id, nick_name, img, content, creat_time}
 *  ad/index               list  board_id -> [{id, name, img}]
 *  version/index          both shapes at once: {"Flag":1,"Msg","Message", versionCode (int), versionName,
 *                         notes, downloadUrl (http://HOST/apk/NAME.apk), fileSize (int), "List":[same fields]}
 * Other GETs: /img/NAME and /apk/NAME (files in data/), /upload/NAME (uploaded images),
 * /heweather/weather/free?city=xiangyang|wuhan (HeWeather 3.0, dated from today; else status "unknown city"),
 * /Index.asp (a small e-paper page).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer implements HttpHandler {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String JSON = "application/json; charset=utf-8";

    private record Reply(int code, String type, byte[] body) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "StubServer");
        t.setDaemon(true);
        return t;
    });
    private final Path data = Files.isDirectory(Paths.get("stubs/server/data")) ? Paths.get("stubs/server/data") : Paths.get("data");
    private final Random random = new Random();
    private final List<Map<String, String>> users = new ArrayList<>(), news = new ArrayList<>(), ads = new ArrayList<>(),
            tipoffs = new ArrayList<>(), comments = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>(), version = new HashMap<>();
    private final Map<String, String[]> weather = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq;

    private StubServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- public API

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("StubServer listening on " + s.port());
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    /** Test helper: makes a user as register would (nick_name = telephone); returns its id. */
    public synchronized String addUser(String telephone, String password) {
        return newUser(telephone, password, telephone, "", "", "", "").get("id");
    }

    /** Test helper: the latest version that version/index offers. */
    public synchronized void setVersion(int versionCode, String versionName) {
        version.put("versionCode", String.valueOf(versionCode));
        version.put("versionName", versionName);
    }

    /** The feedback texts received, oldest first. */
    public synchronized List<String> feedback() {
        return feedback.stream().map(f -> f.get("content")).collect(Collectors.toList());
    }

    /** Drops all users, codes, uploads and feedback and reloads the seed files. */
    public synchronized void reset() {
        for (List<?> l : List.of(users, news, ads, tipoffs, comments, feedback)) l.clear();
        smsCodes.clear(); version.clear(); weather.clear(); uploads.clear();
        seq = 0;
        try {
            for (String[] r : rows("news.txt"))
                news.add(rec("id", r[0], "classify", r[1], "title", r[2], "source", r[3], "creat_time", time(r[4]),
                        "images", imgs(r[5]), "video", r[6], "content", r[7].isEmpty() ? "<p>" + r[2] + "</p>" : r[7]));
            for (String[] r : rows("ads.txt")) ads.add(rec("board", r[0], "id", r[1], "name", r[2], "img", imgs(r[3])));
            for (String[] r : rows("tipoffs.txt"))
                tipoffs.add(rec("id", r[0], "member_id", r[1], "nick_name", r[2], "img", imgs(r[3]), "creat_time", time(r[4]),
                        "content", r[5], "images", imgs(r[6])));
            for (String[] r : rows("comments.txt"))
                comments.add(rec("id", String.valueOf(++seq), "news_id", r[0], "member_id", "0", "nick_name", r[1],
                        "img", imgs(r[2]), "creat_time", time(r[3]), "content", r[4]));
            for (String line : Files.readAllLines(data.resolve("version.txt"), UTF_8))
                if (!line.startsWith("#") && line.contains("="))
                    version.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1).replace("\\n", "\n"));
            for (String[] r : rows("weather.txt")) weather.put(r[0], r);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data in " + data.toAbsolutePath(), e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = uri.getHost() != null ? uri.getHost() : "api.example";
            Map<String, String> p = form(uri.getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            synchronized (this) {
                reply = route("http://" + host, uri.getPath() == null ? "/" : uri.getPath(), p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String base, String path, Map<String, String> p) throws IOException {
        if (path.endsWith("/index.php"))
            return new Reply(200, JSON, json(api(base, p.getOrDefault("m", ""), p.getOrDefault("a", ""), p)).getBytes(UTF_8));
        if (path.equals("/heweather/weather/free")) return weather(p.get("city"));
        if (path.equalsIgnoreCase("/Index.asp")) {
            String html = "<html><head><meta charset=\"utf-8\"><title>襄阳日报电子版</title></head><body><h1>襄阳日报 "
                    + p.getOrDefault("DtCh", "") + "</h1><p>第" + p.getOrDefault("PgCh", "1") + "版</p></body></html>";
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/upload/") && uploads.containsKey(name)) return new Reply(200, mime(name), uploads.get(name));
        for (String dir : List.of("img", "apk")) {
            Path f = data.resolve(dir).resolve(name).normalize();
            if (path.equals("/" + dir + "/" + name) && f.startsWith(data.resolve(dir)) && Files.isRegularFile(f))
                return new Reply(200, mime(name), Files.readAllBytes(f));
        }
        return new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
    }

    private Map<String, Object> api(String base, String m, String a, Map<String, String> p) {
        switch (m + "/" + a) {
            case "member/send_sms": {
                String phone = p.get("phone");
                if (blank(phone) || !phone.matches("1\\d{10}")) return bean(false, "请输入正确的手机号", null);
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return bean(true, "验证码已发送", null);
            }
            case "member/register": {
                String tel = p.get("telephone"), pwd = p.get("password");
                if (blank(tel) || blank(pwd)) return bean(false, "请填写手机号和密码", null);
                if (find(users, "telephone", tel) != null) return bean(false, "该手机号已注册", null);
                if (!codeOk(tel, p.get("sms_code"))) return bean(false, "验证码错误", null);
                return bean(true, "注册成功", userOut(base, newUser(tel, pwd, tel, "", "", "", "")));
            }
            case "member/update_pwd": {
                Map<String, String> u = find(users, "telephone", p.get("telephone"));
                if (u == null) return bean(false, "该手机号未注册", null);
                if (blank(p.get("password"))) return bean(false, "请填写新密码", null);
                if (!codeOk(u.get("telephone"), p.get("sms_code"))) return bean(false, "验证码错误", null);
                u.put("password", p.get("password"));
                return bean(true, "密码修改成功", null);
            }
            case "member/login": {
                Map<String, String> u = find(users, "telephone", p.get("login_name"));
                if (u == null || blank(p.get("password")) || !p.get("password").equals(u.get("password")))
                    return list(0, "用户名或密码错误", List.of());
                return list(1, "登录成功", List.of(userOut(base, u)));
            }
            case "member/third_register": {
                String from = p.get("login_from"), key = p.get("login_key");
                if (blank(from) || blank(key)) return list(0, "第三方登录信息不完整", List.of());
                Map<String, String> u = users.stream()
                        .filter(x -> from.equals(x.get("login_from")) && key.equals(x.get("login_key"))).findFirst().orElse(null);
                if (u == null) {
                    String sex = p.getOrDefault("sex", "");
                    sex = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : sex;
                    String nick = blank(p.get("nick_name")) ? p.getOrDefault("telephone", "") : p.get("nick_name");
                    u = newUser("", "", nick, blank(p.get("img")) ? "" : p.get("img"), sex, from, key);
                }
                return list(1, "登录成功", List.of(userOut(base, u)));
            }
            case "member/update_pwd_by_old": {
                Map<String, String> u = find(users, "telephone", p.get("telephone"));
                if (u == null || blank(p.get("password")) || !p.get("password").equals(u.get("password")))
                    return list(0, "账号或原密码错误", List.of());
                if (blank(p.get("new_password"))) return list(0, "请填写新密码", List.of());
                u.put("password", p.get("new_password"));
                return list(1, "密码修改成功", List.of());
            }
            case "member/get_member_info": {
                Map<String, String> u = find(users, "id", p.get("id"));
                return u == null ? list(0, "用户不存在", List.of()) : list(1, "获取成功", List.of(userOut(base, u)));
            }
            case "member/update_member": {
                Map<String, String> u = find(users, "id", p.get("id"));
                if (u == null) return list(0, "用户不存在", List.of());
                String img = p.get("img");
                if (!blank(img)) {
                    String saved = img.startsWith("http") ? img : saveImage(img);
                    if (saved == null) return list(0, "头像图片格式错误", List.of());
                    u.put("img", saved);
                }
                if (!blank(p.get("nick_name"))) u.put("nick_name", p.get("nick_name"));
                if (!blank(p.get("sex"))) u.put("sex", p.get("sex"));
                return list(1, "保存成功", List.of(userOut(base, u)));
            }
            case "news/get_news_list": {
                String cid = p.getOrDefault("news_classify_id", "");
                List<Map<String, String>> rows = news.stream().filter(n -> n.get("classify").equals(cid)).collect(Collectors.toList());
                return list(1, "获取成功", page(rows, p).stream().map(n -> newsOut(base, n, false)).collect(Collectors.toList()));
            }
            case "news/get_news_detail": {
                Map<String, String> n = find(news, "id", p.get("id"));
                return n == null ? list(0, "该新闻不存在", List.of()) : list(1, "获取成功", List.of(newsOut(base, n, true)));
            }
            case "news/add_option": {
                if (blank(p.get("content"))) return list(0, "反馈内容不能为空", List.of());
                feedback.add(rec("member_id", p.getOrDefault("member_id", ""), "content", p.get("content"), "creat_time", now()));
                return list(1, "提交成功，感谢您的反馈", List.of());
            }
            case "news/get_baoliao_list": {
                String member = p.get("member_id");
                List<Map<String, String>> rows = tipoffs.stream()
                        .filter(t -> member == null || t.get("member_id").equals(member)).collect(Collectors.toList());
                return list(1, "获取成功", page(rows, p).stream().map(t -> tipOut(base, t)).collect(Collectors.toList()));
            }
            case "news/add_baoliao": {
                String member = p.get("member_id");
                if (blank(member)) return list(0, "请先登录", List.of());
                if (blank(p.get("content"))) return list(0, "爆料内容不能为空", List.of());
                List<String> images = new ArrayList<>();
                for (String k : List.of("img1", "img2", "img3")) {
                    if (blank(p.get(k))) continue;
                    String saved = saveImage(p.get(k));
                    if (saved == null) return list(0, "图片格式错误", List.of());
                    images.add(saved);
                }
                int id = tipoffs.stream().mapToInt(t -> Integer.parseInt(t.get("id"))).max().orElse(0) + 1;
                Map<String, String> u = find(users, "id", member);
                Map<String, String> t = rec("id", String.valueOf(id), "member_id", member, "nick_name", nick(u), "img",
                        u == null ? "" : u.get("img"), "creat_time", now(), "content", p.get("content"), "images", String.join(",", images));
                tipoffs.add(0, t);
                return list(1, "发布成功", List.of(tipOut(base, t)));
            }
            case "news/news_comment_list": {
                String id = p.getOrDefault("news_id", "");
                List<Map<String, String>> rows = comments.stream().filter(c -> c.get("news_id").equals(id)).collect(Collectors.toList());
                return list(1, "获取成功", page(rows, p).stream().map(c -> commentOut(base, c)).collect(Collectors.toList()));
            }
            case "news/add_news_comment": {
                String member = p.get("member_id");
                if (blank(member)) return list(0, "请先登录", List.of());
                if (blank(p.get("news_id"))) return list(0, "参数错误", List.of());
                if (blank(p.get("content"))) return list(0, "评论内容不能为空", List.of());
                Map<String, String> u = find(users, "id", member);
                Map<String, String> c = rec("id", String.valueOf(++seq), "news_id", p.get("news_id"), "member_id", member,
                        "nick_name", nick(u), "img", u == null ? "" : u.get("img"), "creat_time", now(), "content", p.get("content"));
                comments.add(0, c);
                return list(1, "评论成功", List.of(commentOut(base, c)));
            }
            case "ad/index": {
                String board = p.getOrDefault("board_id", "");
                return list(1, "获取成功", ads.stream().filter(x -> x.get("board").equals(board))
                        .map(x -> obj("id", x.get("id"), "name", x.get("name"), "img", abs(base, x.get("img")))).collect(Collectors.toList()));
            }
            case "version/index": {
                String apk = version.getOrDefault("apk", "");
                long size;
                try { size = Files.size(data.resolve("apk").resolve(apk)); } catch (IOException e) { size = 0; }
                Map<String, Object> v = obj("versionCode", Integer.parseInt(version.getOrDefault("versionCode", "1")),
                        "versionName", version.getOrDefault("versionName", ""), "notes", version.getOrDefault("notes", ""),
                        "downloadUrl", base + "/apk/" + apk, "fileSize", size);
                Map<String, Object> r = list(1, "获取成功", List.of(v));
                r.put("Message", "获取成功");
                r.putAll(v);
                return r;
            }
            default:
                return list(0, "未知接口：" + m + "/" + a, List.of());
        }
    }

    // ---------------------------------------------------------------- weather

    private Reply weather(String city) {
        String[] w = city == null ? null : weather.get(city.trim().toLowerCase());
        if (w == null)
            return new Reply(200, JSON, "{\"HeWeather data service 3.0\":[{\"status\":\"unknown city\"}]}".getBytes(UTF_8));
        LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        LocalDate today = now.toLocalDate();
        List<Object> daily = new ArrayList<>(), hourly = new ArrayList<>();
        String[] days = w[5].split(";");
        for (int i = 0; i < days.length; i++) {
            String[] d = days[i].split(",");
            daily.add(obj("date", today.plusDays(i).toString(), "cond", obj("txt_d", d[0], "txt_n", d[1]),
                    "tmp", obj("max", d[3], "min", d[2])));
        }
        for (LocalDateTime h = now; h.toLocalDate().equals(today) && hourly.size() < 8; h = h.plusHours(3))
            hourly.add(obj("date", h.format(MINUTE), "tmp", w[3], "pop", "0"));
        // Keys in this order: WeatherBean.GetString strips every "]}", so no array may end an object.
        Map<String, Object> body = obj("basic", obj("city", w[1], "cnty", "中国", "id", w[2], "update", obj("loc", now.format(MINUTE))),
                "daily_forecast", daily, "hourly_forecast", hourly, "now", obj("cond", obj("txt", w[4]), "tmp", w[3]), "status", "ok");
        return new Reply(200, JSON, json(obj("HeWeather data service 3.0", List.of(body))).getBytes(UTF_8));
    }

    // ---------------------------------------------------------------- records and answers

    private Map<String, String> newUser(String tel, String pwd, String nick, String img, String sex, String from, String key) {
        Map<String, String> u = rec("id", String.valueOf(users.size() + 1), "telephone", tel, "password", pwd, "nick_name", nick,
                "img", img, "sex", sex, "login_from", from, "login_key", key);
        users.add(u);
        return u;
    }

    private boolean codeOk(String phone, String code) {
        if (blank(code) || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    private static String nick(Map<String, String> u) {
        return u == null ? "网友" : !blank(u.get("nick_name")) ? u.get("nick_name") : u.get("telephone");
    }

    private static Map<String, Object> userOut(String base, Map<String, String> u) {
        return obj("id", u.get("id"), "telephone", u.get("telephone"), "nick_name", u.get("nick_name"), "img", abs(base, u.get("img")),
                "sex", u.get("sex"), "login_from", u.get("login_from"), "login_key", u.get("login_key"));
    }

    private static Map<String, Object> newsOut(String base, Map<String, String> n, boolean detail) {
        List<String> images = split(n.get("images")).stream().map(i -> abs(base, i)).collect(Collectors.toList());
        String first = images.isEmpty() ? "" : images.get(0), video = n.get("video");
        Map<String, Object> o = obj("id", n.get("id"), "news_classify_id", n.get("classify"), "title", n.get("title"),
                "source", n.get("source"), "creat_time", n.get("creat_time"), "image_list", String.join(",", images), "img", first,
                "video", abs(base, video), "video_img", video.isEmpty() ? "" : first);
        if (detail) o.put("content", n.get("content"));
        return o;
    }

    private static Map<String, Object> tipOut(String base, Map<String, String> t) {
        return obj("id", t.get("id"), "member_id", t.get("member_id"), "nick_name", t.get("nick_name"), "img", abs(base, t.get("img")),
                "creat_time", t.get("creat_time"), "content", t.get("content"),
                "img_list", split(t.get("images")).stream().map(i -> obj("img", abs(base, i))).collect(Collectors.toList()));
    }

    private static Map<String, Object> commentOut(String base, Map<String, String> c) {
        return obj("id", c.get("id"), "news_id", c.get("news_id"), "member_id", c.get("member_id"), "nick_name", c.get("nick_name"),
                "img", abs(base, c.get("img")), "content", c.get("content"), "creat_time", c.get("creat_time"));
    }

    private static Map<String, Object> list(int flag, String msg, List<?> rows) {
        return obj("Flag", flag, "Msg", msg, "List", rows);
    }

    private static Map<String, Object> bean(boolean ok, String msg, Map<String, Object> fields) {
        Map<String, Object> o = obj("Flag", ok ? "1" : "0", "Message", msg);
        if (fields != null) o.putAll(fields);
        return o;
    }

    private static <T> List<T> page(List<T> rows, Map<String, String> p) {
        long index = Math.max(1, toInt(p.get("page_index"), 1)), size = Math.max(1, toInt(p.get("page_size"), 10));
        int from = (int) Math.min(rows.size(), (index - 1) * size), to = (int) Math.min(rows.size(), from + size);
        return new ArrayList<>(rows.subList(from, to));
    }

    /** Decodes a (possibly twice URL-encoded) base64 image, keeps it, returns its "/upload/NAME" path or null. */
    private String saveImage(String value) {
        try {
            String b64 = value.contains("%") ? URLDecoder.decode(value, UTF_8) : value;
            byte[] bytes = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
            if (bytes.length == 0) return null;
            boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
            boolean jpg = bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8;
            String name = "u" + (uploads.size() + 1) + (png ? ".png" : jpg ? ".jpg" : ".bin");
            uploads.put(name, bytes);
            return "/upload/" + name;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    private List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), UTF_8))
            if (!line.isBlank() && !line.startsWith("#")) out.add(line.split("\\|", -1));
        return out;
    }

    /** Seed image names ("a.png,b.png") to served paths ("/img/a.png,/img/b.png"). */
    private static String imgs(String names) {
        return split(names).stream().map(n -> "/img/" + n).collect(Collectors.joining(","));
    }

    /** Seed time: minutes ago, or an absolute "yyyy-MM-dd HH:mm:ss". */
    private static String time(String s) {
        return s.contains("-") ? s : LocalDateTime.now().minusMinutes(Long.parseLong(s.trim())).format(TIME);
    }

    private static String now() { return LocalDateTime.now().format(TIME); }

    private static String abs(String base, String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("/") ? base + path : path;
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s == null ? new String[0] : s.split(",")) if (!x.isBlank()) out.add(x.trim());
        return out;
    }

    private static boolean blank(String s) { return s == null || s.isBlank() || s.equals("null"); }

    private static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        return blank(value) ? null : rows.stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    private static String mime(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A tiny JSON writer for maps, collections, strings, numbers, booleans and null. */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object x : c) {
                sb.append(sep);
                write(sb, x);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                switch (ch) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                }
            }
            sb.append('"');
        }
    }
}
