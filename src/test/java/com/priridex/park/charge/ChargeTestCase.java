package com.priridex.park.charge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priridex.park.AppTestCase;
import com.priridex.park.R;
import com.priridex.park.ui.main.activity.MainWebActivity;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A logged-in user, and charges made as the operator's page makes them, for the charging and order tests. */
public abstract class ChargeTestCase extends AppTestCase {

    /** Operator 苏城充电 and two free connectors of its station 三香路市民中心充电站. */
    public static final String OPERATOR = "MA1NX2C41";
    /**
     * Used by the order test below; ScanTest types CONNECTOR2 into the scan screen instead.
     */
    public static final String CONNECTOR = "320500101";
    public static final String CONNECTOR2 = "320500103";

    protected String session;

    /** Logs in by SMS code and keeps the user as the app does. */
    protected void login(String mobile) throws IOException {
        session = logIn(mobile).getSessionId();
    }

    /** The server's answer to a call of the app's API, made with the user's session. */
    protected JsonObject api(String path, String json) throws IOException {
        return call(path, json, session);
    }

    /** Starts a charge as scanning and opening the operator's page do: {chargeSeq, token}. */
    protected String[] charge(String connectorId) throws IOException {
        // The scan answer carries the operator page's URL and the AccessToken that the app sends
        // to it as a bearer token.
        JsonObject scan = api("charge/scan", "{\"operatorId\":\"" + OPERATOR + "\",\"connectorId\":\"" + connectorId
                + "\"}").getAsJsonObject("data");
        String token = scan.getAsJsonObject("requestParams").getAsJsonObject("header").get("AccessToken").getAsString();
        String page = http("GET", scan.get("requestUrl").getAsString() + "?operatorId=" + OPERATOR + "&connectorId="
                + connectorId, Map.of("Authorization", "Bearer " + token), null)[1];
        // The page holds the new charge's sequence as a form field. stop() posts it back with the
        // same token.
        Matcher seq = Pattern.compile("name=chargeSeq value=\"([^\"]*)\"").matcher(page);
        seq.find();
        return new String[]{seq.group(1), token};
    }

    /** Presses 停止充电 on the operator's page: the page after it. */
    protected static String stop(String[] charge) throws IOException {
        return http("POST", server.baseUrl() + "operator/stop", null, "chargeSeq=" + charge[0] + "&token=" + charge[1])[1];
    }

    /** {status, body} of an HTTP request. */
    protected static String[] http(String method, String url, Map<String, String> headers, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (headers != null) {
            headers.forEach(c::setRequestProperty);
        }
        if (form != null) {
            // The form body is written before getResponseCode, which is the call that sends the
            // request.
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The status is returned as text, so callers compare it with strings such as "401".
        int status = c.getResponseCode();
        // From 400 up, HttpURLConnection throws on getInputStream. The body of an error status is
        // read from the error stream instead.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    /** The WebView of the web page screen the given one opened. */
    protected static ShadowWebView page(Activity from) throws Exception {
        // Waits until the screen has asked for the next activity, because that request may follow
        // a network answer.
        waitFor("the web page", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf((WebView) next(from, MainWebActivity.class).findViewById(R.id.wv_content));
    }

    /** The page as the WebView loads it. */
    protected static String shown(ShadowWebView page) throws IOException {
        // The shadow WebView loads nothing, so the page is fetched here with the URL and headers
        // the WebView was given.
        return http("GET", page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders(), null)[1];
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void idle() {
        // Runs every task posted to the main looper so far, such as answers handed back to the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
