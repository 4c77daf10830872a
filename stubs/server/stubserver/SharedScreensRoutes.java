/*
 * Serves the lecture screens from the lectures rows in State; the handlers read and change each
 * row's registered and signed arrays of userFlows and its evaluations array in place. A lecture
 * counts as ended once its date and end time, joined as yyyy-MM-dd HH:mm text, sort before the
 * current local time. That test splits upcoming lectures from past ones and stops registering and
 * signing in. Steps go in order: register while under the limit, sign in, then evaluate once with
 * a score of 1 to 5; cancelling works only before sign-in.
 */
package stubserver;

import static stubserver.State.rows;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Screens every role uses: lectures (latest and past ones with the user's state, register, cancel,
 * the sign-in a scanned lecture code posts, evaluations). Section: lectures (each row holds its
 * registered and signed userFlows and its evaluations). News and notices are in CommonRoutes.
 */
final class SharedScreensRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/getNewLectures", (req, st) -> lectures(req, st, true));
        s.on("/getHistoryLectures", (req, st) -> lectures(req, st, false));
        s.on("/lectureRegist", this::regist);
        s.on("/lectureCannelRegist", this::cancelRegist);
        s.on("/lectureSignIn", this::signIn);
        s.on("/evaluate", this::evaluation);
        s.on("/saveEvaluate", this::saveEvaluation);
    }

    private static String end(JsonObject lecture) {
        return str(lecture, "lectureTrainDate") + " " + str(lecture, "lectureEndTime");
    }

    private static boolean ended(JsonObject lecture) {
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return end(lecture).compareTo(now) < 0;
    }

    private static JsonObject evaluationOf(JsonObject lecture, String userFlow) {
        for (JsonObject e : rows(lecture, "evaluations")) if (userFlow.equals(str(e, "userFlow"))) return e;
        return null;
    }

    /** Upcoming lectures, soonest first (operId IsSign / NoScan / ""), or past ones, latest first (ShowLecture / Evaluate / ""). */
    private Object lectures(Request req, State st, boolean upcoming) {
        String userFlow = req.str("userFlow");
        List<JsonObject> rows = st.where("lectures", l -> ended(l) != upcoming);
        Comparator<JsonObject> byEnd = Comparator.comparing(SharedScreensRoutes::end);
        rows.sort(upcoming ? byEnd : byEnd.reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : rows) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"lectureFlow", "lectureContent", "lectureTeacherName", "lectureTrainDate",
                    "lectureStartTime", "lectureEndTime", "lectureTrainPlace", "lectureDesc", "lectureTypeName"}) {
                o.addProperty(key, str(l, key));
            }
            boolean signed = State.contains(l, "signed", userFlow);
            String operId;
            if (upcoming) {
                operId = signed ? "IsSign" : State.contains(l, "registered", userFlow) ? "NoScan" : "";
            } else {
                operId = evaluationOf(l, userFlow) != null ? "ShowLecture" : signed ? "Evaluate" : "";
            }
            o.addProperty("operId", operId);
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    private Object regist(Request req, State st) {
        JsonObject l = st.find("lectures", "lectureFlow", req.str("lectureFlow"));
        String userFlow = req.str("userFlow");
        if (l == null) return Reply.error("讲座不存在");
        if (ended(l)) return Reply.error("讲座已结束，无法报名");
        if (State.contains(l, "registered", userFlow)) return Reply.error("您已报名该讲座");
        if (l.getAsJsonArray("registered").size() >= l.get("limit").getAsInt()) return Reply.error("报名人数已满");
        l.getAsJsonArray("registered").add(userFlow);
        JsonObject reply = Reply.ok("报名成功");
        reply.addProperty("msg", "报名成功！请于" + str(l, "lectureTrainDate") + " " + str(l, "lectureStartTime")
                + "到" + str(l, "lectureTrainPlace") + "扫码签到");
        return reply;
    }

    private static boolean removeFrom(JsonObject row, String key, String value) {
        JsonArray array = row.getAsJsonArray(key);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }

    private Object cancelRegist(Request req, State st) {
        JsonObject l = st.find("lectures", "lectureFlow", req.str("lectureFlow"));
        String userFlow = req.str("userFlow");
        if (l == null) return Reply.error("讲座不存在");
        if (State.contains(l, "signed", userFlow)) return Reply.error("已签到，无法取消报名");
        if (!removeFrom(l, "registered", userFlow)) return Reply.error("您未报名该讲座");
        return Reply.ok("取消报名成功");
    }

    /** The lecture sign-in code is a link here (…/lectureSignIn?lectureFlow=…); the scanner posts userFlow and roleId. */
    private Object signIn(Request req, State st) {
        JsonObject l = st.find("lectures", "lectureFlow", req.str("lectureFlow"));
        String userFlow = req.str("userFlow");
        if (l == null) return Reply.error("无效的签到二维码");
        if (ended(l)) return Reply.error("讲座已结束，无法签到");
        if (!State.contains(l, "registered", userFlow)) return Reply.error("您未报名该讲座，无法签到");
        if (State.contains(l, "signed", userFlow)) return Reply.ok("您已签到");
        l.getAsJsonArray("signed").add(userFlow);
        return Reply.ok("签到成功");
    }

    private Object evaluation(Request req, State st) {
        JsonObject l = st.find("lectures", "lectureFlow", req.str("lectureFlow"));
        JsonObject e = l == null ? null : evaluationOf(l, req.str("userFlow"));
        if (e == null) return Reply.error("暂无评价");
        JsonObject reply = Reply.ok();
        reply.addProperty("evaContent", str(e, "evaContent"));
        reply.addProperty("evaScore", str(e, "evaScore"));
        return reply;
    }

    private Object saveEvaluation(Request req, State st) {
        JsonObject l = st.find("lectures", "lectureFlow", req.str("lectureFlow"));
        String userFlow = req.str("userFlow");
        int score = req.intParam("evaScore", 0);
        if (l == null) return Reply.error("讲座不存在");
        if (!State.contains(l, "signed", userFlow)) return Reply.error("您未参加该讲座，无法评价");
        if (evaluationOf(l, userFlow) != null) return Reply.error("您已评价该讲座");
        if (req.str("evaContent").isEmpty()) return Reply.error("评价不能为空");
        if (score < 1 || score > 5) return Reply.error("请评价打分");
        JsonObject e = new JsonObject();
        e.addProperty("userFlow", userFlow);
        e.addProperty("evaContent", req.str("evaContent"));
        e.addProperty("evaScore", String.valueOf(score));
        l.getAsJsonArray("evaluations").add(e);
        return Reply.ok("评价成功");
    }
}
