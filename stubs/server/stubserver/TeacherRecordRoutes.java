package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Teacher (带教老师): the students of my rotations, reviewing their training records (registry
 * records), and the four forms a teacher fills (DOPS, Mini_CEX, the exit summary AfterSummary and the
 * exit assessment AfterEvaluation). Sections: users, depts, rotations, recTypes, records, forms,
 * formTemplates.
 * <p>
 * A record's auditId is notAudit (waiting), Y (passed) or N (not passed). A form's statusId is
 * notSumbit (the student has not written it: AfterSummary only), Submit (waiting for the teacher) or
 * TeacherSubmit (the teacher has filled it). A form answer lists every inputId of its template: the
 * stored value, else a value worked out from the rotation (student, department, dates, record counts),
 * else "".
 */
final class TeacherRecordRoutes implements StubServer.Routes {

    static final String NOT_AUDIT = "notAudit";
    static final String TEACHER_SUBMIT = "TeacherSubmit";
    static final String NOT_SUBMIT = "notSumbit";
    /** Registry types of the fiveData review, in the app's order. */
    static final List<String> REGISTRIES = Arrays.asList(
            "CaseRegistry", "DiseaseRegistry", "SkillRegistry", "OperationRegistry", "CampaignNoItemRegistry");
    private static final Map<String, String> STATUS_DESC = new HashMap<>();

    static {
        STATUS_DESC.put("Entering", "轮转中");
        STATUS_DESC.put("Exited", "已出科");
        STATUS_DESC.put("NotEntered", "未入科");
    }

    @Override
    public void register(StubServer s) {
        s.on("/teacher/studentList", this::studentList);
        s.on("/teacher/dataNoAudit", this::dataNoAudit);
        s.on("/teacher/recDataList", this::recDataList);
        s.on("/teacher/batchAudit", this::batchAudit);
        s.on("/teacher/resRecDeatil", this::recordDetail);
        s.on("/teacher/oneAudit", this::oneAudit);
        s.on("/teacher/viewFourTable", this::viewForm);
        s.on("/teacher/saveData", this::saveForm);
    }

    // ---- the state, as the answers need it

    /** The recTypes row of a long (CaseRegistry) or short (mr) type code, or null. */
    static JsonObject recType(State st, String code) {
        for (JsonObject t : st.list("recTypes")) {
            if (code.equals(str(t, "id")) || code.equals(str(t, "short"))) return t;
        }
        return null;
    }

    /** The form of a rotation: by recFlow, else by the rotation's resultFlow and the type. */
    static JsonObject form(State st, String recFlow, String resultFlow, String type) {
        JsonObject f = recFlow.isEmpty() ? null : st.find("forms", "recFlow", recFlow);
        if (f != null) return f;
        for (JsonObject row : st.list("forms")) {
            if (str(row, "resultFlow").equals(resultFlow) && str(row, "recType").equals(type)) return row;
        }
        return null;
    }

    static boolean pending(JsonObject form) {
        String status = str(form, "statusId");
        return form != null && !TEACHER_SUBMIT.equals(status) && !NOT_SUBMIT.equals(status);
    }

    static List<JsonObject> records(State st, String doctorFlow, String processFlow, String type) {
        return st.where("records", r -> str(r, "doctorFlow").equals(doctorFlow)
                && str(r, "processFlow").equals(processFlow) && str(r, "recType").equals(type));
    }

    private static int notAudited(List<JsonObject> records) {
        int n = 0;
        for (JsonObject r : records) if (NOT_AUDIT.equals(str(r, "auditId"))) n++;
        return n;
    }

    /** True if the rotation has something of these types waiting for its teacher. */
    private static boolean hasPending(State st, JsonObject rot, String dataType) {
        for (String type : dataType.split(",")) {
            if ("fiveData".equals(type)) {
                for (String reg : REGISTRIES) {
                    if (notAudited(records(st, str(rot, "doctorFlow"), str(rot, "processFlow"), reg)) > 0) return true;
                }
            } else if (pending(form(st, "", str(rot, "resultFlow"), type))) {
                return true;
            }
        }
        return false;
    }

