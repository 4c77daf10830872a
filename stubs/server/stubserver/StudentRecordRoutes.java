package stubserver;

import static stubserver.State.rows;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Student (学员) rotations and their records: the rotation plan (standard departments and the
 * rotations under them), adding, changing and deleting a rotation, a rotation's function list with
 * progress, the registry records (the same records the teacher reviews) and their categories, the
 * record form (viewData / saveData / delData, also the exit summary and the two-way evaluation),
 * entry education, the department sign-in by QR code. Sections: users, depts, rotations,
 * standardDepts, studentFuncs, recTypes, records, recordForms, categories, forms, deptEducation,
 * gradeForms, grades, signinCodes, deptSignins.
 * <p>
 * A rotation's deptFlow (what the app calls deptFlow) is its own deptFlow field when it has one (the
 * rotations added here), else its schDeptFlow. A record's statusId for the app comes from its
 * auditId: notAudit = Saved, Y = Audited, N = Rejected.
 */
final class StudentRecordRoutes implements StubServer.Routes {

    private static final String[][] STATUS = {{"Entering", "轮转中"}, {"NotEntered", "未入科"}, {"Exited", "已出科"}};
    private static final String[][] AUDIT = {{TeacherRecordRoutes.NOT_AUDIT, "Saved"}, {"Y", "Audited"}, {"N", "Rejected"}};
    private static final String[][] ASSESS = {{"TeacherAssess", "TeacherGrade"}, {"DeptAssess", "DeptGrade"}};

    @Override
    public void register(StubServer s) {
        s.on("/student/deptList", this::deptList);
        s.on("/student/deleteRotationDept", this::deleteRotation);
        s.on("/student/standardDeptList", this::standardDeptList);
        s.on("/student/addRotationDept", (req, st) -> saveRotation(req, st, false));
        s.on("/student/modRotationDept", (req, st) -> saveRotation(req, st, true));
        s.on("/schDeptList", this::schDeptList);
        s.on("/headList", (req, st) -> staff(req, st, "Head", "heads", "headFlow", "headName"));
        s.on("/teacherList", (req, st) -> staff(req, st, "Teacher", "teachers", "teacherFlow", "teacherName"));
        s.on("/student/funcList", this::funcList);
        s.on("/dataList", this::dataList);
        s.on("/cataList", this::cataList);
        s.on("/viewData", this::viewData);
        s.on("/saveData", this::saveData);
        s.on("/delData", this::delData);
        s.on("/student/inProcessInfo", this::inProcessInfo);
        s.on("/student/gradeDeptList", this::gradeDeptList);
        s.on("/qrCode", this::qrCode);
    }

    // ---- rotations

    static String deptFlow(JsonObject rot) {
        return rot.has("deptFlow") ? str(rot, "deptFlow") : str(rot, "schDeptFlow");
    }

    private static JsonObject rotation(State st, String userFlow, String deptFlow) {
        for (JsonObject r : st.where("rotations", r -> str(r, "doctorFlow").equals(userFlow))) {
            if (deptFlow(r).equals(deptFlow)) return r;
        }
        return null;
    }

    private static JsonObject standardDept(State st, JsonObject rot) {
        if (rot.has("standardDeptFlow")) return st.find("standardDepts", "standardDeptFlow", str(rot, "standardDeptFlow"));
        for (JsonObject d : st.list("standardDepts")) if (State.contains(d, "schDepts", str(rot, "schDeptFlow"))) return d;
        return null;
    }

    private static String name(State st, String section, String key, String flow, String nameKey) {
        return str(st.find(section, key, flow), nameKey);
    }

    private static String userName(State st, String userFlow) {
        return name(st, "users", "userFlow", userFlow, "userName");
    }

    /** A rotation's status as the lists show it: 轮转中, 未入科, 已出科. */
    static String statusDesc(JsonObject rot) {
        return desc(STATUS, str(rot, "statusId"));
    }

    private static String desc(String[][] pairs, String key) {
        for (String[] p : pairs) if (p[0].equals(key)) return p[1];
        return "";
    }

