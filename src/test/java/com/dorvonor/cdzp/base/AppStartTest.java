package com.dorvonor.cdzp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's Application starts as the manifest names it; what login stores is read back the way
 * the screens read it; logout and the role switch act on the screens BaseActivity registered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Stores the login the way LoginActivity's success callback does. */
    static void storeLogin(App app, String json) {
        UserInfoEntity user = new Gson().fromJson(json, UserInfoEntity.class);
        app.setUserInfoEntity(user);
        SharedPreferences.Editor edit = SPUtil.getSharedPreferences().edit();
        edit.putString("userCode", "zhangsan");
        edit.putString("userPasswd", "123456");
        SPUtil.put("uuid", "device-1");
        edit.putString("userFlow", user.getUserFlow());
        edit.putString("roleId", user.getRoleId());
        edit.putString("userEntity", new Gson().toJson(user));
        edit.commit();
    }

    @Test
    public void loginIsReadBackAndLogoutClosesRegisteredScreens() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        storeLogin(app, "{\"userFlow\":\"u1\",\"roleId\":\"Teacher\",\"deptFlow\":\"d7\"}");

        assertEquals("u1", SPUtil.getUserFlow());
        assertEquals("Teacher", SPUtil.getRoleId());
        assertEquals("d7", SPUtil.getUserInfo().deptFlow);
        assertEquals("device-1", SPUtil.getString("uuid"));
        assertEquals("u1", app.getUserInfoEntity().getUserFlow());

        // The role switch: later reads and the next auto-login see the new role.
        SPUtil.putRoleId("Head");
        assertEquals("Head", SPUtil.getRoleId());

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        app.exitLogin();
        assertTrue(screen.isFinishing());
        assertEquals("zhangsan", app.getUserName());
        assertEquals("123456", app.getPassWord());
    }
}
