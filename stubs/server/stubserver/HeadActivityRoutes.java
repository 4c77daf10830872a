package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Head (科主任) teaching activities under /kzr: a month's activities of the head's department (isOwner N)
 * or those the head speaks at (isOwner Y), the activity form (activityForm with the speaker rows of
 * headActivityInputs after deptFlow), save, delete, photos, participants, scores and their effective flag.
 * A head manages ({@link #manages}) the activities of their department and those they speak at.
 * Sections: activities, activityForm, headActivityInputs, activityConfig, users. The photos themselves
 * are served and deleted by TeacherActivityRoutes (/activityImage, /teacher/deleteActivityImage: the
 * path the app's photo viewer calls for every role).
 */
final class HeadActivityRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/kzr/activityList", this::activityList);
        s.on("/kzr/delActivity", this::delActivity);
        s.on("/kzr/addActivity", (req, st) -> form(req, st, null));
        s.on("/kzr/showActivity", this::showActivity);
        s.on("/kzr/saveActivity", this::saveActivity);
        s.on("/kzr/viewActivityImage", this::viewImages);
        s.on("/kzr/addActivityImage", this::addImage);
        s.on("/kzr/activityStuList", this::stuList);
        s.on("/kzr/activityEval", this::averages);
        s.on("/kzr/activityEvalList", this::evalList);
        s.on("/kzr/effectiveResult", this::effectiveResult);
    }

    /** True if the user speaks at the activity or is the head of its department. */
    static boolean manages(State st, String userFlow, JsonObject activity) {
        if (str(activity, "speakerFlow").equals(userFlow)) return true;
        JsonObject user = st.find("users", "userFlow", userFlow);
        return user != null && State.contains(user, "roles", "Head") && str(user, "deptFlow").equals(str(activity, "deptFlow"));
    }

    private static JsonObject managed(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        return a != null && manages(st, req.str("userFlow"), a) ? a : null;
    }

    private static List<JsonObject> rows(JsonObject row, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (row != null && row.has(key)) for (JsonElement e : row.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject input(State st, String inputId) {
        for (JsonObject in : rows(st.object("activityForm"), "inputs")) if (str(in, "inputId").equals(inputId)) return in;
        return null;
    }

    private static String oneDecimal(double v) {
        return String.valueOf(Math.round(v * 10) / 10.0);
    }

    private static double avg(List<Double> values) {
        double sum = 0;
        for (double v : values) sum += v;
        return values.isEmpty() ? 0 : sum / values.size();
    }

    private static double score(JsonObject target) {
        try {
            return Double.parseDouble(str(target, "evalScore"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An evaluation's score: the mean of its targets. */
    private static double total(JsonObject eval) {
        List<Double> scores = new ArrayList<>();
        for (JsonObject t : rows(eval, "targets")) scores.add(score(t));
        return avg(scores);
    }

    private static boolean anySignedIn(JsonObject activity) {
        for (JsonObject r : rows(activity, "regs")) if (!str(r, "siginTime").isEmpty()) return true;
        return false;
    }

    // ---------------------------------------------------------------- list, delete

    /** The month's activities, newest first, with the count per activity type; deletable while nobody signed in. */
    private Object activityList(Request req, State st) {
        String me = req.str("userFlow");
        JsonObject user = st.find("users", "userFlow", me);
        if (user == null) return Reply.error("用户不存在");
        boolean mine = "Y".equals(req.str("isOwner"));
        List<JsonObject> month = st.where("activities", a -> str(a, "startTime").startsWith(req.str("yearMonth"))
                && (mine ? str(a, "speakerFlow").equals(me) : str(a, "deptFlow").equals(str(user, "deptFlow"))));
        month.sort(Comparator.comparing((JsonObject a) -> str(a, "startTime")).reversed());
        Map<String, Integer> qty = new LinkedHashMap<>();
        for (JsonObject opt : rows(input(st, "activityTypeId"), "options")) qty.put(str(opt, "optionId"), 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : month) {
            qty.computeIfPresent(str(a, "activityTypeId"), (k, n) -> n + 1);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"activityFlow", "activityName", "startTime", "endTime"}) o.addProperty(k, str(a, k));
            o.addProperty("qrCode1", TeacherActivityRoutes.qrCode(a, 1));
            o.addProperty("qrCode2", TeacherActivityRoutes.qrCode(a, 2));
            List<Double> totals = new ArrayList<>();
            for (JsonObject e : rows(a, "evals")) if ("Y".equals(str(e, "isEffective"))) totals.add(total(e));
            o.addProperty("evalScore", oneDecimal(avg(totals)));
            JsonArray action = new JsonArray();
            if (manages(st, me, a) && !anySignedIn(a)) action.add("delete");
            o.add("action", action);
            out.add(o);
        }
        JsonArray types = new JsonArray();
        for (JsonObject opt : rows(input(st, "activityTypeId"), "options")) {
            JsonObject t = new JsonObject();
            t.addProperty("activityTypeName", str(opt, "optionDesc"));
            t.addProperty("qty", String.valueOf(qty.get(str(opt, "optionId"))));
            types.add(t);
        }
        JsonObject reply = Reply.ok();
        JsonObject cfg = st.object("activityConfig");
        reply.addProperty("codeType", str(cfg, "codeType"));
        reply.addProperty("activityCodeTime", cfg.has("activityCodeTime") ? cfg.get("activityCodeTime").getAsInt() : 0);
        reply.add("activityType", types);
        return Reply.page(reply, "datas", out, req);
    }

    private Object delActivity(Request req, State st) {
        JsonObject a = managed(req, st);
        if (a == null) return Reply.error("活动不存在");
        if (anySignedIn(a)) return Reply.error("已有学员签到，不能删除");
        st.remove("activities", "activityFlow", str(a, "activityFlow"));
        return Reply.ok("删除成功");
    }

    // ---------------------------------------------------------------- form, save

    /** The department's teachers (speakers) as options: userFlow, name, phone. */
    private static JsonArray speakers(State st, String deptFlow) {
        JsonArray out = new JsonArray();
        for (JsonObject u : st.where("users", u -> str(u, "deptFlow").equals(deptFlow) && State.contains(u, "roles", "Teacher"))) {
            JsonObject o = new JsonObject();
            o.addProperty("optionId", str(u, "userFlow"));
            o.addProperty("optionDesc", str(u, "userName"));
            o.addProperty("userPhone", str(u, "userPhone"));
            out.add(o);
        }
        return out;
    }

    private Object showActivity(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        return form(req, st, a);
    }

    /**
     * The form, filled with the activity's values (empty for a new one). The department is the
     * activity's (the head's own for a new one), with its teachers as speaker options and its wards.
     * Read-only, with no action, for an activity the head does not manage.
     */
    private Object form(Request req, State st, JsonObject activity) {
        boolean edit = activity == null || manages(st, req.str("userFlow"), activity);
        String dept = activity != null ? str(activity, "deptFlow") : str(st.find("users", "userFlow", req.str("userFlow")), "deptFlow");
        JsonArray inputs = new JsonArray();
        for (JsonObject in : rows(st.object("activityForm"), "inputs")) {
            if (in.has("existing") && activity == null) continue;
            JsonObject o = fill(in.deepCopy(), activity, edit);
            if ("deptFlow".equals(str(in, "inputId"))) {
                JsonArray options = new JsonArray();
                for (JsonObject opt : rows(o, "options")) {
                    if (!str(opt, "optionId").equals(dept)) continue;
                    opt.add("items", speakers(st, dept));
                    options.add(opt);
                }
                o.add("options", options);
                inputs.add(o);
                for (JsonObject extra : st.list("headActivityInputs")) {
                    JsonObject e = fill(extra.deepCopy(), activity, edit);
                    if ("speakerFlow".equals(str(e, "inputId"))) e.add("options", speakers(st, dept));
                    inputs.add(e);
                }
                continue;
            }
            if ("schDeptFlow".equals(str(in, "inputId"))) {
                for (JsonObject opt : rows(input(st, "deptFlow"), "options")) {
                    if (str(opt, "optionId").equals(dept)) o.add("options", opt.get("deptItems").deepCopy());
                }
            }
            if ("imageList".equals(str(in, "inputType"))) o.addProperty("value", rows(activity, "images").size() + "张");
            inputs.add(o);
        }
        JsonObject formMap = new JsonObject();
        for (Map.Entry<String, JsonElement> e : st.object("activityForm").getAsJsonObject("formMap").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement in : e.getValue().getAsJsonArray()) list.add(fill(in.getAsJsonObject().deepCopy(), activity, edit));
            formMap.add(e.getKey(), list);
        }
        JsonObject reply = Reply.ok();
        reply.add("inputs", inputs);
        reply.add("formMap", formMap);
        if (edit) {
            JsonObject action = new JsonObject();
            action.addProperty("save", "Y");
            action.addProperty("upload", activity != null ? "Y" : "");
            reply.add("action", action);
        }
        return reply;
    }

    private static JsonObject fill(JsonObject in, JsonObject activity, boolean edit) {
        in.remove("existing");
        JsonElement value = activity == null ? null : activity.get(str(in, "inputId"));
        if (value != null && value.isJsonPrimitive()) in.addProperty("value", value.getAsString());
        if (!edit) in.addProperty("readonly", true);
        return in;
    }

    /** Creates (empty activityFlow) or updates a managed activity from the form's fields; required ones must be there. */
    private Object saveActivity(Request req, State st) {
        boolean created = !req.has("activityFlow");
        JsonObject a;
        if (created) {
            a = new JsonObject();
            a.addProperty("activityFlow", st.newFlow());
            a.add("images", new JsonArray());
            a.add("regs", new JsonArray());
            a.add("evals", new JsonArray());
        } else {
            a = managed(req, st);
            if (a == null) return Reply.error("活动不存在");
        }
        List<JsonObject> main = rows(st.object("activityForm"), "inputs");
        main.addAll(st.list("headActivityInputs"));
        for (JsonObject in : main) {
            String id = str(in, "inputId");
            if (in.has("required") && in.get("required").getAsBoolean() && !in.has("existing") && !req.has(id) && !a.has(id)) {
                return Reply.error("请输入" + str(in, "label"));
            }
        }
        List<JsonObject> all = new ArrayList<>(main);
        for (Map.Entry<String, JsonElement> e : st.object("activityForm").getAsJsonObject("formMap").entrySet()) {
            for (JsonElement in : e.getValue().getAsJsonArray()) all.add(in.getAsJsonObject());
        }
        for (JsonObject in : all) {
            String id = str(in, "inputId");
            if (!in.has("existing") && req.params().containsKey(id)) a.addProperty(id, req.str(id));
        }
        if (created) st.add("activities", a);
        return Reply.ok("保存成功");
    }

    // ---------------------------------------------------------------- photos

    /** {images:[{imageFlow, imageUrl, thumbUrl}]}, the pictures served by TeacherActivityRoutes' /activityImage. */
    private Object viewImages(Request req, State st) {
        JsonArray images = new JsonArray();
        for (JsonObject img : rows(st.find("activities", "activityFlow", req.str("activityFlow")), "images")) {
            String url = req.base() + "/activityImage?imageFlow=" + str(img, "imageFlow");
            JsonObject o = new JsonObject();
            o.addProperty("imageFlow", str(img, "imageFlow"));
            o.addProperty("imageUrl", url);
            o.addProperty("thumbUrl", url);
            images.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("images", images);
        return reply;
    }

    /** Stores the upload: uploadFileData is the compressed JPEG file as Base64. */
    private Object addImage(Request req, State st) {
        JsonObject a = managed(req, st);
        if (a == null) return Reply.error("请先保存活动再上传图片");
        byte[] data;
        try {
            data = Base64.getDecoder().decode(req.str("uploadFileData"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length < 3 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) return Reply.error("图片格式错误");
        JsonObject img = new JsonObject();
        img.addProperty("imageFlow", st.newFlow());
        img.addProperty("fileName", req.str("fileName"));
        img.addProperty("data", req.str("uploadFileData"));
        a.getAsJsonArray("images").add(img);
        return Reply.ok("上传成功");
    }

    // ---------------------------------------------------------------- participants, scores

    /** Registered (typeId Y) or signed-in (N) trainees, by name, paged. */
    private Object stuList(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        boolean signed = "N".equals(req.str("typeId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows(a, "regs")) {
            if (signed && str(r, "siginTime").isEmpty()) continue;
            JsonObject user = st.find("users", "userFlow", str(r, "userFlow"));
            if (!str(user, "userName").contains(req.str("searchStr"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userName", str(user, "userName"));
            o.addProperty("sessionNumber", str(user, "sessionNumber"));
            o.addProperty("speName", str(user, "trainingSpeName"));
            for (String k : new String[]{"regiestTime", "siginTime", "siginTime2"}) o.addProperty(k, str(r, k));
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /** The average score of each evaluation target over the effective evaluations. */
    private Object averages(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        Map<String, List<Double>> byTarget = new LinkedHashMap<>();
        for (JsonObject e : rows(a, "evals")) {
            if (!"Y".equals(str(e, "isEffective"))) continue;
            for (JsonObject t : rows(e, "targets")) byTarget.computeIfAbsent(str(t, "targetName"), k -> new ArrayList<>()).add(score(t));
        }
        JsonArray datas = new JsonArray();
        for (Map.Entry<String, List<Double>> e : byTarget.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("targetName", e.getKey());
            o.addProperty("evalScore", oneDecimal(avg(e.getValue())));
            datas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        return reply;
    }

    /** Each trainee's evaluation with its targets, by name, paged; a managing head may toggle it (action). */
    private Object evalList(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        boolean edit = manages(st, req.str("userFlow"), a);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : rows(a, "evals")) {
            JsonObject user = st.find("users", "userFlow", str(e, "userFlow"));
            if (!str(user, "userName").contains(req.str("searchStr"))) continue;
            JsonObject reg = null;
            for (JsonObject r : rows(a, "regs")) if (str(r, "userFlow").equals(str(e, "userFlow"))) reg = r;
            JsonObject o = new JsonObject();
            o.addProperty("resultFlow", str(e, "resultFlow"));
            o.addProperty("userName", str(user, "userName"));
            o.addProperty("speName", str(user, "trainingSpeName"));
            o.addProperty("siginTime", str(reg, "siginTime"));
            o.addProperty("evalScore", oneDecimal(total(e)));
            o.addProperty("isEffective", str(e, "isEffective"));
            JsonArray action = new JsonArray();
            if (edit) action.add("effective");
            o.add("action", action);
            o.add("targets", e.get("targets").deepCopy());
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    private Object effectiveResult(Request req, State st) {
        JsonObject a = managed(req, st);
        if (a == null) return Reply.error("活动不存在");
        String value = req.str("isEffective");
        if (!"Y".equals(value) && !"N".equals(value)) return Reply.error("参数错误");
        for (JsonObject e : rows(a, "evals")) {
            if (str(e, "resultFlow").equals(req.str("resultFlow"))) {
                e.addProperty("isEffective", value);
                return Reply.ok("修改成功");
            }
        }
        return Reply.error("评价不存在");
    }
}
