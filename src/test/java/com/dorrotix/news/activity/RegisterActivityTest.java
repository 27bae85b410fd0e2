/*
 * Robolectric tests of the registration screen, whose captcha view draws its code as text.
 * drawnCode recovers that code by drawing the view onto a canvas that records every string passed
 * to drawText, and submit types the code in with the other fields. One test registers a new mobile
 * from the login screen. The other walks through each local refusal and a server refusal for a
 * mobile that is already registered.
 */
package com.dorrotix.news.activity;

import static com.dorrotix.news.activity.LoginActivityTest.type;
import static com.dorrotix.news.activity.LoginActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends StandInTestBase {

    /** The code that the captcha draws. */
    static String drawnCode(RegisterActivity reg) {
        StringBuilder drawn = new StringBuilder();
        // The bitmap only gives the canvas a size. Each drawText string is appended in the order
        // it is drawn, so any other text the view draws would also end up in the result.
        reg.findViewById(R.id.getcord).draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }

    static String submit(RegisterActivity reg, String phone, String pwd1, String pwd2) {
        type(reg, R.id.cord, drawnCode(reg));
        type(reg, R.id.register_name, phone);
        type(reg, R.id.register_password1, pwd1);
        type(reg, R.id.register_password2, pwd2);
        reg.findViewById(R.id.register_register).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerFromLoginDrawsTheCaptchaAndRegistersANewMobile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        RegisterActivity reg = nextActivity(login, RegisterActivity.class);
        // Four characters are required of the drawn code.
        assertEquals(4, drawnCode(reg).length());

        submit(reg, "13911110001", "abc123", "abc123");
        waitToast("注册成功");
        nextActivity(reg, LoginActivity.class);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerRefusesBadInputAndShowsTheServersMsg() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("手机号不能为空", submit(reg, "", "abc123", "abc123"));
        assertEquals("密码不能为空", submit(reg, "13911110009", "", ""));
        assertEquals("密码不一致", submit(reg, "13911110009", "abc123", "abc124"));
        assertEquals("请输入正确手机号", submit(reg, "1391111000", "abc123", "abc123"));
        // Clears the toast history because the previous check produced the same text. Without the
        // reset, the next assertion could pass on the old toast.
        ShadowToast.reset();
        assertEquals("请输入正确手机号", submit(reg, "23911110009", "abc123", "abc123"));
        type(reg, R.id.register_name, "13911110009");
        // A valid mobile with a code that has one extra leading character must be refused locally.
        // The password fields still hold the matching values typed by the previous submit.
        type(reg, R.id.cord, "x" + drawnCode(reg));
        reg.findViewById(R.id.register_register).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        submit(reg, "13800000000", "abc123", "abc123");
        waitToast("该手机号已注册");
    }
}
