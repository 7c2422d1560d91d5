// 后端服务的替身：本机 HTTP 服务（JDK HttpServer + Gson），回答 App 请求的每个路径（接口、图片、上传、网页和安装包），数据来自 seed.json
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 演示会员：账号 13800000000，密码 123456（见 seed.json）。
 * 接口：POST /Controller/action（表单或 multipart），回复 {"code","message","data"}；图片 /img/NAME、上传 /uploads/ID.png、
 * 网页 /index.php/Home/Wap/PAGE、安装包 /apk/NAME。数据里的 "{base}" 在回复时换成请求所用的地址。
 * 测试用：start(0)、port()、baseUrl()、data()（整个数据存储）、find(table, id)、lastSmsCode(account, sendType)（未用掉的验证码，否则 null）、
 * tokenFor(account)（像登录一样发一个 token）、stop()。
 */
public class StandInServer {
    private interface Api { JsonObject call(Map<String, String> p) throws Exception; }

    /** 业务失败：直接作为回复 */
    private static class Reply extends RuntimeException {
        final JsonObject r;
        Reply(String code, String msg) { super(msg, null, false, false); r = reply(code, msg, new JsonObject()); }
    }

    private static final int PAGE = 10, DAYS = 7;
    private static final Charset U8 = StandardCharsets.UTF_8, L1 = StandardCharsets.ISO_8859_1;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
            MD = DateTimeFormatter.ofPattern("MM-dd"), NUM = DateTimeFormatter.ofPattern("yyyyMMddHHmmss"), YMD = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private final HttpServer http;
    private final JsonObject db;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> issued = new HashMap<>();
    private Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final LocalDate today = LocalDate.now();

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            db = new Gson().fromJson(new String(readAll(in), U8), JsonObject.class);
        }
        prepare();
        routes();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    public synchronized JsonObject data() { return db; }

    public synchronized String lastSmsCode(String account, String sendType) { return sms.get(account + "|" + sendType); }

    public synchronized String tokenFor(String account) { return newToken(byAccount(account)); }

    public synchronized JsonObject find(String table, String id) {
        for (JsonElement e : t(table)) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    public static void main(String[] args) {
        StandInServer s = start(Integer.getInteger("port", 8095));
        System.out.println("Stand-in server: " + s.baseUrl());
    }

    // ---------------------------------------------------------------- 种子数据：时段、订单、日期
    private void prepare() {
        int sid = 1001;
        JsonArray slots = new JsonArray();
        for (JsonElement ve : t("venues")) {
            JsonObject v = ve.getAsJsonObject();
            String[] hours = s(v, "open_time").split("-");
            for (JsonElement fe : v.getAsJsonArray("fields")) {
                JsonObject f = fe.getAsJsonObject();
                f.addProperty("venue_id", s(v, "id"));
                for (int d = 0; d < DAYS; d++)
                    for (int h = hour(hours[0]); h < hour(hours[1]); h++) {
                        JsonObject sl = slot(f, today.plusDays(d).format(DAY), h);
                        sl.addProperty("id", String.valueOf(sid++));
                        sl.addProperty("booked", "0");
                        slots.add(sl);
                    }
            }
        }
        db.add("slots", slots);
        for (JsonElement e : t("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonArray times = new JsonArray();
            for (JsonElement se : o.getAsJsonArray("slots")) {
                String date = today.plusDays(se.getAsJsonObject().get("day").getAsInt()).format(DAY), start = s(se.getAsJsonObject(), "start_time");
                JsonObject sl = null;
                for (JsonElement x : slots) {
                    JsonObject c = x.getAsJsonObject();
                    if (s(c, "field_id").equals(s(o, "field_id")) && s(c, "date").equals(date) && s(c, "start_time").equals(start)) sl = c;
                }
                if (sl != null && !"4".equals(s(o, "status"))) sl.addProperty("booked", "1");
                times.add(sl != null ? timeOf(sl) : slot(field(s(o, "field_id")), date, hour(start)));
            }
            o.remove("slots");
            o.add("times", times);
            o.addProperty("money", times.size() == 0 ? s(find("venues", s(o, "venue_id")), "activity_price") : sum(times));
            if (!o.has("evaluate")) o.addProperty("evaluate", "1");
            LocalDateTime created = today.plusDays(o.remove("created").getAsInt()).atTime(10, 0);
            o.addProperty("create_time", created.format(MIN));
            o.addProperty("order_num", created.format(NUM) + String.format("%03d", Integer.parseInt(s(o, "id"))));
            if (o.has("paid")) o.addProperty("update_time", today.plusDays(o.remove("paid").getAsInt()).atTime(10, 5).format(MIN));
            if (o.has("refunded")) o.addProperty("refund_time", today.plusDays(o.remove("refunded").getAsInt()).atTime(9, 0).format(MIN));
        }
        for (String table : new String[]{"comments", "actions"})
            for (JsonElement e : t(table))
                e.getAsJsonObject().addProperty("create_time", today.plusDays(e.getAsJsonObject().remove("created").getAsInt()).format(DAY));
    }

    private static int hour(String hhmm) { return Integer.parseInt(hhmm.trim().substring(0, 2)); }

    private static JsonObject slot(JsonObject f, String date, int h) {
        String price = h >= 18 && f.has("night_price") ? s(f, "night_price") : s(f, "price");
        return obj("field_id", s(f, "id"), "date", date, "start_time", String.format("%02d:00", h), "end_time", String.format("%02d:00", h + 1), "price", price);
    }

    private static JsonObject timeOf(JsonObject sl) {
        return obj("slot_id", s(sl, "id"), "date", s(sl, "date"), "start_time", s(sl, "start_time"), "end_time", s(sl, "end_time"), "price", s(sl, "price"));
    }

    // ---------------------------------------------------------------- 路径
    private void routes() {
        // 账号
        apis.put("Member/userLogin", p -> {
            JsonObject m = byAccount(p.get("account"));
            if (m == null || !s(m, "password").equals(p.get("password"))) throw new Reply("0", "账号或密码错误");
            return ok("登录成功", loginData(m));
        });
        apis.put("Member/smsLogin", p -> {
            JsonObject m = byAccount(p.get("account"));
            if (m == null) throw new Reply("0", "该手机号未注册");
            verify(p, "login", "0");
            return ok("登录成功", loginData(m));
        });
        apis.put("Member/register", p -> {
            checkNew(p, "0");
            verify(p, "register", "0");
            addMember(p);
            return ok("注册成功", new JsonObject());
        });
        apis.put("Member/batchRegister", p -> {
            checkNew(p, "2");
            if (!t("reg_codes").remove(new JsonPrimitive(p.get("verify")))) throw new Reply("2", "注册码无效");
            addMember(p);
            return ok("注册成功", new JsonObject());
        });
        apis.put("Member/resetPassword", p -> {
            JsonObject m = byAccount(p.get("account"));
            if (m == null) throw new Reply("0", "该手机号未注册");
            if (!p.get("password").equals(p.get("confirm_password"))) throw new Reply("0", "两次密码不一致");
            verify(p, "retrieve", "0");
            m.addProperty("password", p.get("password"));
            return ok("密码已重置", new JsonObject());
        });
        apis.put("Sms/sendVerify", p -> {
            String account = p.get("account"), type = p.get("send_type");
            if (account.isEmpty()) throw new Reply("0", "请输入手机号");
            if ("register".equals(type) && byAccount(account) != null) throw new Reply("0", "该手机号已注册");
            if (("login".equals(type) || "retrieve".equals(type)) && byAccount(account) == null) throw new Reply("0", "该手机号未注册");
            String code = String.format("%06d", rnd.nextInt(1000000));
            sms.put(account + "|" + type, code);
            // Nothing is sent to the phone here. The code is only printed to standard output and
            // kept in memory until verify consumes it, yet the reply still says it was sent.
            System.out.println("SMS " + account + " " + type + " " + code);
            return ok("验证码已发送", new JsonObject());
        });
        apis.put("Member/modifyPhoneOne", p -> {
            if (byAccount(p.get("account")) == null) throw new Reply("2", "该手机号未注册");
            verify(p, "mod_bind", "2");
            return ok("验证成功", new JsonObject());
        });
        apis.put("Member/blindPhone", p -> {
            JsonObject me = me(p);
            if (byAccount(p.get("account")) != null) throw new Reply("2", "该手机号已被使用");
            verify(p, "mod_bind", "2");
            me.addProperty("account", p.get("account"));
            return ok("绑定成功", new JsonObject());
        });
        // 个人资料
        apis.put("Member/memberBaseData", p -> {
            if (p.get("token").isEmpty()) return reply("0", "未登录", new JsonObject());
            JsonObject me = me(p), d = copy(me, "id", "nickname", "head_pic_id", "sex", "account", "is_bind", "is_apply");
            JsonObject pic = find("files", s(me, "head_pic_id"));
            d.addProperty("head_pic", pic == null ? "" : s(pic, "url"));
            if (!"1".equals(s(me, "is_apply"))) for (String k : new String[]{"quata", "balance", "start_time", "end_time"}) d.addProperty(k, s(me, k));
            return ok("ok", d);
        });
        apis.put("Member/modBaseData", p -> {
            JsonObject me = me(p);
            me.addProperty("nickname", p.get("nickname"));
            me.addProperty("sex", p.get("sex"));
            if (find("files", p.get("head_pic")) != null) me.addProperty("head_pic_id", p.get("head_pic"));
            return ok("保存成功", new JsonObject());
        });
        apis.put("Member/uploadFile", p -> {
            byte[] img = files.get("img");
            if (img == null) throw new Reply("0", "请选择图片");
            String id = nextId("files");
            uploads.put(id, img);
            t("files").add(obj("id", id, "url", "{base}uploads/" + id + ".png"));
            return ok("上传成功", id);
        });
        apis.put("Member/myBank", p -> {
            JsonObject me = me(p);
            JsonArray cards = new JsonArray();
            if ("1".equals(s(me, "is_bind"))) cards.add(obj("card_no", s(me, "bank_card")));
            return ok("ok", cards);
        });
        apis.put("Feedback/addFeedback", p -> {
            JsonObject me = me(p);
            if (p.get("content").trim().isEmpty()) throw new Reply("0", "请输入反馈内容");
            t("feedback").add(obj("id", nextId("feedback"), "member_id", s(me, "id"), "content", p.get("content"), "create_time", LocalDateTime.now().format(MIN)));
            return ok("提交成功", new JsonObject());
        });
        // 场馆
        apis.put("Region/area", p -> ok("ok", t("regions")));
        apis.put("VenueClass/index", p -> ok("ok", t("classes")));
        apis.put("Venue/indexVenue", p -> ok("ok", page(venues(p, ""), p)));
        apis.put("Venue/searchVenue", p -> ok("ok", page(venues(p, p.get("keyword")), p)));
        apis.put("Venue/venueInfo", p -> {
            JsonObject v = find("venues", p.get("venue_id"));
            if (v == null) throw new Reply("0", "场馆不存在");
            JsonObject d = copy(v, "id", "name", "address", "tel", "open_time", "introduce", "type", "activity_price", "lat", "lon");
            d.addProperty("area_name", s(v, "region_name"));
            d.addProperty("pic_img", v.getAsJsonArray("pics").toString());
            Map<String, JsonObject> byClass = new LinkedHashMap<>();
            for (JsonElement fe : v.getAsJsonArray("fields")) {
                JsonObject f = fe.getAsJsonObject(), c = byClass.get(s(f, "class_id"));
                if (c == null || new BigDecimal(s(f, "price")).compareTo(new BigDecimal(s(c, "price"))) < 0)
                    byClass.put(s(f, "class_id"), obj("class_id", s(f, "class_id"), "class_name", className(s(f, "class_id")), "price", s(f, "price")));
            }
            JsonArray field = new JsonArray();
            for (JsonObject c : byClass.values()) field.add(c);
            d.addProperty("field", field.toString());
            return ok("ok", d);
        });
        apis.put("VenueField/fieldList", p -> {
            JsonArray a = new JsonArray();
            JsonObject v = find("venues", p.get("venue_id"));
            if (v != null) for (JsonElement fe : v.getAsJsonArray("fields"))
                if (s(fe.getAsJsonObject(), "class_id").equals(p.get("class_id"))) a.add(copy(fe.getAsJsonObject(), "id", "name", "price", "class_id"));
            return ok("ok", a);
        });
        apis.put("VenueFieldTime/timeList2", p -> {
            if (field(p.get("field_id")) == null) return reply("0", "场地不存在", new JsonArray());
            JsonArray days = new JsonArray();
            for (int d = 0; d < DAYS; d++) {
                LocalDate date = today.plusDays(d);
                JsonArray free = new JsonArray();
                for (JsonElement e : t("slots")) {
                    JsonObject sl = e.getAsJsonObject();
                    if (s(sl, "field_id").equals(p.get("field_id")) && s(sl, "date").equals(date.format(DAY)) && "0".equals(s(sl, "booked")))
                        free.add(copy(sl, "id", "start_time", "end_time", "price"));
                }
                JsonObject g = obj("date", date.format(MD), "zhou", zhou(date));
                g.add("data", free);
                days.add(g);
            }
            return ok("ok", days);
        });
        apis.put("Comment/commentList", p -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : t("comments")) if (s(e.getAsJsonObject(), "venue_id").equals(p.get("venue_id"))) l.add(0, e.getAsJsonObject());
            JsonArray a = new JsonArray();
            for (JsonElement e : page(l, p)) {
                JsonObject c = e.getAsJsonObject(), d = copy(c, "id", "member_name", "head_pic", "create_time", "good");
                JsonArray names = new JsonArray();
                for (String id : split(s(c, "label"))) if (find("labels", id) != null) names.add(s(find("labels", id), "name"));
                d.addProperty("label", names.toString());
                a.add(d);
            }
            return ok(a.size() == 0 ? "暂无数据" : "ok", a);
        });
        apis.put("CommentLabel/labelList", p -> ok("ok", t("labels")));
        apis.put("Comment/addComment", p -> {
            JsonObject me = me(p), o = myOrder(me, p.get("order_id"));
            if (!isPaid(o)) throw new Reply("2", "订单未支付，不能评价");
            if ("2".equals(s(o, "evaluate"))) throw new Reply("2", "该订单已评价");
            JsonObject pic = find("files", s(me, "head_pic_id"));
            t("comments").add(obj("id", nextId("comments"), "venue_id", s(o, "venue_id"), "order_id", s(o, "id"),
                    "member_name", s(me, "nickname").isEmpty() ? s(me, "account") : s(me, "nickname"), "head_pic", pic == null ? "" : s(pic, "url"),
                    "good", "2".equals(p.get("good")) ? "2" : "1", "label", String.join(",", split(p.get("label"))), "create_time", today.format(DAY)));
            o.addProperty("evaluate", "2");
            return ok("评价成功", new JsonObject());
        });
        // 活动、广告、消息、说明
        apis.put("Action/actionList", p -> ok("ok", page(list("actions"), p)));
        apis.put("Advert/advertList", p -> ok("ok", t("adverts")));
        apis.put("Msg/isHasNoView", p -> {
            String have = "0";
            if (!p.get("token").isEmpty()) for (JsonObject m : messages(me(p), p.get("msg_type"))) if ("0".equals(s(m, "is_view"))) have = "1";
            return ok("ok", obj("have", have));
        });
        apis.put("Msg/msgList", p -> {
            JsonArray a = new JsonArray();
            for (JsonObject m : messages(me(p), p.get("msg_type"))) {
                a.add(copy(m, "id", "msg_content", "is_view"));
                m.addProperty("is_view", "1");
            }
            return ok("ok", a);
        });
        apis.put("ActionSet/agreement", p -> ok("ok", obj("registration_agreement", page("agreement"))));
        apis.put("Common/privacy", p -> ok("ok", obj("privacy", page("privacy"))));
        apis.put("Common/downUrl", p -> {
            String vc = System.getProperty("newVersionCode", "1");
            return ok("ok", obj("versionCode", vc, "down_url", "{base}apk/app-" + vc + ".apk"));
        });
        apis.put("ActionSet/getVersion", p -> ok("ok", System.getProperty("versionName", "1.0")));
        // 预约与订单
        apis.put("Reserve/addReserve", p -> {
            JsonObject me = me(p), v = find("venues", p.get("venue_id"));
            if (v == null) throw new Reply("2", "场馆不存在");
            JsonObject r = obj("id", nextId("reserves"), "member_id", s(me, "id"), "venue_id", s(v, "id"), "ordered", "0");
            JsonArray times = new JsonArray();
            if ("1".equals(p.get("type"))) {
                if (!"1".equals(s(v, "type"))) throw new Reply("2", "该场馆没有活动");
                r.addProperty("type", "1");
                r.addProperty("field_id", "");
                r.addProperty("total", s(v, "activity_price"));
            } else {
                JsonObject f = field(p.get("field_id"));
                if (f == null || !s(f, "venue_id").equals(s(v, "id")) || !s(f, "class_id").equals(p.get("class_id"))) throw new Reply("2", "场地不存在");
                for (String id : split(p.get("field_time_ids"))) {
                    JsonObject sl = find("slots", id);
                    if (sl == null || !s(sl, "field_id").equals(s(f, "id"))) throw new Reply("2", "时段不存在");
                    if (!"0".equals(s(sl, "booked"))) throw new Reply("2", "所选时段已被预订");
                    times.add(timeOf(sl));
                }
                if (times.size() == 0) throw new Reply("2", "请选择时段");
                r.addProperty("type", "0");
                r.addProperty("field_id", s(f, "id"));
                r.addProperty("total", sum(times));
            }
            r.add("times", times);
            t("reserves").add(r);
            return ok("预约成功", s(r, "id"));
        });
        apis.put("Reserve/reserveInfo", p -> {
            JsonObject r = find("reserves", p.get("id"));
            if (r == null) throw new Reply("0", "预约不存在");
            JsonObject d = describe(r);
            for (String k : new String[]{"type", "total", "ordered"}) d.addProperty(k, s(r, k));
            d.addProperty("money", s(r, "total"));
            return ok("ok", d);
        });
        apis.put("Order/addOrder", p -> {
            JsonObject me = me(p), r = find("reserves", p.containsKey("reserve_id") ? p.get("reserve_id") : p.get("id"));
            if (r == null || !s(r, "member_id").equals(s(me, "id"))) throw new Reply("2", "预约不存在");
            if ("1".equals(s(r, "ordered"))) throw new Reply("2", "该预约已下单");
            for (JsonElement e : r.getAsJsonArray("times"))
                if (!"0".equals(s(find("slots", s(e.getAsJsonObject(), "slot_id")), "booked"))) throw new Reply("2", "所选时段已被预订");
            for (JsonElement e : r.getAsJsonArray("times")) find("slots", s(e.getAsJsonObject(), "slot_id")).addProperty("booked", "1");
            r.addProperty("ordered", "1");
            String id = nextId("orders");
            LocalDateTime now = LocalDateTime.now();
            JsonObject o = obj("id", id, "member_id", s(me, "id"), "venue_id", s(r, "venue_id"), "field_id", s(r, "field_id"), "status", "1", "evaluate", "1",
                    "money", s(r, "total"), "create_time", now.format(MIN), "order_num", now.format(NUM) + String.format("%03d", Integer.parseInt(id) % 1000));
            o.add("times", r.getAsJsonArray("times").deepCopy());
            t("orders").add(o);
            return ok("下单成功", id);
        });
        apis.put("Order/orderList", p -> {
            JsonObject me = me(p);
            String st = p.get("status");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : list("orders"))
                if (s(o, "member_id").equals(s(me, "id")) && ("0".equals(st) || s(o, "status").equals(st) || "2".equals(st) && "3".equals(s(o, "status"))))
                    l.add(0, o);
            JsonArray a = new JsonArray();
            for (JsonElement e : page(l, p)) a.add(orderView(e.getAsJsonObject()));
            return ok("ok", a);
        });
        apis.put("Order/orderInfo", p -> {
            JsonObject o = find("orders", p.get("id"));
            if (o == null) throw new Reply("0", "订单不存在");
            return ok("ok", orderView(o));
        });
        apis.put("Order/cancelOrder", p -> {
            JsonObject o = find("orders", p.get("order_id"));
            if (o == null || !"1".equals(s(o, "status"))) throw new Reply("2", "该订单不能取消");
            release(o);
            t("orders").remove(o);
            return ok("订单已取消", new JsonObject());
        });
        apis.put("Pay/pay", p -> {
            JsonObject me = me(p), o = myOrder(me, p.get("order_id")), v = find("venues", s(o, "venue_id"));
            if (!"1".equals(s(o, "status"))) throw new Reply("2", "该订单不是待支付订单");
            String tran = Base64.getEncoder().encodeToString(obj("out_order_id", s(o, "order_num"), "amount", s(o, "money"),
                    "mer_name", s(v, "name"), "account", s(me, "account")).toString().getBytes(U8));
            String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(tran.getBytes(U8)));
            return ok("ok", obj("msg_id", "M" + s(o, "order_num") + System.currentTimeMillis() % 100000, "return_code", "0", "signData", sign,
                    "tranData", tran, "version", "1.0.0.0", "appBankUrl", "{base}jft/appBank", "jftGetItemUrl", "{base}jft/getItem",
                    "payPaltformUrl", "{base}jft/platform", "outOrderId", s(o, "order_num"), "payAmount", s(o, "money"), "subMerName", s(v, "name")));
        });
        apis.put("Pay/refund", p -> {
            JsonObject o = myOrder(me(p), p.get("order_id"));
            if (!isPaid(o) || !"1".equals(canRefund(o))) throw new Reply("2", "该订单不能退订");
            o.addProperty("status", "4");
            o.addProperty("refund_time", LocalDateTime.now().format(MIN));
            release(o);
            return ok("退订已提交", new JsonObject());
        });
    }

    // ---------------------------------------------------------------- 规则
    private JsonObject me(Map<String, String> p) {
        String id = tokens.get(p.get("token"));
        if (id == null) throw new Reply("-1", "请先登录");
        return find("members", id);
    }

    private JsonObject byAccount(String account) {
        for (JsonObject m : list("members")) if (s(m, "account").equals(account)) return m;
        return null;
    }

    private String newToken(JsonObject m) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(rnd.nextInt(36)));
        tokens.put(b.toString(), s(m, "id"));
        return b.toString();
    }

    private JsonObject loginData(JsonObject m) { return obj("token", newToken(m), "id", s(m, "id")); }

    private void verify(Map<String, String> p, String type, String failCode) {
        String key = p.get("account") + "|" + type;
        if (!p.get("verify").equals(sms.get(key))) throw new Reply(failCode, "验证码错误");
        sms.remove(key);
    }

    private void checkNew(Map<String, String> p, String failCode) {
        if (byAccount(p.get("account")) != null) throw new Reply(failCode, "该手机号已注册");
        if (!p.get("password").equals(p.get("confirm_password"))) throw new Reply(failCode, "两次密码不一致");
    }

    private void addMember(Map<String, String> p) {
        t("members").add(obj("id", nextId("members"), "account", p.get("account"), "password", p.get("password"), "nickname", "", "sex", "3",
                "head_pic_id", "", "is_bind", "0", "is_apply", "1"));
    }

    private List<JsonObject> messages(JsonObject me, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("messages"))
            if (s(m, "member_id").equals(s(me, "id")) && (type == null || type.isEmpty() || s(m, "msg_type").equals(type))) l.add(m);
        return l;
    }

    private List<JsonObject> venues(Map<String, String> p, String kw) {
        String cls = p.get("class_id"), area = p.get("area_name");
        Double lat = dbl(p.get("lat")), lon = dbl(p.get("lon"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : list("venues")) {
            List<String> names = new ArrayList<>();
            for (String c : classIds(v)) names.add(className(c));
            if (cls != null && !cls.isEmpty() && !classIds(v).contains(cls)) continue;
            if (area != null && !area.isEmpty() && !area.equals(s(v, "region_name"))) continue;
            if (kw != null && !kw.isEmpty() && !(s(v, "name") + s(v, "address") + s(v, "region_name") + names).contains(kw)) continue;
            JsonObject o = copy(v, "id", "name", "address", "region_name");
            o.addProperty("pic_img", v.getAsJsonArray("pics").get(0).getAsString());
            o.addProperty("class_name", new Gson().toJson(names));
            if (lat != null && lon != null) {
                double km = km(lat, lon, Double.parseDouble(s(v, "lat")), Double.parseDouble(s(v, "lon")));
                o.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
                o.addProperty("_km", km);
            }
            l.add(o);
        }
        if (lat != null && lon != null) l.sort(Comparator.comparingDouble(o -> o.get("_km").getAsDouble()));
        for (JsonObject o : l) o.remove("_km");
        return l;
    }

    private Set<String> classIds(JsonObject v) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement f : v.getAsJsonArray("fields")) ids.add(s(f.getAsJsonObject(), "class_id"));
        if (v.has("class_ids")) for (JsonElement c : v.getAsJsonArray("class_ids")) ids.add(c.getAsString());
        return ids;
    }

    private String className(String id) { JsonObject c = find("classes", id); return c == null ? "" : s(c, "name"); }

    private JsonObject field(String id) {
        for (JsonObject v : list("venues")) for (JsonElement f : v.getAsJsonArray("fields")) if (s(f.getAsJsonObject(), "id").equals(id)) return f.getAsJsonObject();
        return null;
    }

    private JsonObject myOrder(JsonObject me, String id) {
        JsonObject o = find("orders", id);
        if (o == null || !s(o, "member_id").equals(s(me, "id"))) throw new Reply("2", "订单不存在");
        return o;
    }

    private static boolean isPaid(JsonObject o) { return "2".equals(s(o, "status")) || "3".equals(s(o, "status")); }

    /** 已支付且所有时段都在明天及以后（活动订单随时可退） */
    private String canRefund(JsonObject o) {
        if (!isPaid(o)) return "0";
        for (JsonElement e : o.getAsJsonArray("times")) if (!LocalDate.parse(s(e.getAsJsonObject(), "date")).isAfter(today)) return "0";
        return "1";
    }

    private void release(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("times")) {
            JsonObject sl = find("slots", s(e.getAsJsonObject(), "slot_id"));
            if (sl != null) sl.addProperty("booked", "0");
        }
    }

    /** 预约或订单的场馆、场地与时段 */
    private JsonObject describe(JsonObject r) {
        JsonObject v = find("venues", s(r, "venue_id")), f = field(s(r, "field_id")), d = copy(r, "id", "venue_id", "field_id");
        d.addProperty("venue_name", s(v, "name"));
        d.addProperty("region_name", s(v, "region_name"));
        d.addProperty("address", s(v, "address"));
        d.addProperty("pic", v.getAsJsonArray("pics").get(0).getAsString());
        d.addProperty("class_id", f == null ? "" : s(f, "class_id"));
        d.addProperty("class_name", f == null ? "" : className(s(f, "class_id")));
        d.addProperty("field_name", f == null ? "" : s(f, "name"));
        List<JsonObject> times = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("times")) times.add(e.getAsJsonObject());
        times.sort(Comparator.comparing(x -> s(x, "date") + s(x, "start_time")));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject x : times) {
            LocalDate date = LocalDate.parse(s(x, "date"));
            JsonObject g = groups.get(s(x, "date"));
            if (g == null) {
                groups.put(s(x, "date"), g = obj("date", date.format(MD), "zhou", zhou(date)));
                g.add("data", new JsonArray());
            }
            g.getAsJsonArray("data").add(copy(x, "start_time", "end_time", "price"));
        }
        JsonArray td = new JsonArray();
        for (JsonObject g : groups.values()) td.add(g);
        d.addProperty("time_data", td.toString());
        return d;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject d = describe(o);
        for (String k : new String[]{"status", "evaluate", "money", "create_time", "update_time", "refund_time", "order_num"}) d.addProperty(k, s(o, k));
        d.addProperty("is_can_refund", canRefund(o));
        return d;
    }

    private String zhou(LocalDate d) { return d.equals(today) ? "今天" : "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1); }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- 数据工具
    private JsonArray t(String table) { return db.getAsJsonArray(table); }

    private List<JsonObject> list(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private String page(String name) { return db.getAsJsonObject("pages").get(name).getAsString(); }

    private static JsonArray page(List<JsonObject> l, Map<String, String> p) {
        String pg = p.get("page");
        int from = (pg == null || pg.isEmpty() ? 0 : Integer.parseInt(pg) - 1) * PAGE;
        JsonArray a = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE, l.size()); i++) a.add(l.get(i));
        return a;
    }

    /** 新 id：大于表里和已发出的所有 id（删掉的订单 id 不再复用） */
    private String nextId(String table) {
        int max = issued.containsKey(table) ? issued.get(table) : 0;
        for (JsonObject o : list(table)) max = Math.max(max, Integer.parseInt(s(o, "id")));
        issued.put(table, max + 1);
        return String.valueOf(max + 1);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static String sum(JsonArray times) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : times) total = total.add(new BigDecimal(s(e.getAsJsonObject(), "price")));
        return total.setScale(2).toPlainString();
    }

    private static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : (s == null ? "" : s).split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    private static Double dbl(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject reply(String code, String msg, Object data) {
        JsonObject r = obj("code", code, "message", msg);
        if (data instanceof JsonElement) r.add("data", (JsonElement) data);
        else r.addProperty("data", String.valueOf(data));
        return r;
    }

    private static JsonObject ok(String msg, Object data) { return reply("1", msg, data); }

    // ---------------------------------------------------------------- HTTP
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/", type = "application/json; charset=utf-8";
        byte[] body = readAll(ex.getRequestBody()), out;
        int status = 200;
        synchronized (this) {
            Map<String, String> p = new HashMap<>();
            files = new HashMap<>();
            form(p, ex.getRequestURI().getRawQuery());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(p, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            else form(p, new String(body, U8));
            if (path.startsWith("/img/")) {
                type = "image/png";
                out = png(path);
            } else if (path.startsWith("/uploads/")) {
                type = "image/png";
                out = uploads.get(path.substring(9).replace(".png", ""));
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (path.startsWith("/apk/")) {
                type = "application/vnd.android.package-archive";
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                // The package served here is a zip with one empty AndroidManifest.xml entry.
                // Android's installer needs a compiled manifest and a signature, so it will refuse
                // to install this file.
                try (ZipOutputStream zip = new ZipOutputStream(z)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                }
                out = z.toByteArray();
            } else if (path.startsWith("/index.php/Home/Wap/")) {
                type = "text/html; charset=utf-8";
                out = html(path.substring(20), p).replace("{base}", base).getBytes(U8);
            } else {
                Api api = apis.get(path.substring(1));
                JsonObject r;
                try {
                    r = api == null ? reply("0", "接口不存在: " + path, new JsonObject()) : api.call(new Params(p));
                } catch (Reply e) {
                    r = e.r;
                } catch (Exception e) {
                    e.printStackTrace();
                    r = reply("0", "服务器错误: " + e, new JsonObject());
                }
                out = r.toString().replace("{base}", base).getBytes(U8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    /** 缺少的参数读作 ""（App 对空输入框也是发 ""） */
    private static class Params extends HashMap<String, String> {
        Params(Map<String, String> m) { super(m); }

        @Override
        public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
    }

    private String html(String rest, Map<String, String> p) {
        String[] seg = rest.split("/");
        String name = seg[0].replace(".html", ""), token = p.get("token"), body;
        for (int i = 1; i + 1 < seg.length; i++) if ("token".equals(seg[i])) token = seg[i + 1];
        JsonObject me = token == null ? null : find("members", tokens.get(token));
        JsonObject a = find("actions", p.get("action_id"));
        switch (name) {
            case "activityDetail":
                body = a == null ? "<p>活动不存在</p>" : "<h3>" + s(a, "name") + "</h3><img src=\"" + s(a, "pic") + "\" width=\"100%\"><p>场馆：" + s(a, "venue_name")
                        + "</p><p>时间：" + s(a, "create_time") + "</p>";
                break;
            case "newCenter":
                StringBuilder b = new StringBuilder("<h3>消息中心</h3>");
                if (me != null) for (JsonObject m : messages(me, "")) {
                    b.append("<p>").append("0".equals(s(m, "is_view")) ? "[未读] " : "").append(s(m, "msg_content")).append("</p>");
                    m.addProperty("is_view", "1");
                }
                body = me == null ? "<p>请先登录</p>" : b.toString();
                break;
            case "bankCardList":
                body = me == null ? "<p>请先登录</p>" : "<h3>银行卡</h3><p>" + ("1".equals(s(me, "is_bind")) ? s(me, "bank_card") : "暂未绑定银行卡") + "</p>";
                break;
            case "discountList":
                body = me == null ? "<p>请先登录</p>" : "1".equals(s(me, "is_apply")) ? "<h3>惠民优惠</h3><p>暂无惠民额度</p>"
                        : "<h3>惠民优惠</h3><p>额度：" + s(me, "quata") + "</p><p>余额：" + s(me, "balance") + "</p><p>期限：" + ymd(s(me, "start_time")) + "-" + ymd(s(me, "end_time")) + "</p>";
                break;
            default:
                JsonElement e = db.getAsJsonObject("pages").get(name);
                body = e == null ? "<p>页面不存在</p>" : e.getAsString();
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + name
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String ymd(String unixSeconds) {
        return Instant.ofEpochSecond(Long.parseLong(unixSeconds)).atZone(ZoneId.of("Asia/Shanghai")).format(YMD);
    }

    private static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(Map<String, String> p, byte[] body, String boundary) {
        Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\"");
        for (String part : new String(body, L1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher m = name.matcher(head);
            if (!m.find()) continue;
            if (head.contains("filename=")) files.put(m.group(1), val.getBytes(L1));
            else p.put(m.group(1), new String(val.getBytes(L1), U8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** 按名字着色的小 PNG（场馆图、广告图、头像） */
    private static byte[] png(String name) throws IOException {
        int w = 240, h = 160, c = name.hashCode() | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int k = y > h * 2 / 3 ? 48 : 0;
                raw.write(Math.max(0, ((c >> 16) & 255) - k));
                raw.write(Math.max(0, ((c >> 8) & 255) - k));
                raw.write(Math.max(0, (c & 255) - k));
            }
        }
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(L1);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
