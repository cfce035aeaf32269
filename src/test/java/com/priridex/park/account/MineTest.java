/*
 * Mine tab tests: a logged-in tab shows the server's current user and opens each of its rows, and
 * a 4002 answer, which the server sends once the session has ended, logs the tabs out even from a
 * screen opened deeper in the profile.
 */
package com.priridex.park.account;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.priridex.park.R;
import com.priridex.park.bean.user.UserInfo;
import com.priridex.park.ui.main.activity.MainActivity;
import com.priridex.park.ui.mine.activity.ContactUsActivity;
import com.priridex.park.ui.mine.activity.LoginActivity;
import com.priridex.park.ui.mine.activity.NickNameActivity;
import com.priridex.park.ui.mine.activity.SettingActivity;
import com.priridex.park.ui.mine.activity.UserCenterActivity;

import org.junit.Test;

public class MineTest extends AccountCase {

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() throws Exception {
        UserInfo user = logIn("13800001111");
        // Changed only through the API before the tab is built, so the stored user still carries
        // the old name.
        call("user/nickName", "{\"newUserName\":\"电车司机\"}", user.getSessionId());
        final MainActivity main = mineTab();
        // the tab loads the user from the server, not only from the stored copy
        waitFor("the loaded user", () -> showsText(main, "电车司机"));
        assertTrue(showsText(main, "13800001111"));
        assertFalse(shown(main.findViewById(R.id.bt_go_login)));

        main.findViewById(R.id.ll_user_center).performClick();
        next(main, UserCenterActivity.class);
        main.findViewById(R.id.ll_setting).performClick();
        next(main, SettingActivity.class);
        main.findViewById(R.id.ll_call_us).performClick();
        next(main, ContactUsActivity.class);
        // The collection and order rows switch tabs inside the same activity instead of starting a
        // screen, so their results are read as texts on main.
        main.findViewById(R.id.ll_my_collection).performClick();
        waitFor("the favourites", () -> showsText(main, "亲，你还没有收藏哦~"));
        // Returns to the mine tab first, since the order row is on it.
        main.findViewById(R.id.ll_fourth).performClick();
        main.findViewById(R.id.ll_my_order).performClick();
        waitFor("the orders", () -> showsText(main, "亲，你还没有订单哦~"));
    }

    @Test
    public void code4002LogsTheTabsOut() throws Exception {
        UserInfo user = logIn("13800002222");
        final MainActivity main = mineTab();
        waitFor("the user", () -> shown(main.findViewById(R.id.ll_user_center)));
        // the session ends at the server (logged out elsewhere): its next answer has code 4002
        call("user/logout", "", user.getSessionId());
        main.findViewById(R.id.ll_user_center).performClick();
        UserCenterActivity center = next(main, UserCenterActivity.class);
        center.findViewById(R.id.ll_my_nick_name).performClick();
        NickNameActivity nick = next(center, NickNameActivity.class);
        ((TextView) nick.findViewById(R.id.cet_nickname)).setText("新名字");
        // The nickname change is the request that meets the ended session.
        tap(nick.findViewById(R.id.bt_confirm));
        waitFor("the logged-out mine tab", () -> shown(main.findViewById(R.id.bt_go_login)));
        assertFalse(shown(main.findViewById(R.id.ll_user_center)));
        // Both the stored user and the tab's user row are gone.
        assertNull(storedUser());
        // the profile is still open: a new try at the name, with no user now, is sent
        center.findViewById(R.id.ll_my_nick_name).performClick();
        nick = next(center, NickNameActivity.class);
        ((TextView) nick.findViewById(R.id.cet_nickname)).setText("新名字");
        tap(nick.findViewById(R.id.bt_confirm));
        // The spinner inside the button shows the request is in flight.
        assertTrue(shown(nick.findViewById(R.id.bt_confirm).findViewById(R.id.pb_loading)));
        main.findViewById(R.id.ll_second).performClick();
        idle();
        // The favourites tab shows the not-logged-in tip instead of the empty list.
        assertTrue(showsText(main, "亲，你没有登录，去"));
        // the tip's login prompt leads to the login screen
        main.getSupportFragmentManager().findFragmentByTag("favorFragment").getView().findViewById(R.id.tv_reload).performClick();
        next(main, LoginActivity.class);
    }
}
