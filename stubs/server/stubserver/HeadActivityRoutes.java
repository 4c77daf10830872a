package stubserver;

import static stubserver.State.rows;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    /** Delete, photos, participants and scores answer as on the teacher's paths, for the activities the head manages. */
    private final TeacherActivityRoutes teacher = new TeacherActivityRoutes();

    @Override
    public void register(StubServer s) {
        s.on("/kzr/activityList", this::activityList);
        s.on("/kzr/delActivity", teacher::delActivity);
        s.on("/kzr/addActivity", (req, st) -> form(req, st, null));
        s.on("/kzr/showActivity", this::showActivity);
        s.on("/kzr/saveActivity", this::saveActivity);
        s.on("/kzr/viewActivityImage", teacher::viewImages);
        s.on("/kzr/addActivityImage", teacher::addImage);
        s.on("/kzr/activityStuList", teacher::stuList);
        s.on("/kzr/activityEval", teacher::averages);
        s.on("/kzr/activityEvalList", (req, st) -> teacher.evalList(req, st, true));
        s.on("/kzr/effectiveResult", teacher::effectiveResult);
    }

    /** True if the user speaks at the activity or is the head of its department. */
    static boolean manages(State st, String userFlow, JsonObject activity) {
        if (str(activity, "speakerFlow").equals(userFlow)) return true;
        JsonObject user = st.find("users", "userFlow", userFlow);
        return user != null && State.contains(user, "roles", "Head") && str(user, "deptFlow").equals(str(activity, "deptFlow"));
    }

    private static JsonObject input(State st, String inputId) {
        for (JsonObject in : rows(st.object("activityForm"), "inputs")) if (str(in, "inputId").equals(inputId)) return in;
        return null;
    }

    // ---------------------------------------------------------------- list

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
            out.add(TeacherActivityRoutes.listRow(a, manages(st, me, a)));
        }
        JsonArray types = new JsonArray();
        for (JsonObject opt : rows(input(st, "activityTypeId"), "options")) {
            JsonObject t = new JsonObject();
            t.addProperty("activityTypeName", str(opt, "optionDesc"));
            t.addProperty("qty", String.valueOf(qty.get(str(opt, "optionId"))));
            types.add(t);
        }
        JsonObject reply = TeacherActivityRoutes.codeConfig(Reply.ok(), st);
        reply.add("activityType", types);
        return Reply.page(reply, "datas", out, req);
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
            JsonObject o = TeacherActivityRoutes.fill(in.deepCopy(), activity, edit);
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
                    JsonObject e = TeacherActivityRoutes.fill(extra.deepCopy(), activity, edit);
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
        JsonObject reply = Reply.ok();
        reply.add("inputs", inputs);
        reply.add("formMap", TeacherActivityRoutes.formMap(st, activity, edit));
        if (edit) {
            JsonObject action = new JsonObject();
            action.addProperty("save", "Y");
            action.addProperty("upload", activity != null ? "Y" : "");
            reply.add("action", action);
        }
        return reply;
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
            a = TeacherActivityRoutes.own(req, st);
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
        Set<String> ids = new LinkedHashSet<>(TeacherActivityRoutes.fields(st).keySet());
        for (JsonObject in : st.list("headActivityInputs")) ids.add(str(in, "inputId"));
        for (String id : ids) if (req.params().containsKey(id)) a.addProperty(id, req.str(id));
        if (created) st.add("activities", a);
        return Reply.ok("保存成功");
    }
}
