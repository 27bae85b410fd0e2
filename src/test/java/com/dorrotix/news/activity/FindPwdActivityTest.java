/*
 * Robolectric tests of the password-reset screen. One test reaches it from the login screen's
 * forgot-password link and proves that the login then refuses the old password and takes the new
 * one. The other checks the local input refusals and a refusal that comes back from the server.
 * Both fill the form through submit, which reuses LoginActivityTest's type and waitToast.
 */
package com.dorrotix.news.activity;

import static com.dorrotix.news.activity.LoginActivityTest.type;
import static com.dorrotix.news.activity.LoginActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

public class FindPwdActivityTest extends StandInTestBase {

    /**
     * Fills the mobile field and both password fields, clicks register and returns the newest
     * toast text. That text can only show local validation, because a server reply arrives later
     * and the tests wait for it with waitToast.
     */
    static String submit(FindPwdActivity find, String phone, String pwd1, String pwd2) {
        type(find, R.id.register_mobile, phone);
        type(find, R.id.register_password1, pwd1);
        type(find, R.id.register_password2, pwd2);
        find.findViewById(R.id.register_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgetPasswordSetsANewPasswordThatLoginThenTakes() throws Exception {
        // Calls the registration URL with the old password before the screen flow starts. This
        // gives the later steps a known account whose old password must stop working. The body is
        // read in full so the request completes.
        try (InputStream in = new URL("http://203.0.113.10/user/proReg.jsp?phone=13911110002&pwd=old111").openStream()) {
            in.readAllBytes();
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        FindPwdActivity find = nextActivity(login, FindPwdActivity.class);
        submit(find, "13911110002", "new&22", "new&22");
        waitToast("修改成功");
        LoginActivity again = nextActivity(find, LoginActivity.class);
        // On success the reset screen must both start a login screen and finish itself.
        assertTrue(find.isFinishing());

        type(again, R.id.login_name, "13911110002");
        // The old password is now refused, and then the new one, which contains an ampersand, must
        // still log in.
        type(again, R.id.login_password, "old111");
        again.findViewById(R.id.login_login).performClick();
        waitToast("手机号或密码错误");
        LoginActivityTest.login(again, "13911110002", "new&22");
    }

    @Test
    public void changePasswordRefusesBadInputAndShowsTheServersMsg() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        assertEquals("手机号不能为空", submit(find, "", "new222", "new222"));
        assertEquals("密码不能为空", submit(find, "13911110008", "", ""));
        assertEquals("密码不一致", submit(find, "13911110008", "new222", "new223"));
        // Valid input for an unregistered mobile passes every local check, so the refusal has to
        // be awaited from the server.
        submit(find, "13911110008", "new222", "new222");
        waitToast("该手机号未注册");
    }
}
