/*
 * Stand-in for the product's REST server, which can't be had: HTTPS on 127.0.0.1:443 for every host name of
 * stubs/backend/hosts (the test and device JVMs resolve them here and trust its certificate, see pom.xml).
 * Its store is stubs/backend/data.json, read at start and changed in memory by what the app sends.
 * Replies are {"code":0,"msg":"…","data":…}; a non-zero code carries a Chinese message.
 */
package com.melrivo.app.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    private static final Gson GSON = new Gson();
    private static HttpsServer server;
    private static JsonObject store;
    /** token -> account of the user who signed in with it. */
    private static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private Backend() {
    }

    /** Starts the server once per JVM; fails loudly when port 443 can't be had. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(System.getProperty("standin.data")), StandardCharsets.UTF_8)) {
            store = GSON.fromJson(reader, JsonObject.class);
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        ssl.createSSLEngine(); // warms the JDK's TLS code up before Robolectric installs its own provider
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", Backend::handle);
        server.start();
        new Socket(ssl).start();
    }

    /** The account a token signed in, or null. */
    static JsonObject user(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** One request: its path, the query and form parameters, and the account its token names. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        /** Multipart file parts: field name -> {file name, bytes}. */
        final Map<String, Object[]> files = new HashMap<>();
        /** A JSON body, or null. */
        JsonObject json;
        JsonObject user;

        Req(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("application/json")) {
                json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
            user = sessions.get(params.getOrDefault("token", ""));
        }

        private void parseForm(String form) throws Exception {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** Splits a multipart body at its boundary; ISO-8859-1 keeps every byte as one char. */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4, part.length() - 2); // without the closing CRLF
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, new Object[]{fileName, content.getBytes(StandardCharsets.ISO_8859_1)});
                } else if (name != null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String key) {
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return matcher.find() ? matcher.group(1) : null;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }
    }

    /** Uploaded files by path, served back as they came. */
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private static void handle(HttpExchange exchange) {
        try {
            String down = System.getProperty("standin.down"); // a path the tests make unreachable: the connection drops
            if (down != null && exchange.getRequestURI().getPath().startsWith(down)) {
                exchange.close();
                return;
            }
            byte[] upload = uploads.get(exchange.getRequestURI().getPath());
            if (upload != null) {
                exchange.sendResponseHeaders(200, upload.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(upload);
                }
                return;
            }
            Req req = new Req(exchange);
            JsonObject reply;
            synchronized (Backend.class) {
                reply = route(req);
            }
            int status = reply == null ? 404 : 200;
            byte[] bytes = GSON.toJson(reply == null ? fail(404, "接口不存在") : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static JsonObject route(Req req) {
        if (req.path.startsWith("/edu/apps/")) {
            return Classroom.handle(req);
        }
        String[] parts = req.path.split("/"); // "", "api", name, [argument]
        String name = parts.length > 2 ? parts[2] : "";
        String arg = parts.length > 3 ? parts[3] : null;
        switch (req.path) { // the paths the app calls without a token
            case "/api/login":
                return login(req);
            case "/api/live/recommendLiveCourse":
                return liveCourses();
            case "/api/checkVersion":
                return ok("", store.get("app_version"));
            case "/api/system/config": // a POST is the operators' switch (the tests use it)
                if (req.method.equals("POST")) {
                    store.getAsJsonObject("config").addProperty("open_live_course", req.param("open_live_course"));
                }
                return ok("", store.get("config"));
            default:
                break;
        }
        if (req.user == null) {
            return fail(401, "登录已过期，请重新登录");
        }
        switch (name) {
            case "features":
                return arg == null ? features(req) : feature(req, arg);
            case "resources":
                return arg == null ? teacherResources(req) : resource(req, arg);
            case "masterTeachers":
                return masterTeachers();
            case "home":
                return "teachers".equals(arg) ? masterTeachers() : null;
            case "master":
                return "course".equals(arg) ? masterCourses(req) : "getWeekCourse".equals(arg) ? weekCourses() : null;
            case "collect":
                return collect(req);
            case "removeCollection":
                return removeCollection(req);
            case "collections":
                return collections(req);
            case "getUserInfo":
                return userInfo(req.user);
            case "saveUserInfo":
                return saveUserInfo(req);
            case "live":
                return live(req, arg);
            case "search":
                return search(req);
            case "searchHistory":
                return req.method.equals("DELETE") ? clearSearchHistory(req) : searchHistory(req);
            case "tags":
                return tags(req);
            case "uploadFile":
                return uploadFile(req);
            case "feedback":
                return feedback(req);
            case "getStudentSubjects":
                return ok("", store.getAsJsonArray("subjects"));
            case "teachers":
                return arg == null ? teachers(req) : teacherDetail(arg);
            case "onlineTeachers":
                return onlineTeachers(req);
            case "questions":
                return arg == null ? questions(req) : questionDetail(arg);
            case "question":
                return "myQuestion".equals(arg) ? myQuestions(req) : "create".equals(arg) ? createQuestion(req)
                        : "getTeacherTaskCount".equals(arg) ? teacherTaskCount(req) : "recommend".equals(arg) ? recommended(req) : null;
            default:
                return null;
        }
    }

    private static JsonObject login(Req req) {
        String username = req.param("username");
        String password = req.param("password");
        if (username.isEmpty()) {
            return fail(1, "请输入账号");
        }
        if (password.isEmpty()) {
            return fail(1, "请输入密码");
        }
        JsonObject account = find("accounts", "phone", username);
        if (account == null) {
            return fail(1, "账号不存在");
        }
        if (!password.equals(account.get("password").getAsString())) {
            return fail(1, "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("user_name", account.get("name").getAsString());
        data.addProperty("user_id", account.get("user_id").getAsString());
        data.addProperty("token", token);
        for (String key : new String[]{"class_id", "school_id", "level_id", "grade_id"}) {
            data.add(key, account.get(key));
        }
        return ok("登录成功", data);
    }

    private static JsonObject feature(Req req, String id) {
        JsonObject feature = find("features", "id", id);
        if (feature == null) {
            return fail(1, "专栏不存在");
        }
        JsonArray videos = new JsonArray();
        for (JsonElement videoId : feature.getAsJsonArray("videos")) {
            videos.add(copy(find("resources", "id", videoId.getAsString()), "video_url", "img_url", "title"));
        }
        JsonObject data = new JsonObject();
        data.add("video_list", videos);
        data.add("feature_info", copy(feature, "view_count", "org_content", "name", "summary"));
        data.addProperty("is_favorite", favorite(req, id) != null);
        return ok("", data);
    }

    private static JsonObject resource(Req req, String id) {
        JsonObject resource = find("resources", "id", id);
        if (resource == null) {
            return fail(1, "视频不存在");
        }
        JsonObject data = copy(resource, "video_url", "img_url", "title", "view_count", "org_content");
        JsonObject teacher = teacherOf(resource);
        data.add("teacher_name", teacher.get("teacher_name"));
        data.add("teacher_avatar", teacher.get("avatar_url"));
        data.add("grade_name", gradeName(teacher));
        data.add("subject_name", subjectName(teacher));
        data.addProperty("is_favorite", favorite(req, id) != null);
        return ok("", data);
    }

    /** Live courses: on air first, then those to come, then those that ended. */
    private static JsonObject liveCourses() {
        JsonArray list = new JsonArray();
        for (String status : new String[]{"1", "0", "2"}) {
            for (JsonElement row : store.getAsJsonArray("live_courses")) {
                JsonObject live = row.getAsJsonObject();
                if (live.get("live_status").getAsString().equals(status)) {
                    JsonObject item = copy(live, "id", "title", "img_url", "zb_start_at");
                    JsonObject teacher = teacherOf(live);
                    item.add("zb_user_name", teacher.get("teacher_name"));
                    item.add("zb_user_avatar", teacher.get("avatar_url"));
                    item.add("school_name", schoolName(teacher));
                    list.add(item);
                }
            }
        }
        return ok("", list);
    }

    private static JsonObject live(Req req, String action) {
        if (action == null) {
            return null;
        }
        switch (action) {
            case "liveCourseDetail":
            case "getLiveCourseToken": {
                JsonObject live = find("live_courses", "id", req.param("live_id"));
                if (live == null) {
                    return fail(1, "直播课不存在");
                }
                return action.equals("liveCourseDetail") ? liveCourseDetail(req, live) : liveRoom(req, live);
            }
            case "myQuestion":
                return myLiveQuestions(req);
            case "getVisitorToken": {
                JsonObject question = find("live_questions", "question_id", req.param("question_id"));
                if (question == null || !question.get("status").getAsString().equals("1")) {
                    return fail(1, "老师当前没有直播");
                }
                return questionRoom(req, question);
            }
            case "cancelLive":
            case "getStudentLiveToken": {
                JsonObject question = find("live_questions", "question_id", req.param("question_id"));
                if (question == null || !question.get("student_id").equals(req.user.get("user_id"))) {
                    return fail(1, "提问不存在");
                }
                return action.equals("cancelLive") ? cancelLive(question) : questionRoom(req, question);
            }
            default:
                return null;
        }
    }

    private static JsonObject liveCourseDetail(Req req, JsonObject live) {
        JsonObject data = copy(live, "alive_video_url", "img_url", "title", "view_count", "org_content", "zb_start_at",
                "live_status");
        JsonObject teacher = teacherOf(live);
        data.add("zb_user_name", teacher.get("teacher_name"));
        data.add("zb_user_avatar", teacher.get("avatar_url"));
        data.add("grade_name", gradeName(teacher));
        data.add("subject_name", subjectName(teacher));
        data.addProperty("is_favorite", favorite(req, live.get("id").getAsString()) != null);
        return ok("", data);
    }

    /** The room credentials of a live course for the signed-in user, only while it is on air. */
    private static JsonObject liveRoom(Req req, JsonObject live) {
        switch (live.get("live_status").getAsString()) {
            case "0":
                return fail(1, "直播尚未开始");
            case "1":
                return ok("", room(req, live.get("room_name").getAsString(), live.get("channel_name").getAsString()));
            default:
                return fail(1, "直播已结束");
        }
    }

    private static JsonObject questionDetail(String id) {
        JsonObject question = find("questions", "question_id", id);
        if (question == null) {
            return fail(1, "问题不存在");
        }
        JsonObject data = copy(question, "question_id", "question_content", "student_id", "created_at", "tag_name",
                "question_file", "question_video", "question_record", "is_updated_answer", "teacher_id", "view_num");
        JsonObject student = find("accounts", "user_id", question.get("student_id").getAsString());
        data.add("student_name", student.get("name"));
        data.add("student_avatar_url", student.get("avatar_url"));
        data.add("student_school_name", schoolName(student));
        JsonObject teacher = teacherOf(question);
        data.add("teacher_name", teacher.get("teacher_name"));
        data.add("teacher_avatar_url", teacher.get("avatar_url"));
        data.add("teacher_school_name", schoolName(teacher));
        data.add("teacher_grade_name", gradeName(teacher));
        data.add("teacher_subject_name", subjectName(teacher));
        JsonArray answers = new JsonArray();
        for (JsonElement row : question.getAsJsonArray("answers")) {
            JsonObject answer = copy(row.getAsJsonObject(), "answer_content", "created_at");
            JsonObject by = teacherOf(row.getAsJsonObject());
            answer.add("teacher_name", by.get("teacher_name"));
            answer.add("avatar_url", by.get("avatar_url"));
            answers.add(answer);
        }
        data.add("answer_list", answers);
        return ok("", data);
    }

    /** Every student's questions of a subject ("" for all), newest first, a page at a time. */
    private static JsonObject questions(Req req) {
        String subject = req.param("subject_id");
        return newestQuestions(req, question -> subject.isEmpty() || subject.equals(question.get("subject_id").getAsString()));
    }

    /** Answered questions of every student, newest first, a page at a time. */
    private static JsonObject recommended(Req req) {
        return newestQuestions(req, question -> question.get("is_updated_answer").getAsString().equals("1"));
    }

    /** Every student's questions that pass the test, newest created_at first (then most recently added), a page at a time. */
    private static JsonObject newestQuestions(Req req, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray questions = store.getAsJsonArray("questions");
        for (int i = questions.size() - 1; i >= 0; i--) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (test.test(question)) {
                rows.add(questionRow(question));
            }
        }
        sort(rows, "1");
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return ok("", page(req, list));
    }

    /** The signed-in student's questions, answered or not as is_updated_answe (so spelled by the app) asks. */
    private static JsonObject myQuestions(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("questions")) {
            JsonObject question = row.getAsJsonObject();
            if (question.get("student_id").equals(req.user.get("user_id"))
                    && question.get("is_updated_answer").getAsString().equals(req.param("is_updated_answe"))) {
                list.add(questionRow(question));
            }
        }
        return ok("", page(req, list));
    }

    /** A question to a teacher, kept for the signed-in student and unanswered until the teacher answers it. */
    private static JsonObject createQuestion(Req req) {
        JsonObject teacher = find("teachers", "teacher_id", req.param("teacher_id"));
        if (teacher == null) {
            return fail(1, "请选择一个老师");
        }
        if (req.param("question_content").isEmpty()) {
            return fail(1, "请输入内容");
        }
        JsonArray questions = store.getAsJsonArray("questions");
        JsonObject question = new JsonObject();
        question.addProperty("question_id", String.valueOf(401 + questions.size()));
        question.add("student_id", req.user.get("user_id"));
        question.addProperty("question_content", req.param("question_content"));
        question.add("subject_id", teacher.get("subject_id"));
        question.addProperty("tag_name", tagLabel(store.getAsJsonArray("tags"), req.param("tags")));
        question.addProperty("created_at", now());
        question.add("teacher_id", teacher.get("teacher_id"));
        question.addProperty("is_updated_answer", "0");
        JsonArray files = new JsonArray();
        JsonArray videos = new JsonArray();
        for (String url : req.param("question_file").split(",")) {
            if (!url.isEmpty()) {
                files.add(url);
            }
        }
        for (String url : req.param("question_video").split(",")) {
            if (!url.isEmpty()) {
                JsonObject video = new JsonObject();
                video.addProperty("video_img", "");
                video.addProperty("video_url", url);
                videos.add(video);
            }
        }
        question.add("question_file", files);
        question.add("question_video", videos);
        question.addProperty("question_record", req.param("question_record"));
        question.addProperty("view_num", "0");
        question.add("answers", new JsonArray());
        questions.add(question);
        return ok("提问成功", copy(question, "question_id"));
    }

    /** The time now as the store writes it, e.g. 2026-12-12 16:30. */
    private static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The label of the tag with that id anywhere in the tree, or "". */
    private static String tagLabel(JsonArray tags, String id) {
        for (JsonElement row : tags) {
            JsonObject tag = row.getAsJsonObject();
            String label = tag.get("id").getAsString().equals(id) ? tag.get("label").getAsString()
                    : tag.has("children") ? tagLabel(tag.getAsJsonArray("children"), id) : "";
            if (!label.isEmpty()) {
                return label;
            }
        }
        return "";
    }

    static JsonObject questionRow(JsonObject question) {
        JsonObject row = copy(question, "question_id", "question_content", "created_at", "is_updated_answer");
        row.add("subject_name", subjectName(question));
        return row;
    }

    private static JsonObject myLiveQuestions(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("live_questions")) {
            JsonObject question = row.getAsJsonObject();
            if (question.get("student_id").equals(req.user.get("user_id"))) {
                JsonObject item = copy(question, "question_id", "question_content", "created_at", "status");
                item.add("teacher_name", teacherOf(question).get("teacher_name"));
                list.add(item);
            }
        }
        return ok("", page(req, list));
    }

    /** A live question can be cancelled while it waits for its teacher (status 0); it becomes status 3. */
    private static JsonObject cancelLive(JsonObject question) {
        if (!question.get("status").getAsString().equals("0")) {
            return fail(1, "老师已接单或提问已结束，无法取消");
        }
        question.addProperty("status", "3");
        return ok("已取消提问", null);
    }

    /** The room of a live question, once its teacher has taken it (status 1). */
    private static JsonObject questionRoom(Req req, JsonObject question) {
        if (!question.get("status").getAsString().equals("1")) {
            return fail(1, "老师尚未接单");
        }
        String id = question.get("question_id").getAsString();
        return ok("", room(req, "直播答疑" + id, "question" + id));
    }

    /** Videos, courses and questions whose text holds the keyword; the keyword joins the user's history. */
    private static JsonObject search(Req req) {
        String keyword = req.param("keyword");
        if (keyword.isEmpty()) {
            return fail(1, "请输入搜索内容");
        }
        JsonArray videos = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("resources")) {
            if (row.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                videos.add(copy(row.getAsJsonObject(), "id", "title", "img_url"));
            }
        }
        JsonArray features = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("features")) {
            JsonObject feature = row.getAsJsonObject();
            if (feature.get("name").getAsString().contains(keyword) || feature.get("summary").getAsString().contains(keyword)) {
                features.add(copy(feature, "id", "img_url", "name"));
            }
        }
        JsonArray questions = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("questions")) {
            if (row.getAsJsonObject().get("question_content").getAsString().contains(keyword)) {
                questions.add(questionRow(row.getAsJsonObject()));
            }
        }
        JsonArray history = store.getAsJsonArray("search_history");
        JsonObject entry = new JsonObject();
        entry.add("user_id", req.user.get("user_id"));
        entry.addProperty("keyword", keyword);
        history.remove(entry);
        history.add(entry);
        JsonObject data = new JsonObject();
        data.add("video_list", videos);
        data.add("feature_list", features);
        data.add("question_list", questions);
        return ok("", data);
    }

    /** The user's past keywords, newest first. */
    private static JsonObject searchHistory(Req req) {
        JsonArray keywords = new JsonArray();
        JsonArray history = store.getAsJsonArray("search_history");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject entry = history.get(i).getAsJsonObject();
            if (entry.get("user_id").equals(req.user.get("user_id"))) {
                keywords.add(copy(entry, "keyword"));
            }
        }
        return ok("", keywords);
    }

    private static JsonObject clearSearchHistory(Req req) {
        JsonArray kept = new JsonArray();
        for (JsonElement entry : store.getAsJsonArray("search_history")) {
            if (!entry.getAsJsonObject().get("user_id").equals(req.user.get("user_id"))) {
                kept.add(entry);
            }
        }
        store.add("search_history", kept);
        return ok("已清空搜索历史", null);
    }

    /** The tag tree of a subject, given as subject_id or as the teacher_id of a teacher of it ("" for all). */
    private static JsonObject tags(Req req) {
        String subject = req.param("subject_id");
        if (!req.param("teacher_id").isEmpty()) {
            JsonObject teacher = find("teachers", "teacher_id", req.param("teacher_id"));
            subject = teacher == null ? "-" : teacher.get("subject_id").getAsString();
        }
        JsonArray tree = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("tags")) {
            if (subject.isEmpty() || row.getAsJsonObject().get("subject_id").getAsString().equals(subject)) {
                tree.add(row);
            }
        }
        return ok("", tree);
    }

    /** Keeps the "file" part and answers the URL it is then served at. */
    private static JsonObject uploadFile(Req req) {
        Object[] file = req.files.get("file");
        if (file == null) {
            return fail(1, "请选择要上传的文件");
        }
        String name = (String) file[0];
        String path = "/files/" + UUID.randomUUID().toString().replace("-", "")
                + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        uploads.put(path, (byte[]) file[1]);
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://files.example" + path);
        return ok("上传成功", data);
    }

    /** Keeps a student's feedback: its type (1 a suggestion, 2 a problem), text, contact and photo URLs. */
    private static JsonObject feedback(Req req) {
        if (req.param("content").isEmpty()) {
            return fail(1, "请输入反馈内容");
        }
        JsonObject feedback = new JsonObject();
        feedback.add("user_id", req.user.get("user_id"));
        for (String field : new String[]{"feedback_type", "content", "phone", "email", "img_url"}) {
            feedback.addProperty(field, req.param(field));
        }
        store.getAsJsonArray("feedback").add(feedback);
        return ok("感谢您的反馈", null);
    }

    /** One page of a list: page_index counts from 0, page_size rows a page (10 if not sent). */
    static JsonArray page(Req req, JsonArray all) {
        int index = req.param("page_index").isEmpty() ? 0 : Integer.parseInt(req.param("page_index"));
        int size = req.param("page_size").isEmpty() ? 10 : Integer.parseInt(req.param("page_size"));
        JsonArray page = new JsonArray();
        for (int i = index * size; i < Math.min(all.size(), (index + 1) * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** {"rtm": {...}}: a fresh room token for the signed-in user. */
    static JsonObject room(Req req, String roomName, String channelName) {
        JsonObject rtm = new JsonObject();
        rtm.add("userName", req.user.get("name"));
        rtm.add("uid", req.user.get("user_id"));
        rtm.addProperty("channelName", channelName);
        rtm.addProperty("roomName", roomName);
        rtm.addProperty("buildToken", UUID.randomUUID().toString().replace("-", ""));
        JsonObject data = new JsonObject();
        data.add("rtm", rtm);
        return data;
    }

    /** Teachers of a subject ("" for all) within the region type: 1 the student's class, 2 school, 3 district, 4 all. */
    private static JsonObject teachers(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("teachers")) {
            JsonObject teacher = row.getAsJsonObject();
            if (inRegion(req, teacher) && ofSubject(teacher, req.param("subject_id"))) {
                list.add(teacherRow(teacher));
            }
        }
        return ok("", page(req, list));
    }

    private static boolean inRegion(Req req, JsonObject teacher) {
        JsonObject school = find("schools", "school_id", req.user.get("school_id").getAsString());
        JsonObject teacherSchool = find("schools", "school_id", teacher.get("school_id").getAsString());
        switch (req.param("type")) {
            case "1":
                return teacher.getAsJsonArray("class_ids").contains(req.user.get("class_id"));
            case "2":
                return teacherSchool.equals(school);
            case "3":
                return teacherSchool.get("district_id").equals(school.get("district_id"));
            default:
                return true;
        }
    }

    private static boolean ofSubject(JsonObject teacher, String subject) {
        return subject.isEmpty() || subject.equals(teacher.get("subject_id").getAsString());
    }

    /** Online teachers within the region type, of a subject, free (teacher_status 0) or busy (1); paged. */
    private static JsonObject onlineTeachers(Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject row : online(req.param("subject_id"), req.param("teacher_status"))) {
            if (inRegion(req, find("teachers", "teacher_id", row.get("teacher_id").getAsString()))) {
                list.add(row);
            }
        }
        return ok("", page(req, list));
    }

    /** The rows of the online teachers of a subject ("" for all) whose state is status ("0" free, "1" busy). */
    static List<JsonObject> online(String subject, String status) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.getAsJsonArray("teachers")) {
            JsonObject teacher = row.getAsJsonObject();
            if (!teacher.has("online") || !ofSubject(teacher, subject)) {
                continue;
            }
            JsonObject item = teacherRow(teacher);
            item.add("level_name", levelName(teacher));
            JsonObject session = session(teacher.get("teacher_id").getAsString());
            item.addProperty("online", session == null ? "0" : "1");
            item.addProperty("question_id", session == null ? "" : session.get("question_id").getAsString());
            JsonArray tags = new JsonArray();
            String tag = session == null ? "" : tagLabel(store.getAsJsonArray("tags"), session.get("tags").getAsString());
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
            item.add("tag_name", tags);
            if (item.get("online").getAsString().equals(status)) {
                rows.add(item);
            }
        }
        return rows;
    }

    /** The live question the teacher is answering now (status 1), or null when the teacher is free. */
    private static JsonObject session(String teacherId) {
        for (JsonElement row : store.getAsJsonArray("live_questions")) {
            JsonObject question = row.getAsJsonObject();
            if (question.get("teacher_id").getAsString().equals(teacherId) && question.get("status").getAsString().equals("1")) {
                return question;
            }
        }
        return null;
    }

    /**
     * Puts the student's live question in an online teacher's queue, or finds it again on later polls (the same
     * content, waiting or taken), and answers how many are before it: the question the teacher is answering now
     * and those that wait longer. Taken, it has none before it.
     */
    private static JsonObject teacherTaskCount(Req req) {
        JsonObject teacher = find("teachers", "teacher_id", req.param("teacher_id"));
        if (teacher == null || !teacher.has("online")) {
            return fail(1, "老师不在线");
        }
        if (req.param("question_content").isEmpty()) {
            return fail(1, "请输入问题内容");
        }
        JsonArray questions = store.getAsJsonArray("live_questions");
        JsonObject mine = null;
        for (JsonElement row : questions) {
            JsonObject question = row.getAsJsonObject();
            if (question.get("student_id").equals(req.user.get("user_id")) && question.get("teacher_id").equals(teacher.get("teacher_id"))
                    && question.get("question_content").getAsString().equals(req.param("question_content"))
                    && "01".contains(question.get("status").getAsString())) {
                mine = question;
            }
        }
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("question_id", String.valueOf(501 + questions.size()));
            mine.add("student_id", req.user.get("user_id"));
            mine.addProperty("question_content", req.param("question_content"));
            mine.add("teacher_id", teacher.get("teacher_id"));
            mine.addProperty("created_at", now());
            mine.addProperty("status", "0");
            mine.addProperty("tags", req.param("tags"));
            mine.addProperty("asked_at", System.currentTimeMillis());
            questions.add(mine);
        }
        int before = 0;
        for (int i = 0; mine.get("status").getAsString().equals("0") && questions.get(i) != mine; i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            if (question.get("teacher_id").equals(teacher.get("teacher_id")) && "01".contains(question.get("status").getAsString())) {
                before++;
            }
        }
        JsonObject live = copy(mine, "question_id");
        JsonObject data = new JsonObject();
        data.addProperty("teacher_task_count", before);
        data.add("live", live);
        return ok("", data);
    }

    /**
     * The online teachers' rules of the data file, applied at a time: a free teacher takes the question that has
     * waited longest once it has waited take_after_seconds; a session the stand-in started ends after
     * session_seconds. Answers the questions taken now.
     */
    static List<JsonObject> tick(long now) {
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement row : store.getAsJsonArray("teachers")) {
            JsonObject teacher = row.getAsJsonObject();
            if (!teacher.has("online")) {
                continue;
            }
            JsonObject session = session(teacher.get("teacher_id").getAsString());
            if (session != null && session.has("taken_at")
                    && now - session.get("taken_at").getAsLong() >= teacher.get("session_seconds").getAsLong() * 1000) {
                session.addProperty("status", "2");
                session = null;
            }
            for (JsonElement waiting : store.getAsJsonArray("live_questions")) {
                JsonObject question = waiting.getAsJsonObject();
                if (session == null && question.get("teacher_id").equals(teacher.get("teacher_id"))
                        && question.get("status").getAsString().equals("0")) {
                    if (question.has("asked_at")
                            && now - question.get("asked_at").getAsLong() >= teacher.get("take_after_seconds").getAsLong() * 1000) {
                        question.addProperty("status", "1");
                        question.addProperty("taken_at", now);
                        taken.add(question);
                    }
                    break;
                }
            }
        }
        return taken;
    }

    /** Every teacher, as the famous-teacher lists show them. */
    private static JsonObject masterTeachers() {
        JsonArray list = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("teachers")) {
            list.add(teacherRow(row.getAsJsonObject()));
        }
        return ok("", list);
    }

    /** A teacher's page: who they are and the questions they have answered. */
    private static JsonObject teacherDetail(String id) {
        JsonObject teacher = find("teachers", "teacher_id", id);
        if (teacher == null) {
            return fail(1, "老师不存在");
        }
        JsonObject data = copy(teacher, "teacher_name", "avatar_url", "introduction");
        data.add("grade_name", gradeName(teacher));
        data.add("level_name", levelName(teacher));
        data.add("subject_name", subjectName(teacher));
        JsonArray answered = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("questions")) {
            JsonObject question = row.getAsJsonObject();
            if (question.get("teacher_id").getAsString().equals(id) && question.get("is_updated_answer").getAsString().equals("1")) {
                answered.add(questionRow(question));
            }
        }
        data.add("teacherQaList", answered);
        return ok("", data);
    }

    /** The videos of the teacher teacher_id, paged. */
    private static JsonObject teacherResources(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("resources")) {
            if (row.getAsJsonObject().get("teacher_id").getAsString().equals(req.param("teacher_id"))) {
                list.add(courseRow(row.getAsJsonObject()));
            }
        }
        return ok("", page(req, list));
    }

    /** How many batches of this week's courses have been handed out. */
    private static int weekBatches;

    /** Four of this week's courses; each call hands the next four, round the list ("换一批"). */
    private static JsonObject weekCourses() {
        JsonArray week = new JsonArray();
        for (JsonElement row : store.getAsJsonArray("resources")) {
            if (row.getAsJsonObject().get("week").getAsBoolean()) {
                week.add(courseRow(row.getAsJsonObject()));
            }
        }
        JsonArray batch = new JsonArray();
        for (int i = 0; i < Math.min(4, week.size()); i++) {
            batch.add(week.get((weekBatches * 4 + i) % week.size()));
        }
        weekBatches++;
        return ok("", batch);
    }

    /**
     * Guided-study courses of subject_id and of the tag tagid (see ofSubjectAndTag), in the order is_hotm
     * asks (see sort); paged.
     */
    private static JsonObject masterCourses(Req req) {
        List<JsonObject> rows = ofSubjectAndTag("resources", req);
        sort(rows, req.param("is_hotm"));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            list.add(courseRow(row));
        }
        return ok("", page(req, list));
    }

    /**
     * The classroom list: courses (resource_type 2) and then single videos (1), of subject_id and of the tag
     * tagid (see ofSubjectAndTag), ordered as is_hotm asks (see sort); paged.
     */
    private static JsonObject features(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (String kind : new String[]{"features", "resources"}) {
            for (JsonObject row : ofSubjectAndTag(kind, req)) {
                JsonObject teacher = teacherOf(row);
                JsonObject item = copy(row, "id", "img_url", "view_count", "created_at");
                item.add("name", row.get(kind.equals("features") ? "name" : "title"));
                item.add("resource_count", row.get("view_count")); // the app shows it as 已有N人学习
                item.add("subject_name", subjectName(teacher));
                item.add("grade_name", gradeName(teacher));
                item.addProperty("resource_type", kind.equals("features") ? "2" : "1");
                rows.add(item);
            }
        }
        sort(rows, req.param("is_hotm"));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return ok("", page(req, list));
    }

    /**
     * The rows of a store list ("features" or "resources") of subject_id and of the tag tagid ("" or "null" for
     * any; a course has the tags of its videos).
     */
    private static List<JsonObject> ofSubjectAndTag(String kind, Req req) {
        String tagId = req.param("tagid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : store.getAsJsonArray(kind)) {
            JsonObject row = element.getAsJsonObject();
            List<JsonObject> videos = new ArrayList<>();
            if (kind.equals("features")) {
                for (JsonElement id : row.getAsJsonArray("videos")) {
                    videos.add(find("resources", "id", id.getAsString()));
                }
            } else {
                videos.add(row);
            }
            boolean inTag = tagId.isEmpty() || tagId.equals("null");
            for (JsonObject video : videos) {
                inTag |= tagId.equals(video.get("tag_id").getAsString());
            }
            if (inTag && ofSubject(teacherOf(row), req.param("subject_id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** is_hotm: 0 recommended (as stored), 1 newest first, 2 most watched first. */
    private static void sort(List<JsonObject> rows, String order) {
        if (order.equals("1")) {
            rows.sort(Comparator.comparing((JsonObject row) -> row.get("created_at").getAsString()).reversed());
        } else if (order.equals("2")) {
            rows.sort(Comparator.comparingInt((JsonObject row) -> row.get("view_count").getAsInt()).reversed());
        }
    }

    private static JsonObject courseRow(JsonObject resource) {
        JsonObject row = copy(resource, "id", "title", "img_url", "view_count");
        row.add("teacher_name", teacherOf(resource).get("teacher_name"));
        return row;
    }

    static JsonObject teacherRow(JsonObject teacher) {
        JsonObject row = copy(teacher, "teacher_id", "teacher_name", "avatar_url", "introduction");
        JsonElement subject = subjectName(teacher);
        row.add("subject", subject);
        row.add("subject_name", subject);
        row.add("grade_name", gradeName(teacher));
        row.addProperty("school_name", schoolName(teacher).getAsString());
        return row;
    }

    private static JsonElement gradeName(JsonObject row) {
        return find("grades", "grade_id", row.get("grade_id").getAsString()).get("grade_name");
    }

    private static JsonElement levelName(JsonObject row) {
        String level = find("grades", "grade_id", row.get("grade_id").getAsString()).get("level_id").getAsString();
        return find("levels", "level_id", level).get("level_name");
    }

    private static JsonElement subjectName(JsonObject row) {
        return find("subjects", "subject_id", row.get("subject_id").getAsString()).get("subject_name");
    }

    private static JsonElement schoolName(JsonObject row) {
        return find("schools", "school_id", row.get("school_id").getAsString()).get("school_name");
    }

    private static JsonObject teacherOf(JsonObject row) {
        return find("teachers", "teacher_id", row.get("teacher_id").getAsString());
    }

    /** The user's favourite row for a course or video id, or null. */
    private static JsonObject favorite(Req req, String sourceId) {
        for (JsonElement row : store.getAsJsonArray("favorites")) {
            JsonObject favorite = row.getAsJsonObject();
            if (favorite.get("user_id").equals(req.user.get("user_id")) && favorite.get("source_id").getAsString().equals(sourceId)) {
                return favorite;
            }
        }
        return null;
    }

    private static JsonObject collect(Req req) {
        String id = req.param("source_id");
        if (find("resources", "id", id) == null && find("features", "id", id) == null && find("live_courses", "id", id) == null) {
            return fail(1, "收藏的内容不存在");
        }
        if (favorite(req, id) != null) {
            return fail(1, "已经收藏过了");
        }
        JsonObject favorite = new JsonObject();
        favorite.add("user_id", req.user.get("user_id"));
        favorite.addProperty("source_id", id);
        store.getAsJsonArray("favorites").add(favorite);
        return ok("收藏成功", null);
    }

    /** source_id holds one id or several joined by commas. */
    private static JsonObject removeCollection(Req req) {
        int removed = 0;
        for (String id : req.param("source_id").split(",")) {
            JsonObject favorite = favorite(req, id.trim());
            if (favorite != null) {
                store.getAsJsonArray("favorites").remove(favorite);
                removed++;
            }
        }
        return removed == 0 ? fail(1, "没有可取消的收藏") : ok("已取消收藏", null);
    }

    /** The user's favourites, newest first: source_type "1" is a video, "2" a course, "3" a live course. */
    private static JsonObject collections(Req req) {
        JsonArray list = new JsonArray();
        JsonArray favorites = store.getAsJsonArray("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject favorite = favorites.get(i).getAsJsonObject();
            if (!favorite.get("user_id").equals(req.user.get("user_id"))) {
                continue;
            }
            String id = favorite.get("source_id").getAsString();
            JsonObject resource = find("resources", "id", id);
            JsonObject feature = find("features", "id", id);
            JsonObject item;
            if (resource != null) {
                item = copy(resource, "title", "img_url", "view_count");
                item.addProperty("source_type", "1");
            } else if (feature != null) {
                item = copy(feature, "img_url", "view_count");
                item.add("title", feature.get("name"));
                item.addProperty("source_type", "2");
            } else {
                item = copy(find("live_courses", "id", id), "title", "img_url", "view_count");
                item.addProperty("source_type", "3");
            }
            item.addProperty("source_id", id);
            list.add(item);
        }
        return ok("", page(req, list));
    }

    /** The student's profile; level, grade and class number are numbers. */
    private static JsonObject userInfo(JsonObject account) {
        JsonObject data = copy(account, "avatar_url", "nick_name", "sex");
        for (String key : new String[]{"level_id", "grade_id", "class_name"}) {
            data.addProperty(key, account.get(key).getAsInt());
        }
        return ok("", data);
    }

    /** Saves the whole profile at once; a nickname is required. */
    private static JsonObject saveUserInfo(Req req) {
        if (req.param("nick_name").isEmpty()) {
            return fail(1, "请输入昵称");
        }
        for (String key : new String[]{"avatar_url", "nick_name", "sex", "level_id", "grade_id", "class_name"}) {
            req.user.addProperty(key, req.param(key));
        }
        return ok("保存成功", null);
    }

    /** A new object holding the named fields of a store row. */
    static JsonObject copy(JsonObject row, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) {
            copy.add(field, row.get(field));
        }
        return copy;
    }

    /** The first row of a store list whose field equals the value, or null. */
    static JsonObject find(String list, String field, String value) {
        for (JsonElement row : store.getAsJsonArray(list)) {
            if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject ok(String msg, JsonElement data) {
        JsonObject reply = fail(0, msg);
        reply.add("data", data == null ? new JsonArray() : data);
        return reply;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }
}
