package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Head (科主任) records: the head's departments and their admission education (入科教育), the
 * trainees of those departments by category, the evaluations trainees gave teachers and departments
 * (带教/科室评价), the teachers' monthly evaluations of trainees (学员评价), and the partial update of
 * the head's own profile; a trainee's records and forms as the head sees them, and the head's audit
 * of the exit forms (出科审核: headAuditStatusId on the form). Sections: deptEducation, gradeForms,
 * grades, monthEvalForms, monthEvals; reads users, depts (headFlow: the head of the department),
 * rotations, and TeacherRecordRoutes' recTypes, records, forms, formTemplates.
 */
final class HeadRecordRoutes implements StubServer.Routes {

    private static final String[] PROFILE_FIELDS = {"userName", "userPhone", "userEmail", "idNo", "certificateId"};
    private static final String[][] STATUS = {{"NotEntered", "待入科"}, {"Entering", "轮转中"}, {"Exited", "已出科"}};
    /** The training data rows of a trainee (typeName, recType, recTypeId), in the order the exit audit filter needs. */
    private static final String[][] FUNCS = {{"大病历", "mr", "CaseRegistry"}, {"病种", "disease", "DiseaseRegistry"},
            {"操作技能", "skill", "SkillRegistry"}, {"手术", "operation", "OperationRegistry"},
            {"参加活动", "activity", "CampaignNoItemRegistry"}, {"临床操作技能评估量化表", "dops", "DOPS"},
            {"迷你临床演练评估量化表", "mini_cex", "Mini_CEX"}, {"出科考核表", "afterEvaluation", "AfterEvaluation"},
            {"出科小结", "afterSummary", "AfterSummary"}};
    private static final List<String> EXIT_FORMS = Arrays.asList("AfterEvaluation", "AfterSummary");

    @Override
    public void register(StubServer s) {
        s.on("/kzr/deptList", this::deptList);
        s.on("/kzr/inProcessInfo", this::inProcessInfo);
        s.on("/kzr/studentList", this::studentList);
        s.on("/kzr/afterFormAudit", this::afterFormAudit);
        s.on("/kzr/funcList", this::funcList);
        s.on("/kzr/resRecList", this::recordList);
        s.on("/kzr/resRecDeatil", new TeacherRecordRoutes()::recordDetail);
        s.on("/kzr/showRegistryForm", this::showForm);
        s.on("/kzr/saveRegistryForm", this::saveForm);
        s.on("/kzr/teacherGradeList", this::teacherGradeList);
        s.on("/kzr/gradeDetail", this::gradeDetail);
        s.on("/kzr/deptGrade", this::deptGrade);
        s.on("/kzr/deptGradeList", this::deptGradeList);
        s.on("/kzr/evalStudentList", this::evalStudentList);
        s.on("/kzr/showMonthEval", this::showMonthEval);
        s.on("/kzr/saveOwnerInfo", this::saveOwnerInfo);
    }

    static List<String> headDepts(State st, String userFlow) {
        List<String> flows = new ArrayList<>();
        for (JsonObject d : st.where("depts", d -> userFlow.equals(str(d, "headFlow")))) flows.add(str(d, "deptFlow"));
        return flows;
    }

    private static String userName(State st, String userFlow) {
        return str(st.find("users", "userFlow", userFlow), "userName");
    }

