/*
 * Robolectric tests of the personal page, reached through a real login with
 * LoginActivityTest.login. Its help and about rows both open NoteActivity showing the text of the
 * about.txt asset, and the back buttons finish the screens. One row opens the password screen
 * while the page stays open, and another logs out by clearing the stored user id.
 */
package com.dorrotix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.StandInTestBase;
import com.dorrotix.news.utils.PrefAnt;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PersonActivityTest extends StandInTestBase {

    @Test
    public void helpAndAboutShowTheAboutTextAndBackCloses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PersonActivity person = LoginActivityTest.login(login, "13800000000", "123456");
        String about;
        try (InputStream in = person.getAssets().open("about.txt")) {
            // The expected text is the asset passed through Html.fromHtml, which is the same plain
            // text the note screen must show.
            about = Html.fromHtml(new String(in.readAllBytes(), StandardCharsets.UTF_8)).toString();
        }
        assertTrue(about.contains("新闻阅读"));
        // Row ids and titles are paired by index. The first row must show the title 关于 and the
        // second 帮助与反馈, and both must show the same about text.
        int[] rows = {R.id.rl_my_second_hand_car_order, R.id.rl_about};
        String[] titles = {"关于", "帮助与反馈"};
        for (int i = 0; i < 2; i++) {
            person.findViewById(rows[i]).performClick();
            NoteActivity note = nextActivity(person, NoteActivity.class);
            assertEquals(titles[i], ((TextView) note.findViewById(R.id.title)).getText().toString());
            assertEquals(about, ((TextView) note.findViewById(R.id.tv_freight_risk_note)).getText().toString());
            note.findViewById(R.id.back).performClick();
            assertTrue(note.isFinishing());
        }
        person.findViewById(R.id.iv_back).performClick();
        assertTrue(person.isFinishing());
    }

    @Test
    public void changePasswordOpensFindPwdAndLogoutClearsTheUserId() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        PersonActivity person = LoginActivityTest.login(login, "13800000000", "123456");
        assertNotNull(PrefAnt.getInstance(person).getUserID());
        // This row opens the password screen without finishing the personal page.
        person.findViewById(R.id.ll_order_count).performClick();
        nextActivity(person, FindPwdActivity.class);
        assertFalse(person.isFinishing());
        // This row logs out: the stored user id becomes null and the page finishes.
        person.findViewById(R.id.ll_integral).performClick();
        assertNull(PrefAnt.getInstance(person).getUserID());
        assertTrue(person.isFinishing());
    }
}
