/*
 * A singleton whose first getInstance call fixes the Context used for every later preference read
 * and write. getUserInfo, saveUserInfo, updateUserInfo and clearUserInfo all work on the same
 * stored object. updateUserInfo needs a user saved earlier, since it copies that user's session
 * id.
 */
package com.priridex.park.app.session;

import android.content.Context;

import com.priridex.common.util.PreferenceHelper;
import com.priridex.park.bean.user.UserInfo;

/**
 * Process-wide holder for the logged-in user's info, stored under the "USER_INFO" key through
 * PreferenceHelper.
 */
public class UserSession {

    /**
     * Volatile, so the double-checked null test in getInstance sees a fully built session.
     */
    private static volatile UserSession instance;
    private Context context;


    private UserSession() {
    }

    public static UserSession getInstance(Context context) {

        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    UserSession session = new UserSession();
                    // Only the first caller's context is kept; contexts passed on later calls are
                    // ignored.
                    session.context = context;
                    instance = session;
                }
            }
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        UserInfo userInfo = null;
        try {
            // Any exception, such as a failed cast, is printed and yields null.
            userInfo = (UserInfo) PreferenceHelper.getInstance(context).getObject("USER_INFO");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        PreferenceHelper.getInstance(context).putObject("USER_INFO", userInfo);
    }

    public void updateUserInfo(UserInfo userInfo) {
        UserInfo oldUser = (UserInfo) PreferenceHelper.getInstance(context).getObject("USER_INFO");
        // The incoming object's session id is replaced by the stored one before saving.
        userInfo.setSessionId(oldUser.getSessionId());
        saveUserInfo(userInfo);
    }

    public void clearUserInfo() {
        PreferenceHelper.getInstance(context).remove("USER_INFO");

    }


}
