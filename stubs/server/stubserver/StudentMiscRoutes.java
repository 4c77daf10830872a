package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Student feedback (住培反馈), papers and research (论文 / 科研), and teaching activities (教学活动: browse
 * by department, register or cancel, evaluate). Sections: opinions, papers (type Paper | Part),
 * activities (with their evaluation targets), activityResults (one per registered student: sign-in
 * time, evaluation); reads users, rotations, depts.
 */
final class StudentMiscRoutes implements StubServer.Routes {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] PAPER_TYPES = {"", "专业期刊发表的文章", "学术会议交流论文", "院（所）级学时会议交流文章", "提交文章"};
    private static final String[] PAPER_FIELDS = {"paperDate", "paperTitle", "paperTypeId", "publishedJournals", "author"};
    private static final String[] PART_FIELDS = {"participationDate", "participationRoom", "participationAuthor",
            "participationTitle", "participationRole", "participationComplete"};

    @Override
    public void register(StubServer s) {
        s.on("/student/suggestions", this::opinions);
        s.on("/student/saveOpinions", this::saveOpinion);
        s.on("/student/delOpinions", this::delOpinion);
        s.on("/student/paperDataList", this::papers);
        s.on("/student/savePaperOrPart", this::savePaper);
        s.on("/student/deleteData", this::deletePaper);
        s.on("/student/findActivityList", this::activities);
        s.on("/student/joinActivity", this::join);
        s.on("/student/cannelRegiest", this::cancel);
        s.on("/student/showDocEval", this::showEval);
        s.on("/student/saveEvalInfo", this::saveEval);
    }

    private static String now() {
        return LocalDateTime.now().format(MINUTE);
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) o.addProperty(key, str(row, key));
        return o;
    }

    // ---- feedback

    /** The user's feedback, newest first, with the administrator's replies. */
    private Object opinions(Request req, State st) {
        String user = req.str("userFlow");
        List<JsonObject> rows = st.where("opinions", r -> str(r, "userFlow").equals(user));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "evaTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(copy(r, "trainingOpinionFlow", "opinionUserContent", "evaTime", "opinionReplyContent", "replyTime"));
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /** Adds feedback (no trainingOpinionFlow) or changes the text of the user's unreplied feedback. */
    private Object saveOpinion(Request req, State st) {
        String user = req.str("userFlow");
        String content = req.str("opinionUserContent").trim();
        if (st.find("users", "userFlow", user) == null) return Reply.error("用户不存在");
        if (content.isEmpty()) return Reply.error("反馈内容不能为空");
        if (!req.has("trainingOpinionFlow")) {
            JsonObject row = new JsonObject();
            row.addProperty("trainingOpinionFlow", st.newFlow());
            row.addProperty("userFlow", user);
            row.addProperty("opinionUserContent", content);
            row.addProperty("evaTime", now());
            row.addProperty("opinionReplyContent", "");
            row.addProperty("replyTime", "");
            st.add("opinions", row);
            return Reply.ok("保存成功");
        }
        JsonObject row = st.find("opinions", "trainingOpinionFlow", req.str("trainingOpinionFlow"));
        if (row == null || !str(row, "userFlow").equals(user)) return Reply.error("反馈不存在");
        if (!str(row, "opinionReplyContent").isEmpty()) return Reply.error("管理员已回复，不能修改");
        row.addProperty("opinionUserContent", content);
        row.addProperty("evaTime", now());
        return Reply.ok("修改成功");
    }

    private Object delOpinion(Request req, State st) {
        JsonObject row = st.find("opinions", "trainingOpinionFlow", req.str("trainingOpinionFlow"));
        if (row == null || !str(row, "userFlow").equals(req.str("userFlow"))) return Reply.error("反馈不存在");
        st.remove("opinions", "trainingOpinionFlow", str(row, "trainingOpinionFlow"));
        return Reply.ok("删除成功");
    }

    // ---- papers (type Paper) and research participation (type Part)

    private static String[] fields(String type) {
        return "Paper".equals(type) ? PAPER_FIELDS : "Part".equals(type) ? PART_FIELDS : null;
    }

    /** The user's records of one type, newest date first; papers carry their category name. */
    private Object papers(Request req, State st) {
        String user = req.str("userFlow");
        String type = req.str("type");
        String[] fields = fields(type);
        if (fields == null) return Reply.error("类型错误");
        final String dateKey = fields[0];
        List<JsonObject> rows = st.where("papers", r -> str(r, "userFlow").equals(user) && str(r, "type").equals(type));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, dateKey)).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject o = copy(r, fields);
            o.addProperty("recordFlow", str(r, "recordFlow"));
            if ("Paper".equals(type)) o.addProperty("paperTypeName", paperTypeName(str(r, "paperTypeId")));
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    private static String paperTypeName(String id) {
        try {
            int i = Integer.parseInt(id);
            return i > 0 && i < PAPER_TYPES.length ? PAPER_TYPES[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Adds a record (no recordFlow) or updates the user's record; every field of its type is required. */
    private Object savePaper(Request req, State st) {
        String user = req.str("userFlow");
        String type = req.str("type");
        String[] fields = fields(type);
        if (fields == null) return Reply.error("类型错误");
        if (st.find("users", "userFlow", user) == null) return Reply.error("用户不存在");
        for (String key : fields) {
            if (req.str(key).trim().isEmpty()) return Reply.error("请填写完整的信息");
        }
        if ("Paper".equals(type) && paperTypeName(req.str("paperTypeId")).isEmpty()) return Reply.error("论文类别错误");
        JsonObject row;
        if (req.has("recordFlow")) {
            row = st.find("papers", "recordFlow", req.str("recordFlow"));
            if (row == null || !str(row, "userFlow").equals(user) || !str(row, "type").equals(type)) {
                return Reply.error("记录不存在");
            }
        } else {
            row = new JsonObject();
            row.addProperty("recordFlow", st.newFlow());
            row.addProperty("userFlow", user);
            row.addProperty("type", type);
            st.add("papers", row);
        }
        for (String key : fields) row.addProperty(key, req.str(key).trim());
        return Reply.ok("保存成功");
    }

    private Object deletePaper(Request req, State st) {
        JsonObject row = st.find("papers", "recordFlow", req.str("recordFlow"));
        if (row == null || !str(row, "userFlow").equals(req.str("userFlow")) || !str(row, "type").equals(req.str("type"))) {
            return Reply.error("记录不存在");
        }
        st.remove("papers", "recordFlow", str(row, "recordFlow"));
        return Reply.ok("删除成功");
    }

    // ---- teaching activities

    private static JsonObject result(State st, String user, String activityFlow) {
        for (JsonObject r : st.list("activityResults")) {
            if (str(r, "userFlow").equals(user) && str(r, "activityFlow").equals(activityFlow)) return r;
        }
        return null;
    }

    private static boolean ended(JsonObject activity) {
        return str(activity, "endTime").compareTo(now()) < 0;
    }

    /**
     * isNew: the activities not yet ended, soonest first, with the user's state (Regiest, CannelRegiest,
     * or Signed once signed in). isEval: the activities the user registered for, latest first (Evaluate
     * once signed in, ShowEvaluate once evaluated, CannelRegiest until it ends, else NotSigned).
     * Departments: the user's rotation departments; isCurrent=Y filters by the one in rotation now.
     */
    private Object activities(Request req, State st) {
        String user = req.str("userFlow");
        if (st.find("users", "userFlow", user) == null) return Reply.error("用户不存在");
        Set<String> mine = new LinkedHashSet<>();
        Set<String> current = new LinkedHashSet<>();
        for (JsonObject r : st.where("rotations", r -> str(r, "doctorFlow").equals(user))) {
            mine.add(str(r, "schDeptFlow"));
            if ("Entering".equals(str(r, "statusId"))) current.add(str(r, "schDeptFlow"));
        }
        Set<String> shown = "Y".equals(req.str("isCurrent")) ? current
                : req.has("deptFlow") ? Collections.singleton(req.str("deptFlow")) : mine;
        boolean eval = "isEval".equals(req.str("typeId"));
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, JsonObject> results = new HashMap<>();
        for (JsonObject a : st.list("activities")) {
            if (!shown.contains(str(a, "deptFlow"))) continue;
            JsonObject res = result(st, user, str(a, "activityFlow"));
            if (eval ? res == null : ended(a)) continue;
            rows.add(a);
            if (res != null) results.put(a, res);
        }
        Comparator<JsonObject> byStart = Comparator.comparing((JsonObject a) -> str(a, "startTime"));
        rows.sort(eval ? byStart.reversed() : byStart);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject o = copy(a, "activityFlow", "activityName", "userName", "activityTypeName", "startTime", "endTime",
                    "activityAddress", "activityRemark", "fileName");
            JsonObject res = results.get(a);
            String operId;
            String operName;
            if (res == null) {
                operId = "Regiest";
                operName = "报名";
            } else if (str(res, "siginTime").isEmpty()) {
                operId = ended(a) ? "NotSigned" : "CannelRegiest";
                operName = ended(a) ? "未签到" : "取消报名";
            } else if (!eval) {
                operId = "Signed";
                operName = "已签到";
            } else if (res.has("evals") && res.getAsJsonArray("evals").size() > 0) {
                operId = "ShowEvaluate";
                operName = "查看评价";
            } else {
                operId = "Evaluate";
                operName = "评价";
            }
            o.addProperty("operId", operId);
            o.addProperty("operName", operName);
            o.addProperty("resultFlow", res == null ? "" : str(res, "resultFlow"));
            out.add(o);
        }
        JsonObject reply = Reply.page(Reply.ok(), "datas", out, req);
        JsonArray depts = new JsonArray();
        for (String flow : mine) {
            JsonObject d = st.find("depts", "deptFlow", flow);
            if (d != null) depts.add(copy(d, "deptFlow", "deptName"));
        }
        reply.add("depts", depts);
        return reply;
    }

    private Object join(Request req, State st) {
        String user = req.str("userFlow");
        JsonObject activity = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (st.find("users", "userFlow", user) == null) return Reply.error("用户不存在");
        if (activity == null) return Reply.error("活动不存在");
        if (result(st, user, str(activity, "activityFlow")) != null) return Reply.error("已报名该活动");
        if (ended(activity)) return Reply.error("活动已结束，不能报名");
        JsonObject row = new JsonObject();
        row.addProperty("resultFlow", st.newFlow());
        row.addProperty("activityFlow", str(activity, "activityFlow"));
        row.addProperty("userFlow", user);
        row.addProperty("regiestTime", now());
        row.addProperty("siginTime", "");
        row.add("evals", new JsonArray());
        st.add("activityResults", row);
        return Reply.ok("报名成功");
    }

    private Object cancel(Request req, State st) {
        JsonObject res = result(st, req.str("userFlow"), req.str("activityFlow"));
        if (res == null) return Reply.error("未报名该活动");
        if (!str(res, "siginTime").isEmpty()) return Reply.error("已签到，不能取消报名");
        st.remove("activityResults", "resultFlow", str(res, "resultFlow"));
        return Reply.ok("取消报名成功");
    }

    /** The activity's evaluation targets with the user's saved scores ("" before the evaluation). */
    private Object showEval(Request req, State st) {
        JsonObject res = st.find("activityResults", "resultFlow", req.str("resultFlow"));
        if (res == null || !str(res, "userFlow").equals(req.str("userFlow"))) return Reply.error("报名记录不存在");
        JsonObject activity = st.find("activities", "activityFlow", str(res, "activityFlow"));
        Map<String, String> scores = new HashMap<>();
        if (res.has("evals")) {
            for (JsonElement e : res.getAsJsonArray("evals")) {
                scores.put(str(e.getAsJsonObject(), "targetFlow"), str(e.getAsJsonObject(), "evalScore"));
            }
        }
        JsonArray datas = new JsonArray();
        if (activity != null && activity.has("targets")) {
            for (JsonElement e : activity.getAsJsonArray("targets")) {
                JsonObject o = copy(e.getAsJsonObject(), "targetFlow", "targetName");
                String score = scores.get(str(o, "targetFlow"));
                o.addProperty("evalScore", score == null ? "" : score);
                datas.add(o);
            }
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        return reply;
    }

    /** Stores the evaluation (evals: JSON [{targetFlow, targetName, evalScore}]) once, after the sign-in. */
    private Object saveEval(Request req, State st) {
        JsonObject res = st.find("activityResults", "resultFlow", req.str("resultFlow"));
        if (res == null || !str(res, "userFlow").equals(req.str("userFlow"))) return Reply.error("报名记录不存在");
        if (str(res, "siginTime").isEmpty()) return Reply.error("未签到，不能评价");
        if (res.has("evals") && res.getAsJsonArray("evals").size() > 0) return Reply.error("已评价");
        JsonObject activity = st.find("activities", "activityFlow", str(res, "activityFlow"));
        Map<String, String> given = new HashMap<>();
        try {
            for (JsonElement e : new JsonParser().parse(req.str("evals")).getAsJsonArray()) {
                given.put(str(e.getAsJsonObject(), "targetFlow"), str(e.getAsJsonObject(), "evalScore"));
            }
        } catch (RuntimeException e) {
            return Reply.error("评价数据错误");
        }
        JsonArray evals = new JsonArray();
        for (JsonElement e : activity.getAsJsonArray("targets")) {
            JsonObject o = copy(e.getAsJsonObject(), "targetFlow", "targetName");
            String score = given.get(str(o, "targetFlow"));
            if (score == null || !score.matches("[1-5]")) return Reply.error(str(o, "targetName") + "没有评价");
            o.addProperty("evalScore", score);
            evals.add(o);
        }
        res.add("evals", evals);
        res.addProperty("evalTime", now());
        return Reply.ok("评价成功");
    }
}
