package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The login request as LoginActivity sends it (AQuery form POST over https to Url.LOGIN). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginServerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void loginChecksThePasswordAndAnswersTheUser() {
        JSONObject ok = login("zhangsan", "abc123");
        assertEquals(200, ok.optInt("resultId"));
        assertEquals("Student", ok.optJSONObject("userInfo").optString("roleId"));
        assertEquals("张三", ok.optJSONObject("userInfo").optString("userName"));

        assertEquals("密码错误", login("zhangsan", "abc124").optString("resultType"));
    }

    private JSONObject login(String userCode, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userCode", userCode);
        params.put("userPasswd", password);
        params.put("systemName", "android");
        final JSONObject[] answer = new JSONObject[1];
        final AjaxStatus[] done = new AjaxStatus[1];
        new AQuery(RuntimeEnvironment.getApplication()).ajax(Url.LOGIN, params, JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        answer[0] = json;
                        done[0] = status;
                    }
                });
        Idle.until("the login answer", () -> done[0] != null);
        assertNotNull("no answer: " + done[0].getCode() + " " + done[0].getMessage(), answer[0]);
        return answer[0];
    }
}
