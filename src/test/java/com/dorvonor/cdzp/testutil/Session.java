package com.dorvonor.cdzp.testutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/**
 * A logged-in user for job tests that start a screen directly: stores in the "USER" preferences what
 * LoginActivity stores after a successful /login (userCode, userPasswd, userFlow, roleId and the
 * userInfo as "userEntity"), taken from the stand-in server's user row.
 */
public final class Session {

    private Session() {
    }

    public static JsonObject loginAs(ServerRule server, String userCode) {
        JsonObject user = server.state().find("users", "userCode", userCode);
        JsonObject info = user.deepCopy();
        info.remove("userPasswd");
        SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
        edit.putString("userCode", userCode);
        edit.putString("userPasswd", State.str(user, "userPasswd"));
        edit.putString("userFlow", State.str(user, "userFlow"));
        edit.putString("roleId", State.str(user, "roleId"));
        edit.putString("userEntity", info.toString());
        edit.commit();
        return user;
    }
}
