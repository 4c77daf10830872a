package stubserver;

import static stubserver.State.rows;
import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Teacher teaching activities (教学活动: list, form, save, delete, photos, participants, scores) and the
 * daily attendance audit (日常考勤审核). Sections: activityConfig, activityForm, activities (images,
 * regs = registrations with sign-in/out times, evals = students' evaluations), dayAttends, rotations,
 * users, depts. A student signs in or out by scanning the activity's QR code (/activitySign).
 */
final class TeacherActivityRoutes implements StubServer.Routes {

    private static final String[][] ATTEND_TYPES = {{"1", "出勤"}, {"0", "缺勤"}, {"-1", "休息"}};
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    @Override
    public void register(StubServer s) {
        s.on("/teacher/activityList", this::activityList);
        s.on("/teacher/delActivity", this::delActivity);
        s.on("/teacher/addActivity", (req, st) -> form(req, st, null));
        s.on("/teacher/showActivity", this::showActivity);
        s.on("/teacher/saveActivity", this::saveActivity);
        s.on("/teacher/viewActivityImage", this::viewImages);
        s.on("/teacher/addActivityImage", this::addImage);
        s.on("/teacher/deleteActivityImage", this::deleteImage);
        s.on("/activityImage", this::image);
        s.on("/activitySign", this::sign);
        s.on("/teacher/activityStuList", this::stuList);
        s.on("/teacher/activityEval", this::averages);
        s.on("/teacher/activityEvalList", (req, st) -> evalList(req, st, false));
        s.on("/teacher/effectiveResult", this::effectiveResult);
        s.on("/teacher/userList", this::attendStudents);
        s.on("/teacher/dayAttendList", this::dayAttendList);
        s.on("/teacher/modifyAttendance", this::modifyAttendance);
        s.on("/teacher/batchAttendAudit", this::batchAttendAudit);
    }

    // ---------------------------------------------------------------- activities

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

    /** The activity's score: the mean of its effective evaluations ("0" when none). */
    private static String activityScore(JsonObject activity) {
        List<Double> totals = new ArrayList<>();
        for (JsonObject e : rows(activity, "evals")) if ("Y".equals(str(e, "isEffective"))) totals.add(total(e));
        return oneDecimal(avg(totals));
    }

    private static boolean anySignedIn(JsonObject activity) {
        for (JsonObject r : rows(activity, "regs")) if (!str(r, "siginTime").isEmpty()) return true;
        return false;
    }

    /** The activity of the request, if the user holds it (its speaker, or the head of its department). */
    static JsonObject own(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        return a != null && HeadActivityRoutes.manages(st, req.str("userFlow"), a) ? a : null;
    }

    /**
     * QR payload: a link to /activitySign for the activity, sign-in (1) or sign-out (2), on the API's own
     * address (the app's Url.BASEURL; the teacher's list asks another host); the scanner posts it.
     */
    private static String qrCode(JsonObject a, int signType) {
        return "https://api.service.example/pdapp/res/hbres/activitySign?activityFlow=" + str(a, "activityFlow") + "&signType=" + signType;
    }

    /** The user's activities, newest first, with score, QR codes and delete action (none once signed in). */
    private Object activityList(Request req, State st) {
        List<JsonObject> mine = st.where("activities", a -> str(a, "speakerFlow").equals(req.str("userFlow")));
        mine.sort(Comparator.comparing((JsonObject a) -> str(a, "startTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : mine) out.add(listRow(a, true));
        return Reply.page(codeConfig(Reply.ok(), st), "datas", out, req);
    }

    /** A list row: the activity with its score, QR codes and delete action (none once signed in). */
    static JsonObject listRow(JsonObject a, boolean mayDelete) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"activityFlow", "activityName", "startTime", "endTime"}) {
            o.addProperty(k, str(a, k));
        }
        o.addProperty("qrCode1", qrCode(a, 1));
        o.addProperty("qrCode2", qrCode(a, 2));
        o.addProperty("evalScore", activityScore(a));
        JsonArray action = new JsonArray();
        if (mayDelete && !anySignedIn(a)) action.add("delete");
        o.add("action", action);
        return o;
    }

    /** The QR codes' kind and lifetime (activityConfig) on a list answer. */
    static JsonObject codeConfig(JsonObject reply, State st) {
        JsonObject cfg = st.object("activityConfig");
        reply.addProperty("codeType", str(cfg, "codeType"));
        reply.addProperty("activityCodeTime", cfg.has("activityCodeTime") ? cfg.get("activityCodeTime").getAsInt() : 0);
        return reply;
    }

    Object delActivity(Request req, State st) {
        JsonObject a = own(req, st);
        if (a == null) return Reply.error("活动不存在");
        if (anySignedIn(a)) return Reply.error("已有学员签到，不能删除");
        st.remove("activities", "activityFlow", str(a, "activityFlow"));
        return Reply.ok("删除成功");
    }

    private Object showActivity(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        return form(req, st, a);
    }

    /** The activity form (activityForm) filled with the activity's values; empty for a new one. */
    private Object form(Request req, State st, JsonObject activity) {
        JsonObject template = st.object("activityForm");
        boolean owner = activity == null || str(activity, "speakerFlow").equals(req.str("userFlow"));
        JsonArray inputs = new JsonArray();
        JsonArray deptItems = null;
        for (JsonObject in : rows(template, "inputs")) {
            if (in.has("existing") && activity == null) continue;
            JsonObject o = fill(in.deepCopy(), activity, owner);
            if ("deptFlow".equals(str(in, "inputId"))) {
                for (JsonObject opt : rows(in, "options")) {
                    if (deptItems == null || str(opt, "optionId").equals(str(o, "value"))) {
                        deptItems = opt.getAsJsonArray("deptItems");
                    }
                }
            }
            if ("schDeptFlow".equals(str(in, "inputId")) && deptItems != null) o.add("options", deptItems.deepCopy());
            if ("imageList".equals(str(in, "inputType"))) o.addProperty("value", rows(activity, "images").size() + "张");
            inputs.add(o);
        }
        JsonObject action = new JsonObject();
        action.addProperty("save", owner ? "Y" : "");
        action.addProperty("upload", owner && activity != null ? "Y" : "");
        JsonObject reply = Reply.ok();
        reply.add("inputs", inputs);
        reply.add("formMap", formMap(st, activity, owner));
        reply.add("action", action);
        return reply;
    }

    /** The form's rows per activity type (formMap), filled. */
    static JsonObject formMap(State st, JsonObject activity, boolean owner) {
        JsonObject formMap = new JsonObject();
        for (Map.Entry<String, JsonElement> e : st.object("activityForm").getAsJsonObject("formMap").entrySet()) {
            JsonArray list = new JsonArray();
            for (JsonElement in : e.getValue().getAsJsonArray()) list.add(fill(in.getAsJsonObject().deepCopy(), activity, owner));
            formMap.add(e.getKey(), list);
        }
        return formMap;
    }

    static JsonObject fill(JsonObject in, JsonObject activity, boolean owner) {
        in.remove("existing");
        JsonElement value = activity == null ? null : activity.get(str(in, "inputId"));
        if (value != null && value.isJsonPrimitive()) in.addProperty("value", value.getAsString());
        if (!owner) in.addProperty("readonly", true);
        return in;
    }

    /** Every input id of the form (its rows and all formMap rows) but the display-only ones. */
    static Map<String, String> fields(State st) {
        JsonObject template = st.object("activityForm");
        Map<String, String> labels = new LinkedHashMap<>();
        List<JsonObject> all = rows(template, "inputs");
        for (Map.Entry<String, JsonElement> e : template.getAsJsonObject("formMap").entrySet()) {
            for (JsonElement in : e.getValue().getAsJsonArray()) all.add(in.getAsJsonObject());
        }
        for (JsonObject in : all) if (!in.has("existing")) labels.put(str(in, "inputId"), str(in, "label"));
        return labels;
    }

    /** Creates (empty activityFlow) or updates the user's activity from the form's fields. */
    private Object saveActivity(Request req, State st) {
        JsonObject a;
        boolean created = !req.has("activityFlow");
        if (!created) {
            a = own(req, st);
            if (a == null) return Reply.error("活动不存在");
        } else {
            a = new JsonObject();
            a.addProperty("activityFlow", st.newFlow());
            a.addProperty("speakerFlow", req.str("userFlow"));
            a.add("images", new JsonArray());
            a.add("regs", new JsonArray());
            a.add("evals", new JsonArray());
        }
        for (String id : new String[]{"activityName", "startTime", "endTime"}) {
            if (!req.has(id) && !a.has(id)) return Reply.error("请输入" + fields(st).get(id));
        }
        for (String id : fields(st).keySet()) if (req.params().containsKey(id)) a.addProperty(id, req.str(id));
        if (created) st.add("activities", a);
        return Reply.ok("保存成功");
    }

    /**
     * The scanning student signs in (signType 1: siginTime) or out (2: siginTime2) of the activity. With
     * codeType Y and activityCodeTime > 0 the code carries time=yyyyMMddHHmmss and is refused once older.
     */
    private Object sign(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        String type = req.str("signType");
        if (a == null || !"1".equals(type) && !"2".equals(type)) return Reply.error("无效的二维码");
        boolean in = "1".equals(type);
        JsonObject cfg = st.object("activityConfig");
        int seconds = cfg.has("activityCodeTime") ? cfg.get("activityCodeTime").getAsInt() : 0;
        if ("Y".equalsIgnoreCase(str(cfg, "codeType")) && seconds > 0) {
            try {
                LocalDateTime time = LocalDateTime.parse(req.str("time"), STAMP);
                if (Duration.between(time, LocalDateTime.now()).getSeconds() > seconds) return Reply.error("二维码已过期，请重新扫描");
            } catch (DateTimeParseException e) {
                return Reply.error("二维码已过期，请重新扫描");
            }
        }
        JsonObject reg = null;
        for (JsonObject r : rows(a, "regs")) if (str(r, "userFlow").equals(req.str("userFlow"))) reg = r;
        if (reg == null) return Reply.error(in ? "您未报名该活动，无法签到" : "您未报名该活动，无法签退");
        if (in && !str(reg, "siginTime").isEmpty()) return Reply.error("您已签到，请勿重复签到");
        if (!in && str(reg, "siginTime").isEmpty()) return Reply.error("您未签到，无法签退");
        if (!in && !str(reg, "siginTime2").isEmpty()) return Reply.error("您已签退，请勿重复签退");
        reg.addProperty(in ? "siginTime" : "siginTime2", LocalDateTime.now().format(MINUTE));
        return Reply.ok(in ? "签到成功" : "签退成功");
    }

    /** The activity's photos, {images:[{imageFlow, imageUrl, thumbUrl}]}. */
    Object viewImages(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        JsonArray images = new JsonArray();
        for (JsonObject img : rows(a, "images")) {
            JsonObject o = new JsonObject();
            String url = req.base() + "/activityImage?imageFlow=" + str(img, "imageFlow");
            o.addProperty("imageFlow", str(img, "imageFlow"));
            o.addProperty("imageUrl", url);
            o.addProperty("thumbUrl", url);
            images.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("images", images);
        return reply;
    }

    /** Stores the upload: uploadFileData is the JPEG file as Base64, sent in a form field. */
    Object addImage(Request req, State st) {
        JsonObject a = own(req, st);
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

    private Object deleteImage(Request req, State st) {
        JsonObject a = own(req, st);
        if (a == null) return Reply.error("活动不存在");
        JsonArray images = a.getAsJsonArray("images");
        for (int i = 0; i < images.size(); i++) {
            if (str(images.get(i).getAsJsonObject(), "imageFlow").equals(req.str("imageFlow"))) {
                images.remove(i);
                return Reply.ok("删除成功");
            }
        }
        return Reply.error("图片不存在");
    }

    /** A photo: the uploaded JPEG, or for a seeded one a plain colour square (a placeholder). */
    private Object image(Request req, State st) throws Exception {
        for (JsonObject a : st.list("activities")) {
            for (JsonObject img : rows(a, "images")) {
                if (!str(img, "imageFlow").equals(req.str("imageFlow"))) continue;
                if (img.has("data")) return new Reply.Raw("image/jpeg", Base64.getDecoder().decode(str(img, "data")), 200);
                BufferedImage pic = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((str(img, "imageFlow").hashCode() & 0xff) / 255f, 0.4f, 0.85f);
                for (int x = 0; x < pic.getWidth(); x++) for (int y = 0; y < pic.getHeight(); y++) pic.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(pic, "png", png);
                return new Reply.Raw("image/png", png.toByteArray(), 200);
            }
        }
        return Reply.notFound();
    }

    /** Registered (typeId Y) or signed-in (N) students of an activity, by name, paged. */
    Object stuList(Request req, State st) {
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
    Object averages(Request req, State st) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        Map<String, List<Double>> byTarget = new LinkedHashMap<>();
        for (JsonObject e : rows(a, "evals")) {
            if (!"Y".equals(str(e, "isEffective"))) continue;
            for (JsonObject t : rows(e, "targets")) {
                byTarget.computeIfAbsent(str(t, "targetName"), k -> new ArrayList<>()).add(score(t));
            }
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

    /**
     * Each student's evaluation with its targets; the activity's speaker (anyManager: or the head of its
     * department) may toggle it (action).
     */
    Object evalList(Request req, State st, boolean anyManager) {
        JsonObject a = st.find("activities", "activityFlow", req.str("activityFlow"));
        if (a == null) return Reply.error("活动不存在");
        boolean owner = anyManager ? HeadActivityRoutes.manages(st, req.str("userFlow"), a)
                : str(a, "speakerFlow").equals(req.str("userFlow"));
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
            if (owner) action.add("effective");
            o.add("action", action);
            o.add("targets", e.get("targets").deepCopy());
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    Object effectiveResult(Request req, State st) {
        JsonObject a = own(req, st);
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

    // ---------------------------------------------------------------- daily attendance audit

    private static boolean audited(JsonObject attend) {
        return "Passed".equals(str(attend, "auditStatusId"));
    }

    /** The teacher's rotations that have attendance records (biaoJi Y: records still to audit). */
    private static List<JsonObject> attendRotations(Request req, State st, String doctorFlow) {
        boolean pending = "Y".equals(req.str("biaoJi"));
        return st.where("rotations", r -> str(r, "teacherFlow").equals(req.str("userFlow"))
                && (doctorFlow == null || str(r, "doctorFlow").equals(doctorFlow))
                && !st.where("dayAttends", t -> str(t, "resultFlow").equals(str(r, "resultFlow"))
                && (!pending || !audited(t))).isEmpty());
    }

    /** Students with attendance to audit (dataType dayAttend), filtered by name, grade, speciality; paged. */
    private Object attendStudents(Request req, State st) {
        Map<String, Integer> qty = new LinkedHashMap<>();
        for (JsonObject r : attendRotations(req, st, null)) qty.merge(str(r, "doctorFlow"), 1, Integer::sum);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : qty.entrySet()) {
            JsonObject u = st.find("users", "userFlow", e.getKey());
            if (!str(u, "userName").contains(req.str("studentName"))
                    || req.has("sessionNumber") && !req.str("sessionNumber").equals(str(u, "sessionNumber"))
                    || req.has("trainingSpeId") && !req.str("trainingSpeId").equals(str(u, "trainingSpeId"))
                    || req.has("trainingTypeId") && !req.str("trainingTypeId").equals(str(u, "trainingTypeId"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("doctorFlow", e.getKey());
            o.addProperty("doctorName", str(u, "userName"));
            o.addProperty("sessionNumber", str(u, "sessionNumber"));
            o.addProperty("trainingSpeName", str(u, "trainingSpeName"));
            o.addProperty("qty", String.valueOf(e.getValue()));
            o.addProperty("phone", str(u, "userPhone"));
            out.add(o);
        }
        return Reply.page(Reply.ok(), "doctorList", out, req);
    }

    /**
     * GET teacher/studentList with dataType=dayAttend (the path is TeacherRecordRoutes', which hands this
     * case on): one student's rotations with the teacher, with attendance rate.
     */
    static Object dayAttendRotations(Request req, State st) {
        JsonArray datas = new JsonArray();
        for (JsonObject r : attendRotations(req, st, req.str("doctorFlow"))) {
            List<JsonObject> days = st.where("dayAttends", t -> str(t, "resultFlow").equals(str(r, "resultFlow")));
            long present = days.stream().filter(t -> "1".equals(str(t, "attendType"))).count();
            JsonObject dept = st.find("depts", "deptFlow", str(r, "schDeptFlow"));
            String status = str(r, "statusId");
            JsonObject o = new JsonObject();
            o.addProperty("docFlow", str(r, "doctorFlow"));
            o.addProperty("schResultFlow", str(r, "resultFlow"));
            o.addProperty("processFlow", str(r, "processFlow"));
            o.addProperty("schDeptName", str(dept, "deptName"));
            o.addProperty("schStartDate", str(r, "schStartDate"));
            o.addProperty("schEndDate", str(r, "schEndDate"));
            o.addProperty("per", String.valueOf(days.isEmpty() ? 0 : Math.round(present * 100.0 / days.size())));
            o.addProperty("schScore", str(r, "score"));
            o.addProperty("schStatus", "Entering".equals(status) ? "轮转中" : "Exited".equals(status) ? "已出科" : "未入科");
            datas.add(o);
        }
        JsonObject reply = Reply.ok();
        reply.add("datas", datas);
        reply.add("recTypeList", new JsonArray());
        return reply;
    }

    private static List<JsonObject> rotationAttends(Request req, State st) {
        return st.where("dayAttends", t -> str(t, "doctorFlow").equals(req.str("docFlow"))
                && str(t, "resultFlow").equals(req.str("schResultFlow")) && str(t, "processFlow").equals(req.str("processFlow")));
    }

    /** A rotation's records of one type (attendType), by day, paged; allDataCount = its records to audit. */
    private Object dayAttendList(Request req, State st) {
        List<JsonObject> all = rotationAttends(req, st);
        List<JsonObject> out = new ArrayList<>();
        int pending = 0;
        for (JsonObject t : all) {
            if (!audited(t)) pending++;
            if (!str(t, "attendType").equals(req.str("attendType"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"attendanceFlow", "processFlow", "dateDay", "attendTime", "attendLocal", "remarks"}) {
                o.addProperty(k, str(t, k));
            }
            o.addProperty("docFlow", str(t, "doctorFlow"));
            o.addProperty("attendStatus", str(t, "attendType"));
            for (String[] type : ATTEND_TYPES) if (type[0].equals(str(t, "attendType"))) o.addProperty("attendStatusName", type[1]);
            o.addProperty("auditStatusId", str(t, "auditStatusId"));
            o.addProperty("auditStatusName", audited(t) ? "已审核" : "待审核");
            JsonArray action = new JsonArray();
            if (!audited(t)) {
                for (String[] type : ATTEND_TYPES) {
                    JsonObject act = new JsonObject();
                    act.addProperty("id", type[0]);
                    act.addProperty("name", type[1]);
                    action.add(act);
                }
            }
            o.add("action", action);
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "dateDay")).reversed());
        JsonObject reply = Reply.page(Reply.ok(), "datas", out, req);
        reply.addProperty("allDataCount", String.valueOf(pending));
        reply.addProperty("pageIndex", req.pageIndex());
        reply.addProperty("pageSize", req.pageSize());
        return reply;
    }

    private Object modifyAttendance(Request req, State st) {
        JsonObject t = st.find("dayAttends", "attendanceFlow", req.str("attendanceFlow"));
        if (t == null || !str(t, "doctorFlow").equals(req.str("docFlow"))) return Reply.error("考勤记录不存在");
        if (audited(t)) return Reply.error("已审核的考勤不能修改");
        String type = req.str("attendType");
        if (!"1".equals(type) && !"0".equals(type) && !"-1".equals(type)) return Reply.error("请选择考勤类型");
        t.addProperty("attendType", type);
        t.addProperty("remarks", req.str("remarks"));
        return Reply.ok("修改成功");
    }

    /** Audits every record of the rotation of that type; audited records can no longer change. */
    private Object batchAttendAudit(Request req, State st) {
        int n = 0;
        for (JsonObject t : rotationAttends(req, st)) {
            if (str(t, "attendType").equals(req.str("attendType")) && !audited(t)) {
                t.addProperty("auditStatusId", "Passed");
                n++;
            }
        }
        return n == 0 ? Reply.error("没有需要审核的考勤") : Reply.ok("已审核" + n + "条");
    }
}