    /** The departments the head leads; canShowInfo: whether their admission education is kept. */
    private Object deptList(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        JsonArray depts = new JsonArray();
        for (JsonObject d : st.where("depts", d -> req.str("userFlow").equals(str(d, "headFlow")))) {
            JsonObject o = new JsonObject();
            o.addProperty("deptFlow", str(d, "deptFlow"));
            o.addProperty("deptName", str(d, "deptName"));
            o.addProperty("canShowInfo", st.find("deptEducation", "deptFlow", str(d, "deptFlow")) == null ? "N" : "Y");
            depts.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("depts", depts);
        return reply;
    }

    private Object inProcessInfo(Request req, State st) {
        return education(st, req.str("deptFlow"));
    }

    /** A department's admission education: texts, members, fixed academic days, file names. */
    static JsonObject education(State st, String deptFlow) {
        JsonObject edu = st.find("deptEducation", "deptFlow", deptFlow);
        if (edu == null) return Reply.error("该科室暂未维护入科教育信息");
        JsonObject info = edu.deepCopy();
        info.remove("deptFlow");
        for (String list : new String[]{"members", "days", "files"}) {
            if (!info.has(list)) info.add(list, new JsonArray());
        }
        JsonObject reply = Reply.ok();
        reply.add("info", info);
        return reply;
    }

    private static String status(JsonObject rotation) {
        for (String[] s : STATUS) if (s[0].equals(str(rotation, "statusId"))) return s[1];
        return "";
    }

    /** Why a rotation is abnormal (出科异常): its dates passed without the trainee entering or leaving. */
    private static String abnormalCause(JsonObject r, LocalDate today) {
        String todayText = today.toString();
        if (!"Exited".equals(str(r, "statusId")) && !str(r, "schEndDate").isEmpty()
                && str(r, "schEndDate").compareTo(todayText) < 0) return "轮转已结束未出科";
        if ("NotEntered".equals(str(r, "statusId")) && !str(r, "schStartDate").isEmpty()
                && str(r, "schStartDate").compareTo(todayText) < 0) return "轮转已开始未入科";
        return "";
    }

    private static boolean inMonth(String date, YearMonth month) {
        return date.startsWith(month.toString());
    }

    /**
     * The trainees rotating in the head's departments: typeId monthCurrent (scheduled this month),
     * monthSch (leaving this month), waitSch (entering in yearMonth, next month when empty),
     * errorSch (abnormal), allDoc (all); seachStr is a status (已出科 / 轮转中 / 未入科) or a name.
     */
    private Object studentList(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        final List<String> depts = headDepts(st, req.str("userFlow"));
        final LocalDate today = LocalDate.now();
        final YearMonth month = YearMonth.from(today);
        String type = req.str("typeId");
        String search = req.str("seachStr").trim();
        if ("未入科".equals(search)) search = "待入科";
        boolean byStatus = Arrays.asList("待入科", "轮转中", "已出科").contains(search);
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rotations = st.where("rotations", r -> depts.contains(str(r, "schDeptFlow")));
        rotations.sort(Comparator.comparing((JsonObject r) -> str(r, "schStartDate")));
        for (JsonObject r : rotations) {
            String start = str(r, "schStartDate");
            String end = str(r, "schEndDate");
            String cause = abnormalCause(r, today);
            boolean wanted;
            switch (type) {
                case "monthCurrent":
                    wanted = start.compareTo(month.atEndOfMonth().toString()) <= 0
                            && end.compareTo(month.atDay(1).toString()) >= 0;
                    break;
                case "monthSch":
                    wanted = inMonth(end, month);
                    break;
                case "waitSch":
                    wanted = inMonth(start, req.has("yearMonth") ? YearMonth.parse(req.str("yearMonth")) : month.plusMonths(1));
                    break;
                case "errorSch":
                    wanted = !cause.isEmpty();
                    break;
                case "allDoc":
                    wanted = true;
                    break;
                default:
                    return Reply.error("未知的学员类别: " + type);
            }
            JsonObject trainee = st.find("users", "userFlow", str(r, "doctorFlow"));
            if (!wanted || trainee == null) continue;
            if (byStatus ? !search.equals(status(r)) : !str(trainee, "userName").contains(search)) continue;
            out.add(traineeRow(st, r, trainee, cause));
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /** A row of the trainee lists: the trainee, the rotation, its flows. */
    private static JsonObject traineeRow(State st, JsonObject r, JsonObject trainee, String cause) {
        JsonObject o = new JsonObject();
        o.addProperty("userName", str(trainee, "userName"));
        o.addProperty("sessionNumber", str(trainee, "sessionNumber"));
        o.addProperty("speName", str(trainee, "trainingSpeName"));
        o.addProperty("teacherUserName", userName(st, str(r, "teacherFlow")));
        o.addProperty("deptName", str(st.find("depts", "deptFlow", str(r, "schDeptFlow")), "deptName"));
        o.addProperty("schStartDate", str(r, "schStartDate"));
        o.addProperty("schEndDate", str(r, "schEndDate"));
        o.addProperty("schStatus", status(r));
        o.addProperty("abnormalCause", cause);
        o.addProperty("deptFlow", str(r, "schDeptFlow"));
        o.addProperty("processFlow", str(r, "processFlow"));
        o.addProperty("docFlow", str(r, "doctorFlow"));
        o.addProperty("recordFlow", str(r, "recordFlow"));
        o.addProperty("resultFlow", str(r, "resultFlow"));
        return o;
    }

    /** An exit form the head may audit: the teacher has filled it and the head has not audited it. */
    private static boolean awaitsHead(JsonObject form) {
        return form != null && TeacherRecordRoutes.TEACHER_SUBMIT.equals(str(form, "statusId"))
                && str(form, "headAuditStatusId").isEmpty();
    }

    /** 出科审核: the trainees of the head's departments with an exit form awaiting the head, paged (under dataList). */
    private Object afterFormAudit(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        final List<String> depts = headDepts(st, req.str("userFlow"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.where("rotations", r -> depts.contains(str(r, "schDeptFlow")))) {
            JsonObject trainee = st.find("users", "userFlow", str(r, "doctorFlow"));
            boolean waiting = false;
            for (String type : EXIT_FORMS) waiting |= awaitsHead(TeacherRecordRoutes.form(st, "", str(r, "resultFlow"), type));
            if (waiting && trainee != null) out.add(traineeRow(st, r, trainee, ""));
        }
        return Reply.page(Reply.ok(), "dataList", out, req);
    }

    /**
     * A trainee's training data in one rotation: the five record types, then the four forms with
     * their flows; a form is notAudit until its teacher has filled it.
     */
    private Object funcList(Request req, State st) {
        JsonObject r = st.find("rotations", "processFlow", req.str("processFlow"));
        if (r == null || !str(r, "doctorFlow").equals(req.str("doctorFlow"))) return Reply.error("轮转记录不存在");
        JsonArray funcs = new JsonArray();
        for (String[] f : FUNCS) {
            JsonObject form = TeacherRecordRoutes.form(st, "", str(r, "resultFlow"), f[2]);
            JsonObject o = new JsonObject();
            o.addProperty("typeName", f[0]);
            o.addProperty("recType", f[1]);
            o.addProperty("recTypeId", f[2]);
            o.addProperty("recFlow", str(form, "recFlow"));
            o.addProperty("resultFlow", str(r, "resultFlow"));
            boolean filled = form != null && TeacherRecordRoutes.TEACHER_SUBMIT.equals(str(form, "statusId"));
            o.addProperty("statusId", TeacherRecordRoutes.recType(st, f[2]).has("head") ? ""
                    : filled ? str(form, "statusId") : TeacherRecordRoutes.NOT_AUDIT);
            o.addProperty("headAuditStatusId", str(form, "headAuditStatusId"));
            funcs.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("funcLists", funcs);
        return reply;
    }

    /** The trainee's records of one type in one rotation, paged; the required and done counts; the row labels. */
    private Object recordList(Request req, State st) {
        JsonObject type = TeacherRecordRoutes.recType(st, req.str("recType"));
        if (type == null || !type.has("head")) return Reply.error("未知的登记类型");
        List<JsonObject> all = TeacherRecordRoutes.records(st, req.str("doctorFlow"), req.str("processFlow"), str(type, "id"));
        return TeacherRecordRoutes.recordPage(req, type, all, all);
    }

    /** The rotation of a form request, if it is in one of this head's departments, else null. */
    private static JsonObject headRotation(State st, Request req, JsonObject form) {
        JsonObject r = st.find("rotations", "resultFlow", form != null ? str(form, "resultFlow") : req.str("resultFlow"));
        return r != null && headDepts(st, req.str("userFlow")).contains(str(r, "schDeptFlow")) ? r : null;
    }

    /** A form as the head sees it: the exit forms the head may audit come with an action, the rest read-only. */
    private Object showForm(Request req, State st) {
        String type = req.str("recTypeId");
        if (!st.object("formTemplates").has(type)) return Reply.error("未知的表单类型");
        JsonObject form = TeacherRecordRoutes.form(st, req.str("recFlow"), req.str("resultFlow"), type);
        JsonObject r = headRotation(st, req, form);
        if (r == null) return Reply.error("您不是该科室的科主任");
        return TeacherRecordRoutes.formReply(st, type, form, r, EXIT_FORMS.contains(type) && awaitsHead(form));
    }

    /** The head's audit of an exit form: stores what the head sent and marks it audited. */
    private Object saveForm(Request req, State st) {
        String type = req.str("recTypeId");
        if (!EXIT_FORMS.contains(type)) return Reply.error("科主任只审核出科考核表和出科小结");
        JsonObject form = TeacherRecordRoutes.form(st, req.str("recFlow"), req.str("resultFlow"), type);
        JsonObject r = headRotation(st, req, form);
        if (r == null) return Reply.error("您不是该科室的科主任");
        if (!awaitsHead(form)) return Reply.error(form != null && !str(form, "headAuditStatusId").isEmpty() ? "该表已审核" : "带教老师还未审核");
        TeacherRecordRoutes.storeForm(st, req, type, form, r);
        form.addProperty("headAuditStatusId", "Y");
        return Reply.ok("审核成功");
    }

    /** A number as the app shows it: at most one decimal, no trailing zeros. */
    private static String number(double value) {
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The sum of the scores a grade (its values: {inputId: score}) gave. */
    private static double total(JsonObject grade) {
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : grade.getAsJsonObject("values").entrySet()) {
            sum += Double.parseDouble(e.getValue().getAsString());
        }
        return sum;
    }

    private static JsonObject gradeRow(State st, JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("recFlow", str(g, "recFlow"));
        o.addProperty("docName", userName(st, str(g, "doctorFlow")));
        o.addProperty("gradeScore", number(total(g)));
        return o;
    }

    /** The teachers of the head's departments (name filter teaName), each with the grades trainees gave. */
    private Object teacherGradeList(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        final List<String> depts = headDepts(st, req.str("userFlow"));
        String name = req.str("teaName").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : st.where("users", u -> State.contains(u, "roles", "Teacher") && depts.contains(str(u, "deptFlow")))) {
            if (!str(t, "userName").contains(name)) continue;
            JsonArray gradeList = new JsonArray();
            double sum = 0;
            for (JsonObject g : st.where("grades", g -> "TeacherGrade".equals(str(g, "gradeType"))
                    && str(g, "teacherFlow").equals(str(t, "userFlow")))) {
                gradeList.add(gradeRow(st, g));
                sum += total(g);
            }
            JsonObject o = new JsonObject();
            o.addProperty("userName", str(t, "userName"));
            o.addProperty("avg", gradeList.size() == 0 ? "0" : number(sum / gradeList.size()));
            o.add("gradeList", gradeList);
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /**
     * An evaluation sheet of its type (gradeForms) filled from grades: per title its label, full
     * score and items with the (average) score given; allScore the full score, totalScore the
     * (average) total.
     */
    private static JsonObject sheet(State st, String gradeType, List<JsonObject> grades) {
        JsonArray titles = new JsonArray();
        double all = 0;
        double given = 0;
        for (JsonElement te : st.object("gradeForms").getAsJsonArray(gradeType)) {
            JsonObject title = te.getAsJsonObject();
            JsonArray items = new JsonArray();
            double full = 0;
            for (JsonElement ie : title.getAsJsonArray("items")) {
                JsonObject item = ie.getAsJsonObject();
                double sum = 0;
                for (JsonObject g : grades) {
                    String value = str(g.getAsJsonObject("values"), str(item, "inputId"));
                    sum += value.isEmpty() ? 0 : Double.parseDouble(value);
                }
                double score = grades.isEmpty() ? 0 : sum / grades.size();
                JsonObject o = new JsonObject();
                o.addProperty("label", str(item, "label"));
                o.addProperty("score", number(score));
                items.add(o);
                full += Double.parseDouble(str(item, "score"));
                given += score;
            }
            JsonObject t = new JsonObject();
            t.addProperty("label", str(title, "label"));
            t.addProperty("score", number(full));
            t.add("items", items);
            titles.add(t);
            all += full;
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("allScore", number(all));
        reply.addProperty("totalScore", number(given));
        reply.add("titles", titles);
        return reply;
    }

    /** One evaluation a trainee gave (gradeType TeacherGrade or DeptGrade). */
    private Object gradeDetail(Request req, State st) {
        JsonObject g = st.find("grades", "recFlow", req.str("recFlow"));
        if (g == null || !str(g, "gradeType").equals(req.str("gradeType"))) return Reply.error("评价不存在");
        return sheet(st, req.str("gradeType"), Collections.singletonList(g));
    }

    /** The department's evaluation: the average of every evaluation its trainees gave it. */
    private Object deptGrade(Request req, State st) {
        if (st.find("depts", "deptFlow", req.str("deptFlow")) == null) return Reply.error("科室不存在");
        return sheet(st, "DeptGrade", deptGrades(st, req.str("deptFlow")));
    }

    private static List<JsonObject> deptGrades(State st, String deptFlow) {
        return st.where("grades", g -> "DeptGrade".equals(str(g, "gradeType")) && deptFlow.equals(str(g, "deptFlow")));
    }

    /** The evaluations trainees gave the department, one row each, paged. */
    private Object deptGradeList(Request req, State st) {
        if (st.find("depts", "deptFlow", req.str("deptFlow")) == null) return Reply.error("科室不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : deptGrades(st, req.str("deptFlow"))) out.add(gradeRow(st, g));
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /**
     * The trainees of the head's departments (name filter seachStr) with their monthly evaluations:
     * 已考评 once the teacher gave a score, else 待考评.
     */
    private Object evalStudentList(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        final List<String> depts = headDepts(st, req.str("userFlow"));
        String name = req.str("seachStr").trim();
        List<JsonObject> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject r : st.where("rotations", r -> depts.contains(str(r, "schDeptFlow")) && !"NotEntered".equals(str(r, "statusId")))) {
            String doc = str(r, "doctorFlow");
            JsonObject trainee = st.find("users", "userFlow", doc);
            if (seen.contains(doc) || trainee == null || !str(trainee, "userName").contains(name)) continue;
            seen.add(doc);
            List<JsonObject> evals = st.where("monthEvals", e -> doc.equals(str(e, "doctorFlow")));
            evals.sort(Comparator.comparing((JsonObject e) -> str(e, "evalMonth")));
            JsonArray evalRows = new JsonArray();
            for (JsonObject e : evals) {
                JsonObject o = new JsonObject();
                o.addProperty("statusName", str(e, "evalScore").isEmpty() ? "待考评" : "已考评");
                for (String key : new String[]{"recordFlow", "processFlow", "evalMonth", "startTime", "endTime"}) {
                    o.addProperty(key, str(e, key));
                }
                evalRows.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("docFlow", doc);
            o.addProperty("userName", str(trainee, "userName"));
            o.addProperty("sessionNumber", str(trainee, "sessionNumber"));
            o.addProperty("speName", str(trainee, "trainingSpeName"));
            o.addProperty("teacherUserName", userName(st, str(r, "teacherFlow")));
            o.add("evals", evalRows);
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /** One monthly evaluation with its scoring form (monthEvalForms, by configFlow) when it has one. */
    private Object showMonthEval(Request req, State st) {
        JsonObject e = st.find("monthEvals", "recordFlow", req.str("recordFlow"));
        if (e == null || !str(e, "doctorFlow").equals(req.str("doctorFlow"))) return Reply.error("考评不存在");
        JsonObject reply = Reply.ok();
        for (String key : new String[]{"attendance", "leave", "absenteeism", "evalScore", "evalContent", "configFlow"}) {
            reply.addProperty(key, str(e, key));
        }
        JsonObject form = st.find("monthEvalForms", "configFlow", str(e, "configFlow"));
        reply.addProperty("haveForm", form == null ? "N" : "Y");
        reply.add("inputs", form == null ? new JsonArray() : form.get("inputs").deepCopy());
        JsonArray values = new JsonArray();
        if (e.has("values")) {
            for (Map.Entry<String, JsonElement> v : e.getAsJsonObject("values").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("inputId", v.getKey());
                o.addProperty("value", v.getValue().getAsString());
                values.add(o);
            }
        }
        reply.add("values", values);
        return reply;
    }

    /** Updates only the profile field sent (sexId Man / Woman is kept as userSex 男 / 女). */
    private Object saveOwnerInfo(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        boolean changed = false;
        for (String key : PROFILE_FIELDS) {
            if (req.params().containsKey(key)) {
                user.addProperty(key, req.str(key));
                changed = true;
            }
        }
        if (req.params().containsKey("sexId")) {
            if (!"Man".equals(req.str("sexId")) && !"Woman".equals(req.str("sexId"))) return Reply.error("性别不正确");
            user.addProperty("userSex", "Man".equals(req.str("sexId")) ? "男" : "女");
            changed = true;
        }
        return changed ? Reply.ok("保存成功") : Reply.error("没有要保存的内容");
    }
}
