/*
 * Drives account jobs end to end through the real screens under Robolectric: password and SMS
 * login, registration, the session check, logout, password change, the profile and its edits, and
 * their error messages. Each test gets a fresh Backend in setUp, which is stopped after
 * Drive.leave in tearDown, so server state changed through demo() or backend.store() lasts for one
 * test only. Tests change the server's copy of the demo user directly, then wait with idleUntil
 * for the app to show or store it. follow, requested and profile turn the launches a screen
 * records into the next screen, or into the request it waits on.
 */
package com.quamevex.fire.taizhou;

import static com.quamevex.fire.taizhou.Drive.DEMO_PASSWORD;
import static com.quamevex.fire.taizhou.Drive.DEMO_PHONE;
import static com.quamevex.fire.taizhou.Drive.click;
import static com.quamevex.fire.taizhou.Drive.idleUntil;
import static com.quamevex.fire.taizhou.Drive.next;
import static com.quamevex.fire.taizhou.Drive.toast;
import static com.quamevex.fire.taizhou.Drive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import backend.Backend;
import backend.Store;

import com.quamevex.fire.taizhou.activity.AuthcodeActivity;
import com.quamevex.fire.taizhou.activity.ChangePasswordActivity;
import com.quamevex.fire.taizhou.activity.CodeLoginActivity;
import com.quamevex.fire.taizhou.activity.LoginActivity;
import com.quamevex.fire.taizhou.activity.MainActivity;
import com.quamevex.fire.taizhou.activity.RegisterActivity;
import com.quamevex.fire.taizhou.activity.UpdateAddressActivity;
import com.quamevex.fire.taizhou.activity.UpdateNickActivity;
import com.quamevex.fire.taizhou.activity.UserInfoActivity;
import com.quamevex.fire.taizhou.fragment.MeFragment;
import com.quamevex.fire.taizhou.model.UserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Account jobs through the app's screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Fresh for each test. Its store is both what the app talks to and what the assertions read.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        Drive.leave();
        backend.stop();
    }

    /**
     * The server-side record of the demo account. Fields set on it are what the app receives on
     * its next request to the server.
     */
    private Store.User demo() {
        return backend.store().user(DEMO_PHONE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to open another one and opens it. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // The failure message carries the latest toast, so a failed wait shows what the screen
        // said instead of moving on.
        assertTrue("nothing started from " + from.getClass().getSimpleName() + ": " + toast(),
                idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        return next(from, cls);
    }

    /** Opens the Me tab (个人中心) of the main screen. */
    private static MeFragment meTab(MainActivity main) {
        // rb_tab4 switches to the Me tab. The fragment is then looked up among the activity's
        // fragments; if there are several, the last MeFragment in the list wins.
        click(main, R.id.rb_tab4);
        MeFragment me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                me = (MeFragment) f;
            }
        }
        assertNotNull(me);
        return me;
    }

    /** The profile screen opened from the main screen's head picture, kept with its controller for pause/resume. */
    private ActivityController<UserInfoActivity> profile() {
        MainActivity main = Drive.loginDemo();
        click(main, R.id.img_head);
        // Takes the launch off the queue and builds the profile from its intent, so the test holds
        // the controller rather than leaving it to next.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
    }

    /** The screen's request for a picture (the gallery, the crop screen), taken as that app would take it. */
    private static Intent requested(Activity a, String action) {
        // The same launch is also taken off the plain started queue, so later checks of what the
        // screen started do not meet the picker or crop request again.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static File picture(String name) throws IOException {
        // Writes the Base64 literal, decoded, to a file of the given name in the app's cache
        // directory. try-with-resources closes the file before the caller uses it.
        File f = new File(Drive.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        }
        return f;
    }

    @Test
    public void loginWithPhoneAndPassword() {
        MainActivity main = Drive.loginDemo();
        assertFalse(main.isFinishing());
        assertEquals("张三", UserData.getUserInfo(main).name);
        assertEquals(demo().cookie, UserData.getUserInfo(main).cookie);
        // Scans every value in the hreader preferences for the password exactly as typed.
        assertFalse("the password is not kept as typed", main.getSharedPreferences("hreader", 0).getAll().containsValue(DEMO_PASSWORD));
    }

    @Test
    public void loginWithSmsCode() {
        LoginActivity login = Drive.start();
        click(login, R.id.tv_codelogin);
        CodeLoginActivity codeLogin = next(login, CodeLoginActivity.class);
        type(codeLogin, R.id.et_usertel, DEMO_PHONE);
        click(codeLogin, R.id.btn_login);
        AuthcodeActivity auth = follow(codeLogin, AuthcodeActivity.class);
        // The code screen repeats the phone number with the +86 prefix.
        assertEquals("+86 " + DEMO_PHONE, text(auth, R.id.tv_phone));
        type(auth, R.id.et_authorcode, backend.store().lastCode(DEMO_PHONE));   // the SMS the gateway sent
        click(auth, R.id.btn_commit);
        UserInfoActivity info = follow(auth, UserInfoActivity.class);
        assertEquals(DEMO_PHONE, text(info, R.id.tv_account));
        assertEquals("张三", text(info, R.id.tv_name));
        assertTrue(login.isFinishing() && codeLogin.isFinishing() && auth.isFinishing());
        // After a successful use, the backend no longer reports a code for that phone.
        assertNull("a code is used once", backend.store().lastCode(DEMO_PHONE));
    }

    @Test
    public void register() throws IOException {
        LoginActivity login = Drive.start();
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        click(reg, R.id.img_head);
        // Answers the registration screen's gallery pick with a file URI, as the gallery would.
        shadowOf(reg).receiveResult(requested(reg, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("me.png"))));
        type(reg, R.id.et_name, "赵六");
        type(reg, R.id.et_usertel, "13900000009");
        type(reg, R.id.et_password, "654321");
        click(reg, R.id.btn_register);
        AuthcodeActivity auth = follow(reg, AuthcodeActivity.class);
        type(auth, R.id.et_authorcode, backend.store().lastCode("13900000009"));
        click(auth, R.id.btn_commit);
        UserInfoActivity info = follow(auth, UserInfoActivity.class);
        assertEquals("13900000009", text(info, R.id.tv_account));
        assertEquals("赵六", text(info, R.id.tv_name));
        Store.User u = backend.store().user("13900000009");
        // The backend keeps the password given at registration, and the avatar was uploaded under
        // a name ending in .png.
        assertEquals("654321", u.password);
        assertTrue(u.img.endsWith(".png"));
        // the new user logs in with the phone and password given
        UserData.clearUser(info);
        // Clearing the stored user first makes Drive.login go through the login form. With a
        // stored user, a start goes straight to the main screen, as sessionCheck shows.
        assertEquals("赵六", UserData.getUserInfo(Drive.login("13900000009", "654321")).name);
    }

    @Test
    public void sessionCheck() {
        Drive.loginDemo();
        demo().points = 135;                      // earned meanwhile: the session check brings the server's copy
        MainActivity main = next(Drive.start(), MainActivity.class);   // stays logged in
        MeFragment me = meTab(main);
        // Waits until the app's stored user has taken the server's points, 135 here, after the Me
        // tab opens.
        assertTrue(idleUntil(() -> "135".equals(UserData.getUserInfo(main).points)));
        assertEquals("张三", text(me.getView(), R.id.tv_user));
        // the server no longer knows the cookie (the session ended there): back to login
        demo().cookie = "another-session";
        // The stored cookie is now unknown to the server, so the Me tab's session check fails. A
        // login screen is started, the expiry toast shows, main finishes and the stored account is
        // cleared to an empty string.
        MainActivity again = next(Drive.start(), MainActivity.class);
        meTab(again);
        assertTrue(idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals("登录过期，请重新登录", toast());
        next(again, LoginActivity.class);
        assertTrue(again.isFinishing());
        assertEquals("", UserData.getUserInfo(again).account);
    }

    @Test
    public void logOutFromMeTabAndSideMenu() {
        MainActivity main = Drive.loginDemo();
        demo().points = 121;
        MeFragment me = meTab(main);
        assertTrue(idleUntil(() -> "121".equals(UserData.getUserInfo(main).points)));   // session check answered
        // First the logout row in the Me tab. Then, after logging in again, the one reached from
        // the main screen itself.
        me.getView().findViewById(R.id.layout_out).performClick();
        assertTrue(main.isFinishing());
        assertEquals("", UserData.getUserInfo(main).account);
        // With the account cleared, a new start launches nothing and stays on login.
        assertNull("the next start stays on the login screen", shadowOf(Drive.start()).peekNextStartedActivity());
        MainActivity main2 = Drive.loginDemo();
        click(main2, R.id.layout_out);
        assertTrue(main2.isFinishing());
        assertEquals("", UserData.getUserInfo(main2).account);
    }

    @Test
    public void changePassword() {
        MainActivity main = Drive.loginDemo();
        MeFragment me = meTab(main);
        me.getView().findViewById(R.id.layout_changepassword).performClick();
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // Current password first, then the new one twice. Success returns to login with a toast
        // asking the user to log in again, and it finishes the main screen.
        type(change, R.id.et_first_password, DEMO_PASSWORD);
        type(change, R.id.et_newPassword, "abc789");
        type(change, R.id.et_reNewPassword, "abc789");
        click(change, R.id.btn_sure);
        LoginActivity login = follow(change, LoginActivity.class);
        assertEquals("修改成功，请重新登录", toast());
        assertTrue(main.isFinishing());
        // The server now holds abc789. The old password therefore gets the wrong-phone-or-password
        // toast, and only the new one logs in.
        assertEquals("abc789", demo().password);
        type(login, R.id.et_usertel, DEMO_PHONE);
        type(login, R.id.et_password, DEMO_PASSWORD);
        click(login, R.id.btn_login);
        assertTrue(idleUntil(() -> "手机号或密码错误".equals(toast())));
        Drive.login(DEMO_PHONE, "abc789");
    }

    @Test
    public void profileAndPoints() {
        UserInfoActivity info = profile().get();
        // Points come from the server after the screen opens, so the test waits for 120. The other
        // fields are asserted as shown.
        assertTrue(idleUntil(() -> "120".equals(text(info, R.id.tv_points))));
        assertEquals(DEMO_PHONE, text(info, R.id.tv_account));
        assertEquals("张三", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("泰州市海陵区凤凰路1号", text(info, R.id.tv_address));
        assertEquals("1985-06-12", text(info, R.id.tv_birth));
    }

    @Test
    public void changeAvatar() throws IOException {
        UserInfoActivity info = profile().get();
        String before = demo().img;
        click(info, R.id.layout_head);
        // The second entry of the avatar source dialog is the gallery (相册).
        Dialog source = ShadowDialog.getLatestDialog();
        TextView gallery = (TextView) source.findViewById(R.id.tv_content2);
        assertEquals("相册", gallery.getText().toString());
        gallery.performClick();
        shadowOf(info).receiveResult(requested(info, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("pick.png"))));
        // the system's crop screen writes the 480×480 picture where it is told to
        Intent crop = requested(info, "com.android.camera.action.CROP");
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output path may lie under a directory that does not exist yet. Without mkdirs
        // the rename fails and the assertion stops the test.
        new File(out.getPath()).getParentFile().mkdirs();
        assertTrue(picture("crop.png").renameTo(new File(out.getPath())));
        // The crop result is RESULT_OK with no data, so the screen must take the picture from the
        // output URI it chose.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(idleUntil(() -> out.getPath().equals(UserData.getUserInfo(info).img)));
        assertFalse(before.equals(demo().img));
        // The backend's files map is keyed by the uploaded file name: the part of img after its
        // last slash.
        assertTrue(backend.store().files.containsKey(demo().img.substring(demo().img.lastIndexOf('/') + 1)));
    }

    @Test
    public void editNameAddressSexBirthday() {
        ActivityController<UserInfoActivity> c = profile();
        UserInfoActivity info = c.get();
        // name and address: their own screens, then back to the profile
        click(info, R.id.layout_name);
        // Pausing before the edit screen and resuming after it finishes plays out the profile
        // going to the background and coming back. The name is asserted only after the resume.
        c.pause();
        UpdateNickActivity nick = next(info, UpdateNickActivity.class);
        type(nick, R.id.et_nick, "张三丰");
        click(nick, R.id.tv_save);
        assertTrue(idleUntil(nick::isFinishing));
        c.resume();
        assertEquals("张三丰", text(info, R.id.tv_name));
        click(info, R.id.layout_address);
        c.pause();
        UpdateAddressActivity addr = next(info, UpdateAddressActivity.class);
        // The address carries an ampersand, and it must come back unchanged both on screen and in
        // the store.
        type(addr, R.id.et_nick, "泰州市医药高新区1栋&2栋");
        click(addr, R.id.tv_save);
        assertTrue(idleUntil(addr::isFinishing));
        c.resume();
        assertEquals("泰州市医药高新区1栋&2栋", text(info, R.id.tv_address));
        // sex: a dialog 男 / 女
        click(info, R.id.layout_sex);
        // tv_content2 is the second choice, 女. The server's sex follows once the label changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_content2).performClick();
        assertTrue(idleUntil(() -> "女".equals(text(info, R.id.tv_sex))));
        assertEquals("女", demo().sex);
        // birthday: a date picker
        click(info, R.id.layout_birth);
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_pick_picker)).updateDate(1986, 0, 2);
        // The picker was set to 1986, 0, 2. DatePicker months are zero-based, so that is 2
        // January, shown and stored as 1986-01-02.
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> "1986-01-02".equals(text(info, R.id.tv_birth))));
        assertEquals("1986-01-02", demo().birth);
        // Checked at the end, after the later edits, so none of them overwrote the name or the
        // address sent earlier.
        assertEquals("张三丰", demo().name);
        assertEquals("泰州市医药高新区1栋&2栋", demo().address);
        assertEquals("张三丰", UserData.getUserInfo(info).name);
    }

    @Test
    public void loginErrors_emptyFieldWrongPasswordWrongCode() {
        LoginActivity login = Drive.start();
        type(login, R.id.et_usertel, DEMO_PHONE);
        // With only the phone typed, the login button stays disabled.
        assertFalse("no password: 登录 stays off", login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_password, "000000");
        click(login, R.id.btn_login);
        // A wrong password gets the wrong-phone-or-password toast, and no screen is started.
        assertTrue(idleUntil(() -> "手机号或密码错误".equals(toast())));
        assertNull(shadowOf(login).peekNextStartedActivity());
        click(login, R.id.tv_codelogin);
        CodeLoginActivity codeLogin = next(login, CodeLoginActivity.class);
        type(codeLogin, R.id.et_usertel, DEMO_PHONE);
        click(codeLogin, R.id.btn_login);
        AuthcodeActivity auth = follow(codeLogin, AuthcodeActivity.class);
        String code = backend.store().lastCode(DEMO_PHONE);
        // Picks a code that surely differs from the one sent: if the sent code is 111111, 222222
        // is typed, otherwise 111111.
        type(auth, R.id.et_authorcode, code.equals("111111") ? "222222" : "111111");
        click(auth, R.id.btn_commit);
        assertTrue(idleUntil(() -> "验证码错误".equals(toast())));
        assertNull(shadowOf(auth).peekNextStartedActivity());
    }

    @Test
    public void passwordErrors_emptyWrongOldMismatch() {
        MainActivity main = Drive.loginDemo();
        meTab(main).getView().findViewById(R.id.layout_changepassword).performClick();
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // With nothing typed, the first check asks for the old password.
        click(change, R.id.btn_sure);
        assertEquals("请输入原密码", toast());
        type(change, R.id.et_first_password, "999999");
        type(change, R.id.et_newPassword, "abc789");
        type(change, R.id.et_reNewPassword, "abc789");
        // A wrong old password with matching new ones is refused with the old-password message.
        click(change, R.id.btn_sure);
        assertEquals("原始密码输入不一致", toast());
        type(change, R.id.et_first_password, DEMO_PASSWORD);
        type(change, R.id.et_reNewPassword, "abc780");
        // The old password is now correct, but the confirmation abc780 does not match abc789, so
        // the mismatch message shows.
        click(change, R.id.btn_sure);
        assertEquals("新密码与确认密码不一致", toast());
        // None of the attempts changed the server's password, and the screen stays open for
        // another try.
        assertEquals(DEMO_PASSWORD, demo().password);
        assertFalse(change.isFinishing());
    }
}
