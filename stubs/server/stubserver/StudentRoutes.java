package stubserver;

import static stubserver.State.str;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Student (学员) screens. Sections: users, rotations. */
final class StudentRoutes implements StubServer.Routes {

    @Override
    public void register(StubServer s) {
        s.on("/student/userCenter", this::userCenter);
    }

    private static long days(String from, String to) {
        if (from.isEmpty() || to.isEmpty()) return 0;
        return Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(from), LocalDate.parse(to)));
    }

    /** Home dashboard: the profile, days trained of all training days, and the exit-exam permission. */
    private Object userCenter(Request req, State st) {
        JsonObject user = st.find("users", "userFlow", req.str("userFlow"));
        if (user == null) return Reply.error("用户不存在");
        JsonObject info = CommonRoutes.userInfo(user);
        String start = str(user, "startDate");
        String end = str(user, "endDate");
        String today = LocalDate.now().toString();
        String until = end.isEmpty() || today.compareTo(end) < 0 ? today : end;
        info.addProperty("schDays", String.valueOf(start.compareTo(until) < 0 ? days(start, until) : 0));
        info.addProperty("trainingDays", String.valueOf(days(start, end)));
        // the exit exams (出科考核) are open once a rotation has begun
        info.addProperty("isCkk", !st.where("rotations", r -> str(r, "doctorFlow").equals(str(user, "userFlow"))
                && !"NotEntered".equals(str(r, "statusId"))).isEmpty());
        JsonObject reply = Reply.ok();
        reply.add("userInfo", info);
        return reply;
    }
}
