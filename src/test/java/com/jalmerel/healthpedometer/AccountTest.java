package com.jalmerel.healthpedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmerel.healthpedometer.activity.AccountManageAct;
import com.jalmerel.healthpedometer.activity.BindPhoneAct;
import com.jalmerel.healthpedometer.activity.LoginAct;
import com.jalmerel.healthpedometer.activity.SettingAct;
import com.jalmerel.healthpedometer.dialog.InputDialog;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.ui.view.NumberPicker;

import cn.sharesdk.sina.weibo.SinaWeibo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Account jobs against the backend replacement: register, log in (phone and Weibo), reset and
 * change the password, edit the profile, bind a phone, edit body data through the wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    private static int phoneCounter = 0;

    // ------------------------------------------------------------------ jobs

    @Test
    public void newPhoneRegistersWithSmsCodeThenLogsIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "走路的人");
        UserInfo.getInstance().setLogining(false);

        LoginAct login = login(phone, "secret1");
        assertTrue(login.isFinishing());
        assertEquals(context().getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(UserInfo.getInstance().isLogining());
        JSONObject stored = new JSONObject(prefs().getString(UserInfo.USERINFO_SHAREPREFENCE_KEY, "{}"));
        assertEquals(phone, stored.getString("phone"));
        assertEquals("走路的人", stored.getString("nickName"));
        assertEquals(memberOnServer(stored.getInt("memberId")).getString("phone"), phone);
        assertTrue(broadcastSent("jalmerel.account.login"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "甲");
        LoginAct login = login(phone, "secret2");
        assertFalse(login.isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPhoneShowsTheScreensTip() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        text(login, R.id.pwd_edit, "secret1");
        login.findViewById(R.id.act_login_commit).performClick();
        assertEquals(login.getString(R.string.phonenumtips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "乙");
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.act_login_forgetpwd).performClick();
        final Activity forget = open(login);
        text(forget, R.id.phone_edit, phone);
        next(forget, R.id.act_register_layout_authcode);
        text(forget, R.id.authcode_edit, server.lastSmsCode(phone));
        next(forget, R.id.act_register_layout_newpwd);
        text(forget, R.id.newpwd_edit, "newpass1");
        forget.findViewById(R.id.act_register_nextstep).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return forget.isFinishing();
            }
        }));

        assertFalse(login(phone, "secret1").isFinishing());
        assertTrue(login(phone, "newpass1").isFinishing());
    }

    @Test
    public void passwordIsChangedWhenLoggedIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "丙");
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        setting.findViewById(R.id.act_setting_modifypwd).performClick();
        final Activity reset = open(setting);
        text(reset, R.id.act_resetPassWord_oldpwd, "secret1");
        text(reset, R.id.act_resetPassWord_newpwd, "secret9");
        reset.findViewById(R.id.act_resetPassWord_commit).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reset.isFinishing();
            }
        }));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login(phone, "secret9").isFinishing());
    }

    @Test
    public void profileEditsReachTheServerAndShowAfterARestart() throws Exception {
        register(newPhone(), "secret1", "丁");
        final AccountManageAct account = Robolectric.buildActivity(AccountManageAct.class).setup().get();

        // 头像 → 相册: the picked picture is cropped into the screen's photo file and uploaded.
        account.findViewById(R.id.personinfo_headimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(account).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(((android.net.Uri) crop.getParcelableExtra("output")).getPath());
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK, null);
        awaitToast("修改成功！");
        String head = UserInfo.getInstance().headUrl;

        account.findViewById(R.id.personinfo_nickname).performClick();
        confirmInput(account, "新名字");
        account.findViewById(R.id.personinfo_remark).performClick();
        confirmInput(account, "每天一万步");
        account.findViewById(R.id.personinfo_weight).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.int_part_picker)).setValue(72);
        picker.findViewById(R.id.confirm_txt).performClick();
        awaitToast("修改成功！");

        JSONObject member = memberOnServer(UserInfo.getInstance().memberId);
        assertFalse(head.isEmpty());
        assertEquals(head, member.getString("image"));
        assertEquals("新名字", member.getString("nickName"));
        assertEquals("每天一万步", member.getString("talk"));
        assertEquals(72, member.getInt("weight"));

        // A nickname over 20 characters is refused, and the server's member stays as it was.
        account.findViewById(R.id.personinfo_nickname).performClick();
        InputDialog tooLong = (InputDialog) ShadowDialog.getLatestDialog();
        tooLong.getInputEdit().setText("一二三四五六七八九十一二三四五六七八九十一");
        tooLong.findViewById(R.id.left_btn).performClick();
        awaitToast("昵称不能超过20个字");
        assertEquals(member.toString(), memberOnServer(UserInfo.getInstance().memberId).toString());

        UserInfo.instance = null; // the next read comes from storage, as after a restart
        AccountManageAct again = Robolectric.buildActivity(AccountManageAct.class).setup().get();
        assertEquals("新名字", shown(again, R.id.personinfo_nickname_text));
        assertEquals("每天一万步", shown(again, R.id.personinfo_remark_text));
        assertEquals("72kg", shown(again, R.id.personinfo_weight_text));
        assertEquals(head, UserInfo.getInstance().headUrl);
    }

    @Test
    public void anAvatarPickedWhereNoAppCropsIsUploadedAsPicked() throws Exception {
        register(newPhone(), "secret1", "己");
        AccountManageAct account = Robolectric.buildActivity(AccountManageAct.class).setup().get();
        account.findViewById(R.id.personinfo_headimg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        Intent pick = shadowOf(account).getNextStartedActivity();

        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/2");
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(account.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing handles the crop
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        awaitToast("修改成功！");
        assertFalse(memberOnServer(UserInfo.getInstance().memberId).getString("image").isEmpty());
    }

    @Test
    public void phoneBindsWithTheSmsCode() throws Exception {
        loginWithWeibo("wb-bind", "绑定者");
        String phone = newPhone();
        final BindPhoneAct bind = Robolectric.buildActivity(BindPhoneAct.class).setup().get();
        text(bind, R.id.phone_edit, phone);
        next(bind, R.id.act_bindphone_layout_authcode);
        text(bind, R.id.authcode_edit, server.lastSmsCode(phone));
        bind.findViewById(R.id.act_bindphone_nextstep).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bind.findViewById(R.id.act_bindphone_layout_bindinfo).isShown();
            }
        }));
        assertEquals("手机号码(" + phone + ")", shown(bind, R.id.act_bindphone_layout_bindinfo_tips));
        assertEquals(phone, memberOnServer(UserInfo.getInstance().memberId).getString("phone"));
        UserInfo.instance = null;
        assertEquals(phone, UserInfo.getInstance().phone);
    }

    @Test
    public void weiboLoginWithTheStandInsAccountLogsIn() throws Exception {
        LoginAct login = loginWithWeibo("wb-1001", "微博用户");
        assertTrue(login.isFinishing());
        UserInfo user = UserInfo.getInstance();
        assertTrue(user.isLogining());
        assertEquals("weibo", user.registerType);
        assertEquals("wb-1001", user.getThirdPartData("weibo").thirdId);
        assertEquals("微博用户", memberOnServer(user.memberId).getString("nickName"));
        assertTrue(broadcastSent("jalmerel.account.login"));
    }

    @Test
    public void wizardInEditModeUpdatesBodyData() throws Exception {
        register(newPhone(), "secret1", "戊");
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        setting.findViewById(R.id.act_setting_modifydata).performClick();
        final Activity wizard = open(setting);
        wizard.findViewById(R.id.actuserinfo_sex_female).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.actuserinfo_weight_scrollvalue).scrollTo(300, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.actuserinfo_weight_gohead).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.actuserinfo_height_gohead).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.actuserinfo_age_scrollvalue).scrollTo(200, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String weight = shown(wizard, R.id.actuserinfo_weight_kg);
        String height = shown(wizard, R.id.actuserinfo_height_meter);
        String year = shown(wizard, R.id.actuserinfo_age_year);
        wizard.findViewById(R.id.actuserinfo_age_gohead).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wizard.isFinishing();
            }
        }));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        JSONObject member = memberOnServer(UserInfo.getInstance().memberId);
        assertEquals(1, member.getInt("sex"));
        assertEquals(weight, member.getString("weight"));
        assertEquals(height, member.getString("height"));
        assertEquals(year, member.getString("birthdayYear"));
        assertEquals(1, UserInfo.getInstance().sex);
        assertTrue(broadcastSent("jalmerel.account.dataupdate"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "己");

        Activity again = Robolectric.buildActivity(com.jalmerel.healthpedometer.activity.RegisterAct.class)
                .setup().get();
        text(again, R.id.phone_edit, phone);
        text(again, R.id.pwd_edit, "secret1");
        again.findViewById(R.id.act_register_nextstep).performClick();
        awaitToast("该手机号已注册");
        assertTrue(again.findViewById(R.id.act_register_layout_phonepwd).isShown());

        String other = newPhone();
        text(again, R.id.phone_edit, other);
        next(again, R.id.act_register_layout_authcode);
        String code = server.lastSmsCode(other);
        text(again, R.id.authcode_edit, code.equals("000000") ? "111111" : "000000");
        again.findViewById(R.id.act_register_nextstep).performClick();
        awaitToast("验证码错误");
        assertTrue(again.findViewById(R.id.act_register_layout_authcode).isShown());
    }

    @Test
    public void bindPhoneRefusesAPhoneOfAnotherMember() throws Exception {
        String taken = newPhone();
        register(taken, "secret1", "辛");
        loginWithWeibo("wb-taken", "另一个");
        BindPhoneAct bind = Robolectric.buildActivity(BindPhoneAct.class).setup().get();
        text(bind, R.id.phone_edit, taken);
        bind.findViewById(R.id.act_bindphone_nextstep).performClick();
        awaitToast("该手机号已注册");
        assertTrue(bind.findViewById(R.id.act_bindphone_layout_phone).isShown());

        text(bind, R.id.phone_edit, "21234567890"); // eleven digits, but no mobile number
        bind.findViewById(R.id.act_bindphone_nextstep).performClick();
        awaitToast("手机号码格式不正确");
        assertTrue(bind.findViewById(R.id.act_bindphone_layout_phone).isShown());
    }

    @Test
    public void loginChecksThePasswordFormatBeforeAsking() throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        text(login, R.id.phone_edit, newPhone());
        text(login, R.id.pwd_edit, "12");
        login.findViewById(R.id.act_login_commit).performClick();
        assertEquals(login.getString(R.string.password_format_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusesTheSamePasswordAndAWrongOldOne() throws Exception {
        register(newPhone(), "secret1", "庚");
        Activity reset = Robolectric.buildActivity(com.jalmerel.healthpedometer.activity.ResetPassWordAct.class)
                .setup().get();
        text(reset, R.id.act_resetPassWord_oldpwd, "secret1");
        text(reset, R.id.act_resetPassWord_newpwd, "secret1");
        reset.findViewById(R.id.act_resetPassWord_commit).performClick();
        assertEquals("新密码与旧密码不能一样", ShadowToast.getTextOfLatestToast());

        text(reset, R.id.act_resetPassWord_oldpwd, "wrong11");
        text(reset, R.id.act_resetPassWord_newpwd, "secret2");
        reset.findViewById(R.id.act_resetPassWord_commit).performClick();
        awaitToast("修改密码失败");
        assertFalse(reset.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static String newPhone() {
        phoneCounter++;
        return String.format("138%04d%04d", (int) (System.nanoTime() % 10000), phoneCounter);
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(context().getPackageName() + "_preferences", 0);
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the next-step button and waits until the given step's layout shows. */
    private static void next(final Activity activity, final int layoutId) throws Exception {
        activity.findViewById(nextButton(activity)).performClick();
        assertTrue("step did not open; toast: " + ShadowToast.getTextOfLatestToast(),
                waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return activity.findViewById(layoutId).isShown();
                    }
                }));
    }

    private static int nextButton(Activity activity) {
        return activity instanceof BindPhoneAct ? R.id.act_bindphone_nextstep : R.id.act_register_nextstep;
    }

    /** Opens the activity the given one started, as the program starts it. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers the phone from the login screen's register link, through the three steps. */
    private static void register(String phone, String pwd, String nick) throws Exception {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.right_menu).performClick();
        final Activity reg = open(login);
        text(reg, R.id.phone_edit, phone);
        text(reg, R.id.pwd_edit, pwd);
        next(reg, R.id.act_register_layout_authcode);
        text(reg, R.id.authcode_edit, server.lastSmsCode(phone));
        next(reg, R.id.act_register_layout_nickname);
        text(reg, R.id.nickname_edit, nick);
        reg.findViewById(R.id.act_register_nextstep).performClick();
        assertTrue("register failed: " + ShadowToast.getTextOfLatestToast(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reg.isFinishing();
            }
        }));
    }

    /** Logs in on a fresh login screen and waits until it closes or a toast answers. */
    private static LoginAct login(String phone, String pwd) throws Exception {
        final LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ShadowToast.reset();
        text(login, R.id.phone_edit, phone);
        text(login, R.id.pwd_edit, pwd);
        login.findViewById(R.id.act_login_commit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return login;
    }

    private static LoginAct loginWithWeibo(String uid, String nick) throws Exception {
        SinaWeibo.setAccount(uid, "token-" + uid, nick, "http://127.0.0.1/avatar.png");
        final LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.act_login_commit_weibo).performClick();
        assertTrue("weibo login failed: " + ShadowToast.getTextOfLatestToast(), waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        return login;
    }

    private static void confirmInput(AccountManageAct account, String value) throws Exception {
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEdit().setText(value);
        dialog.findViewById(R.id.left_btn).performClick();
        awaitToast("修改成功！");
    }

    private static void awaitToast(final String text) throws Exception {
        ShadowToast.reset();
        assertTrue("expected toast " + text, waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    private static boolean broadcastSent(String action) {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The member as the server holds it (result[0] of queryMember). */
    private static JSONObject memberOnServer(int memberId) throws Exception {
        return new JSONObject(serverCall("/web/member/queryMember/" + memberId + ".htm", null)).getJSONArray("result")
                .getJSONObject(0);
    }
}
