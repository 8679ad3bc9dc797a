/*
 * Parses callback strings from the OAuth sign-in flows, which hold several comma-separated JSON
 * values. Each method wraps the text in square brackets so that org.json sees one array, then
 * picks an element by position. Element 0 carries the login result, element 1 a user profile or
 * token object, and element 2 is read as raw text. The request codes and bundle keys are shared
 * constants for passing these results between screens. JSON errors are caught and become null, an
 * empty string or zero.
 */
package com.milavik.medifast.util;

import com.milavik.medifast.net.response.ResponseAddFitbit;
import com.milavik.medifast.pojo.FacebookUserProfile;
import com.milavik.medifast.pojo.LoginResult;
import com.milavik.medifast.pojo.TokenObject;
import com.milavik.medifast.pojo.TwitterUserProfile;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class OauthUtils {
    /**
     * The codes run from 1001 to 1007 and are all distinct, so a result handler can tell which
     * Twitter, Facebook or Fitbit register, login or bind flow returned.
     */
    public static final int TWITTER_REG_REQUEST_CODE = 1001;
    public static final int FACEBOOK_REG_REQUEST_CODE = 1002;
    public static final int TWITTER_LOGIN_REQUEST_CODE = 1003;
    public static final int FACEBOOK_LOGIN_REQUEST_CODE = 1004;
    public static final int TWITTER_BIND_REQUEST_CODE = 1005;
    public static final int FACEBOOK_BIND_REQUEST_CODE = 1006;
    public static final int FITBIT_BIND_REQUEST_CODE = 1007;
    public static final String BUNDLE_KEY_DATA_OAUTH_CALLBACK = "BUNDLE_KEY_DATA_OAUTH_CALLBACK";
    public static final String BUNDLE_KEY_TWITTER_USER_PROFILE = "BUNDLE_KEY_TWITTER_USER_PROFILE";
    public static final String BUNDLE_KEY_FACEBOOK_USER_PROFILE = "BUNDLE_KEY_FACEBOOK_USER_PROFILE";
    public static final String BUNDLE_KEY_TOKEN_OBJECT = "BUNDLE_KEY_TOKEN_OBJECT";

    /**
     * Only logs elements 0 to 2. With fewer than three elements, the missing index throws a
     * JSONException, which is caught after the earlier elements have already been logged.
     */
    public static void parseOauthCBData(String data) {
        JSONArray array;
        String cbData = "[" + data + "]";
        try {
            array = new JSONArray(cbData);
            LogUtils.e(array.getString(0));
            LogUtils.e(array.getString(1));
            TwitterUserProfile profile = new Gson().fromJson(array.getString(1), TwitterUserProfile.class);
            LogUtils.e(profile + "");
            LogUtils.e(array.getString(2));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A Gson syntax error is not a JSONException, so it is not caught here and reaches the caller.
     */
    public static TwitterUserProfile getTitterUserProfile(String data) {
        TwitterUserProfile profile = null;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            profile = new Gson().fromJson(array.getString(1), TwitterUserProfile.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }

    public static FacebookUserProfile getFacebookUserProfile(String data) {
        FacebookUserProfile profile = null;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            profile = new Gson().fromJson(array.getString(1), FacebookUserProfile.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }

    public static String getTokenObjectStr(String data) {
        String temp = "";
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            temp = array.getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    public static TokenObject getTokenObject(String data) {
        TokenObject object = null;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            object = new Gson().fromJson(array.getString(1), TokenObject.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Counts the top-level values. For example, {"a":1},{"b":2} becomes a two-element array and
     * returns 2, while unparsable text returns 0.
     */
    public static int getArraySize(String data) {
        int size = 0;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            size = array.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return size;
    }

    public static LoginResult getLoginResulet(String data) {
        LoginResult result = null;
        try {
            JSONArray array = new JSONArray("[" + data + "]");
            String temp = array.getString(0);
            // Flattens objects that were sent as quoted strings. {"u":"{\"id\":1}"} becomes
            // {"u":{\"id\":1}} after the two replaces, and {"u":{"id":1}} once the backslashes are
            // removed. Every backslash is dropped, including escapes inside string values.
            temp = temp.replace("\"{", "{").replace("}\"", "}").replace("\\", "");
            result = new Gson().fromJson(temp, LoginResult.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike the other methods, this parses data directly as one JSON object, with no bracket
     * wrapping.
     */
    public static ResponseAddFitbit getResponseAddFitbit(String data) {
        return new Gson().fromJson(data, ResponseAddFitbit.class);
    }
}
