package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Head (科主任) screens: the paths under /kzr. Sections: users, depts, rotations. */
final class HeadRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/kzr/index", this::index);
    }

    /** Home: trainees rotating now in the head's department (isCurrent), those out (isSch); the user's roles. */
    private Object index(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        String dept = str(user, "deptFlow");
        JsonObject reply = Reply.ok();
        reply.addProperty("isCurrent", String.valueOf(st.where("rotations",
                r -> dept.equals(str(r, "schDeptFlow")) && "Entering".equals(str(r, "statusId"))).size()));
        reply.addProperty("isSch", String.valueOf(st.where("rotations",
                r -> dept.equals(str(r, "schDeptFlow")) && "Exited".equals(str(r, "statusId"))).size()));
        reply.add("roles", user.has("roles") ? user.get("roles").deepCopy() : new JsonArray());
        return reply;
    }
}
