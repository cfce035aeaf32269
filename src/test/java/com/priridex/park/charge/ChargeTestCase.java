package com.priridex.park.charge;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.park.AppTestCase;
import com.priridex.park.app.session.UserSession;
import com.priridex.park.bean.user.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A logged-in user, and charges made as the operator's page makes them (scan, open the page with the bearer
 * token, stop), for the charging and order tests.
 */
public abstract class ChargeTestCase extends AppTestCase {

    /** Operator 苏城充电 and two of its free connectors (station 三香路市民中心充电站). */
    public static final String OPERATOR = "MA1NX2C41";
    public static final String CONNECTOR = "320500101";
    public static final String CONNECTOR2 = "320500103";

    protected String session;

    /** Logs in by SMS code on the server and keeps the user as the app does; the host grants the permissions. */
    protected String login(String mobile) throws IOException {
        api("user/verifyCode", "{\"mobile\":\"" + mobile + "\",\"validateCodeType\":\"4\"}", "");
        String code = http("GET", server.baseUrl() + "stub/sms?phone=" + mobile, null, null)[1];
        JsonObject user = api("user/login", "{\"loginName\":\"" + mobile + "\",\"validateCode\":\"" + code + "\"}", "");
        Application app = RuntimeEnvironment.getApplication();
        UserSession.getInstance(app).saveUserInfo(new Gson().fromJson(user.get("data"), UserInfo.class));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        session = user.getAsJsonObject("data").get("sessionId").getAsString();
        return session;
    }

    /** One call of the app's API; fails unless the server answers success. */
    protected static JsonObject api(String call, String json, String sessionId) throws IOException {
        JsonObject answer = call(call, json, sessionId);
        assertTrue(call + ": " + answer, answer.get("success").getAsBoolean());
        return answer;
    }

    /** One call of the app's API: the server's answer. */
    protected static JsonObject call(String call, String json, String sessionId) throws IOException {
        String form = "json=" + URLEncoder.encode(json, "UTF-8") + "&sessionId=" + URLEncoder.encode(sessionId, "UTF-8");
        return JsonParser.parseString(http("POST", server.baseUrl() + "v1/" + call, null, form)[1]).getAsJsonObject();
    }

    /** Starts a charge on the connector as the operator's page does: returns {chargeSeq, token}. */
    protected String[] charge(String connectorId) throws IOException {
        JsonObject scan = api("charge/scan", "{\"operatorId\":\"" + OPERATOR + "\",\"connectorId\":\"" + connectorId
                + "\",\"deviceId\":\"test\"}", session).getAsJsonObject("data");
        String token = scan.getAsJsonObject("requestParams").getAsJsonObject("header").get("AccessToken").getAsString();
        String page = http("GET", scan.get("requestUrl").getAsString() + "?operatorId=" + OPERATOR + "&connectorId="
                + connectorId, Map.of("Authorization", "Bearer " + token), null)[1];
        return new String[]{field(page, "chargeSeq"), token};
    }

    /** Presses 停止充电 on the operator's page: the page after it. */
    protected static String stop(String[] charge) throws IOException {
        return http("POST", server.baseUrl() + "operator/stop", null, "chargeSeq=" + charge[0] + "&token=" + charge[1])[1];
    }

    /** The value of a hidden field of the page's form. */
    protected static String field(String page, String name) {
        Matcher m = Pattern.compile("name=" + name + " value=\"([^\"]*)\"").matcher(page);
        assertTrue(name + " in " + page, m.find());
        return m.group(1);
    }

    /** {status, body} of an HTTP request. */
    protected static String[] http(String method, String url, Map<String, String> headers, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return new String[]{String.valueOf(status), body.toString(StandardCharsets.UTF_8)};
        } finally {
            c.disconnect();
        }
    }
}
