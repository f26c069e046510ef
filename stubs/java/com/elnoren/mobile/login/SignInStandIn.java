package com.elnoren.mobile.login;

import android.content.Context;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.unit.UnitInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sign-in stand-in: the app's sign-in is not in this code. This fetches a user's profile and unit
 * from the server stand-in and saves them with LoginSession, as a sign-in would.
 */
public class SignInStandIn {

    /**
     * Runs on the calling thread; true when the user was signed in.
     */
    public static boolean signIn(Context context, String uid) throws Exception {
        URL url = new URL(MobileConfig.getServerUrl() + "/api/user/profile?uid=" + uid);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject json = new JSONObject(body.toString("UTF-8"));
        if (json.optInt("result") != 1) {
            return false;
        }
        UnitInfo unit = new UnitInfo();
        unit.setName(json.getJSONObject("unit").optString("name"));
        LoginSession.getInstance(context).login(LoginSession.userFromJson(json.getJSONObject("user")), unit);
        return true;
    }
}
