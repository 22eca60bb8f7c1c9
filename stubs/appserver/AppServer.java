package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import cn.smssdk.SMSSDK;

/**
 * Stands in for the app's own server, which cannot be had here: the HTTP calls of the app (paths
 * of UrlPaths and the others the code builds), the websocket relay (Relay) and the object store
 * for pictures and avatars (PUT and GET of {baseUrl}/cos/key). Everything is held in memory.
 * Calls outside /login/, /cos/ and the feedback page (/feedback) need the token of /login/auth in
 * the Authorization header and answer HTTP 403 without a valid one.
 */
public final class AppServer {

    static final class User {
        String id, phone, name, key, avatarUrl = "", pushId = "", nowCircle = "";
    }

    static final class Circle {
        String id, name, password, controllerId, avatarUrl = "";
        int showPhone = 1;
        final List<String> members = new ArrayList<>();
    }

    static final class Picture {
        int id;
        String circleId, userId, fileUrl, thumbnailUrl, label;
        long createTime, uploadTime;
        double latitude, longitude;
        boolean inAlbum, onMap;
    }

    /** A deletion the other members of a circle still have to apply (getUpdate / confirmUpdate). */
    static final class Update {
        int id, type;
        String userId, circleId, pictureId;
    }

    static final class Position {
        String userId, address;
        double latitude, longitude;
        long time;
        final Set<String> hiddenIn = new HashSet<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private final Map<Integer, Picture> pictures = new LinkedHashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> favorites = new ArrayList<>();
    private final List<Update> updates = new ArrayList<>();
    private final List<Position> positions = new ArrayList<>();
    /** phone -> device key verified by SMS before the account was created */
    private final Map<String, String> verifiedKeys = new HashMap<>();
    /** token -> user id */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** the texts sent from the feedback page */
    private final List<String> feedback = new ArrayList<>();
    /** what /common/getNewestVersion names; the app's own version unless set */
    private String newestVersion = "1.0.4";
    private int nextUser = 1, nextCircle = 1, nextPicture = 1, nextComment = 1, nextUpdate = 1;
    private final long startTime = System.currentTimeMillis();

    private HttpServer http;
    private HttpFront front;
    private Relay relay;
    private int wsPort;

    private AppServer() {
    }

