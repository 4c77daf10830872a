/*
 * Drives the phone screens MobileVerifyActivity and NewPassVerifyActivity under Robolectric
 * against the stub server in ServerRule, and reads the stub's stored state back to check what each
 * flow changed. Each test first takes a screen through its local validation toasts. It then asks
 * the stub to send a code, reads that code from the stub's verifyCodes state and submits it. Local
 * checks read ShadowToast at once, while answers that come back from the stub are read through
 * Ui.toast() or awaited with Idle.until. The three flows are resetting a password from login,
 * binding a phone for a user not yet verified, and changing the phone from the personal screen.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Ui.toast;
import static com.dorvonor.cdzp.testutil.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Reset a forgotten password and bind the phone number (MobileVerify / NewPassVerify). */
@RunWith(RobolectricTestRunner.class)
public class PhoneFlowsTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own
     * ServerRule.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Resets the toast record before clicking, so the next check of the latest toast can only see
     * a toast this click raised and not a stale one from an earlier step.
     */
    private static void click(Activity a, int id) {
        ShadowToast.reset();
        a.findViewById(id).performClick();
    }

    /**
     * Looks up the verifyCodes object kept by the stub, takes the entry for the given phone number
     * and returns its "code" field. Each test calls it only after the stub has answered a send as
     * successful.
     */
    private String sentCode(String phone) {
        return State.str(server.state().object("verifyCodes").getAsJsonObject(phone), "code");
    }

    @Test
    public void resetPasswordBySmsCode() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_findpwd).performClick();
        // The forgot-password link starts MobileVerifyActivity for a result, and Start.open builds
        // that activity from the started intent.
        MobileVerifyActivity verify = Start.open(shadowOf(login).getNextStartedActivityForResult().intent,
                MobileVerifyActivity.class);
        assertEquals("找回密码", ((TextView) verify.findViewById(R.id.title)).getText().toString());

        // With no number typed, the request is refused on the device.
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused as a malformed number before any request is made.
        type(verify, R.id.et_username, "1380000000");
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // This number is well formed but the stub has no account for it, so the refusal comes back
        // from the server.
        type(verify, R.id.et_username, "13800000009");
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("该手机号未绑定账号", toast());

        type(verify, R.id.et_username, "13800000001");
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("验证码已发送", toast());
        // After a successful send the send button stays disabled.
        assertFalse(verify.findViewById(R.id.bt_getYanzhengma).isEnabled());

        click(verify, R.id.btn_register);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code that cannot match the one sent: 111111 if the stub sent 000000, otherwise
        // 000000.
        type(verify, R.id.et_password, "000000".equals(sentCode("13800000001")) ? "111111" : "000000");
        click(verify, R.id.btn_register);
        assertEquals("验证码错误", toast());

        type(verify, R.id.et_password, sentCode("13800000001"));
        // Uses a plain performClick and not click(), so the toast record is kept. The step waits
        // on the started activity instead, because the code is checked through the server.
        verify.findViewById(R.id.btn_register).performClick();
        Idle.until("the new-password screen", () -> shadowOf(verify).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertEquals(NewPassVerifyActivity.class.getName(), next.getComponent().getClassName());

        // Builds the new-password screen from the exact intent the verify screen started, so its
        // extras carry over.
        NewPassVerifyActivity pass = Robolectric.buildActivity(NewPassVerifyActivity.class, next).setup().get();
        type(pass, R.id.password, "abc456");
        // Two different passwords are refused locally.
        type(pass, R.id.password_again, "abc457");
        click(pass, R.id.save_btn);
        assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
        // All-digit passwords such as 123456 fail the format check, while abc456 below passes it.
        type(pass, R.id.password, "123456");
        type(pass, R.id.password_again, "123456");
        click(pass, R.id.save_btn);
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        type(pass, R.id.password, "abc456");
        type(pass, R.id.password_again, "abc456");
        click(pass, R.id.save_btn);
        assertEquals("新密码成功", toast());
        assertTrue(pass.isFinishing());
        // The screen returns result code 1, which the verify screen acts on below.
        assertEquals(1, shadowOf(pass).getResultCode());
        // The stub's user record now holds the new password.
        assertEquals("abc456", State.str(server.state().find("users", "userCode", "zhangsan"), "userPasswd"));

        // the result closes the verify screen too: back to login
        shadowOf(verify).receiveResult(next, 1, null);
        // Feeding result 1 back into the verify screen makes it finish as well.
        assertTrue(verify.isFinishing());
    }

    @Test
    public void bindPhoneOfUnverifiedUser() {
        // Logs in as zhaoliu, whose phone is not yet verified in the stub.
        Session.loginAs(server, "zhaoliu");
        // as the home's phone dialog starts it (NewUserCenterActivityTest.dashboardBranches)
        Intent intent = new Intent().putExtra("phoneVerify", 1).putExtra("userPhone", "13800000002")
                .putExtra("phoneNoVerify", "Y");
        // The extras phoneVerify=1 and phoneNoVerify="Y" put the screen into binding mode, with
        // the number prefilled from userPhone.
        MobileVerifyActivity verify = Robolectric.buildActivity(MobileVerifyActivity.class, intent).setup().get();
        assertEquals("绑定手机号", ((TextView) verify.findViewById(R.id.title)).getText().toString());
        assertEquals("13800000002", ((EditText) verify.findViewById(R.id.et_username)).getText().toString());

        // a phone bound by another user is refused
        type(verify, R.id.et_username, "13800000001");
        click(verify, R.id.bt_getYanzhengma);
        // The stub answers with its generic failure toast, not a specific message.
        assertEquals("获取数据失败", toast());

        type(verify, R.id.et_username, "13800000008");
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("验证码已发送", toast());
        type(verify, R.id.et_password, sentCode("13800000008"));
        verify.findViewById(R.id.btn_register).performClick();
        // Binding goes through the server, so the test waits for the screen to finish instead of
        // reading a toast.
        Idle.until("the screen closes", verify::isFinishing);
        // On success the screen returns VERIFYSUCCESS and puts the new number in the result
        // intent.
        assertEquals(MobileVerifyActivity.VERIFYSUCCESS, shadowOf(verify).getResultCode());
        assertEquals("13800000008", shadowOf(verify).getResultIntent().getStringExtra("userPhone"));
        JsonObject user = server.state().find("users", "userCode", "zhaoliu");
        assertEquals("13800000008", State.str(user, "userPhone"));
        // Binding also sets isVerify to "Y" on the stub's user.
        assertEquals("Y", State.str(user, "isVerify"));
    }

    @Test
    public void changePhoneFromPersonalInfo() {
        Session.loginAs(server, "zhangsan");
        // the home hands on the phone and its state from the user centre answer
        Intent intent = new Intent().putExtra("userPhone", "13800000001").putExtra("isVerify", "Y");
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        // Tapping the phone row starts MobileVerifyActivity for a result, in change mode.
        personal.findViewById(R.id.rl_phone).performClick();
        Intent toVerify = shadowOf(personal).getNextStartedActivityForResult().intent;
        MobileVerifyActivity verify = Start.open(toVerify, MobileVerifyActivity.class);
        assertEquals("修改手机号", ((TextView) verify.findViewById(R.id.title)).getText().toString());
        // The prefilled current number is refused locally, without any typing.
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("与当前绑定手机号相同，请重新输入", ShadowToast.getTextOfLatestToast());

        type(verify, R.id.et_username, "13800000007");
        click(verify, R.id.bt_getYanzhengma);
        assertEquals("验证码已发送", toast());
        type(verify, R.id.et_password, "000000".equals(sentCode("13800000007")) ? "111111" : "000000");
        click(verify, R.id.btn_register);
        assertEquals("验证码错误", toast());
        // A wrong code leaves the screen open.
        assertFalse(verify.isFinishing());

        type(verify, R.id.et_password, sentCode("13800000007"));
        verify.findViewById(R.id.btn_register).performClick();
        Idle.until("the screen closes", verify::isFinishing);
        assertEquals("13800000007", State.str(server.state().find("users", "userCode", "zhangsan"), "userPhone"));
        // Hands the verify screen's result code and intent to PersonalActivity, as the framework
        // would, so it updates the phone row.
        shadowOf(personal).receiveResult(toVerify, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("13800000007", ((TextView) personal.findViewById(R.id.tv_phone)).getText().toString());
        // After a change the status label reads 修改.
        assertEquals("修改", ((TextView) personal.findViewById(R.id.phone_status)).getText().toString());
    }
}
