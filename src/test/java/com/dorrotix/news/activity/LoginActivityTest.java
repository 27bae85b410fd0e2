/*
 * Robolectric tests of the login screen, plus helpers that the other activity tests reuse. type
 * sets an EditText, waitToast waits for a toast text, and login fills the form, clicks and returns
 * the PersonActivity that follows. One test enters from the main menu and checks the stored user
 * id, the name and the avatar. The other checks the empty-field toasts, a server refusal that
 * starts nothing, and that back leads to MainActivity.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.utils.PrefAnt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTestBase {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a toast with the same text left over from an earlier
     * step already satisfies the wait.
     */
    static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The caller must pass a login screen that is already set up. The returned page is whatever
     * activity the click started, and it must be a PersonActivity.
     */
    static PersonActivity login(LoginActivity login, String phone, String pwd) {
        type(login, R.id.login_name, phone);
        type(login, R.id.login_password, pwd);
        login.findViewById(R.id.login_login).performClick();
        return nextActivity(login, PersonActivity.class);
    }

    @Test
    public void menuLoginOpensThePersonPageWithTheUsersNameAndAvatar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_menu).performClick();
        main.findViewById(R.id.tv_login).performClick();
        // Choosing a menu entry must also hide the menu.
        assertEquals(View.GONE, main.findViewById(R.id.ll_menu).getVisibility());
        LoginActivity login = nextActivity(main, LoginActivity.class);
        // Clears any stored user id first, so the later assertion proves the id was written by
        // this login.
        PrefAnt.getInstance(login).setUserID(null);
        PersonActivity person = login(login, "13800000000", "123456");
        assertTrue(login.isFinishing());
        assertEquals("1", PrefAnt.getInstance(login).getUserID());
        assertEquals("13800000000", ((TextView) person.findViewById(R.id.tv_name)).getText().toString());
        ImageView head = (ImageView) person.findViewById(R.id.person_center_head_iv);
        // the stand-in's pictures are 64x48; the layout's placeholder is square
        waitUntil("the avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight() == 48);
    }

    @Test
    public void loginRefusesEmptyFieldsShowsTheServersMsgAndBackReturnsToMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_login).performClick();
        // With both fields empty, the name check fires before the password check.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_name, "13800000000");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_login).performClick();
        waitToast("手机号或密码错误");
        // A refused login must not start any activity.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Back arrives as a key event, and it must open MainActivity and finish the login screen.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextActivity(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }
}
