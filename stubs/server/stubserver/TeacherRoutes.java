package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Teacher (带教老师) screens. Sections: users, rotations. */
final class TeacherRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/teacher/index", this::index);
    }

    /** Home: this teacher's students rotating now (isCurrent) and already out (isSch); the user's roles. */
    private Object index(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        String flow = str(user, "userFlow");
        JsonObject reply = Reply.ok();
        reply.addProperty("isCurrent", String.valueOf(st.where("rotations",
                r -> flow.equals(str(r, "teacherFlow")) && "Entering".equals(str(r, "statusId"))).size()));
        reply.addProperty("isSch", String.valueOf(st.where("rotations",
                r -> flow.equals(str(r, "teacherFlow")) && "Exited".equals(str(r, "statusId"))).size()));
        reply.add("roles", user.has("roles") ? user.get("roles").deepCopy() : new JsonArray());
        return reply;
    }
}
