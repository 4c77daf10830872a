package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Head (科主任) screens: the paths under /kzr. Sections: users, depts, rotations. */
final class HeadRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/kzr/index", this::index);
        s.on("/kzr/ownerInfo", this::ownerInfo);
    }

    /** Home: trainees rotating now in the head's departments (isCurrent), those out (isSch); the user's roles. */
    private Object index(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        return TeacherRoutes.home(st, user, "schDeptFlow", HeadRecordRoutes.headDepts(st, str(user, "userFlow")));
    }

    /** The head's own profile (我的): userSexName from userSex; the roles decide the role-switch row. */
    private Object ownerInfo(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        JsonObject info = new JsonObject();
        for (String key : new String[]{"userName", "userPhone", "idNo", "userEmail", "certificateId", "userCode",
                "orgName", "deptName"}) {
            info.addProperty(key, str(user, key));
        }
        info.addProperty("userSexName", str(user, "userSex"));
        JsonObject reply = Reply.ok();
        reply.add("userInfo", info);
        reply.add("roles", user.has("roles") ? user.get("roles").deepCopy() : new JsonArray());
        return reply;
    }
}
