/*
 * Decides whether analytics reporting is allowed for this install by asking a server, at most once
 * per stored answer, whether the user exists. init stores the settings, opens the "bi_sp"
 * preferences and starts an id fetch. When ids arrive, the check runs only if no answer is stored,
 * never on the very first open, and only once 24 hours have passed since that open. The answer is
 * kept in preferences and in a field: 2 for an existing user, 1 for none, 0 for not yet known, and
 * -1 in the field meaning not yet read. shouldReport returns false only for 1.
 */
package com.doodlemobile.doodle_bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.helper.DoodleHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import model.UserCheckRequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import util.UserIdProvider;

public class UserExistenceChecker {
    private String checkUrl;
    private String userId;
    private String deviceId;
    private String packageName;
    private String appId;
    private OkHttpClient httpClient;
    private SharedPreferences preferences;
    private static UserExistenceChecker instance;
    /**
     * Volatile because the background check thread writes it while other threads read it.
     */
    private volatile int checkResult = -1;

    public static UserExistenceChecker getInstance() {
        return instance;
    }

    public UserExistenceChecker() {
        DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "UserExistenceChecker init");
    }

    /**
     * Uses the instance without a null check, so init must have run; init passes this method as
     * the id callback.
     */
    public static void onUserInfoReceived(String userId, String deviceId) {
        UserExistenceChecker checker = instance;
        checker.userId = userId;
        checker.deviceId = deviceId;
        checker.checkUserExistence();
    }

    public static void init(Application app, String appId, String url) {
        // Each call replaces the instance and any cached result with a fresh one.
        UserExistenceChecker checker = instance = new UserExistenceChecker();
        checker.checkUrl = url;
        checker.appId = appId;
        checker.preferences = app.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
        checker.httpClient = new OkHttpClient();
        checker.packageName = app.getPackageName();
        UserIdProvider.fetchIds(app, UserExistenceChecker::onUserInfoReceived);
    }

    private void checkUserExistence() {
        // Any stored answer (1 or 2) skips the network; only 0 goes on.
        if(getCheckResult() != 0) {
            DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "User Checked");
           return;
        }
        if (!preferences.contains("BI_USER_FIRST_TIME_KEY")) {
            // The first open only records the time, so the check waits for a later id delivery.
            preferences.edit().putLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis()).apply();
            DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "First Open Do Not Check");
            return;
        } else {
            long firstOpenTime = preferences.getLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis());
            //已经超过24小时了，要检查一下用户存不存在
            if (System.currentTimeMillis() - firstOpenTime >= 86400000L) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserCheckRequest userData = new UserCheckRequest(packageName, userId, deviceId, appId);
                            Gson gson = new Gson();
                            Type type = new TypeToken<UserCheckRequest>() {
                            }.getType();
                            String body = gson.toJson(userData, type);
                            DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "检查用户存在 请求" + body);
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
                            Request request = new Request.Builder().url(checkUrl).post(requestBody).build();
                            Response response = httpClient.newCall(request).execute();
                            //只有成功了才会更新入库的状态
                            if (response.code() == 200) {
                                if (response.body() != null) {
                                    String mess = response.body().string().replace("\"", "");
                                    DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "检查用户存在 成功" + mess);
                                    // Any other reply text leaves the result at 0, so a later
                                    // delivery tries again.
                                    if (mess.equals("USER_EXIST")) {
                                        //用户存在
                                        preferences.edit().putInt("BI_CHECK_USER_KEY", 2).apply();
                                        setCheckResult(2);
                                    } else if (mess.equals("USER_NOT")) {
                                        preferences.edit().putInt("BI_CHECK_USER_KEY", 1).apply();
                                        setCheckResult(1);
                                    }
                                } else {
                                    DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "检查用户存在 失败body为空");
                                }
                            } else {
                                DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "检查用户存在 网络失败" + response.toString());
                                response.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DoodleHelper.log(DoodleHelper.logLevel, "UserExistenceChecker", "检查用户存在 失败ex");
                        }
                    }
                });
                thread.start();
            }
        }
    }

    public long getFirstOpenTime() {
        // Falls back to the current time when no first open has been recorded.
        return preferences.getLong("BI_USER_FIRST_TIME_KEY", System.currentTimeMillis());
    }

    private int getCheckResult() {
        // Reads preferences only while the field still holds -1; later calls use the field.
        if(checkResult == -1) {
            checkResult = preferences.getInt("BI_CHECK_USER_KEY", 0);
        }
        return checkResult;
    }

    private void setCheckResult(int result) {
        checkResult = result;
    }

    public boolean shouldReport() {
        // True while the answer is unknown or the user exists.
        return getCheckResult() != 1;
    }
}