    /** A doctorList row of the student lists: the student, the rotation and the flows of its forms. */
    private static JsonObject doctorRow(State st, JsonObject rot) {
        JsonObject student = st.find("users", "userFlow", str(rot, "doctorFlow"));
        String resultFlow = str(rot, "resultFlow");
        JsonObject o = new JsonObject();
        o.addProperty("doctorFlow", str(rot, "doctorFlow"));
        o.addProperty("doctorName", str(student, "userName"));
        o.addProperty("doctorTypeName", str(student, "doctorTypeName"));
        o.addProperty("resultFlow", resultFlow);
        o.addProperty("processFlow", str(rot, "processFlow"));
        o.addProperty("statusId", str(rot, "statusId"));
        o.addProperty("statusDesc", STATUS_DESC.get(str(rot, "statusId")));
        o.addProperty("score", str(rot, "score"));
        o.addProperty("schStartDate", str(rot, "schStartDate"));
        o.addProperty("schEndDate", str(rot, "schEndDate"));
        JsonObject sum = form(st, "", resultFlow, "AfterSummary");
        o.addProperty("afterSumStatusId", sum == null ? NOT_SUBMIT : str(sum, "statusId"));
        o.addProperty("afterSumRecFlow", str(sum, "recFlow"));
        o.addProperty("afterEvaRecFlow", str(form(st, "", resultFlow, "AfterEvaluation"), "recFlow"));
        o.addProperty("dopsRecFlow", str(form(st, "", resultFlow, "DOPS"), "recFlow"));
        o.addProperty("miniCexRecFlow", str(form(st, "", resultFlow, "Mini_CEX"), "recFlow"));
        return o;
    }

    // ---- students and records