    private static long months(String from, String to) {
        if (from.isEmpty() || to.isEmpty()) return 0;
        return Math.round(ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to)) / 30.0);
    }

    /** A rotation as the app's lists show it (deptList, standardDeptList, gradeDeptList). */
    private static JsonObject rotationRow(State st, JsonObject rot) {
        JsonObject sd = standardDept(st, rot);
        JsonObject o = new JsonObject();
        boolean entered = !"NotEntered".equals(str(rot, "statusId"));
        o.addProperty("deptFlow", deptFlow(rot));
        o.addProperty("deptName", str(sd, "standardDeptName"));
        o.addProperty("standardDeptFlow", str(sd, "standardDeptFlow"));
        o.addProperty("standardDeptName", str(sd, "standardDeptName"));
        o.addProperty("schDeptFlow", str(rot, "schDeptFlow"));
        o.addProperty("schDeptName", name(st, "depts", "deptFlow", str(rot, "schDeptFlow"), "deptName"));
        o.addProperty("statusId", str(rot, "statusId"));
        o.addProperty("statusDesc", statusDesc(rot));
        o.addProperty("teacherFlow", str(rot, "teacherFlow"));
        o.addProperty("teacherName", userName(st, str(rot, "teacherFlow")));
        o.addProperty("deptHeadFlow", str(rot, "headFlow"));
        o.addProperty("deptHeadName", userName(st, str(rot, "headFlow")));
        o.addProperty("schStartDate", str(rot, "schStartDate"));
        o.addProperty("schEndDate", str(rot, "schEndDate"));
        o.addProperty("startDate", entered ? str(rot, "schStartDate") : "");
        o.addProperty("endDate", entered ? str(rot, "schEndDate") : "");
        o.addProperty("schMonth", String.valueOf(months(str(rot, "schStartDate"), str(rot, "schEndDate"))));
        String today = LocalDate.now().toString();
        String until = "Exited".equals(str(rot, "statusId")) || today.compareTo(str(rot, "schEndDate")) > 0 ? str(rot, "schEndDate") : today;
        o.addProperty("realMonth", String.valueOf(entered ? Math.max(0, months(str(rot, "schStartDate"), until)) : 0));
        o.addProperty("schScore", str(rot, "score"));
        o.addProperty("isExternal", rot.has("isExternal") ? str(rot, "isExternal") : "N");
        o.addProperty("processFlow", str(rot, "processFlow"));
        o.addProperty("progress", String.valueOf(rotationProgress(st, rot)));
        return o;
    }

    /** Rotations of the user with statusId searchData.statusId (all if none), in date order, paged. */
    private Object deptList(Request req, State st) {
        String status = search(req).has("statusId") ? search(req).get("statusId").getAsString() : "";
        List<JsonObject> rots = st.where("rotations", r -> str(r, "doctorFlow").equals(req.str("userFlow"))
                && (status.isEmpty() || status.equals(str(r, "statusId"))));
        rots.sort(Comparator.comparing((JsonObject r) -> str(r, "schStartDate")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rots) rows.add(rotationRow(st, r));
        return Reply.page(Reply.ok(), "depts", rows, req);
    }

    /** Deletes a rotation that holds no records yet. */
    private Object deleteRotation(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        if (!records(st, rot, null).isEmpty()) return Reply.error("该科室已有登记数据,不能删除");
        st.array("rotations").remove(rot);
        return Reply.ok("删除成功");
    }

    /** The standard departments of the user's specialty, each with the user's rotations under it, paged. */
    private Object standardDeptList(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sd : st.where("standardDepts", d -> str(d, "speId").equals(str(user, "trainingSpeId")))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"standardDeptFlow", "standardDeptId", "standardDeptName", "schMonth"}) o.addProperty(key, str(sd, key));
            JsonArray schdepts = new JsonArray();
            for (JsonObject rot : st.where("rotations", r -> str(r, "doctorFlow").equals(str(user, "userFlow")))) {
                if (standardDept(st, rot) != sd) continue;
                JsonObject row = rotationRow(st, rot);
                row.addProperty("progress", Integer.parseInt(str(row, "progress")));
                schdepts.add(row);
            }
            o.add("schdepts", schdepts);
            rows.add(o);
        }
        return Reply.page(Reply.ok(), "depts", rows, req);
    }

    /** Adds or changes a rotation: departments and dates required, dates in order, no overlap with another rotation. */
    private Object saveRotation(Request req, State st, boolean modify) {
        String userFlow = req.str("userFlow");
        JsonObject user = st.find("users", "userFlow", userFlow);
        if (user == null) return Reply.error("用户不存在");
        JsonObject rot = modify ? rotation(st, userFlow, req.str("deptFlow")) : null;
        if (modify && rot == null) return Reply.error("轮转科室不存在");
        if (modify && "Exited".equals(str(rot, "statusId"))) return Reply.error("已出科的科室不能修改");
        JsonObject sd = st.find("standardDepts", "standardDeptFlow", req.str("standardDeptFlow"));
        if (sd == null) return Reply.error("请选择标准科室");
        if (!State.contains(sd, "schDepts", req.str("schDeptFlow"))) return Reply.error("请选择轮转科室");
        String start = req.str("schStartDate");
        String end = req.str("schEndDate");
        if (start.isEmpty() || end.isEmpty()) return Reply.error("请选择轮转时间");
        if (end.compareTo(start) < 0) return Reply.error("结束时间不能早于开始时间");
        for (JsonObject other : st.where("rotations", r -> str(r, "doctorFlow").equals(userFlow))) {
            if (other != rot && start.compareTo(str(other, "schEndDate")) <= 0 && end.compareTo(str(other, "schStartDate")) >= 0) {
                return Reply.error("轮转时间与" + name(st, "depts", "deptFlow", str(other, "schDeptFlow"), "deptName") + "重叠");
            }
        }
        if (rot == null) {
            if (!"Y".equals(str(user, "manualRotationFlag"))) return Reply.error("不能自行添加轮转科室");
            rot = new JsonObject();
            rot.addProperty("deptFlow", st.newFlow());
            rot.addProperty("processFlow", "");
            rot.addProperty("resultFlow", st.newFlow());
            rot.addProperty("doctorFlow", userFlow);
            rot.addProperty("statusId", "NotEntered");
            st.add("rotations", rot);
        }
        rot.addProperty("standardDeptFlow", str(sd, "standardDeptFlow"));
        rot.addProperty("schDeptFlow", req.str("schDeptFlow"));
        rot.addProperty("schStartDate", start);
        rot.addProperty("schEndDate", end);
        rot.addProperty("teacherFlow", req.str("teacherUserFlow"));
        rot.addProperty("headFlow", req.str("headUserFlow"));
        return Reply.ok("保存成功");
    }

    /** The hospital departments of a standard department (by standardDeptId), by name, paged. */
    private Object schDeptList(Request req, State st) {
        JsonObject sd = st.find("standardDepts", "standardDeptId", req.str("standardDeptId"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : st.list("depts")) {
            if (sd != null && !State.contains(sd, "schDepts", str(d, "deptFlow"))) continue;
            if (!str(d, "deptName").contains(req.str("searchStr"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("schDeptFlow", str(d, "deptFlow"));
            o.addProperty("schDeptName", str(d, "deptName"));
            rows.add(o);
        }
        return Reply.page(Reply.ok(), "depts", rows, req);
    }

    /** The users of a department who have the role (heads or teachers), by name, paged. */
    private Object staff(Request req, State st, String role, String key, String flowKey, String nameKey) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject dept = st.find("depts", "deptFlow", req.str("schDeptFlow"));
        for (JsonObject u : st.list("users")) {
            // in the department: working there, or named by it as its head (headFlow) or a teacher (teacherFlows)
            boolean named = dept != null && ("Head".equals(role) ? str(u, "userFlow").equals(str(dept, "headFlow"))
                    : State.contains(dept, "teacherFlows", str(u, "userFlow")));
            if (!State.contains(u, "roles", role) || !(str(u, "deptFlow").equals(req.str("schDeptFlow")) || named)) continue;
            if (!str(u, "userName").contains(req.str("searchStr"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty(flowKey, str(u, "userFlow"));
            o.addProperty(nameKey, str(u, "userName"));
            rows.add(o);
        }
        return Reply.page(Reply.ok(), key, rows, req);
    }

    // ---- functions, records and categories

    /** The user's records of a type (null: of every type) in a rotation. */
    private static List<JsonObject> records(State st, JsonObject rot, String type) {
        return st.where("records", r -> str(r, "doctorFlow").equals(str(rot, "doctorFlow"))
                && str(r, "deptFlow").equals(str(rot, "schDeptFlow")) && (type == null || type.equals(str(r, "recType"))));
    }

    private static int audited(List<JsonObject> records) {
        int n = 0;
        for (JsonObject r : records) if ("Y".equals(str(r, "auditId"))) n++;
        return n;
    }

    private static int percent(int done, int needed) {
        return needed <= 0 ? 100 : Math.min(100, done * 100 / needed);
    }

    private static int needed(State st, String type) {
        try {
            return Integer.parseInt(str(TeacherRecordRoutes.recType(st, type), "reqNum"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Done of required, over the registries of the function list. */
    private static int rotationProgress(State st, JsonObject rot) {
        int done = 0;
        int needed = 0;
        for (JsonObject f : st.list("studentFuncs")) {
            if (!str(f, "funcTypeId").startsWith("dataInput1N") && !str(f, "funcTypeId").startsWith("dataInputNN")) continue;
            int n = needed(st, str(f, "funcFlow"));
            done += Math.min(n, records(st, rot, str(f, "funcFlow")).size());
            needed += n;
        }
        return percent(done, needed);
    }

    private static JsonObject afterSummary(State st, JsonObject rot) {
        return TeacherRecordRoutes.form(st, "", str(rot, "resultFlow"), "AfterSummary");
    }

    /** The function list of a rotation: progress of the registries and the exit summary, the last sign-in; locked before entering. */
    private Object funcList(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        JsonArray funcs = new JsonArray();
        for (JsonObject f : st.list("studentFuncs")) {
            JsonObject o = f.deepCopy();
            String flow = str(f, "funcFlow");
            String type = str(f, "funcTypeId");
            if (type.startsWith("dataInput1N") || type.startsWith("dataInputNN")) {
                o.addProperty("progress", String.valueOf(percent(records(st, rot, flow).size(), needed(st, flow))));
            } else if ("dataInput11".equals(type)) {
                o.addProperty("progress", TeacherRecordRoutes.NOT_SUBMIT.equals(str(afterSummary(st, rot), "statusId"))
                        || afterSummary(st, rot) == null ? "0" : "100");
            } else if ("qrCode".equals(type)) {
                o.addProperty("lastSignin", lastSignin(st, rot));
            }
            boolean locked = "NotEntered".equals(str(rot, "statusId")) && !"inProcessInfo".equals(type);
            o.addProperty("disabled", locked);
            o.addProperty("disabledTip", locked ? "该科室尚未入科" : "");
            funcs.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("funcList", funcs);
        return reply;
    }

    private static JsonObject search(Request req) {
        try {
            JsonElement e = new JsonParser().parse(req.str("searchData"));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** join: Score = audited, NotScore = waiting; statusId; any other key: the field contains the text. */
    private static boolean matches(JsonObject record, JsonObject search) {
        for (Map.Entry<String, JsonElement> e : search.entrySet()) {
            String want = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            if (want.isEmpty()) continue;
            String audit = str(record, "auditId");
            if ("join".equals(e.getKey())) {
                if ("Score".equals(want) && !"Y".equals(audit)) return false;
                if ("NotScore".equals(want) && !TeacherRecordRoutes.NOT_AUDIT.equals(audit)) return false;
            } else if ("statusId".equals(e.getKey())) {
                if (!want.equals(desc(AUDIT, audit))) return false;
            } else if (!str(record.getAsJsonObject("values"), e.getKey()).contains(want)) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray head(State st, String type) {
        JsonArray head = new JsonArray();
        for (JsonObject input : inputs(st, type)) {
            if (!input.has("head") || !input.get("head").getAsBoolean()) continue;
            JsonObject h = new JsonObject();
            h.addProperty("headId", str(input, "inputId"));
            h.addProperty("label", str(input, "label"));
            head.add(h);
        }
        return head;
    }

    /** Tabs by audit state and a text search on the first column. */
    private static JsonArray searchTabs(State st, String type) {
        JsonArray search = new JsonArray();
        String[][] tabs = {{"statusId", "Saved", "tab", "未审核"}, {"statusId", "Audited", "tab", "已审核"}, {"statusId", "Rejected", "tab", "驳回"}};
        for (String[] t : tabs) search.add(searchEntry(t[0], t[1], t[2], t[3]));
        JsonArray head = head(st, type);
        if (head.size() > 0) {
            JsonObject first = head.get(0).getAsJsonObject();
            search.add(searchEntry(str(first, "headId"), "", "text", str(first, "label")));
        }
        return search;
    }

    private static JsonObject searchEntry(String key, String value, String type, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        o.addProperty("type", type);
        o.addProperty("name", name);
        return o;
    }

    private static JsonObject category(State st, JsonObject rot, String cataFlow, String type, String title, int neededNum) {
        List<JsonObject> recs = records(st, rot, type);
        if (!cataFlow.isEmpty()) recs.removeIf(r -> !cataFlow.equals(str(r, "cataFlow")));
        JsonObject c = new JsonObject();
        c.addProperty("cataFlow", cataFlow);
        c.addProperty("title", title);
        c.addProperty("neededNum", String.valueOf(neededNum));
        c.addProperty("finishedNum", String.valueOf(recs.size()));
        c.addProperty("auditedNum", String.valueOf(audited(recs)));
        c.addProperty("progress", percent(recs.size(), neededNum));
        return c;
    }

    /** The user's records of a function (and category), filtered by searchData, newest first, paged. */
    private Object dataList(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        String type = req.str("funcFlow");
        JsonObject func = st.find("studentFuncs", "funcFlow", type);
        if (func == null) return Reply.error("未知的登记类型");
        String cataFlow = req.str("cataFlow");
        JsonObject search = search(req);
        List<JsonObject> recs = records(st, rot, type);
        recs.removeIf(r -> !cataFlow.isEmpty() && !cataFlow.equals(str(r, "cataFlow")) || !matches(r, search));
        recs.sort(Comparator.comparing((JsonObject r) -> str(r, "operTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : recs) {
            JsonObject o = new JsonObject();
            o.addProperty("dataFlow", str(r, "dataFlow"));
            o.addProperty("statusId", desc(AUDIT, str(r, "auditId")));
            for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("values").entrySet()) o.add(e.getKey(), e.getValue());
            rows.add(o);
        }
        JsonObject reply = Reply.page(Reply.ok(), "datas", rows, req);
        JsonObject cata = st.find("categories", "cataFlow", cataFlow);
        reply.add("category", cata != null ? category(st, rot, cataFlow, type, str(cata, "title"), Integer.parseInt(str(cata, "neededNum")))
                : category(st, rot, "", type, str(func, "funcName"), needed(st, type)));
        JsonObject option = func.getAsJsonObject("option");
        if (option != null && option.get("add").getAsBoolean() && !"NotEntered".equals(str(rot, "statusId"))) {
            JsonObject action = new JsonObject();
            action.addProperty("add", "新增");
            reply.add("action", action);
        }
        reply.add("search", searchTabs(st, type));
        reply.add("head", head(st, type));
        return reply;
    }

    /** The categories of a function with their counts; join: NotEntered = not yet complete, Score = some audited, NotScore = some waiting; paged. */
    private Object cataList(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        String type = req.str("funcFlow");
        String join = search(req).has("join") ? search(req).get("join").getAsString() : "";
        String title = search(req).has("title") ? search(req).get("title").getAsString() : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.where("categories", c -> type.equals(str(c, "recType")) && str(c, "title").contains(title))) {
            JsonObject row = category(st, rot, str(c, "cataFlow"), type, str(c, "title"), Integer.parseInt(str(c, "neededNum")));
            int finished = Integer.parseInt(str(row, "finishedNum"));
            int audited = Integer.parseInt(str(row, "auditedNum"));
            if ("NotEntered".equals(join) && finished >= Integer.parseInt(str(row, "neededNum"))) continue;
            if ("Score".equals(join) && audited == 0) continue;
            if ("NotScore".equals(join) && finished == audited) continue;
            rows.add(row);
        }
        JsonObject reply = Reply.page(Reply.ok(), "catagories", rows, req);
        JsonArray search = new JsonArray();
        search.add(searchEntry("title", "", "text", "分类名称"));
        reply.add("search", search);
        return reply;
    }

    // ---- the record form: registry records, the exit summary, the two-way evaluation

    private static List<JsonObject> inputs(State st, String type) {
        return rows(st.object("recordForms"), type);
    }

    /** The evaluation form as inputs: one choice of 0..full marks per item. */
    private static List<JsonObject> gradeInputs(State st, String gradeType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : rows(st.object("gradeForms"), gradeType)) {
            for (JsonObject item : rows(g, "items")) {
                JsonObject input = new JsonObject();
                input.addProperty("inputId", str(item, "inputId"));
                input.addProperty("label", str(item, "label"));
                input.addProperty("inputType", "select");
                input.addProperty("required", true);
                JsonArray options = new JsonArray();
                for (int score = Integer.parseInt(str(item, "score")); score >= 0; score--) {
                    JsonObject op = new JsonObject();
                    op.addProperty("optionId", String.valueOf(score));
                    op.addProperty("optionDesc", score + "分");
                    options.add(op);
                }
                input.add("options", options);
                list.add(input);
            }
        }
        return list;
    }

    private static JsonObject grade(State st, JsonObject rot, String gradeType) {
        for (JsonObject g : st.list("grades")) {
            if (gradeType.equals(str(g, "gradeType")) && str(g, "doctorFlow").equals(str(rot, "doctorFlow"))
                    && str(g, "processFlow").equals(str(rot, "processFlow"))) return g;
        }
        return null;
    }

    /** The thing a form request is about: its inputs, its stored values (null: new) and whether it may change. */
    private static final class Target {
        List<JsonObject> inputs;
        JsonObject values;
        String locked;
    }

    private static Target target(Request req, State st, JsonObject rot) {
        Target t = new Target();
        String gradeType = desc(ASSESS, req.str("assessType"));
        String type = req.str("funcFlow");
        if (!gradeType.isEmpty()) {
            t.inputs = gradeInputs(st, gradeType);
            JsonObject g = grade(st, rot, gradeType);
            t.values = g == null ? null : g.getAsJsonObject("values");
            t.locked = "NotEntered".equals(str(rot, "statusId")) ? "该科室还未入科不能进行评价" : null;
        } else if ("dataInput11".equals(req.str("funcTypeId"))) {
            t.inputs = inputs(st, type);
            JsonObject form = TeacherRecordRoutes.form(st, "", str(rot, "resultFlow"), type);
            t.values = form == null ? null : form.getAsJsonObject("values");
            t.locked = TeacherRecordRoutes.TEACHER_SUBMIT.equals(str(form, "statusId")) ? "带教老师已审核,不能修改" : null;
        } else {
            t.inputs = inputs(st, type);
            JsonObject record = req.has("dataFlow") ? st.find("records", "dataFlow", req.str("dataFlow")) : null;
            if (req.has("dataFlow") && (record == null || !str(record, "doctorFlow").equals(str(rot, "doctorFlow")))) return null;
            t.values = record == null ? null : record.getAsJsonObject("values");
            t.locked = "Y".equals(str(record, "auditId")) ? "已审核的记录不能修改" : null;
        }
        return t;
    }

    /** The form's inputs with the stored values; read-only once audited. */
    private Object viewData(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        Target t = target(req, st, rot);
        if (t == null) return Reply.error("记录不存在");
        if (t.inputs.isEmpty()) return Reply.error("未知的登记类型");
        JsonArray inputs = new JsonArray();
        for (JsonObject input : t.inputs) {
            JsonObject o = input.deepCopy();
            o.remove("head");
            o.addProperty("value", str(t.values, str(input, "inputId")));
            o.addProperty("readonly", t.locked != null || input.has("readonly") && input.get("readonly").getAsBoolean());
            inputs.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("inputs", inputs);
        return reply;
    }

    /** Stores the form: a record (new or changed, waiting for review again), the exit summary or the evaluation. */
    private Object saveData(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        Target t = target(req, st, rot);
        if (t == null) return Reply.error("记录不存在");
        if (t.inputs.isEmpty()) return Reply.error("未知的登记类型");
        if (t.locked != null) return Reply.error(t.locked);
        JsonObject values = new JsonObject();
        for (JsonObject input : t.inputs) {
            String value = req.str(str(input, "inputId")).trim();
            if (input.has("required") && input.get("required").getAsBoolean() && value.isEmpty()) {
                return Reply.error("请填写" + str(input, "label"));
            }
            values.addProperty(str(input, "inputId"), value);
        }
        String gradeType = desc(ASSESS, req.str("assessType"));
        if (!gradeType.isEmpty()) {
            JsonObject g = grade(st, rot, gradeType);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("recFlow", st.newFlow());
                g.addProperty("gradeType", gradeType);
                g.addProperty("doctorFlow", str(rot, "doctorFlow"));
                if ("TeacherGrade".equals(gradeType)) g.addProperty("teacherFlow", str(rot, "teacherFlow"));
                g.addProperty("deptFlow", str(rot, "schDeptFlow"));
                g.addProperty("processFlow", str(rot, "processFlow"));
                st.add("grades", g);
            }
            g.add("values", values);
            return Reply.ok("评价成功");
        }
        if ("dataInput11".equals(req.str("funcTypeId"))) {
            JsonObject form = TeacherRecordRoutes.form(st, "", str(rot, "resultFlow"), req.str("funcFlow"));
            if (form == null) form = TeacherRecordRoutes.newForm(st, req.str("funcFlow"), rot);
            for (Map.Entry<String, JsonElement> e : values.entrySet()) form.getAsJsonObject("values").add(e.getKey(), e.getValue());
            form.addProperty("statusId", "Submit");
            return Reply.ok("保存成功");
        }
        JsonObject record = req.has("dataFlow") ? st.find("records", "dataFlow", req.str("dataFlow")) : null;
        if (record == null) {
            if ("NotEntered".equals(str(rot, "statusId"))) return Reply.error("该科室尚未入科");
            record = new JsonObject();
            record.addProperty("dataFlow", st.newFlow());
            record.addProperty("recType", req.str("funcFlow"));
            record.addProperty("doctorFlow", str(rot, "doctorFlow"));
            record.addProperty("processFlow", str(rot, "processFlow"));
            record.addProperty("deptFlow", str(rot, "schDeptFlow"));
            record.addProperty("cataFlow", req.str("cataFlow"));
            record.addProperty("operTime", LocalDate.now().toString());
            st.add("records", record);
        }
        record.addProperty("auditId", TeacherRecordRoutes.NOT_AUDIT);
        record.add("values", values);
        return Reply.ok("保存成功");
    }

    /** Deletes a record of the user that is not audited yet. */
    private Object delData(Request req, State st) {
        JsonObject record = st.find("records", "dataFlow", req.str("dataFlow"));
        if (record == null || !str(record, "doctorFlow").equals(req.str("userFlow"))) return Reply.error("记录不存在");
        if ("Y".equals(str(record, "auditId"))) return Reply.error("已审核的记录不能删除");
        st.remove("records", "dataFlow", req.str("dataFlow"));
        return Reply.ok("删除成功");
    }

    // ---- entry education, two-way evaluation, sign-in

    private Object inProcessInfo(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        return HeadRecordRoutes.education(st, str(rot, "schDeptFlow"));
    }

    private static String total(JsonObject grade) {
        if (grade == null) return "";
        int sum = 0;
        for (Map.Entry<String, JsonElement> e : grade.getAsJsonObject("values").entrySet()) sum += Integer.parseInt(e.getValue().getAsString());
        return String.valueOf(sum);
    }

    /** The user's rotations with the totals of the user's evaluations of their teacher and department, paged. */
    private Object gradeDeptList(Request req, State st) {
        List<JsonObject> rots = st.where("rotations", r -> str(r, "doctorFlow").equals(req.str("userFlow")));
        rots.sort(Comparator.comparing((JsonObject r) -> str(r, "schStartDate")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rots) {
            JsonObject o = rotationRow(st, r);
            o.addProperty("teacherScore", total(grade(st, r, "TeacherGrade")));
            o.addProperty("deptScore", total(grade(st, r, "DeptGrade")));
            rows.add(o);
        }
        return Reply.page(Reply.ok(), "depts", rows, req);
    }

    private static String lastSignin(State st, JsonObject rot) {
        String last = "";
        for (JsonObject s : st.where("deptSignins", s -> str(s, "userFlow").equals(str(rot, "doctorFlow")) && str(s, "deptFlow").equals(deptFlow(rot)))) {
            if (str(s, "time").compareTo(last) > 0) last = str(s, "time");
        }
        return last;
    }

    /** The daily sign-in of a rotation by the department's code: once a day, while in the rotation. */
    private Object qrCode(Request req, State st) {
        JsonObject rot = rotation(st, req.str("userFlow"), req.str("deptFlow"));
        if (rot == null) return Reply.error("轮转科室不存在");
        JsonObject code = st.find("signinCodes", "deptFlow", str(rot, "schDeptFlow"));
        if (code == null || !str(code, "qrCode").equals(req.str("qrCode"))) return Reply.error("二维码无效");
        if (!"Entering".equals(str(rot, "statusId"))) return Reply.error("该科室不在轮转中");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        if (lastSignin(st, rot).startsWith(now.substring(0, 10))) return Reply.error("今天已签到");
        JsonObject s = new JsonObject();
        s.addProperty("userFlow", req.str("userFlow"));
        s.addProperty("deptFlow", deptFlow(rot));
        s.addProperty("funcFlow", req.str("funcFlow"));
        s.addProperty("time", now);
        st.add("deptSignins", s);
        return Reply.ok("签到成功");
    }
}
