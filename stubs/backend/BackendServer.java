/*
 * Stand-in for the app's backend server (not available; see README, "Stand-ins"). A small UDP
 * server on loopback that keeps its state in memory and answers every request the app sends from
 * what it was sent and what it holds: users by phone, SMS codes (printed on its console, as SMS
 * delivery is not rebuilt), sessions, balance, free experience, call records, complaints, recharge
 * orders and the app's newest version. It pushes on each user's IM channel, and its console
 * stands for the interpreters' side and the operators. It also serves files over HTTP on loopback.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldera.frame.retrofit.Method;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    /** Price of one begun minute of a call. */
    public static final double PRICE = 2.00;
    /** What the free experience credits, once per user. */
    public static final double EXPERIENCE = 10.00;
    private static final String[][] INTERPRETERS = {{"9001", "Somchai"}, {"9002", "Malee"}, {"9003", "Anan"}};

    private final DatagramSocket socket;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<Long, SocketAddress> channels = new HashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int versionCode = 1;
    private String versionName = "1.0.0";
    private long nextId = 1;
    private int nextInterpreter = 0;

    static class User {
        long user_id;
        String phone;
        String nickname;
        String profile_photo = "";
        int sex;
        double balance;
        boolean experienced;
        String session;
    }

    static class Record {
        long record_id;
        long user_id;
        long interpreter_id;
        String nickname;
        String profile_photo;
        long room_id;
        String service;
        long create_time;
        long start;
        int seconds;
        double total_charge;
        boolean closed;
        boolean complained;
    }

    static class Complaint {
        Record record;
        String content;
        long create_time;
        int complaint_state;
        String deal_note;
    }

    static class Order {
        long record_id;
        long user_id;
        double amount;
        int pay_type;
        long create_time;
    }

    /**
     * Listens on udpPort and serves files on httpPort, both on loopback; port 0 takes a free one.
     */
    public BackendServer(int udpPort, int httpPort) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), udpPort));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", exchange -> {
            byte[] body = file(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        http.start();
        Thread thread = new Thread(this::serve, "BackendServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int udpPort() {
        return socket.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public String fileUrl(String path) {
        return "http://127.0.0.1:" + httpPort() + path;
    }

    public void stop() {
        socket.close();
        http.stop(0);
    }

    private byte[] file(String path) {
        if (path.endsWith(".apk")) {
            byte[] apk = new byte[64 * 1024];
            new java.util.Random(versionCode).nextBytes(apk);
            return apk;
        }
        if (path.endsWith(".html")) {
            String title = path.contains("privacy") ? "Privacy Policy" : "User Agreement";
            return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private void serve() {
        byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                JsonObject request = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject reply;
                synchronized (this) {
                    reply = handle(request, packet.getSocketAddress());
                }
                if (reply != null) {
                    send(reply, packet.getSocketAddress());
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void send(JsonObject json, SocketAddress to) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private static JsonObject result(int code, String msg, Object data, Gson gson) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return json;
    }

    private JsonObject ok(Object data) {
        return result(0, "成功", data, gson);
    }

    private JsonObject fail(String msg) {
        return result(1, msg, null, gson);
    }

    private JsonObject handle(JsonObject request, SocketAddress from) {
        String method = request.get("method").getAsString();
        String session = request.has("session_id") ? request.get("session_id").getAsString() : "";
        User user = sessions.get(session);
        if (method.equals("im/login")) {
            if (user != null) {
                channels.put(user.user_id, from);
            }
            return null;
        }
        if (method.equals("im/logout")) {
            if (user != null && from.equals(channels.get(user.user_id))) {
                channels.remove(user.user_id);
            }
            return null;
        }
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        JsonObject reply;
        if (method.equals(Method.smsCode)) {
            reply = smsCode(str(params, "phone"));
        } else if (method.equals(Method.mobileLogin)) {
            reply = mobileLogin(str(params, "phone"), str(params, "verification_code"));
        } else if (method.equals(Method.getNewVersion)) {
            JsonObject version = new JsonObject();
            version.addProperty("version_name", versionName);
            version.addProperty("version_code", versionCode);
            version.addProperty("note", versionName + ": 通话更清晰");
            version.addProperty("url", fileUrl("/okhelp-" + versionName + ".apk"));
            reply = ok(version);
        } else if (user == null) {
            reply = result(110111, "登录已失效，请重新登录", null, gson);
        } else {
            reply = userMethod(method, params, user);
        }
        reply.add("guid", request.get("guid"));
        return reply;
    }

    private static String str(JsonObject params, String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
    }

    private static long num(JsonObject params, String name) {
        return params.has(name) ? params.get(name).getAsLong() : 0;
    }

    private JsonObject smsCode(String phone) {
        if (!phone.matches("\\d{6,15}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[server] SMS code for " + phone + ": " + code);
        return result(0, "验证码已发送", null, gson);
    }

    private JsonObject mobileLogin(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            return fail("验证码错误");
        }
        codes.remove(phone);
        User user = users.get(phone);
        if (user == null) {
            user = new User();
            user.user_id = nextId++;
            user.phone = phone;
            user.nickname = "用户" + phone.substring(phone.length() - 4);
            users.put(phone, user);
        }
        if (user.session != null) {
            JsonObject command = new JsonObject();
            command.addProperty("type", 0);
            command.addProperty("note", "您的账号已在其他设备登录");
            push(user, 1, command);
            sessions.remove(user.session);
            channels.remove(user.user_id);
        }
        user.session = UUID.randomUUID().toString();
        sessions.put(user.session, user);
        return ok(userJson(user));
    }

    private JsonObject userJson(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", user.user_id);
        json.addProperty("session_id", user.session);
        json.addProperty("phone", user.phone);
        json.addProperty("nickname", user.nickname);
        json.addProperty("profile_photo", user.profile_photo);
        json.addProperty("sex", user.sex);
        json.addProperty("balance", money(user.balance));
        json.addProperty("fee_description", "通话按分钟计费，每分钟" + money(PRICE) + "元，不足一分钟按一分钟计。");
        return json;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JsonObject userMethod(String method, JsonObject params, User user) {
        switch (method) {
            case Method.getUserInfo:
                return ok(userJson(user));
            case Method.userQuit:
                sessions.remove(user.session);
                channels.remove(user.user_id);
                user.session = null;
                return ok(null);
            case Method.setUserInfo:
                return setUserInfo(params, user);
            case Method.userExperience:
                if (user.experienced) {
                    return fail("您已领取过免费体验");
                }
                user.experienced = true;
                user.balance += EXPERIENCE;
                return ok(money(user.balance));
            case Method.checkUserBalance:
                return ok(money(user.balance));
            case Method.getCallRecordList:
                return page(callRecords(user, num(params, "is_complaint") == 1, num(params, "interpreter_id")), params);
            case Method.callInterpreter:
                return callInterpreter(params, user);
            case Method.sendRequestVideo:
                return sendRequestVideo(params, user);
            case Method.userCreateComplaint:
                return createComplaint(params, user);
            case Method.userComplaintCallRecordList:
                return page(complaintList(user), params);
            case Method.createAppPayOrder:
                return createOrder(params, user);
            case Method.userRechargeList:
                return page(rechargeList(user), params);
            default:
                return fail("未知的请求: " + method);
        }
    }

    private JsonObject setUserInfo(JsonObject params, User user) {
        if (params.has("nickname")) {
            if (str(params, "nickname").trim().isEmpty()) {
                return fail("昵称不能为空");
            }
            user.nickname = str(params, "nickname").trim();
        } else if (params.has("sex")) {
            user.sex = (int) num(params, "sex");
        } else if (params.has("profile_photo")) {
            user.profile_photo = str(params, "profile_photo");
        } else {
            return fail("没有要修改的信息");
        }
        return ok(null);
    }

    private JsonObject page(List<JsonObject> rows, JsonObject params) {
        int current = (int) Math.max(1, num(params, "current"));
        int rowCount = (int) Math.max(1, num(params, "rowCount"));
        JsonObject data = new JsonObject();
        data.add("list", gson.toJsonTree(rows.subList(Math.min(rows.size(), (current - 1) * rowCount),
                Math.min(rows.size(), current * rowCount))));
        data.addProperty("total", rows.size());
        return ok(data);
    }

    private List<JsonObject> callRecords(User user, boolean withoutComplaint, long interpreterId) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.user_id == user.user_id && r.closed && !(withoutComplaint && r.complained)
                    && (interpreterId <= 0 || r.interpreter_id == interpreterId)) {
                rows.add(recordJson(r));
            }
        }
        return rows;
    }

    private JsonObject recordJson(Record r) {
        JsonObject json = new JsonObject();
        json.addProperty("record_id", r.record_id);
        json.addProperty("interpreter_id", r.interpreter_id);
        json.addProperty("nickname", r.nickname);
        json.addProperty("profile_photo", r.profile_photo);
        json.addProperty("duration", String.format(Locale.US, "%02d:%02d", r.seconds / 60, r.seconds % 60));
        json.addProperty("total_charge", r.total_charge);
        json.addProperty("create_time", r.create_time);
        return json;
    }

    /**
     * Opens a call record with an interpreter (the given one, else the next in turn) and its room.
     */
    private Record openRecord(User user, long interpreterId) {
        String[] interpreter = INTERPRETERS[nextInterpreter++ % INTERPRETERS.length];
        for (String[] candidate : INTERPRETERS) {
            if (Long.parseLong(candidate[0]) == interpreterId) {
                interpreter = candidate;
            }
        }
        Record r = new Record();
        r.record_id = nextId++;
        r.user_id = user.user_id;
        r.interpreter_id = Long.parseLong(interpreter[0]);
        r.nickname = interpreter[1];
        r.profile_photo = fileUrl("/head/" + interpreter[0] + ".png");
        r.room_id = 1000 + r.record_id;
        r.service = "127.0.0.1:" + udpPort();
        r.create_time = now();
        records.add(r);
        return r;
    }

    private JsonObject callInterpreter(JsonObject params, User user) {
        JsonObject data = new JsonObject();
        if (user.balance < PRICE) {
            data.addProperty("error_type", 1);
            return ok(data);
        }
        if (user.balance < 5 * PRICE && num(params, "keep_call") == 0) {
            data.addProperty("error_type", 2);
            data.addProperty("balance", money(user.balance));
            data.addProperty("minute", (int) Math.floor(user.balance / PRICE));
            return ok(data);
        }
        Record r = openRecord(user, num(params, "interpreter_id"));
        r.start = System.currentTimeMillis();
        answer(user, r);
        data.addProperty("error_type", 0);
        data.addProperty("record_id", r.record_id);
        data.addProperty("room_id", r.room_id);
        data.addProperty("service", r.service);
        return ok(data);
    }

    /**
     * The interpreter answers a call a moment after it was placed: handletype 2 with who they are.
     */
    private void answer(User user, Record r) {
        JsonObject content = new JsonObject();
        content.addProperty("type", 210);
        content.addProperty("handletype", 2);
        content.addProperty("mediaType", 1);
        content.addProperty("nickname", r.nickname);
        content.addProperty("profile_photo", r.profile_photo);
        content.addProperty("record_id", r.record_id);
        content.addProperty("user_id", r.interpreter_id);
        content.addProperty("time", now());
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (!r.closed) {
                    push(user, 1, content);
                }
            }
        }, "interpreter");
        thread.setDaemon(true);
        thread.start();
    }

    private Record findRecord(User user, long recordId) {
        for (Record r : records) {
            if (r.record_id == recordId && r.user_id == user.user_id) {
                return r;
            }
        }
        return null;
    }

    /**
     * 2 accepts (the call starts), 3 refuses and 5 hangs up: both close the record, the hang-up
     * with its duration and a charge per begun minute taken from the balance, and have the app
     * refresh its lists.
     */
    private JsonObject sendRequestVideo(JsonObject params, User user) {
        Record r = findRecord(user, num(params, "record_id"));
        if (r == null) {
            return fail("通话不存在");
        }
        int handletype = (int) num(params, "handletype");
        if (handletype == 2 && r.start == 0) {
            r.start = System.currentTimeMillis();
        } else if ((handletype == 3 || handletype == 5) && !r.closed) {
            r.closed = true;
            if (handletype == 5 && r.start > 0) {
                r.seconds = (int) ((System.currentTimeMillis() - r.start) / 1000);
                r.total_charge = PRICE * Math.max(1, (r.seconds + 59) / 60);
                user.balance -= r.total_charge;
            }
            refresh(user, 1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("record_id", r.record_id);
        data.addProperty("room_id", r.room_id);
        data.addProperty("service", r.service);
        data.addProperty("time", now());
        return ok(data);
    }

    private JsonObject createComplaint(JsonObject params, User user) {
        Record r = findRecord(user, num(params, "record_id"));
        if (r == null || !r.closed) {
            return fail("只能投诉已结束的通话");
        }
        if (r.complained) {
            return fail("该通话已投诉过");
        }
        Complaint c = new Complaint();
        c.record = r;
        c.content = str(params, "content");
        c.create_time = now();
        r.complained = true;
        complaints.add(c);
        return ok(null);
    }

    private List<JsonObject> complaintList(User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = complaints.size() - 1; i >= 0; i--) {
            Complaint c = complaints.get(i);
            if (c.record.user_id == user.user_id) {
                JsonObject json = recordJson(c.record);
                json.addProperty("user_id", user.user_id);
                json.addProperty("content", c.content);
                json.addProperty("create_time", c.record.create_time);
                json.addProperty("u_time", c.create_time);
                json.addProperty("complaint_state", c.complaint_state);
                json.addProperty("deal_note", c.deal_note);
                rows.add(json);
            }
        }
        return rows;
    }

    private JsonObject createOrder(JsonObject params, User user) {
        double amount;
        try {
            amount = Double.parseDouble(str(params, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            return fail("充值金额必须大于0");
        }
        Order o = new Order();
        o.record_id = nextId++;
        o.user_id = user.user_id;
        o.amount = amount;
        o.pay_type = (int) num(params, "pay_type");
        o.create_time = System.currentTimeMillis();
        orders.add(o);
        JsonObject data = new JsonObject();
        data.addProperty("pay_state", 0);
        data.addProperty("pay_id", o.record_id);
        data.addProperty("orderStr", "out_trade_no=OK" + o.record_id + "&total_amount=" + money(amount) + "&subject=recharge");
        return ok(data);
    }

    private List<JsonObject> rechargeList(User user) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user_id == user.user_id) {
                JsonObject json = new JsonObject();
                json.addProperty("record_id", o.record_id);
                json.addProperty("amount", money(o.amount));
                json.addProperty("pay_type", o.pay_type);
                json.addProperty("pay_type_str", o.pay_type == 2 ? "支付宝" : "其他");
                json.addProperty("recharge_icon", fileUrl("/icon/pay" + o.pay_type + ".png"));
                json.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(o.create_time)));
                rows.add(json);
            }
        }
        return rows;
    }

    /**
     * Pushes {code, msgid, content} to the user's IM channel; content goes as a JSON string.
     */
    private boolean push(User user, int code, JsonObject content) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msgid", nextId++);
        json.addProperty("version", 1);
        json.addProperty("content", content.toString());
        return push(user, json);
    }

    /**
     * The page-refresh command (type 1): page 1 or 2 has the app reload its call records and the My tab.
     */
    private boolean refresh(User user, int page) {
        JsonObject command = new JsonObject();
        command.addProperty("page", page);
        JsonObject content = new JsonObject();
        content.addProperty("type", 1);
        content.add("command", command);
        return push(user, 1, content);
    }

    /**
     * False when the user has no open channel.
     */
    private boolean push(User user, JsonObject json) {
        SocketAddress channel = channels.get(user.user_id);
        if (channel == null) {
            return false;
        }
        try {
            send(json, channel);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * One console line, standing for the interpreters' side and the operators:
     * ring PHONE [video|voice] [SECONDS_AGO] | event PHONE HANDLETYPE [BALANCE MINUTE] |
     * notice PHONE TITLE | chat PHONE FROM_ID TEXT | withdraw PHONE MSGID | refresh PHONE PAGE |
     * kick PHONE NOTE | push PHONE JSON; and release CODE NAME, the app's newest version.
     * Answers what it did.
     */
    public synchronized String command(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].equals("release") && words.length == 3) {
            versionCode = Integer.parseInt(words[1]);
            versionName = words[2];
            return "newest version " + versionName + " (" + versionCode + ")";
        }
        if (words.length < 2) {
            return "usage: ring|event|notice|chat|withdraw|refresh|kick|push PHONE ...";
        }
        User user = users.get(words[1]);
        if (user == null || user.session == null) {
            return words[1] + " is not logged in";
        }
        String rest = words.length > 2 ? words[2] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        JsonObject content = new JsonObject();
        switch (words[0]) {
            case "ring": {
                Record r = openRecord(user, 0);
                content.addProperty("type", 210);
                content.addProperty("handletype", 1);
                content.addProperty("mediaType", args.length > 0 && args[0].equals("video") ? 0 : 1);
                content.addProperty("nickname", r.nickname);
                content.addProperty("profile_photo", r.profile_photo);
                content.addProperty("record_id", r.record_id);
                content.addProperty("user_id", r.interpreter_id);
                content.addProperty("time", now() - (args.length > 1 ? Long.parseLong(args[1]) : 0));
                push(user, 1, content);
                return "rang " + user.phone + " for record " + r.record_id;
            }
            case "event": {
                Record last = null;
                for (Record r : records) {
                    if (r.user_id == user.user_id) {
                        last = r;
                    }
                }
                int handletype = Integer.parseInt(args[0]);
                content.addProperty("type", 210);
                content.addProperty("handletype", handletype);
                content.addProperty("mediaType", 1);
                content.addProperty("record_id", last == null ? 0 : last.record_id);
                content.addProperty("user_id", last == null ? 0 : last.interpreter_id);
                content.addProperty("nickname", last == null ? "" : last.nickname);
                content.addProperty("balance", args.length > 1 ? args[1] : money(user.balance));
                content.addProperty("minute", args.length > 2 ? Integer.parseInt(args[2]) : (int) (user.balance / PRICE));
                if (handletype == 5 && last != null && !last.closed) {
                    sendRequestVideo(gson.fromJson("{\"record_id\":" + last.record_id + ",\"handletype\":5}", JsonObject.class), user);
                }
                push(user, 1, content);
                return "sent event " + handletype;
            }
            case "notice": {
                JsonObject tpl = new JsonObject();
                tpl.addProperty("title", rest);
                content.addProperty("msg_type", 1);
                content.addProperty("time", now());
                content.addProperty("msg_type_ico", "");
                content.addProperty("msg_type_name", "系统通知");
                content.addProperty("title", rest);
                content.addProperty("tpl_id", 1);
                content.add("tpl_data", tpl);
                push(user, 2, content);
                return "sent notice";
            }
            case "chat": {
                JsonObject json = new JsonObject();
                content.addProperty("type", 1);
                content.addProperty("content", rest.substring(args[0].length()).trim());
                json.addProperty("code", 5);
                json.addProperty("msgid", nextId++);
                json.addProperty("guid", Long.parseLong(args[0]));
                json.addProperty("gid", Long.parseLong(args[0]));
                json.addProperty("promsgid", UUID.randomUUID().toString());
                json.addProperty("time", now());
                json.addProperty("version", 1);
                json.addProperty("content", content.toString());
                push(user, json);
                return "sent chat message " + json.get("msgid");
            }
            case "withdraw": {
                JsonObject json = new JsonObject();
                content.addProperty("type", 120);
                json.addProperty("code", 1);
                json.addProperty("msgid", Long.parseLong(args[0]));
                json.addProperty("content", content.toString());
                push(user, json);
                return "withdrew " + args[0];
            }
            case "refresh":
                return refresh(user, Integer.parseInt(args[0])) ? "sent refresh" : "no open channel";
            case "kick":
                content.addProperty("type", 0);
                content.addProperty("note", rest);
                push(user, 1, content);
                return "sent sign-out";
            case "push":
                push(user, JsonParser.parseString(rest).getAsJsonObject());
                return "pushed";
            default:
                return "unknown command " + words[0];
        }
    }

    /**
     * Runs the server on the ports given (default 18080 and 18081) and reads console commands.
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Integer.parseInt(args[1]) : 18081);
        System.out.println("[server] UDP 127.0.0.1:" + server.udpPort() + ", files " + server.fileUrl("/"));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            System.out.println("[server] " + server.command(line));
        }
    }
}
