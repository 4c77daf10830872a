package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Every role: version check and update file, login, the phone / password flows, training news,
 * system notices, the push config. Sections: version, push, users, news, notices, verifyCodes.
 */
final class CommonRoutes implements StubServer.Routes {

    private static final String[][] ROLE_SEGMENTS = {{"", ""}, {"/student", "Student"}, {"/teacher", "Teacher"}, {"/kzr", "Head"}};
    private final Random random = new Random();

    @Override
    public void register(StubServer s) {
        s.on("/version", this::version);
        s.on("/version/apk", this::apk);
        s.on("/login", this::login);
        s.on("/checkPhoneIsVerify", this::checkPhoneIsVerify);
        s.on("/checkVerifyCode", this::checkVerifyCode);
        s.on("/passwdNew", this::passwdNew);
        s.on("/authenPhone", this::authenPhone);
        s.on("/authenVerifyCode", this::authenVerifyCode);
        s.on("/getZhupeiNotices", this::news);
        s.on("/zpNoticeDetail", this::newsDetail);
        s.on("/newsPage", this::newsPage);
        s.on("/newsPic", this::newsPic);
        for (String[] seg : ROLE_SEGMENTS) {
            final String role = seg[1];
            s.on(seg[0] + "/getSysNotice", (req, st) -> notices(req, st, role));
            s.on(seg[0] + "/sysNoticeDetail", this::noticeDetail);
        }
        s.on("/noticePage", this::noticePage);
        s.on("/appPushExam/getCfg", this::push);
    }

    /** The user as the app keeps it (login userInfo): every stored field but the password. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("userPasswd");
        return info;
    }

    static boolean visibleTo(JsonObject row, String roleId) {
        return !row.has("roles") || State.contains(row, "roles", roleId);
    }

    private Object version(Request req, State st) {
        JsonObject v = st.object("version");
        JsonObject data = new JsonObject();
        data.addProperty("androidVersion", str(v, "androidVersion"));
        data.addProperty("updateDesc", str(v, "updateDesc"));
        data.addProperty("androidURL", req.base() + "/version/apk");
        JsonObject reply = Reply.ok();
        reply.add("data", data);
        return reply;
    }

    /** The update package: the file that version.apkFile names (relative to the project). */
    private Object apk(Request req, State st) throws Exception {
        Path file = Paths.get(str(st.object("version"), "apkFile"));
        if (!Files.isRegularFile(file)) return Reply.notFound();
        return new Reply.Raw("application/vnd.android.package-archive", Files.readAllBytes(file), 200);
    }

    private Object login(Request req, State st) {
        JsonObject user = st.find("users", "userCode", req.str("userCode"));
        if (user == null) return Reply.error("用户不存在");
        if (!str(user, "userPasswd").equals(req.str("userPasswd"))) return Reply.error("密码错误");
        JsonObject reply = Reply.ok("登录成功");
        reply.add("userInfo", userInfo(user));
        return reply;
    }

    private JsonObject verifiedUserOfPhone(State st, String phone) {
        for (JsonObject u : st.list("users")) {
            if (phone.equals(str(u, "userPhone")) && "Y".equals(str(u, "isVerify"))) return u;
        }
        return null;
    }

    /** Makes and "sends" a code for the phone: tests read verifyCodes.{phone}.code. */
    private void sendCode(State st, String phone, String userFlow) {
        JsonObject code = new JsonObject();
        code.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        code.addProperty("userFlow", userFlow);
        code.addProperty("checked", false);
        st.object("verifyCodes").add(phone, code);
    }

    private boolean codeMatches(State st, String phone, String code) {
        JsonObject sent = st.object("verifyCodes").getAsJsonObject(phone);
        return sent != null && !code.isEmpty() && code.equals(str(sent, "code"));
    }

    private Object checkPhoneIsVerify(Request req, State st) {
        String phone = req.str("userPhone");
        JsonObject user = verifiedUserOfPhone(st, phone);
        if (user == null) return Reply.error("该手机号未绑定账号");
        sendCode(st, phone, str(user, "userFlow"));
        JsonObject reply = Reply.ok("验证码已发送");
        reply.addProperty("userPhone", phone);
        return reply;
    }

    private Object checkVerifyCode(Request req, State st) {
        String phone = req.str("userPhone");
        if (!codeMatches(st, phone, req.str("verifyCode"))) return Reply.error("验证码错误");
        st.object("verifyCodes").getAsJsonObject(phone).addProperty("checked", true);
        return Reply.ok("验证成功");
    }

    private Object passwdNew(Request req, State st) {
        String phone = req.str("userPhone");
        JsonObject sent = st.object("verifyCodes").getAsJsonObject(phone);
        JsonObject user = verifiedUserOfPhone(st, phone);
        if (user == null || sent == null || !sent.get("checked").getAsBoolean()) return Reply.error("请先验证手机号");
        if (req.str("userPasswd").isEmpty()) return Reply.error("请输入新密码");
        user.addProperty("userPasswd", req.str("userPasswd"));
        st.object("verifyCodes").remove(phone);
        return Reply.ok("密码修改成功");
    }

    private Object authenPhone(Request req, State st) {
        String phone = req.str("userPhone");
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        JsonObject owner = verifiedUserOfPhone(st, phone);
        if (owner != null && owner != user) return Reply.error("该手机号已被其他账号绑定");
        sendCode(st, phone, str(user, "userFlow"));
        JsonObject reply = Reply.ok("验证码已发送");
        reply.addProperty("userPhone", str(user, "userPhone"));
        return reply;
    }