    /** Starts HTTP and the websocket on free ports of 127.0.0.1. */
    public static AppServer start() throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(AppServer::daemon));
        server.http.start();
        server.front = new HttpFront(server.http.getAddress().getPort());
        server.relay = new Relay(server);
        server.relay.setDaemon(true);
        try {
            server.wsPort = server.relay.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return server;
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "appserver-http");
        thread.setDaemon(true);
        return thread;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.port();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + wsPort + "/";
    }

    public void stop() {
        try {
            front.close();
            http.stop(0);
            relay.stop(1000);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /** Adds (or updates) the account of the phone; key is the uuid /login/auth accepts for it. */
    public synchronized String addUser(String phone, String name, String key) {
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUser++);
            user.phone = phone;
            users.put(user.id, user);
        }
        user.name = name;
        user.key = key;
        return user.id;
    }

    /** Makes a circle managed by the owner and the owner's current circle. */
    public synchronized String addCircle(String ownerId, String name, String password) {
        Circle circle = new Circle();
        circle.id = String.valueOf(nextCircle++);
        circle.name = name;
        circle.password = password;
        circle.controllerId = ownerId;
        circle.members.add(ownerId);
        circles.put(circle.id, circle);
        users.get(ownerId).nowCircle = circle.id;
        return circle.id;
    }

    public synchronized void join(String userId, String circleId) {
        Circle circle = circles.get(circleId);
        if (!circle.members.contains(userId)) {
            circle.members.add(userId);
        }
        if (circles.get(users.get(userId).nowCircle) == null) {
            users.get(userId).nowCircle = circleId;
        }
    }

    public synchronized void setNewestVersion(String version) {
        newestVersion = version;
    }

    /** The texts sent from the feedback page, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Runs the server until killed; with "phone name key [circleName circlePassword]" it seeds one account. */
    public static void main(String[] args) throws Exception {
        AppServer server = start();
        if (args.length >= 3) {
            String userId = server.addUser(args[0], args[1], args[2]);
            if (args.length >= 5) {
                server.addCircle(userId, args[3], args[4]);
            }
        }
        System.out.println("baseUrl " + server.baseUrl());
        System.out.println("wsUrl " + server.wsUrl());
        Thread.currentThread().join();
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    List<String> membersOf(String circleId) {
        Circle circle = circles.get(circleId);
        return circle == null ? Collections.<String>emptyList() : circle.members;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close"); // HttpFront serves one request per connection
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/cos/")) {
                storeObject(exchange, path.substring(5));
                return;
            }
            Form form = Form.read(exchange);
            if (path.equals("/feedback")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        feedbackPage(exchange.getRequestMethod().equals("POST"), form.get("content")));
                return;
            }
            Object reply;
            synchronized (this) {
                User me = users.get(tokens.get(exchange.getRequestHeaders().getFirst("Authorization")));
                if (me == null && !path.startsWith("/login/")) {
                    exchange.sendResponseHeaders(403, -1);
                    return;
                }
                reply = answer(path, form, me);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void storeObject(HttpExchange exchange, String key) throws IOException {
        if (exchange.getRequestMethod().equals("PUT")) {
            byte[] data = Form.readAll(exchange.getRequestBody());
            synchronized (this) {
                objects.put(key, data);
            }
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        byte[] data;
        synchronized (this) {
            data = objects.get(key);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        send(exchange, 200, type == null ? "application/octet-stream" : type, data);
    }

    /** The feedback form; a POST of non-empty content is kept and answered with thanks. */
    private synchronized byte[] feedbackPage(boolean post, String content) {
        String body = "<form method=\"post\" action=\"/feedback\"><textarea name=\"content\"></textarea>"
                + "<button type=\"submit\">提交</button></form>";
        if (post && !content.isEmpty()) {
            feedback.add(content);
            body = "<p>感谢您的反馈！</p>";
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>意见反馈</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private static JSONObject status(int status, String message) {
        return json("status", status, "message", message);
    }

    /** The reply to one call, or null for a path this server does not know. */
    private Object answer(String path, Form form, User me) {
        switch (path) {
            case "/login/isExist":
                return json("result", userByPhone(form.get("phone")) != null);
            case "/login/verify":
                return verify(form.get("phone"), form.get("code"), form.get("uuid"));
            case "/login/auth":
                return auth(form.get("phone"), form.get("uuid"));
            case "/login/create":
                return create(form.get("name"), form.get("phone"));
            case "/login/checkCount": {
                User user = userByPhone(form.get("phone"));
                return json("result", user != null && relay.otherDevice(user.id, form.get("uuid")));
            }
            case "/user/getNowCircle":
                return nowCircle(users.get(form.get("user_id")));
            case "/user/setNowCircle": {
                User user = users.get(form.get("user_id"));
                Circle circle = circles.get(stripZeros(form.get("circle_id")));
                if (user == null || circle == null || !circle.members.contains(user.id)) {
                    return status(403, "不在此圈圈中");
                }
                user.nowCircle = circle.id;
                return status(200, "ok");
            }
            case "/user/newCircle":
                return newCircle(users.get(form.get("user_id")), form.get("circle_name"), form.get("circle_password"));
            case "/user/joinCircle":
                return joinCircle(users.get(form.get("user_id")), stripZeros(form.get("circle_id")),
                        form.get("circle_password"));
            case "/user/myCircle":
                return myCircles(form.get("user_id"));
            case "/user/myFriends":
                return myFriends(form.get("user_id"));
            case "/user/shareCircle": {
                Circle circle = circles.get(stripZeros(form.get("circle_id")));
                return circle == null ? status(404, "没有此圈圈")
                        : json("status", 200, "id", circle.id, "circle_password", circle.password, "circle_name", circle.name);
            }
            case "/user/quitCircle":
                return quitCircle(userByPhone(form.get("operator_phone")), users.get(form.get("user_id")),
                        circles.get(stripZeros(form.get("circle_id"))));
            case "/user/transferManager":
                return transferManager(userByPhone(form.get("operator_phone")), users.get(form.get("user_id")),
                        circles.get(stripZeros(form.get("circle_id"))));
            case "/user/dismissCircle":
                return dismissCircle(me, circles.get(stripZeros(form.get("circle_id"))));
            case "/user/modifyCircleName":
            case "/user/modifyCirclePassword":
            case "/user/modifyCircleAvatar":
            case "/user/modifyCircleIsShowPhone":
                return modifyCircle(path, me, circles.get(stripZeros(form.get("circle_id"))), form);
            case "/user/modifyUserName":
            case "/user/modifyUserPhone":
            case "/user/modifyUserAvatar":
                return modifyUser(path, users.get(form.fields.containsKey("user_id") ? form.get("user_id") : me.id), form);
            case "/common/getNewestVersion":
                return json("version", newestVersion, "url", baseUrl() + "/cos/family.apk", "updateLog", "",
                        "updateBy", "", "updateTime", String.valueOf(startTime));
            case "/Push/setAliPushDeviceId":
                me.pushId = form.get("aliPushDeviceId");
                return status(200, "ok");
            case "/Push/push_domain":
                return pushDomain(users.get(form.get("user_id")), circles.get(stripZeros(form.get("circle_id"))),
                        form.get("message"));
            case "/chat/setCurrent":
                relay.setCurrent(form.get("fromID"), form.get("toID"), "true".equals(form.get("isCurrent")),
                        "true".equals(form.get("isGroup")));
                return status(200, "ok");
            case "/chat/setAllCurrent":
                relay.setCurrent(form.get("fromID"), null, false, false);
                return status(200, "ok");
            case "/picture/upload":
                return uploadPicture(form, me);
            case "/picture/download":
                return listPictures(stripZeros(form.get("circle_id")), form.get("type"));
            case "/picture/delete":
                return deletePicture(form, me);
            case "/picture/getUpdate":
                return pendingUpdates(form.get("user_id"), stripZeros(form.get("circle_id")), form.get("type"));
            case "/picture/confirmUpdate": {
                Set<String> done = new HashSet<>();
                for (Object id : JSON.parseArray(form.get("update_id"))) {
                    done.add(String.valueOf(id));
                }
                updates.removeIf(update -> done.contains(String.valueOf(update.id)));
                return status(200, "ok");
            }
            case "/picture/getComment":
                return matching(comments, form.get("picture_id"));
            case "/picture/addComment": {
                String id = String.valueOf(nextComment++);
                String time = form.fields.containsKey("publish_time") ? form.get("publish_time")
                        : String.valueOf(System.currentTimeMillis());
                comments.add(json("id", id, "picture_id", form.get("picture_id"), "circle_id", form.get("circle_id"),
                        "user_id", form.get("user_id"), "reply_id", "0", "secondary_id", "0",
                        "content", form.get("content"), "publish_time", time, "update_time", time, "is_deleted", "0"));
                return json("status", 200, "id", id);
            }
            case "/picture/getFavorite":
                return matching(favorites, form.get("picture_id"));
            case "/picture/addFavorite":
            case "/picture/removeFavorite":
                return favorite(JSON.parseArray(form.get("id")), path.endsWith("addFavorite"));
            case "/picture/getTempKey": {
                long now = System.currentTimeMillis() / 1000;
                return json("status", 200, "tmpSecretId", UUID.randomUUID().toString(),
                        "tmpSecretKey", UUID.randomUUID().toString(), "sessionToken", UUID.randomUUID().toString(),
                        "startTime", now, "expiredTime", now + 1800);
            }
            case "/position/up":
                return uploadPosition(form, me);
            case "/position/getLocation":
                return form.fields.containsKey("time_start") || form.fields.containsKey("user_id")
                        ? tracks(stripZeros(form.get("circle_id")), JSON.parseArray(form.get("user_id")),
                        parseLong(form.get("time_start"), 0), parseLong(form.get("time_end"), Long.MAX_VALUE))
                        : latestPositions(stripZeros(form.get("circle_id")));
            case "/position/deletePosition": {
                String circleId = stripZeros(form.get("circle_id"));
                for (Position position : positions) {
                    if (position.userId.equals(form.get("user_id"))) {
                        position.hiddenIn.add(circleId);
                    }
                }
                return status(200, "ok");
            }
            default:
                return null;
        }
    }

    private static String stripZeros(String id) {
        return id.replaceFirst("^0+", "");
    }

    private static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- sign-in

    /** A right SMS code makes the uuid this phone's device key (now, or when the account is created). */
    private JSONObject verify(String phone, String code, String uuid) {
        if (!SMSSDK.checkCode(phone, code)) {
            return json("result", json("status", 468, "detail", "验证码错误"));
        }
        User user = userByPhone(phone);
        if (user != null) {
            user.key = uuid;
        } else {
            verifiedKeys.put(phone, uuid);
        }
        return json("result", json("status", 200, "detail", "ok"));
    }

    private JSONObject auth(String phone, String uuid) {
        User user = userByPhone(phone);
        if (user == null || user.key == null || !user.key.equals(uuid)) {
            return status(401, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return json("status", 200, "token", token, "id", user.id, "user_name", user.name, "birthday", "",
                "gender", "", "avatar_url", user.avatarUrl);
    }

    private JSONObject create(String name, String phone) {
        if (phone.isEmpty()) {
            return status(400, "缺少手机号");
        }
        User user = userByPhone(phone);
        String id = user != null ? user.id : addUser(phone, name, verifiedKeys.remove(phone));
        users.get(id).name = name;
        return json("status", 200, "user_id", id);
    }

    // ---------------------------------------------------------------- circles

    private JSONObject circleJson(Circle circle) {
        return json("id", circle.id, "circle_name", circle.name, "circle_password", circle.password,
                "controller_id", circle.controllerId, "second_id", "", "avatar_url", circle.avatarUrl,
                "show_phone", circle.showPhone);
    }

    private JSONObject nowCircle(User user) {
        if (user == null) {
            return json("result", "000");
        }
        Circle circle = circles.get(user.nowCircle);
        if (circle == null || !circle.members.contains(user.id)) {
            circle = null;
            for (Circle each : circles.values()) {
                if (each.members.contains(user.id)) {
                    circle = each;
                    break;
                }
            }
        }
        if (circle == null) {
            user.nowCircle = "";
            return json("result", "000");
        }
        user.nowCircle = circle.id;
        JSONObject reply = json("result", "200");
        reply.putAll(circleJson(circle));
        return reply;
    }

    private JSONObject newCircle(User user, String name, String password) {
        if (user == null) {
            return status(403, "用户不存在");
        }
        return json("status", 200, "circle_id", addCircle(user.id, name, password));
    }

    private JSONObject joinCircle(User user, String circleId, String password) {
        if (user == null) {
            return status(403, "用户不存在");
        }
        Circle circle = circles.get(circleId);
        if (circle == null || !circle.password.equals(password)) {
            return json("status", 200, "result", false);
        }
        if (circle.members.contains(user.id)) {
            return status(403, "您已在圈圈【" + circle.name + "】中");
        }
        join(user.id, circle.id);
        user.nowCircle = circle.id;
        relay.notice(3, circle.id, circle.name, user, user.name + "加入了圈圈【" + circle.name + "】", null);
        return json("status", 200, "result", true, "circle_id", circle.id, "circle_name", circle.name,
                "control_id", circle.controllerId);
    }

    private JSONArray myCircles(String userId) {
        JSONArray list = new JSONArray();
        for (Circle circle : circles.values()) {
            if (circle.members.contains(userId)) {
                list.add(circleJson(circle));
            }
        }
        return list;
    }

    /** One row per member of each of the user's circles, the user included. */
    private JSONArray myFriends(String userId) {
        JSONArray list = new JSONArray();
        for (Circle circle : circles.values()) {
            if (circle.members.contains(userId)) {
                for (String memberId : circle.members) {
                    User member = users.get(memberId);
                    list.add(json("phone", member.phone, "user_name", member.name, "user_id", member.id,
                            "circle_id", circle.id, "circle_name", circle.name, "avatar_url", member.avatarUrl));
                }
            }
        }
        return list;
    }

    /** Own exit (operator is the user) or removal by the manager. */
    private JSONObject quitCircle(User operator, User user, Circle circle) {
        if (operator == null || user == null || circle == null || !circle.members.contains(user.id)) {
            return status(404, "没有此成员");
        }
        if (operator != user && !operator.id.equals(circle.controllerId)) {
            return status(401, "只有管理员可以移除成员");
        }
        String message = user.name + (operator == user ? "退出了圈圈【" : "被请出了圈圈【") + circle.name + "】";
        relay.notice(4, circle.id, circle.name, user, message, operator.phone);
        circle.members.remove(user.id);
        if (circle.members.isEmpty()) {
            circles.remove(circle.id);
        } else if (user.id.equals(circle.controllerId)) {
            circle.controllerId = circle.members.get(0);
        }
        nowCircle(user);
        return status(200, "ok");
    }

    private JSONObject transferManager(User operator, User user, Circle circle) {
        if (operator == null || user == null || circle == null || !circle.members.contains(user.id)) {
            return status(404, "没有此成员");
        }
        if (!operator.id.equals(circle.controllerId)) {
            return status(401, "只有管理员可以转让");
        }
        circle.controllerId = user.id;
        relay.notice(6, circle.id, circle.name, user, user.name + "成为【" + circle.name + "】的管理员", null);
        return status(200, "ok");
    }

    private JSONObject dismissCircle(User me, Circle circle) {
        if (circle == null) {
            return status(404, "没有此圈圈");
        }
        if (!me.id.equals(circle.controllerId)) {
            return status(401, "只有管理员可以解散圈圈");
        }
        relay.notice(14, circle.id, circle.name, me, "圈圈【" + circle.name + "】已解散", null);
        circles.remove(circle.id);
        for (String memberId : circle.members) {
            nowCircle(users.get(memberId));
        }
        return status(200, "ok");
    }

    private JSONObject modifyCircle(String path, User me, Circle circle, Form form) {
        if (circle == null || !circle.members.contains(me.id)) {
            return status(404, "没有此圈圈");
        }
        switch (path) {
            case "/user/modifyCircleName":
                circle.name = form.get("circle_name");
                break;
            case "/user/modifyCirclePassword":
                circle.password = form.get("circle_password");
                break;
            case "/user/modifyCircleAvatar":
                circle.avatarUrl = form.get("avatar_url");
                break;
            default:
                if (!me.id.equals(circle.controllerId)) {
                    return status(401, "只有管理员可以修改");
                }
                circle.showPhone = "true".equals(form.get("flag")) ? 1 : 0;
        }
        return status(200, "ok");
    }

    private JSONObject modifyUser(String path, User user, Form form) {
        if (user == null) {
            return status(404, "用户不存在");
        }
        switch (path) {
            case "/user/modifyUserName":
                user.name = form.get("user_name");
                break;
            case "/user/modifyUserPhone": {
                User owner = userByPhone(form.get("user_phone"));
                if (owner != null && owner != user) {
                    return status(403, "手机号已被使用");
                }
                user.phone = form.get("user_phone");
                break;
            }
            default:
                if (form.files.containsKey("file")) {
                    // the sign-up variant sends the picture itself
                    String key = "avatar/" + user.id + "_" + System.currentTimeMillis() + "_" + form.fileNames.get("file");
                    objects.put(key, form.files.get("file"));
                    user.avatarUrl = baseUrl() + "/cos/" + key;
                } else {
                    user.avatarUrl = form.get("avatar_url");
                }
                return json("status", 200, "avatar_url", user.avatarUrl);
        }
        return status(200, "ok");
    }

    /** A geofence memo of one member goes to the others of the circle as a circle notice. */
    private JSONObject pushDomain(User user, Circle circle, String message) {
        if (user == null || circle == null) {
            return status(404, "没有此圈圈");
        }
        JSONObject frame = Relay.frame(3, message, user.id, user.name, circle.id, circle.name, 1, 1, circle.id);
        for (String memberId : circle.members) {
            if (!memberId.equals(user.id)) {
                relay.deliver(memberId, frame, true);
            }
        }
        return status(200, "ok");
    }

    // ---------------------------------------------------------------- pictures

    /** circle_id is a JSON array text such as ["5"]; one picture is made in each circle. */
    private JSONObject uploadPicture(Form form, User me) {
        List<String> circleIds = new ArrayList<>();
        String text = form.get("circle_id").trim();
        if (text.startsWith("[")) {
            for (Object id : JSON.parseArray(text)) {
                circleIds.add(stripZeros(String.valueOf(id)));
            }
        } else {
            circleIds.add(stripZeros(text));
        }
        long now = System.currentTimeMillis();
        double latitude = Double.parseDouble(form.fields.containsKey("latitude") ? form.get("latitude") : "0");
        double longitude = Double.parseDouble(form.fields.containsKey("longitude") ? form.get("longitude") : "0");
        Integer first = null;
        for (String circleId : circleIds) {
            if (!circles.containsKey(circleId)) {
                continue;
            }
            Picture picture = new Picture();
            picture.id = nextPicture++;
            picture.circleId = circleId;
            picture.userId = form.fields.containsKey("user_id") ? form.get("user_id") : me.id;
            picture.fileUrl = form.get("file_url");
            picture.thumbnailUrl = form.get("thumbnail_url");
            picture.label = form.get("label");
            picture.createTime = parseLong(form.get("create_time"), now);
            picture.uploadTime = parseLong(form.get("upload_time"), now);
            picture.latitude = latitude;
            picture.longitude = longitude;
            picture.inAlbum = "true".equals(form.get("is_album"));
            picture.onMap = form.fields.containsKey("label") || latitude != 0 || longitude != 0;
            pictures.put(picture.id, picture);
            if (first == null) {
                first = picture.id;
            }
        }
        return first == null ? status(404, "没有此圈圈") : json("status", 200, "picture_id", first);
    }

    /** type 1: the album of the circle; type 3: the circle's pictures on the map. */
    private JSONArray listPictures(String circleId, String type) {
        JSONArray list = new JSONArray();
        for (Picture picture : pictures.values()) {
            if (!picture.circleId.equals(circleId) || !("1".equals(type) ? picture.inAlbum : "3".equals(type) && picture.onMap)) {
                continue;
            }
            list.add(json("id", picture.id, "circle_id", Integer.parseInt(picture.circleId),
                    "user_id", Integer.parseInt(picture.userId), "file_url", picture.fileUrl,
                    "thumbnail_url", picture.thumbnailUrl, "create_time", picture.createTime,
                    "update_time", picture.uploadTime, "is_album", picture.inAlbum,
                    "favorite_num", matching(favorites, String.valueOf(picture.id)).size(),
                    "comment_num", matching(comments, String.valueOf(picture.id)).size(),
                    "latitude", picture.latitude, "longitude", picture.longitude, "label", picture.label));
        }
        return list;
    }

    /**
     * type "1" takes the picture out of the album, any other type off the map; the other members
     * get an update of type 6 (album) or 7 (map). A picture in neither is gone.
     */
    private JSONObject deletePicture(Form form, User me) {
        Picture picture = pictures.get((int) parseLong(form.get("picture_id"), -1));
        if (picture == null) {
            return status(404, "没有此图片");
        }
        boolean album = "1".equals(form.get("type"));
        if (album) {
            picture.inAlbum = false;
        } else {
            picture.onMap = false;
        }
        for (String memberId : membersOf(picture.circleId)) {
            if (!memberId.equals(me.id)) {
                Update update = new Update();
                update.id = nextUpdate++;
                update.type = album ? 6 : 7;
                update.userId = memberId;
                update.circleId = picture.circleId;
                update.pictureId = String.valueOf(picture.id);
                updates.add(update);
            }
        }
        if (!picture.inAlbum && !picture.onMap) {
            pictures.remove(picture.id);
            String id = String.valueOf(picture.id);
            comments.removeIf(comment -> id.equals(comment.getString("picture_id")));
            favorites.removeIf(favorite -> id.equals(favorite.getString("picture_id")));
        }
        return status(200, "ok");
    }

    private JSONArray pendingUpdates(String userId, String circleId, String type) {
        JSONArray list = new JSONArray();
        for (Update update : updates) {
            if (update.userId.equals(userId) && update.circleId.equals(circleId) && String.valueOf(update.type).equals(type)) {
                list.add(json("update_id", String.valueOf(update.id), "circle_id", update.circleId,
                        "picture_id", update.pictureId));
            }
        }
        return list;
    }

    private static JSONArray matching(List<JSONObject> rows, String pictureId) {
        JSONArray list = new JSONArray();
        for (JSONObject row : rows) {
            if (pictureId.equals(row.getString("picture_id"))) {
                list.add(row);
            }
        }
        return list;
    }

    /** Each item is {"picture_id","user_id","circle_id"}. */
    private JSONObject favorite(JSONArray items, boolean add) {
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject row = json("picture_id", item.getString("picture_id"), "user_id", item.getString("user_id"),
                    "circle_id", item.getString("circle_id"));
            for (Iterator<JSONObject> it = favorites.iterator(); it.hasNext(); ) {
                JSONObject old = it.next();
                if (old.getString("picture_id").equals(row.getString("picture_id"))
                        && old.getString("user_id").equals(row.getString("user_id"))) {
                    it.remove();
                }
            }
            if (add) {
                favorites.add(row);
            }
        }
        return status(200, "ok");
    }

    // ---------------------------------------------------------------- positions

    /** excludeCircles (JSON array text) names the circles that must not see this position. */
    private JSONObject uploadPosition(Form form, User me) {
        Position position = new Position();
        position.userId = form.fields.containsKey("user_id") ? form.get("user_id") : me.id;
        try {
            position.latitude = Double.parseDouble(form.get("latitude"));
            position.longitude = Double.parseDouble(form.get("longitude"));
        } catch (NumberFormatException e) {
            return status(400, "没有位置");
        }
        position.time = parseLong(form.get("time"), System.currentTimeMillis());
        position.address = form.get("address");
        String excluded = form.get("excludeCircles").trim();
        if (excluded.startsWith("[")) {
            for (Object id : JSON.parseArray(excluded)) {
                position.hiddenIn.add(String.valueOf(id));
            }
        }
        positions.add(position);
        return status(200, "ok");
    }

    private boolean visible(Position position, String circleId) {
        return !position.hiddenIn.contains(circleId) && membersOf(circleId).contains(position.userId);
    }

    /** The latest visible position of each member; members without one are left out. */
    private JSONArray latestPositions(String circleId) {
        Map<String, Position> latest = new LinkedHashMap<>();
        for (Position position : positions) {
            Position old = latest.get(position.userId);
            if (visible(position, circleId) && (old == null || position.time >= old.time)) {
                latest.put(position.userId, position);
            }
        }
        JSONArray list = new JSONArray();
        for (Position position : latest.values()) {
            list.add(json("user_id", position.userId, "latitude", position.latitude, "longitude", position.longitude,
                    "time", position.time, "address", position.address));
        }
        return list;
    }

    /** One array per asked member that has points in [start, end], in ascending time. */
    private JSONArray tracks(String circleId, JSONArray userIds, long start, long end) {
        JSONArray list = new JSONArray();
        for (int i = 0; userIds != null && i < userIds.size(); i++) {
            List<Position> track = new ArrayList<>();
            for (Position position : positions) {
                if (position.userId.equals(userIds.getString(i)) && visible(position, circleId)
                        && position.time >= start && position.time <= end) {
                    track.add(position);
                }
            }
            track.sort((a, b) -> Long.compare(a.time, b.time));
            JSONArray points = new JSONArray();
            for (Position position : track) {
                points.add(json("user_id", Integer.parseInt(position.userId), "latitude", position.latitude,
                        "longitude", position.longitude, "time", position.time));
            }
            if (!points.isEmpty()) {
                list.add(points);
            }
        }
        return list;
    }
}
