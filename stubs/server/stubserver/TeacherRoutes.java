package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Collections;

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
        return home(st, user, "teacherFlow", Collections.singletonList(str(user, "userFlow")));
    }

    /** A home answer: the rotations whose key is one of values, rotating now (isCurrent) and out (isSch); the user's roles. */
    static JsonObject home(State st, JsonObject user, String key, Collection<String> values) {
        JsonObject reply = Reply.ok();
        reply.addProperty("isCurrent", String.valueOf(st.where("rotations",
                r -> values.contains(str(r, key)) && "Entering".equals(str(r, "statusId"))).size()));
        reply.addProperty("isSch", String.valueOf(st.where("rotations",
                r -> values.contains(str(r, key)) && "Exited".equals(str(r, "statusId"))).size()));
        reply.add("roles", user.has("roles") ? user.get("roles").deepCopy() : new JsonArray());
        return reply;
    }
}