    private Object authenVerifyCode(Request req, State st) {
        String phone = req.str("userPhone");
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        if (!codeMatches(st, phone, req.str("verifyCode"))
                || !str(user, "userFlow").equals(str(st.object("verifyCodes").getAsJsonObject(phone), "userFlow"))) {
            return Reply.error("验证码错误");
        }
        user.addProperty("userPhone", phone);
        user.addProperty("isVerify", "Y");
        st.object("verifyCodes").remove(phone);
        return Reply.ok("手机号绑定成功");
    }

    private static String roleOf(Request req, State st) {
        if (req.has("roleId")) return req.str("roleId");
        return str(st.find("users", "userFlow", req.str("userFlow")), "roleId");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "createTime")).reversed());
        return rows;
    }

    /** Training news (住培资讯) for the role, title filter, newest first, paged. */
    private Object news(Request req, State st) {
        String role = roleOf(req, st);
        String title = req.str("noticeTitle");
        List<JsonObject> rows = newestFirst(st.where("news",
                n -> visibleTo(n, role) && str(n, "resNoticeTitle").contains(title)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("recordFlow", str(n, "recordFlow"));
            o.addProperty("resNoticeTitle", str(n, "resNoticeTitle"));
            o.addProperty("resNotice", str(n, "resNotice"));
            o.addProperty("createTime", str(n, "createTime"));
            o.addProperty("noticePicPath", req.base() + "/newsPic?recordFlow=" + str(n, "recordFlow"));
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    private Object newsDetail(Request req, State st) {
        String flow = req.has("recordFlow") ? req.str("recordFlow") : req.str("infoFlow");
        JsonObject n = st.find("news", "recordFlow", flow);
        if (n == null) return Reply.error("资讯不存在");
        JsonObject reply = Reply.ok();
        reply.addProperty("androidDetailUrl", req.base() + "/newsPage?recordFlow=" + flow);
        reply.addProperty("title", str(n, "resNoticeTitle"));
        return reply;
    }

    private Object newsPage(Request req, State st) {
        JsonObject n = st.find("news", "recordFlow", req.str("recordFlow"));
        return n == null ? Reply.notFound() : Reply.html(str(n, "resNoticeTitle"), str(n, "content"));
    }

    /** The news picture: a plain colour square (a placeholder), its colour from the item. */
    private Object newsPic(Request req, State st) throws Exception {
        if (st.find("news", "recordFlow", req.str("recordFlow")) == null) return Reply.notFound();
        return picture(req.str("recordFlow"), 120, 80);
    }

    /** A plain colour PNG (a placeholder picture), its colour from the key. */
    static Reply.Raw picture(String key, int width, int height) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.4f, 0.85f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new Reply.Raw("image/png", png.toByteArray(), 200);
    }

    /** System notices of a role (path segment; none: the user's role), read flag per user, paged. */
    private Object notices(Request req, State st, String pathRole) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        String role = pathRole.isEmpty() ? str(user, "roleId") : pathRole;
        String userFlow = str(user, "userFlow");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : newestFirst(st.where("notices", n -> visibleTo(n, role)))) {
            JsonObject o = new JsonObject();
            o.addProperty("recordFlow", str(n, "recordFlow"));
            o.addProperty("resNoticeTitle", str(n, "resNoticeTitle"));
            o.addProperty("createTime", str(n, "createTime"));
            o.addProperty("isRead", State.contains(n, "readBy", userFlow) ? "Y" : "N");
            out.add(o);
        }
        return Reply.page(Reply.ok(), "datas", out, req);
    }

    /** A notice's page; marks it read for the user. */
    private Object noticeDetail(Request req, State st) {
        String flow = req.has("infoFlow") ? req.str("infoFlow") : req.str("recordFlow");
        JsonObject n = st.find("notices", "recordFlow", flow);
        if (n == null) return Reply.error("通知不存在");
        String userFlow = req.str("userFlow");
        if (!userFlow.isEmpty() && !State.contains(n, "readBy", userFlow)) {
            if (!n.has("readBy")) n.add("readBy", new JsonArray());
            n.getAsJsonArray("readBy").add(userFlow);
        }
        JsonObject reply = Reply.ok();
        reply.addProperty("androidDetailUrl", req.base() + "/noticePage?recordFlow=" + flow);
        reply.addProperty("title", str(n, "resNoticeTitle"));
        return reply;
    }

    private Object noticePage(Request req, State st) {
        JsonObject n = st.find("notices", "recordFlow", req.str("recordFlow"));
        return n == null ? Reply.notFound() : Reply.html(str(n, "resNoticeTitle"), str(n, "content"));
    }

    /** Push advert config (capitalised keys); IsFirst is Y the first time a user is told of a push. */
    private Object push(Request req, State st) {
        JsonObject p = st.object("push");
        String userFlow = req.str("userFlow");
        boolean first = !State.contains(p, "shownTo", userFlow);
        if (first && "Y".equals(str(p, "IsPush")) && !userFlow.isEmpty()) {
            if (!p.has("shownTo")) p.add("shownTo", new JsonArray());
            p.getAsJsonArray("shownTo").add(userFlow);
        }
        JsonObject reply = Reply.ok();
        for (String key : new String[]{"IsPush", "PushType", "PushImgUrl", "AndroidDownUrl", "IosDownUrl"}) {
            reply.addProperty(key, str(p, key));
        }
        reply.addProperty("IsFirst", first ? "Y" : "N");
        return reply;
    }
}
