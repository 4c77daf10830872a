package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Student attendance (日常考勤) and exams: the exit-department exam (出科考试), its wrong answers, the
 * annual assessment (年度考核), and the exam pages the app opens in its web view. Sections: signIns,
 * orgAddresses, examRules, examPapers, examResults, yearExams; reads users, rotations, depts.
 */
final class StudentExamRoutes implements StubServer.Routes {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public void register(StubServer s) {
        s.on("/student/studentSignIn", this::signIns);
        s.on("/student/saveSignIn", this::saveSignIn);
        s.on("/student/allAfterDept", this::exitExams);
        s.on("/student/joinExam", this::joinExam);
        s.on("/student/viewError", this::viewError);
        s.on("/student/viewErrorDetail", this::viewErrorDetail);
        s.on("/student/theoreticalExam", this::yearExams);
        s.on("/student/toYearTest", this::toYearTest);
        s.on("/student/examPage", this::examPage);
        s.on("/student/examSubmit", this::examSubmit);
        s.on("/student/errorPage", this::errorPage);
    }

    /** The user's sign-ins, newest first, and the sign-in areas of the user's hospital. */
    private Object signIns(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        List<JsonObject> rows = st.where("signIns", r -> str(r, "userFlow").equals(str(user, "userFlow")));
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "attendTime")).reversed());
        JsonArray datas = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"attendTime", "attendLocal", "selfRemarks"}) o.addProperty(key, str(r, key));
            datas.add(o);
        }
        JsonArray areas = new JsonArray();
        for (JsonObject a : st.where("orgAddresses", a -> str(a, "orgName").equals(str(user, "orgName")))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"latitude", "longitude", "scopeLength"}) o.addProperty(key, str(a, key));
            areas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        reply.add("orgAddresses", areas);
        return reply;
    }

    private Object saveSignIn(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        if (!req.has("date") || !req.has("time")) return Reply.error("签到时间不能为空");
        if (!req.has("local")) return Reply.error("签到地点不能为空");
        String time = req.str("date") + " " + req.str("time");
        for (JsonObject r : st.list("signIns")) {
            if (str(r, "userFlow").equals(req.str("userFlow")) && str(r, "attendTime").equals(time)) {
                return Reply.error("该时间已签到");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("userFlow", req.str("userFlow"));
        row.addProperty("attendTime", time);
        row.addProperty("attendLocal", req.str("local"));
        row.addProperty("selfRemarks", req.str("remark"));
        st.add("signIns", row);
        return Reply.ok("签到成功");
    }

    private static List<JsonObject> resultsOf(State st, String key, String flow, String userFlow) {
        return st.where("examResults", r -> !flow.isEmpty() && flow.equals(str(r, key)) && str(r, "userFlow").equals(userFlow));
    }

    private static String bestScore(List<JsonObject> results) {
        int best = -1;
        for (JsonObject r : results) best = Math.max(best, Integer.parseInt(str(r, "theoryScore")));
        return best < 0 ? "--" : String.valueOf(best);
    }

    /** Why the user may not take the exit exam of this rotation, or null if they may. */
    private static String exitExamRefusal(State st, JsonObject rotation) {
        if (rotation == null) return "未找到该轮转科室";
        if (str(rotation, "processFlow").isEmpty() || "NotEntered".equals(str(rotation, "statusId"))) return "该科室还未开始轮转";
        int times = st.object("examRules").get("exitExamTimes").getAsInt();
        if (resultsOf(st, "processFlow", str(rotation, "processFlow"), str(rotation, "doctorFlow")).size() >= times) {
            return "已达到最大考试次数";
        }
        return null;
    }

    /** The user's rotations with their best exit-exam score and whether an exam may be taken, paged. */
    private Object exitExams(Request req, State st) {
        String userFlow = req.str("userFlow");
        List<JsonObject> rotations = st.where("rotations", r -> str(r, "doctorFlow").equals(userFlow));
        rotations.sort(Comparator.comparing((JsonObject r) -> str(r, "schStartDate")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : rotations) {
            JsonObject o = new JsonObject();
            o.addProperty("schDeptName", str(st.find("depts", "deptFlow", str(r, "schDeptFlow")), "deptName"));
            for (String key : new String[]{"schStartDate", "schEndDate", "processFlow", "schDeptFlow", "resultFlow"}) {
                o.addProperty(key, str(r, key));
            }
            o.addProperty("deptFlow", StudentRecordRoutes.deptFlow(r));
            o.addProperty("schScore", bestScore(resultsOf(st, "processFlow", str(r, "processFlow"), userFlow)));
            o.addProperty("canJoinExam", exitExamRefusal(st, r) == null ? "Y" : "N");
            rows.add(o);
        }
        return Reply.page(Reply.ok(), "depts", rows, req);
    }

    /** The exam page URL of a rotation: by processFlow (exit exam) or by the user's deptFlow (progress screen). */
    private Object joinExam(Request req, State st) {
        String userFlow = req.str("userFlow");
        JsonObject rotation = null;
        for (JsonObject r : st.where("rotations", r -> str(r, "doctorFlow").equals(userFlow))) {
            if (req.has("processFlow") ? req.str("processFlow").equals(str(r, "processFlow"))
                    : req.str("deptFlow").equals(StudentRecordRoutes.deptFlow(r))) rotation = r;
        }
        String refusal = exitExamRefusal(st, rotation);
        if (refusal != null) return Reply.error(refusal);
        return testUrl(req.base() + "/student/examPage?userFlow=" + userFlow + "&processFlow=" + str(rotation, "processFlow"));
    }

    private static JsonObject testUrl(String url) {
        JsonObject reply = Reply.ok();
        reply.addProperty("testUrl", url);
        return reply;
    }

    /** The attempts of the latest exit exam of a rotation (only the latest exam's wrong answers can be seen). */
    private Object viewError(Request req, State st) {
        List<JsonObject> results = st.where("examResults", r -> req.has("processFlow") && req.str("processFlow").equals(str(r, "processFlow")));
        results.sort(Comparator.comparing((JsonObject r) -> str(r, "submitTime")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : results.subList(0, Math.min(1, results.size()))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"resultsId", "soluName", "theoryScore", "examTime", "submitTime"}) o.addProperty(key, str(r, key));
            rows.add(o);
        }
        return Reply.page(Reply.ok(), "datas", rows, req);
    }

    private Object viewErrorDetail(Request req, State st) {
        JsonObject result = st.find("examResults", "resultsId", req.str("resultsId"));
        if (result == null || !str(result, "processFlow").equals(req.str("processFlow"))) return Reply.error("未找到该考试记录");
        return testUrl(req.base() + "/student/errorPage?resultsId=" + str(result, "resultsId"));
    }

    private static String yearRefusal(JsonObject arrange) {
        if (arrange == null) return "未找到该考核";
        String today = LocalDate.now().toString();
        if (today.compareTo(str(arrange, "startDate")) < 0) return "该考核还未开始";
        if (today.compareTo(str(arrange, "endDate")) > 0) return "该考核已结束";
        return null;
    }

    /** The annual assessments, newest year first, with the user's best score and their state today. */
    private Object yearExams(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        List<JsonObject> arranges = st.list("yearExams");
        arranges.sort(Comparator.comparing((JsonObject a) -> str(a, "assessmentYear")).reversed());
        JsonArray datas = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject a : arranges) {
            JsonObject o = new JsonObject();
            o.addProperty("arrangeFlow", str(a, "arrangeFlow"));
            o.addProperty("assessmentYear", str(a, "assessmentYear"));
            String best = bestScore(resultsOf(st, "arrangeFlow", str(a, "arrangeFlow"), req.str("userFlow")));
            o.addProperty("examScore", "--".equals(best) ? "" : best);
            o.addProperty("isNoStart", today.compareTo(str(a, "startDate")) < 0 ? "Y" : "N");
            o.addProperty("isEnd", today.compareTo(str(a, "endDate")) > 0 ? "Y" : "N");
            o.addProperty("canExam", yearRefusal(a) == null ? "Y" : "N");
            datas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        reply.addProperty("dataCount", datas.size());
        return reply;
    }

    private Object toYearTest(Request req, State st) {
        if (st.find("users", "userFlow", req.str("userFlow")) == null) return Reply.error("用户不存在");
        JsonObject arrange = st.find("yearExams", "arrangeFlow", req.str("arrangeFlow"));
        String refusal = yearRefusal(arrange);
        if (refusal != null) return Reply.error(refusal);
        return testUrl(req.base() + "/student/examPage?userFlow=" + req.str("userFlow") + "&arrangeFlow=" + str(arrange, "arrangeFlow"));
    }

    /** The paper of an exam page: the rotation's department paper, or the annual assessment's. */
    private static JsonObject paper(State st, Request req) {
        if (req.has("arrangeFlow")) return st.find("examPapers", "paperFor", req.str("arrangeFlow"));
        return st.find("examPapers", "paperFor", str(st.find("rotations", "processFlow", req.str("processFlow")), "schDeptFlow"));
    }

    /** The exam: one single-choice question a block; the form posts the answers to examSubmit. */
    private Object examPage(Request req, State st) {
        JsonObject paper = paper(st, req);
        if (paper == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<form method=\"post\" action=\"" + req.base() + "/student/examSubmit\">");
        for (String key : new String[]{"userFlow", "processFlow", "arrangeFlow"}) {
            b.append("<input type=\"hidden\" name=\"").append(key).append("\" value=\"").append(Reply.escape(req.str(key))).append("\">");
        }
        b.append("<input type=\"hidden\" name=\"examTime\" value=\"").append(LocalDateTime.now().format(MINUTE)).append("\">");
        int n = 0;
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            b.append("<p>").append(++n).append(". ").append(Reply.escape(str(q, "title"))).append("</p>");
            for (JsonElement option : q.getAsJsonArray("options")) {
                String text = option.getAsString();
                b.append("<label><input type=\"radio\" name=\"q").append(str(q, "id")).append("\" value=\"")
                        .append(text.substring(0, 1)).append("\">").append(Reply.escape(text)).append("</label><br>");
            }
        }
        b.append("<button type=\"submit\">交卷</button></form>");
        return page(str(paper, "soluName"), b.toString());
    }

    /** Scores the answers (100 shared evenly over the questions) and records the attempt. */
    private Object examSubmit(Request req, State st) {
        JsonObject paper = paper(st, req);
        if (paper == null) return Reply.notFound();
        String userFlow = req.str("userFlow");
        boolean year = req.has("arrangeFlow");
        String refusal = year ? yearRefusal(st.find("yearExams", "arrangeFlow", req.str("arrangeFlow")))
                : exitExamRefusal(st, st.find("rotations", "processFlow", req.str("processFlow")));
        if (refusal != null) return page("交卷失败", Reply.escape(refusal));
        JsonArray questions = paper.getAsJsonArray("questions");
        JsonArray answers = new JsonArray();
        JsonArray wrong = new JsonArray();
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String answer = req.str("q" + str(q, "id"));
            answers.add(answer);
            if (!answer.equals(str(q, "answer"))) wrong.add(str(q, "id"));
        }
        int score = Math.round(100f * (questions.size() - wrong.size()) / questions.size());
        JsonObject result = new JsonObject();
        result.addProperty("resultsId", st.newFlow());
        result.addProperty("userFlow", userFlow);
        result.addProperty(year ? "arrangeFlow" : "processFlow", req.str(year ? "arrangeFlow" : "processFlow"));
        result.addProperty("soluName", str(paper, "soluName"));
        result.addProperty("theoryScore", String.valueOf(score));
        result.addProperty("examTime", req.has("examTime") ? req.str("examTime") : LocalDateTime.now().format(MINUTE));
        result.addProperty("submitTime", LocalDateTime.now().format(MINUTE));
        result.add("answers", answers);
        result.add("wrong", wrong);
        st.add("examResults", result);
        return page("交卷成功", "本次得分：" + score + "分");
    }

    /** The wrong answers of one attempt; the page sets the app's title through its ChangeTitle object. */
    private Object errorPage(Request req, State st) {
        JsonObject result = st.find("examResults", "resultsId", req.str("resultsId"));
        JsonObject paper = result == null ? null : st.find("examPapers", "soluName", str(result, "soluName"));
        if (paper == null) return Reply.notFound();
        String title = str(result, "soluName") + "错题";
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            int index = n++;
            if (!State.contains(result, "wrong", str(q, "id"))) continue;
            String chosen = result.has("answers") ? result.getAsJsonArray("answers").get(index).getAsString() : "";
            b.append("<p>").append(Reply.escape(str(q, "title"))).append("<br>你的答案：").append(chosen.isEmpty() ? "未作答" : Reply.escape(chosen))
                    .append("　正确答案：").append(Reply.escape(str(q, "answer"))).append("</p>");
        }
        if (b.length() == 0) b.append("<p>没有错题</p>");
        b.append("<script>if (window.ChangeTitle) ChangeTitle.changeTitleForWrongQues('")
                .append(title.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003c")).append("');</script>");
        return page(title, b.toString());
    }

    private static Reply.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + Reply.escape(title) + "</title></head><body><h3>" + Reply.escape(title) + "</h3>" + body + "</body></html>";
        return new Reply.Raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), 200);
    }
}
