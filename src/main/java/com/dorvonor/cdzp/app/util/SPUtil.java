package com.dorvonor.cdzp.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvonor.cdzp.bean.student.UserInfoEntity;
import com.dorvonor.cdzp.bean.teacher.SearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "USER" preferences that App reads and LoginActivity writes: "userFlow", "roleId",
 * "userEntity" (the logged-in user as JSON), "userCode", "userPasswd", "uuid", and flags.
 */
public class SPUtil {

    public static SharedPreferences getSharedPreferences() {
        return App.getInstance().getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    public static String getUserFlow() {
        return getString("userFlow");
    }

    public static String getRoleId() {
        return getString("roleId");
    }

    public static void putRoleId(String roleId) {
        put("roleId", roleId);
    }

    /**
     * The stored value, or "" when there is none.
     */
    public static String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public static void put(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    public static void put(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * The logged-in user, or null before the first login.
     */
    public static UserInfoEntity getUserInfo() {
        return new Gson().fromJson(getString("userEntity"), UserInfoEntity.class);
    }

    /**
     * The filter choices (grades, train types and their departments) stored as JSON under
     * "searchData"; an empty list when none are stored.
     */
    public static List<SearchEntity> getSearchData() {
        String json = getString("searchData");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<SearchEntity>();
        }
        return new Gson().fromJson(json, new TypeToken<List<SearchEntity>>() {
        }.getType());
    }
}
