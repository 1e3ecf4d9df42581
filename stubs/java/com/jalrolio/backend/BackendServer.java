/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 that answers every path of the app's ApiService with BaseResponse JSON
 * ({"code":200,"msg":"...","data":...}), working on in-memory data seeded from the classpath file
 * backend/seed.json. It also serves the images (generated solid-colour PNGs), uploaded avatars and
 * the update APK. The SMS gateway is not rebuilt: codes are kept here and printed to the log.
 * Billing is not rebuilt either: orders are created unpaid and this server never marks one paid
 * (tests may change the public data directly).
 */
package com.jalrolio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    // ---- data (public so tests can read and change it; requests are served under synchronized(this)) ----
    public static class Member { public int id, sex, is_vip, end_time_vip; public String member_no, phone, nickname, member_img, birthday = "", add_time, login_time, update_time; }
    public static class Singer { public int id; public String name, pinyin, initials, add_time = "2024-01-01 00:00:00", update_time = "2024-01-01 00:00:00"; }
    public static class Song { public int id, singer_id, is_vip, sheets = 2; public double donw_price = 5.5; public String name, pinyin, rhythm = "4/4", coordinate = "C", add_time = "2024-01-01 00:00:00", update_time = "2024-01-01 00:00:00"; }
    public static class Comment { public int id, music_id, zan_count, is_show = 1; public String member_no, content, create_time, images = "", reply_time = "", shop_reply; }
    public static class Collection { public int id, music_id; public String member_no, add_time; }
    public static class Order { public int id, pay_id, pay_type, status = 1, music_id; public String order_no, member_no, money, desc, add_time, pay_time = ""; }
    public static class SongRequest { public int id; public String member_no, content, add_time; }
    public static class Banner { public int type; public String img; }
    public static class Package { public int id, days; public String key, original_desc, original_new, val; }
    public static class PayType { public int id; public String name; }
    public static class Version { public int is_coerce; public String intro, url, version_no; }

    /** Shape of seed.json. */
    static class Seed {
        Version version; List<Banner> banners; List<Package> packages; List<PayType> pay_types; List<Singer> singers;
        List<Song> songs; List<Member> members; List<Comment> comments; List<Collection> collections;
    }

    public static final int SHEET_PAY_ID = 33;
    public static final String DEFAULT_AVATAR = "img/avatar/default.png";

    public Version version;
    public final List<Banner> banners = new ArrayList<>();
    public final List<Package> packages = new ArrayList<>();
    public final List<PayType> payTypes = new ArrayList<>();
    public final List<Singer> singers = new ArrayList<>();
    public final List<Song> songs = new ArrayList<>();
    public final List<Member> members = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Collection> collections = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<SongRequest> songRequests = new ArrayList<>();
    /** phone -> last code "sent" to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** music_id -> number of playTongji calls; member_no -> number of loginTongji calls. */
    public final Map<Integer, Integer> playCounts = new HashMap<>();
    public final Map<String, Integer> loginCounts = new HashMap<>();
    /** server path ("uploads/...") -> uploaded bytes. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, byte[]> pngCache = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int nextId = 1000;

    // ---- lifecycle ----
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.getInteger("backend.port", 8089));
        System.out.println("[backend] listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    public BackendServer() {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend/seed.json")) {
            if (in == null) throw new IllegalStateException("backend/seed.json not on the classpath");
            Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            version = seed.version;
            banners.addAll(seed.banners); packages.addAll(seed.packages); payTypes.addAll(seed.pay_types);
            singers.addAll(seed.singers); songs.addAll(seed.songs); members.addAll(seed.members);
            String now = now();
            for (Member m : members) { if (m.add_time == null) m.add_time = now; if (m.login_time == null) m.login_time = now; if (m.update_time == null) m.update_time = now; }
            for (Comment c : seed.comments) { c.id = ++nextId; comments.add(c); }
            for (Collection c : seed.collections) { c.id = ++nextId; collections.add(c); }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- small public look-ups for tests ----
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized Member member(String memberNo) { return find(members, m -> m.member_no.equals(memberNo)); }
    public synchronized Member memberByPhone(String phone) { return find(members, m -> m.phone.equals(phone)); }
    public synchronized Song song(int id) { return find(songs, s -> s.id == id); }
    public synchronized Singer singer(int id) { return find(singers, s -> s.id == id); }
    public synchronized Order order(String orderNo) { return find(orders, o -> o.order_no.equals(orderNo)); }
    public synchronized int playCount(int musicId) { return playCounts.getOrDefault(musicId, 0); }
    public synchronized int loginCount(String memberNo) { return loginCounts.getOrDefault(memberNo, 0); }

    /** Full URL of a server path; leaves full URLs alone. */
    public String url(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) { send(ex, 200, "image/png", png(path)); return; }
            if (path.startsWith("/download/")) { send(ex, 200, "application/vnd.android.package-archive", apk()); return; }
            if (path.startsWith("/uploads/")) {
                byte[] data;
                synchronized (this) { data = uploads.get(path.substring(1)); }
                if (data == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, isPng(data) ? "image/png" : "image/jpeg", data);
                return;
            }
            Map<String, Object> answer;
            try {
                synchronized (this) { answer = api(path.substring(1), ex.getRequestHeaders().getFirst("Content-Type"), body); }
            } catch (Fail f) {
                answer = obj("code", f.code, "msg", f.getMessage(), "data", f.data);
            }
            if (answer == null) { send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8)); return; }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** An answer with a code other than 200. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code; final Object data;
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
        Fail(String msg) { this(400, msg, null); }
    }

    private static Map<String, Object> ok(String msg, Object data) { return obj("code", 200, "msg", msg, "data", data); }

    // ---- API ----
    private Map<String, Object> api(String path, String contentType, byte[] body) {
        if (path.equals("Member/upload")) return upload(contentType, body);
        JsonObject p = new JsonObject();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try { p = JsonParser.parseString(text).getAsJsonObject(); } catch (RuntimeException e) { throw new Fail("请求格式错误: " + e.getMessage()); }
        }
        switch (path) {
            case "Member/sendAuthCode": {
                String phone = str(p, "phone");
                if (phone.isEmpty()) throw new Fail("手机号不能为空");
                String code = String.valueOf(1000 + random.nextInt(9000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + ": " + code);
                return ok("发送成功", "验证码已发送");
            }
            case "Member/login": {
                String phone = str(p, "phone"), code = str(p, "code");
                if (phone.isEmpty()) throw new Fail("手机号不能为空");
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail("验证码错误");
                Member m = find(members, x -> x.phone.equals(phone));
                String now = now();
                if (m == null) {
                    m = new Member();
                    m.id = members.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                    m.member_no = "M" + (10000000 + m.id);
                    m.phone = phone;
                    m.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                    m.member_img = DEFAULT_AVATAR;
                    m.add_time = now; m.update_time = now;
                    members.add(m);
                }
                m.login_time = now;
                return ok("登录成功", userBean(m));
            }
            case "Member/memberInfo": return ok("ok", userBean(needMember(p)));
            case "Member/saveMember": {
                Member m = needMember(p);
                String nickname = str(p, "nickname"), img = str(p, "member_img");
                if (nickname.isEmpty()) throw new Fail("昵称不能为空");
                m.nickname = nickname;
                if (!img.isEmpty()) m.member_img = img;
                m.update_time = now();
                return ok("保存成功", "ok");
            }
            case "Member/bannerList": {
                int type = p.has("type") ? num(p, "type") : 1;
                return ok("ok", banners.stream().filter(b -> b.type == type).map(b -> obj("img", url(b.img))).collect(Collectors.toList()));
            }
            case "Member/version":
                return ok("ok", obj("intro", version.intro, "is_coerce", version.is_coerce, "url", url(version.url), "version_no", version.version_no));
            case "Music/singerList":
                return ok("ok", page(singers, num(p, "page"), 8, this::singerData));
            case "Music/musicList": {
                int singerId = num(p, "singer_id");
                if (singer(singerId) == null) throw new Fail("歌手不存在");
                return ok("ok", page(select(songs, s -> s.singer_id == singerId), num(p, "page"), 10, this::songData));
            }
            case "Music/search": {
                String q = str(p, "search");
                if (q.isEmpty()) throw new Fail("请输入搜索内容");
                List<Object> munsic = songs.stream().filter(s -> s.name.contains(q)).map(s -> (Object) obj(
                        "id", s.id, "is_vip", s.is_vip, "name", s.name, "singer_id", s.singer_id,
                        "singer_name", singer(s.singer_id).name, "singer_img", singerImg(s.singer_id))).collect(Collectors.toList());
                List<Object> found = singers.stream().filter(s -> s.name.contains(q))
                        .map(s -> (Object) obj("id", s.id, "img", singerImg(s.id), "name", s.name)).collect(Collectors.toList());
                return ok("ok", obj("munsic", munsic, "singer", found));
            }
            case "Music/musicDetails": {
                Song s = needSong(p);
                Singer g = singer(s.singer_id);
                String memberNo = str(p, "member_no");
                boolean collected = find(collections, c -> c.music_id == s.id && c.member_no.equals(memberNo)) != null;
                return ok("ok", obj("add_time", s.add_time, "collection_count", select(collections, c -> c.music_id == s.id).size(),
                        "comment_count", select(comments, c -> c.music_id == s.id).size(), "coordinate", s.coordinate, "id", s.id,
                        "img_datas", sheets(s), "initials", initials(s.pinyin), "is_vip", s.is_vip, "name", s.name, "pinyin", s.pinyin,
                        "rhythm", s.rhythm, "singer_id", g.id, "singer_img", singerImg(g.id), "singer_initials", g.initials,
                        "singer_name", g.name, "singer_pinyin", g.pinyin, "update_time", s.update_time,
                        "is_collection", collected ? 1 : 0, "donw_price", s.donw_price));
            }
            case "Music/addCollection": {
                Member m = needMember(p); Song s = needSong(p);
                if (find(collections, c -> c.music_id == s.id && c.member_no.equals(m.member_no)) != null) throw new Fail("已收藏");
                Collection c = new Collection();
                c.id = ++nextId; c.music_id = s.id; c.member_no = m.member_no; c.add_time = now();
                collections.add(c);
                return ok("收藏成功", "ok");
            }
            case "Music/cancelCollection": {
                Member m = needMember(p); Song s = needSong(p);
                if (!collections.removeIf(c -> c.music_id == s.id && c.member_no.equals(m.member_no))) throw new Fail("未收藏");
                return ok("取消成功", "ok");
            }
            case "Music/listCollection": {
                Member m = needMember(p);
                return ok("ok", page(newestFirst(select(collections, c -> c.member_no.equals(m.member_no)), c -> c.id), num(p, "page"), 10, c -> {
                    Song s = song(c.music_id); Singer g = singer(s.singer_id);
                    return obj("add_time", c.add_time, "id", c.id, "img", singerImg(g.id), "member_no", m.member_no, "music_id", s.id,
                            "music_name", s.name, "nickname", m.nickname, "singer_id", g.id, "singer_name", g.name);
                }));
            }
            case "Music/addComment": {
                Member m = needMember(p); Song s = needSong(p);
                String content = str(p, "content");
                if (content.isEmpty()) throw new Fail("评论不能为空");
                Comment c = new Comment();
                c.id = ++nextId; c.music_id = s.id; c.member_no = m.member_no; c.content = content; c.create_time = now();
                comments.add(c);
                return ok("评论成功", "评论成功");
            }
            case "Music/listComment": {
                List<Comment> list;
                if (!str(p, "music_id").isEmpty()) { Song s = needSong(p); list = select(comments, c -> c.music_id == s.id); }
                else if (!str(p, "member_no").isEmpty()) { Member m = needMember(p); list = select(comments, c -> c.member_no.equals(m.member_no)); }
                else throw new Fail("缺少参数 music_id 或 member_no");
                return ok("ok", page(newestFirst(list, c -> c.id), num(p, "page"), 10, this::commentData));
            }
            case "Member/seekingSong": {
                Member m = needMember(p);
                String content = str(p, "content");
                if (content.isEmpty()) throw new Fail("请输入想要的歌曲");
                SongRequest r = new SongRequest();
                r.id = ++nextId; r.member_no = m.member_no; r.content = content; r.add_time = now();
                songRequests.add(r);
                return ok("提交成功", "提交成功");
            }
            case "Member/playTongji": {
                Song s = needSong(p);
                playCounts.merge(s.id, 1, Integer::sum);
                return ok("ok", "ok");
            }
            case "Member/loginTongji": {
                Member m = needMember(p);
                loginCounts.merge(m.member_no, 1, Integer::sum);
                return ok("ok", "ok");
            }
            case "Member/orderConfirm":
                return ok("ok", obj("pay_data", packages.stream().map(k -> obj("id", k.id, "key", k.key, "original_desc", k.original_desc,
                        "original_new", k.original_new, "val", k.val)).collect(Collectors.toList()), "pay_type", payTypes));
            case "Member/ordersSubmit": return ordersSubmit(p);
            case "Member/orderList": {
                Member m = needMember(p);
                return ok("ok", page(newestFirst(select(orders, o -> o.member_no.equals(m.member_no)), o -> o.id), num(p, "page"), 10,
                        o -> obj("add_time", o.add_time, "desc", o.desc, "id", o.id, "member_no", o.member_no, "money", o.money,
                                "nickname", m.nickname, "order_no", o.order_no, "pay_id", o.pay_id, "pay_time", o.pay_time,
                                "pay_type", o.pay_type, "status", o.status)));
            }
            case "Member/checkDownBymusic": {
                Member m = needMember(p); Song s = needSong(p);
                boolean bought = find(orders, o -> o.member_no.equals(m.member_no) && o.pay_id == SHEET_PAY_ID
                        && o.music_id == s.id && o.status == 2) != null;
                if (!bought) throw new Fail(500, "未购买该曲谱的下载", new ArrayList<>());
                return ok("ok", sheets(s));
            }
            default: return null;
        }
    }

    private Map<String, Object> ordersSubmit(JsonObject p) {
        Member m = needMember(p);
        int payId = num(p, "pay_id"), payType = num(p, "pay_type");
        if (payType != 1 && payType != 2) throw new Fail("请选择支付方式");
        Order o = new Order();
        if (payId == SHEET_PAY_ID) {
            Song s = needSong(p);
            o.music_id = s.id; o.money = String.format(Locale.ROOT, "%.2f", s.donw_price); o.desc = "曲谱下载-" + s.name;
        } else {
            Package k = find(packages, x -> x.id == payId);
            if (k == null) throw new Fail("套餐不存在");
            o.money = k.val; o.desc = "开通" + k.key;
        }
        o.id = ++nextId; o.member_no = m.member_no; o.pay_id = payId; o.pay_type = payType; o.add_time = now();
        o.order_no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + o.id;
        orders.add(o);
        if (payType == 1) {
            // The WeChat Pay fields are made up here rather than obtained from WeChat. A real
            // prepayid comes from WeChat Pay's unified-order API, but this one is "wx" plus the
            // order number. The appid and partnerid are fixed values. WeChat would not recognise
            // any of them, so a client that hands this map to the WeChat SDK cannot complete a
            // payment with it.
            Map<String, Object> pay = obj("appid", "wx00standin0000", "noncestr", Long.toHexString(random.nextLong()), "package", "Sign=WXPay",
                    "partnerid", "1900000000", "prepayid", "wx" + o.order_no, "timestamp", (int) (System.currentTimeMillis() / 1000));
            StringBuilder sb = new StringBuilder();
            pay.keySet().stream().sorted().forEach(k -> sb.append(k).append('=').append(pay.get(k)).append('&'));
            // The signature follows WeChat's app-pay rule: keys sorted, joined as key=value&, the
            // API key appended, then MD5 in upper-case hex. But it uses the fixed key "standin"
            // instead of a merchant API key, so it only matches a value computed the same way, not
            // one WeChat would accept.
            pay.put("sign", hex(digest("MD5", sb.append("key=standin").toString())).toUpperCase());
            return ok("下单成功", obj("order_no", o.order_no, "pay", pay));
        }
        String biz = gson.toJson(obj("out_trade_no", o.order_no, "total_amount", o.money, "subject", o.desc, "product_code", "QUICK_MSECURITY_PAY"));
        String content = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + enc(now()) + "&version=1.0";
        String sign = Base64.getEncoder().encodeToString(digest("SHA-256", content));
        return ok("下单成功", obj("order_no", o.order_no, "pay", content + "&sign=" + enc(sign)));
    }

    /** Member/upload: multipart/form-data with one part named avatar_file. */
    private Map<String, Object> upload(String contentType, byte[] body) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!bm.find()) throw new Fail("请使用 multipart/form-data 上传");
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find() && name.group(1).equals("avatar_file")) {
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // part ends with CRLF before the delimiter
                if (data.length == 0) throw new Fail("图片为空");
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                String ext = fn.find() && fn.group(1).contains(".") ? fn.group(1).substring(fn.group(1).lastIndexOf('.')) : ".jpg";
                String path = "uploads/" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + "/" + (++nextId) + ext;
                uploads.put(path, data);
                return ok("上传成功", obj("create_time", now(), "img_path", url(path), "path", "/" + path));
            }
            pos = next;
        }
        throw new Fail("没有收到 avatar_file");
    }

    // ---- bean builders ----
    private Map<String, Object> userBean(Member m) {
        return obj("add_time", m.add_time, "birthday", m.birthday, "end_time_vip", m.end_time_vip, "id", m.id, "is_vip", m.is_vip,
                "login_time", m.login_time, "member_img", url(m.member_img), "member_no", m.member_no, "nickname", m.nickname,
                "phone", m.phone, "sex", m.sex, "update_time", m.update_time);
    }

    private Map<String, Object> singerData(Singer s) {
        return obj("add_time", s.add_time, "id", s.id, "img", singerImg(s.id), "initials", s.initials, "name", s.name,
                "pinyin", s.pinyin, "update_time", s.update_time);
    }

    private Map<String, Object> songData(Song s) {
        Singer g = singer(s.singer_id);
        return obj("add_time", s.add_time, "id", s.id, "img", sheets(s), "initials", initials(s.pinyin), "is_vip", s.is_vip,
                "name", s.name, "pinyin", s.pinyin, "singer_id", g.id, "singer_initials", g.initials, "singer_name", g.name,
                "singer_pinyin", g.pinyin, "update_time", s.update_time, "singer_img", singerImg(g.id));
    }

    private Map<String, Object> commentData(Comment c) {
        Song s = song(c.music_id); Singer g = singer(s.singer_id); Member m = member(c.member_no);
        return obj("content", c.content, "create_time", c.create_time, "id", c.id, "images", c.images, "is_show", c.is_show,
                "member_img", url(m == null ? DEFAULT_AVATAR : m.member_img), "member_no", c.member_no, "music_id", s.id,
                "music_name", s.name, "nickname", m == null ? "用户" : m.nickname, "reply_time", c.reply_time,
                "shop_reply", c.shop_reply, "zan_count", c.zan_count, "singer_name", g.name, "singer_img", singerImg(g.id));
    }

    private List<String> sheets(Song s) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= s.sheets; i++) list.add(url("img/sheet/" + s.id + "_" + i + ".png"));
        return list;
    }

    private String singerImg(int singerId) { return url("img/singer/" + singerId + ".png"); }

    private static String initials(String pinyin) { return pinyin.isEmpty() ? "" : pinyin.substring(0, 1).toUpperCase(); }

    private <T> Map<String, Object> page(List<T> all, int page, int size, java.util.function.Function<T, Object> map) {
        int p = Math.max(1, page), from = Math.min(all.size(), (p - 1) * size), to = Math.min(all.size(), from + size);
        List<Object> rows = all.subList(from, to).stream().map(map).collect(Collectors.toList());
        return obj("data_list", rows, "page", String.valueOf(p), "page_count", (all.size() + size - 1) / size);
    }

    // ---- helpers ----
    private Member needMember(JsonObject p) {
        String no = str(p, "member_no");
        if (no.isEmpty()) throw new Fail("请先登录");
        Member m = member(no);
        if (m == null) throw new Fail("会员不存在");
        return m;
    }

    private Song needSong(JsonObject p) {
        if (str(p, "music_id").isEmpty()) throw new Fail("缺少歌曲 music_id");
        Song s = song(num(p, "music_id"));
        if (s == null) throw new Fail("歌曲不存在");
        return s;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** Accepts numbers and numeric strings ("2", 2, 2.0); anything else counts as 0. */
    private static int num(JsonObject p, String key) {
        try { return (int) Double.parseDouble(str(p, key)); } catch (NumberFormatException e) { return 0; }
    }

    private static <T> T find(List<T> list, Predicate<T> test) {
        for (T t : list) if (test.test(t)) return t;
        return null;
    }

    private static <T> List<T> select(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    private static <T> List<T> newestFirst(List<T> list, java.util.function.ToIntFunction<T> id) {
        list.sort(Comparator.comparingInt(id).reversed());
        return list;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static byte[] digest(String algorithm, String text) {
        try { return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static boolean isPng(byte[] d) { return d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'; }

    // ---- served files ----
    /** The update package: a few KB of fixed bytes. */
    private static byte[] apk() {
        // Only the first four bytes match the ZIP local-file header that every APK begins with.
        // The remaining bytes come from a Random with a fixed seed, so each request gets the same
        // 6 KB. Unlike a real APK, the data is not a valid archive, and an Android package
        // installer would refuse it.
        byte[] b = new byte[6 * 1024];
        new Random(42).nextBytes(b);
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        return b;
    }

    /** A solid-colour PNG; the colour comes from the path, the size from the kind of image. */
    private synchronized byte[] png(String path) {
        return pngCache.computeIfAbsent(path, k -> {
            int w = 200, h = 200;
            if (k.startsWith("/img/banner/")) { w = 750; h = 300; }
            else if (k.startsWith("/img/sheet/")) { w = 600; h = 800; }
            int hash = k.hashCode();
            byte r = (byte) (60 + (hash & 0x7f)), g = (byte) (60 + ((hash >> 8) & 0x7f)), b = (byte) (60 + ((hash >> 16) & 0x7f));
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0; // filter: none
                for (int x = 0; x < w; x++) { raw[i++] = r; raw[i++] = g; raw[i++] = b; }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        });
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
