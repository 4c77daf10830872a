/*
 * Exercises the head's profile editors one at a time: edit() starts an editor with the profile and
 * the text it shows, save() types a new value and returns what the editor hands back, and the
 * server's stored user is checked afterwards. Invalid values must be stopped in the editor, while
 * a value the server refuses must keep the editor open with no result.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvonor.cdzp.main.HeadClient.entity.MINEDATA;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the head's profile: each row of the profile page (我的) opens its editor for a result
 * with the profile and the shown text; the server keeps the one field sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Each test gets a fresh server, so fields edited in one test start over in the next.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The logged-in head's stored record; kept for tests that inspect it.
     */
    private JsonObject user;

    @Before
    public void login() {
        user = Session.loginAs(server, "wangwu");
    }

    /** Starts the editor as the profile page does: the profile (/kzr/ownerInfo) under key, the shown text under key_edit. */
    private <T extends Activity> T edit(Class<T> type, String key, String shown) {
        // Gson parses this JSON leniently, so unquoted keys and single quotes are accepted.
        MINEDATA data = new Gson().fromJson("{userInfo:{userName:'王五',userSexName:'女',userPhone:'13700000001',"
                + "idNo:'110101198001010029',userEmail:'wangwu@hospital.example',certificateId:'ZS2010001'},roles:[]}", MINEDATA.class);
        // For key phone the extras are phone (the profile) and phone_edit (the shown text).
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra(key, data).putExtra(key + "_edit", shown)).setup().get();
    }

    /** Types the text, saves, and returns what the profile page gets back under key. */
    private String save(Activity a, String text, String key) {
        ((EditText) a.findViewById(R.id.edit)).setText(text);
        // The typed text differs from the shown one, so the save button is visible and the click
        // is handled.
        a.findViewById(R.id.save).performClick();
        // The result is read only once the editor is finishing, after the server has answered.
        Idle.until("the save", () -> a.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The profile page takes a changed value only with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getStringExtra(key);
    }

    @Test
    public void eachEditorSavesItsOwnFieldOnly() {
        assertEquals("王小五", save(edit(EditNameActivity.class, "name", "王五"), "王小五", "name"));
        assertEquals("13700000009", save(edit(PhoneNoActivity.class, "phone", "13700000001"), "13700000009", "phone"));
        assertEquals("w5@hospital.example", save(edit(EmailActivity.class, "email", "wangwu@hospital.example"), "w5@hospital.example", "email"));
        assertEquals("110101198001010037", save(edit(IdentifyCardActivity.class, "idcard", "110101198001010029"), "110101198001010037", "idcard"));
        assertEquals("ZS2026008", save(edit(ZhengshuActivity.class, "zhengshu", "ZS2010001"), "ZS2026008", "zhengshu"));
        // The sex editor has no save button; choosing a row saves and closes it.
        ChoseSexActivity sex = edit(ChoseSexActivity.class, "sex", "女");
        sex.findViewById(R.id.male_rl).performClick();
        Idle.until("the save", () -> sex.isFinishing());
        assertEquals("男", shadowOf(sex).getResultIntent().getStringExtra("sex"));

        // One stored record shows that each editor wrote its own field and left the rest alone.
        JsonObject stored = server.state().find("users", "userFlow", "head001");
        assertEquals("王小五", stored.get("userName").getAsString());
        assertEquals("13700000009", stored.get("userPhone").getAsString());
        assertEquals("w5@hospital.example", stored.get("userEmail").getAsString());
        assertEquals("110101198001010037", stored.get("idNo").getAsString());
        assertEquals("ZS2026008", stored.get("certificateId").getAsString());
        // Sex is stored as the shown name, not a code.
        assertEquals("男", stored.get("userSex").getAsString());
        // The login code is unchanged, so the edits did not overwrite fields that were not sent.
        assertEquals("wangwu", stored.get("userCode").getAsString());
    }

    @Test
    public void emptyOrMalformedValuesAreRefusedBeforeSending() {
        // Each case is {key, typed text, expected toast}; several cases for one key check
        // emptiness and format separately.
        String[][] cases = {{"name", "", "姓名不能为空"}, {"phone", "", "手机号不能为空"}, {"phone", "1370000", "请输入合法的手机号"},
                {"email", "", "邮箱不能为空"}, {"email", "wangwu@", "请输入合法的邮箱账号"}, {"idcard", "", "身份证号不能为空"},
                {"idcard", "110101198001010022", "请输入正确的身份证号"}, {"zhengshu", "", "证书不能为空"}};
        for (String[] c : cases) {
            // The key picks the editor; any key not matched earlier falls through to the
            // certificate editor.
            Class<? extends Activity> type = c[0].equals("name") ? EditNameActivity.class : c[0].equals("phone") ? PhoneNoActivity.class
                    : c[0].equals("email") ? EmailActivity.class : c[0].equals("idcard") ? IdentifyCardActivity.class : ZhengshuActivity.class;
            // The shown text x differs from every typed text, so the save button is showing and
            // the click reaches validation.
            Activity a = edit(type, c[0], "x");
            ((EditText) a.findViewById(R.id.edit)).setText(c[1]);
            a.findViewById(R.id.save).performClick();
            // The key is the assertion message, so a failure names the editor that let the value
            // through.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            // The check runs before any request is sent, so the editor stays open.
            assertEquals(false, a.isFinishing());
        }
        // The stored phone is still the original, so none of the refused values reached the
        // server.
        assertEquals("13700000001", server.state().find("users", "userFlow", "head001").get("userPhone").getAsString());
    }

    @Test
    public void saveShowsOnlyForAChangedValueAndSexCancelKeepsTheShownSex() {
        PhoneNoActivity phone = edit(PhoneNoActivity.class, "phone", "13700000001");
        EditText text = (EditText) phone.findViewById(R.id.edit);
        text.setText("1370000000");
        // The save button shows only while the text differs from the shown value, and it hides
        // again when the text is set back.
        assertEquals(View.VISIBLE, phone.findViewById(R.id.save).getVisibility());
        text.setText("13700000001");
        assertEquals(View.GONE, phone.findViewById(R.id.save).getVisibility());

        ChoseSexActivity sex = edit(ChoseSexActivity.class, "sex", "女");
        // The shown sex is preselected.
        assertEquals(View.VISIBLE, sex.findViewById(R.id.chosefmale_iv).getVisibility());
        sex.findViewById(R.id.back).performClick();
        // Backing out returns the sex that was shown and saves nothing.
        assertEquals("女", shadowOf(sex).getResultIntent().getStringExtra("sex"));
        assertEquals("女", server.state().find("users", "userFlow", "head001").get("userSex").getAsString());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndStaysOpen() {
        // Renaming the stored record's key makes the server unable to find the head, so it refuses
        // the save.
        server.state().find("users", "userFlow", "head001").addProperty("userFlow", "gone");
        EditNameActivity name = edit(EditNameActivity.class, "name", "王五");
        ((EditText) name.findViewById(R.id.edit)).setText("王小五");
        name.findViewById(R.id.save).performClick();
        Idle.until("the message", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, name.isFinishing());
        // With no result intent, the profile page keeps its old value.
        assertNull(shadowOf(name).getResultIntent());
    }
}
