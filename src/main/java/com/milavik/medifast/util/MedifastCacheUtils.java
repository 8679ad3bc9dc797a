/*
 * Keeps the signed-in user's token, id and profile in the in-memory cache returned by
 * AppData.getMedifastCache(), backed by SharedPreferences. Each getter reads storage only while
 * its cached field is null. Each setter writes memory and storage together, so the two agree as
 * long as every write goes through these setters.
 */
package com.milavik.medifast.util;

import com.milavik.medifast.AppData;
import com.milavik.medifast.constants.SPKeys;
import com.milavik.medifast.pojo.User;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

public class MedifastCacheUtils {
    public static String getUserToken() {
        // A null field means not yet loaded, so if storage also yields null, the read repeats on
        // every call.
        if (AppData.getMedifastCache().userToken == null) {
            AppData.getMedifastCache().userToken = SharedPreferencesUtil.getString(SPKeys.USER_TOKEN);
        }
        return AppData.getMedifastCache().userToken;
    }

    public static void setUserToken(String s) {
        AppData.getMedifastCache().userToken = s;
        SharedPreferencesUtil.putString(SPKeys.USER_TOKEN,s);
    }

    public static String getUserId() {
        if (AppData.getMedifastCache().userId == null) {
            AppData.getMedifastCache().userId = SharedPreferencesUtil.getString(SPKeys.USER_ID);
        }
        return AppData.getMedifastCache().userId;
    }

    public static void setUserId(String s) {
        AppData.getMedifastCache().userId = s;
        SharedPreferencesUtil.putString(SPKeys.USER_ID, s);
    }

    public static void setUser(User user) {
        AppData.getMedifastCache().user = user;
        String json = new Gson().toJson(user);
        LogUtils.e(json);
        SharedPreferencesUtil.putString(SPKeys.USER,json);
    }

    public static User getUser() {
        // The profile is stored as Gson JSON. If the stored text parses to no object, the field
        // stays null and storage is read again on the next call.
        if (AppData.getMedifastCache().user == null) {

            String json = SharedPreferencesUtil.getString(SPKeys.USER);
            LogUtils.e(json);
            AppData.getMedifastCache().user = new Gson().fromJson(json, User.class);
        }
        return AppData.getMedifastCache().user;
    }
}
