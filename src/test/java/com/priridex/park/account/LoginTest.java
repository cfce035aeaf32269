package com.priridex.park.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.main.activity.MainWebActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AccountCase {

    @Test
    public void smsCodeLoginFromTheMineTab() throws Exception {
        final MainActivity main = mineTab();
        main.findViewById(R.id.ll_second).performClick();
        idle();
        assertTrue(showsText(main, "亲，你没有登录，去"));
        main.findViewById(R.id.ll_fourth).performClick();
        idle();
        Button goLogin = main.findViewById(R.id.bt_go_login);
        assertTrue(shown(goLogin));
        goLogin.performClick();
        final LoginActivity login = next(main, LoginActivity.class);
        TextView phone = login.findViewById(R.id.cet_phone_number);
        TextView code = login.findViewById(R.id.cet_verify_code);
        final Button verify = login.findViewById(R.id.bt_verify);

        phone.setText("13912345678");
        verify.performClick();
        assertFalse(verify.isEnabled());
        waitFor("the code sent", () -> "验证码已发送，5分钟内有效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(smsCode("13912345678"));
        login.findViewById(R.id.bt_login).performClick();

        waitFor("the login", login::isFinishing);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        UserInfo user = storedUser();
        assertEquals("13912345678", user.getMobile());
        waitFor("the mine tab's user", () -> shown(main.findViewById(R.id.ll_user_center)));
        assertFalse(shown(goLogin));
        assertEquals("用户5678", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("13912345678", ((TextView) main.findViewById(R.id.tv_mobile)).getText().toString());
        // the favourites and orders tabs, logged out until now, follow the login
        main.findViewById(R.id.ll_second).performClick();
        waitFor("the favourites", () -> showsText(main, "亲，你还没有收藏哦~"));
        main.findViewById(R.id.ll_third).performClick();
        waitFor("the orders", () -> showsText(main, "亲，你还没有订单哦~"));
    }

    @Test
    public void formChecksAgreementAndRefusedCode() throws Exception {
        final LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = login.findViewById(R.id.cet_phone_number);
        TextView code = login.findViewById(R.id.cet_verify_code);
        Button verify = login.findViewById(R.id.bt_verify);
        Button submit = login.findViewById(R.id.bt_login);
        CheckBox agree = login.findViewById(R.id.cb_agree);

        verify.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.phone_no_null)));
        phone.setText("1391234");
        submit.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.phone_no_valid)));
        assertTrue(verify.isEnabled());
        phone.setText("13912340000");
        submit.performClick();
        idle();
        assertTrue(showsText(login, login.getString(R.string.verify_no_null)));

        agree.setChecked(false);
        assertFalse(submit.isEnabled());
        agree.setChecked(true);
        assertTrue(submit.isEnabled());

        verify.performClick();
        assertFalse(verify.isEnabled());
        waitFor("the code", () -> !smsCode("13912340000").startsWith("no code"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30秒", verify.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(verify.isEnabled());
        assertEquals(login.getString(R.string.get_verify_code), verify.getText().toString());
        String right = smsCode("13912340000");
        code.setText(right.equals("000000") ? "000001" : "000000");
        submit.performClick();
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(storedUser());

        login.findViewById(R.id.tv_protocol).performClick();
        MainWebActivity web = started(login, MainWebActivity.class);
        assertEquals(server.baseUrl() + "static/agreement.html", web.getIntent().getStringExtra("WEB_URL"));
    }
}
