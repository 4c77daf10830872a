package stubserver;

import static stubserver.State.rows;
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
 * activityEvalTargets (the items every activity is evaluated on); the student's side of activities
 * (regs, evals; see TeacherActivityRoutes); reads users, rotations, depts, activityForm.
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

    // ---- teaching activities (rows as TeacherActivityRoutes keeps them: regs, evals)

    private static JsonObject of(JsonObject activity, String key, String user) {
        for (JsonObject r : rows(activity, key)) if (str(r, "userFlow").equals(user)) return r;
        return null;
    }

    /** The id the app gets for a registration: its evaluation's resultFlow, or activityFlow-userFlow before one. */
    private static String resultFlow(JsonObject activity, String user) {
        JsonObject eval = of(activity, "evals", user);
        return eval != null ? str(eval, "resultFlow") : str(activity, "activityFlow") + "-" + user;
    }

    /** The activity whose registration of the user has this resultFlow, or null. */
    private static JsonObject activityOf(State st, String resultFlow, String user) {
        for (JsonObject a : st.list("activities")) {
            if (of(a, "regs", user) != null && resultFlow(a, user).equals(resultFlow)) return a;
        }
        return null;
    }

    private static boolean ended(JsonObject activity) {
        return str(activity, "endTime").compareTo(now()) < 0;
    }

    private static String typeName(State st, String typeId) {
        for (JsonObject input : rows(st.object("activityForm"), "inputs")) {
            if (!"activityTypeId".equals(str(input, "inputId"))) continue;
            for (JsonObject o : rows(input, "options")) if (str(o, "optionId").equals(typeId)) return str(o, "optionDesc");
        }
        return "";
    }

    /**
     * isNew: the activities not yet ended, soonest first, with the user's state (Regiest, CannelRegiest,
     * or Signed once signed in). isEval: the activities the user registered for, latest first (ShowEvaluate
     * once evaluated, Evaluate once signed in, CannelRegiest until it ends, else NotSigned).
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
        List<JsonObject> rows = st.where("activities", a -> shown.contains(str(a, "deptFlow"))
                && (eval ? of(a, "regs", user) != null : !ended(a)));
        Comparator<JsonObject> byStart = Comparator.comparing((JsonObject a) -> str(a, "startTime"));
        rows.sort(eval ? byStart.reversed() : byStart);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject o = copy(a, "activityFlow", "activityName", "startTime", "endTime", "activityAddress",
                    "activityRemark", "fileName");
            o.addProperty("userName", str(st.find("users", "userFlow", str(a, "speakerFlow")), "userName"));
            o.addProperty("activityTypeName", typeName(st, str(a, "activityTypeId")));
            JsonObject reg = of(a, "regs", user);
            String operId;
            String operName;
            if (reg == null) {
                operId = "Regiest";
                operName = "报名";
            } else if (eval && of(a, "evals", user) != null) {
                operId = "ShowEvaluate";
                operName = "查看评价";
            } else if (!str(reg, "siginTime").isEmpty()) {
                operId = eval ? "Evaluate" : "Signed";
                operName = eval ? "评价" : "已签到";
            } else {
                operId = ended(a) ? "NotSigned" : "CannelRegiest";
                operName = ended(a) ? "未签到" : "取消报名";
            }
            o.addProperty("operId", operId);
            o.addProperty("operName", operName);
            o.addProperty("resultFlow", reg == null ? "" : resultFlow(a, user));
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
        if (of(activity, "regs", user) != null) return Reply.error("已报名该活动");
        if (ended(activity)) return Reply.error("活动已结束，不能报名");
        JsonObject reg = new JsonObject();
        reg.addProperty("userFlow", user);
        reg.addProperty("regiestTime", now());
        reg.addProperty("siginTime", "");
        reg.addProperty("siginTime2", "");
        if (!activity.has("regs")) activity.add("regs", new JsonArray());
        activity.getAsJsonArray("regs").add(reg);
        return Reply.ok("报名成功");
    }

    private Object cancel(Request req, State st) {
        JsonObject activity = st.find("activities", "activityFlow", req.str("activityFlow"));
        JsonObject reg = of(activity, "regs", req.str("userFlow"));
        if (reg == null) return Reply.error("未报名该活动");
        if (!str(reg, "siginTime").isEmpty()) return Reply.error("已签到，不能取消报名");
        activity.getAsJsonArray("regs").remove(reg);
        return Reply.ok("取消报名成功");
    }

    /** The evaluation targets (activityEvalTargets) with the user's saved scores ("" before the evaluation). */
    private Object showEval(Request req, State st) {
        String user = req.str("userFlow");
        JsonObject activity = activityOf(st, req.str("resultFlow"), user);
        if (activity == null) return Reply.error("报名记录不存在");
        Map<String, String> scores = new HashMap<>();
        for (JsonObject t : rows(of(activity, "evals", user), "targets")) scores.put(str(t, "targetName"), str(t, "evalScore"));
        JsonArray datas = new JsonArray();
        for (JsonObject t : st.list("activityEvalTargets")) {
            JsonObject o = copy(t, "targetFlow", "targetName");
            String score = scores.get(str(t, "targetName"));
            o.addProperty("evalScore", score == null ? "" : score);
            datas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        return reply;
    }

    /** Stores the evaluation (evals: JSON [{targetFlow, targetName, evalScore}]) once, after the sign-in. */
    private Object saveEval(Request req, State st) {
        String user = req.str("userFlow");
        JsonObject activity = activityOf(st, req.str("resultFlow"), user);
        if (activity == null) return Reply.error("报名记录不存在");
        if (str(of(activity, "regs", user), "siginTime").isEmpty()) return Reply.error("未签到，不能评价");
        if (of(activity, "evals", user) != null) return Reply.error("已评价");
        Map<String, String> given = new HashMap<>();
        try {
            for (JsonElement e : new JsonParser().parse(req.str("evals")).getAsJsonArray()) {
                given.put(str(e.getAsJsonObject(), "targetFlow"), str(e.getAsJsonObject(), "evalScore"));
            }
        } catch (RuntimeException e) {
            return Reply.error("评价数据错误");
        }
        JsonArray targets = new JsonArray();
        for (JsonObject t : st.list("activityEvalTargets")) {
            String score = given.get(str(t, "targetFlow"));
            if (score == null || !score.matches("[1-5]")) return Reply.error(str(t, "targetName") + "没有评价");
            JsonObject o = copy(t, "targetName");
            o.addProperty("evalScore", score);
            targets.add(o);
        }
        JsonObject eval = new JsonObject();
        eval.addProperty("resultFlow", resultFlow(activity, user));
        eval.addProperty("userFlow", user);
        eval.addProperty("isEffective", "Y");
        eval.add("targets", targets);
        if (!activity.has("evals")) activity.add("evals", new JsonArray());
        activity.getAsJsonArray("evals").add(eval);
        return Reply.ok("评价成功");
    }
}