    /**
     * The rotations this teacher leads, one row per student and department, filtered by name
     * (contains); with biaoJi=Y only those with something of dataType waiting; paged. recTypeList:
     * every record type.
     */
    private Object studentList(Request req, State st) {
        String teacher = req.str("userFlow");
        if (st.find("users", "userFlow", teacher) == null) return Reply.error("用户不存在");
        String name = req.str("studentName").trim();
        boolean pendingOnly = "Y".equals(req.str("biaoJi"));
        String dataType = req.str("dataType");
        if ("dayAttend".equals(dataType)) return TeacherActivityRoutes.dayAttendRotations(req, st);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rot : st.where("rotations", r -> teacher.equals(str(r, "teacherFlow")))) {
            JsonObject student = st.find("users", "userFlow", str(rot, "doctorFlow"));
            if (!str(student, "userName").contains(name)) continue;
            if (pendingOnly && !dataType.isEmpty() && !hasPending(st, rot, dataType)) continue;
            rows.add(doctorRow(st, rot));
        }
        JsonObject reply = Reply.page(Reply.ok(), "doctorList", rows, req);
        JsonArray types = new JsonArray();
        for (JsonObject t : st.list("recTypes")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(t, "id"));
            o.addProperty("name", str(t, "name"));
            types.add(o);
        }
        reply.add("recTypeList", types);
        return reply;
    }

    /** Per record type, how many of the student's items wait for review (fiveData: the registries; after: the exit forms). */
    private Object dataNoAudit(Request req, State st) {
        JsonObject rot = st.find("rotations", "resultFlow", req.str("resultFlow"));
        if (rot == null) return Reply.error("轮转记录不存在");
        List<String> types = "after".equals(req.str("dataType"))
                ? Arrays.asList("AfterSummary", "AfterEvaluation") : REGISTRIES;
        JsonArray datas = new JsonArray();
        for (String type : types) {
            int n = REGISTRIES.contains(type)
                    ? notAudited(records(st, str(rot, "doctorFlow"), str(rot, "processFlow"), type))
                    : pending(form(st, "", str(rot, "resultFlow"), type)) ? 1 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("recTypeId", type);
            o.addProperty("recTypeName", str(recType(st, type), "name"));
            o.addProperty("notAuditNum", String.valueOf(n));
            datas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        return reply;
    }

    /** A registry record as a list row: its flows, state and date, and its fields at the top level. */
    private static JsonObject recordRow(JsonObject r) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"dataFlow", "cataFlow", "deptFlow", "auditId", "operTime"}) {
            o.addProperty(key, str(r, key));
        }
        for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("values").entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    /** The student's records of one type in one rotation (biaoJi=Y: waiting ones only), paged; required and done counts; row labels. */
    private Object recDataList(Request req, State st) {
        JsonObject type = recType(st, req.str("recType"));
        if (type == null) return Reply.error("未知的登记类型");
        List<JsonObject> all = records(st, req.str("docFlow"), req.str("processFlow"), str(type, "id"));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject r : all) {
            if (!"Y".equals(req.str("biaoJi")) || NOT_AUDIT.equals(str(r, "auditId"))) shown.add(r);
        }
        return recordPage(req, type, all, shown);
    }

    /** The records shown as rows, paged; the type's required count, the done count (all) and the row labels. */
    static JsonObject recordPage(Request req, JsonObject type, List<JsonObject> all, List<JsonObject> shown) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : shown) rows.add(recordRow(r));
        JsonObject reply = Reply.page(Reply.ok(), "datas", rows, req);
        reply.addProperty("reqNum", str(type, "reqNum"));
        reply.addProperty("finishNum", String.valueOf(all.size()));
        JsonArray head = new JsonArray();
        for (JsonElement label : type.getAsJsonArray("head")) {
            JsonObject h = new JsonObject();
            h.add("label", label);
            head.add(h);
        }
        reply.add("head", head);
        return reply;
    }

    /** The rotation of a process if this user is its teacher, else null. */
    private static JsonObject taughtRotation(State st, String processFlow, String teacher) {
        JsonObject rot = st.find("rotations", "processFlow", processFlow);
        return rot != null && teacher.equals(str(rot, "teacherFlow")) ? rot : null;
    }

    /** Passes every waiting record of one type of the student's rotation. */
    private Object batchAudit(Request req, State st) {
        JsonObject type = recType(st, req.str("recType"));
        if (type == null) return Reply.error("未知的登记类型");
        if (taughtRotation(st, req.str("processFlow"), req.str("userFlow")) == null) return Reply.error("您不是该学员的带教老师");
        int n = 0;
        for (JsonObject r : records(st, req.str("docFlow"), req.str("processFlow"), str(type, "id"))) {
            if (NOT_AUDIT.equals(str(r, "auditId"))) {
                r.addProperty("auditId", "Y");
                n++;
            }
        }
        return n == 0 ? Reply.error("没有待审核的数据") : Reply.ok("一键审核成功，共审核" + n + "条");
    }

    Object recordDetail(Request req, State st) {
        JsonObject r = st.find("records", "dataFlow", req.str("recFlow"));
        if (r == null) return Reply.error("记录不存在");
        JsonObject reply = Reply.ok();
        reply.addProperty("auditId", str(r, "auditId"));
        reply.add("values", r.getAsJsonObject("values").deepCopy());
        return reply;
    }

    /** Passes (Y) or fails (N) one waiting record. */
    private Object oneAudit(Request req, State st) {
        JsonObject r = st.find("records", "dataFlow", req.str("recFlow"));
        if (r == null) return Reply.error("记录不存在");
        String status = req.str("statusId");
        if (!"Y".equals(status) && !"N".equals(status)) return Reply.error("审核状态不正确");
        if (taughtRotation(st, str(r, "processFlow"), req.str("userFlow")) == null) return Reply.error("您不是该学员的带教老师");
        if (!NOT_AUDIT.equals(str(r, "auditId"))) return Reply.error("该记录已审核");
        r.addProperty("auditId", status);
        return Reply.ok("审核成功");
    }

    // ---- forms

    /** Values worked out from the rotation, for the inputIds a form shows but does not store. */
    static Map<String, String> derived(State st, JsonObject rot) {
        Map<String, String> v = new HashMap<>();
        JsonObject student = st.find("users", "userFlow", str(rot, "doctorFlow"));
        v.put("studentName", str(student, "userName"));
        v.put("name", str(student, "userName"));
        v.put("grade", str(student, "sessionNumber"));
        v.put("sessional", str(student, "sessionNumber"));
        v.put("professional", str(student, "trainingSpeName"));
        v.put("trainMajor", str(student, "trainingSpeName"));
        v.put("deptName", str(st.find("depts", "deptFlow", str(rot, "schDeptFlow")), "deptName"));
        v.put("cycleTimeQ", str(rot, "schStartDate"));
        v.put("cycleTimeH", str(rot, "schEndDate"));
        v.put("teacherName", str(st.find("users", "userFlow", str(rot, "teacherFlow")), "userName"));
        v.put("directorName", str(st.find("users", "userFlow", str(rot, "headFlow")), "userName"));
        // 临床实践指标: due (required), done (passed records) and percent, per registry type
        String[][] prefixes = {{"bl", "CaseRegistry"}, {"bz", "DiseaseRegistry"}, {"cz", "SkillRegistry"}, {"ss", "OperationRegistry"}};
        for (String[] p : prefixes) {
            int due = Integer.parseInt(str(recType(st, p[1]), "reqNum"));
            int done = 0;
            for (JsonObject r : records(st, str(rot, "doctorFlow"), str(rot, "processFlow"), p[1])) {
                if ("Y".equals(str(r, "auditId"))) done++;
            }
            v.put(p[0] + "sywc", String.valueOf(due));
            v.put(p[0] + "syjwc", String.valueOf(done));
            v.put(p[0] + "swcbl", String.valueOf(due == 0 ? 100 : Math.min(100, done * 100 / due)));
        }
        return v;
    }

    /**
     * The form answer: the template's inputs and one value per inputId (the exit exam score row says
     * whether the student has sat the exam), and an action when this user may fill it.
     */
    static JsonObject formReply(State st, String type, JsonObject form, JsonObject rot, boolean editable) {
        JsonArray template = st.object("formTemplates").getAsJsonArray(type);
        JsonObject stored = form == null ? new JsonObject() : form.getAsJsonObject("values");
        Map<String, String> derived = derived(st, rot);
        JsonArray inputs = new JsonArray();
        JsonArray values = new JsonArray();
        for (JsonElement e : template) {
            JsonObject input = e.getAsJsonObject().deepCopy();
            String id = str(input, "inputId");
            String value = stored.has(id) ? str(stored, id) : derived.containsKey(id) ? derived.get(id) : "";
            if ("theoreResult".equals(id)) {
                input.addProperty("readonly", !value.isEmpty());
                input.addProperty("testTypeFlag", value.isEmpty() ? "Y" : "N");
            }
            inputs.add(input);
            JsonObject v = new JsonObject();
            v.addProperty("inputId", id);
            v.addProperty("value", value);
            values.add(v);
        }
        JsonObject reply = Reply.ok();
        if (editable) reply.add("action", new JsonObject());
        reply.add("inputs", inputs);
        reply.add("values", values);
        return reply;
    }

    /** Stores the template's inputIds sent (not the worked-out ones) on the form, made if new; the teacher has filled it. */
    static JsonObject storeForm(State st, Request req, String type, JsonObject form, JsonObject rot) {
        if (form == null) {
            form = new JsonObject();
            form.addProperty("recFlow", st.newFlow());
            form.addProperty("recType", type);
            form.addProperty("resultFlow", str(rot, "resultFlow"));
            form.add("values", new JsonObject());
            st.add("forms", form);
        }
        Map<String, String> derived = derived(st, rot);
        JsonObject values = form.getAsJsonObject("values");
        for (JsonElement e : st.object("formTemplates").getAsJsonArray(type)) {
            String id = str(e.getAsJsonObject(), "inputId");
            if (req.params().containsKey(id) && !derived.containsKey(id)) values.addProperty(id, req.params().get(id));
        }
        form.addProperty("statusId", TEACHER_SUBMIT);
        return form;
    }

    /** The rotation of a form request (resultFlow, else the form's own). */
    private static JsonObject formRotation(State st, JsonObject form, String resultFlow) {
        return st.find("rotations", "resultFlow", form != null ? str(form, "resultFlow") : resultFlow);
    }

    private Object viewForm(Request req, State st) {
        String type = req.str("recType");
        if (!st.object("formTemplates").has(type)) return Reply.error("未知的表单类型");
        JsonObject form = form(st, req.str("recFlow"), req.str("resultFlow"), type);
        JsonObject rot = formRotation(st, form, req.str("resultFlow"));
        if (rot == null) return Reply.error("轮转记录不存在");
        boolean editable = req.str("userFlow").equals(str(rot, "teacherFlow"))
                && !(form == null ? "AfterSummary".equals(type) : NOT_SUBMIT.equals(str(form, "statusId")));
        return formReply(st, type, form, rot, editable);
    }

    private Object saveForm(Request req, State st) {
        String type = req.str("recTypeId");
        if (!st.object("formTemplates").has(type)) return Reply.error("未知的表单类型");
        JsonObject form = form(st, req.str("recFlow"), req.str("resultFlow"), type);
        JsonObject rot = formRotation(st, form, req.str("resultFlow"));
        if (rot == null) return Reply.error("轮转记录不存在");
        if (!req.str("userFlow").equals(str(rot, "teacherFlow"))) return Reply.error("您不是该学员的带教老师");
        if (form == null ? "AfterSummary".equals(type) : NOT_SUBMIT.equals(str(form, "statusId"))) {
            return Reply.error("学生还未填写出科小结");
        }
        storeForm(st, req, type, form, rot);
        return Reply.ok("保存成功");
    }
}
