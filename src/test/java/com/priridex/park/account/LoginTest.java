/*
 * Login screen tests: the full SMS-code login started from the mine tab and its effect on the
 * tabs, then the form's own checks, the resend countdown, a refused code and the agreement link.
 * Codes come from the base class's smsCode helper, and wrongCode turns them into a code that
 * differs.
 */
package com.priridex.park.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AccountCase {

    @Test
    public void smsCodeLoginFromTheMineTab() throws Exception {
        final MainActivity main = mineTab();
        main.findViewById(R.id.bt_go_login).performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        ((TextView) login.findViewById(R.id.cet_phone_number)).setText("13912345678");
        login.findViewById(R.id.bt_verify).performClick();
        // The toast confirms the send was accepted, so a code now exists for smsCode to fetch.
        waitFor("the code sent", () -> "验证码已发送，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) login.findViewById(R.id.cet_verify_code)).setText(smsCode("13912345678"));
        login.findViewById(R.id.bt_login).performClick();

        // A successful login finishes the screen; the toast and the stored user are checked only
        // after that.
        waitFor("the login", login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("13912345678", storedUser().getMobile());
        waitFor("the mine tab's user", () -> shown(main.findViewById(R.id.ll_user_center)));
        assertFalse(shown(main.findViewById(R.id.bt_go_login)));
        // The default name is built from the number's last four digits: 13912345678 gives 5678.
        assertTrue(showsText(main, "用户5678"));
        assertTrue(showsText(main, "13912345678"));
        // the favourites and orders tabs follow the login
        main.findViewById(R.id.ll_second).performClick();
        waitFor("the favourites", () -> showsText(main, "亲，你还没有收藏哦~"));
        main.findViewById(R.id.ll_third).performClick();
        waitFor("the orders", () -> showsText(main, "亲，你还没有订单哦~"));
    }

    @Test
    public void formChecksCountdownAgreementAndRefusedCode() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.cet_phone_number);
        Button verify = login.findViewById(R.id.bt_verify);
        Button submit = login.findViewById(R.id.bt_login);
        CheckBox agree = login.findViewById(R.id.cb_agree);
        // The checks are met one by one: an empty number through the verify button, then a
        // seven-digit number, then a valid number with no code.
        verify.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.phone_no_null)));
        phone.setText("1391234");
        submit.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.phone_no_valid)));
        phone.setText("13912340000");
        submit.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.verify_no_null)));
        // Unchecking the agreement disables the login button whatever the form holds.
        agree.setChecked(false);
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());

        verify.performClick();
        // The button is disabled at the click, before the server answers.
        assertFalse(verify.isEnabled());
        // smsCode answers text starting with "no code" until the server holds one for the number.
        waitFor("the code", () -> !smsCode("13912340000").startsWith("no code"));
        // After 30 seconds of the countdown the label shows 30, and after 30 more the button is
        // usable again, so the countdown runs 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", verify.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(verify.isEnabled());
        ((TextView) login.findViewById(R.id.cet_verify_code)).setText(wrongCode("13912340000"));
        submit.performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open for another try.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.tv_protocol).performClick();
        // started polls for the web screen, because the agreement link may wait on a server
        // answer.
        MainWebActivity web = started(login, MainWebActivity.class);
        assertEquals(server.baseUrl() + "static/agreement.html", web.getIntent().getStringExtra("WEB_URL"));
    }
}
