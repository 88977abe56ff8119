/*
 * Tracks app sessions: each activity start either keeps the current session or, on the first start
 * or after ten minutes without activity, replaces it with a new one. A new session is posted as
 * JSON to the server and handed to the listener. Sends run one at a time on a background thread,
 * and their completion callbacks come back to the main thread, where they only touch the session
 * if it is still the one that was sent. While the app is in use, a main-thread timer logs a sync
 * event each minute until ten minutes pass since the last recorded activity or the process pauses.
 * Nothing is sent while UserExistenceChecker says the user should not be reported.
 */
package com.doodlemobile.doodle_bi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import analytics.BiReport;

import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.doodle_bi.session.SessionRequest;
import com.doodlemobile.helper.DoodleHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import util.IdUtil;

public class SessionManager {
    /**
     * Both handlers run on the main thread: mainHandler drives the one-minute sync timer, and
     * callbackHandler delivers send completions and listener calls.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler callbackHandler = new Handler(Looper.getMainLooper());
    private String packageName;
    private OkHttpClient httpClient;
    private DoodleBI.SessionListener listener;

    private Session session;
    /**
     * Base for the ten-minute idle rule in endPendingSession and syncSession; it is set when a
     * session starts or through setLastActiveTime.
     */
    private long lastActiveTime;
    //每次session初始化，到session上传到服务器之前，记录session的起始时间
    private long sessionStartTime = 0;
    private String serverUrl;
    private String appKey;
    private String abVersion;
    /**
     * Stays true until the first activity start, so that first start always begins a fresh
     * session.
     */
    private boolean firstCreate = true;
    /**
     * A single thread, so session requests go out one at a time in the order they were posted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Keeps each activity start from scheduling another minute timer; stopSessionUpdate clears it.
     */
    private boolean sessionUpdateRunning = false;

    private static SessionManager instance;

    /**
     * Returns null until init has run.
     */
    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Only the first call takes effect. UserExistenceChecker.init must have run first because its
     * instance is used here. If reporting is off at this point, no lifecycle callbacks are
     * registered, so activity events never start a session.
     */
    public static void init(Application app, String appKey, String serverUrl, String abVersion, DoodleBI.SessionListener listener) {
        if (instance == null) {
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "init SessionLogger ");
            instance = new SessionManager();
            instance.packageName = app.getPackageName();
            instance.serverUrl = serverUrl;
            instance.appKey = appKey;
            instance.abVersion = abVersion;
            instance.httpClient = new OkHttpClient();
            instance.listener = listener;
            if(UserExistenceChecker.getInstance().shouldReport()) {
                instance.registerLifecycleCallbacks(app);
            }
        }
    }

    private void startSession() {
        if (session == null) {
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "start session ");
            // Keeps an earlier start time if one is still recorded; otherwise the current time is
            // used.
            sessionStartTime = sessionStartTime == 0 ? System.currentTimeMillis() : sessionStartTime;
            session = new Session(IdUtil.newId(), appKey, 0, sessionStartTime, 0, abVersion);
            // The callback runs after the send attempt whether or not it succeeded. It runs on the
            // main thread.
            postSessionRequest(new SessionRequest(packageName, abVersion, session), this::markSessionCreated);
            // Restarts the idle window from the moment the session was created.
            lastActiveTime = System.currentTimeMillis();
            DoodleBI.getInstance().setCurrSessionID(session.getSessionID());
            // 如果设置了 SessionListener 则回调，session 对象传回去
            if (listener != null && session != null) {
                // notifyListener reads the session field when it runs, so the listener gets
                // whatever session is current at that moment.
                callbackHandler.post(this::notifyListener);
            }
        }
    }

    private void markSessionCreated() {
        if (session != null) {
            session.setStatus(1);
        }
    }

    /**
     * For example, if the last activity was 9 minutes ago (540000 ≤ 600000), this logs a sync
     * event and schedules another check; at 11 minutes it does not reschedule, and the chain ends.
     */
    private void syncSession() {
        long time = System.currentTimeMillis() - lastActiveTime;
        if (time <= 600000) {
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "startSessionUpdateHandler ");
            if(EventLogger.getInstance() != null) {
                List<BiReport.BiEvent> events = new ArrayList<>();
                events.add(new BiReport.BiEvent("bi_session_syn", null));
                EventLogger.getInstance().logEvent(events);
            }
            scheduleSessionUpdate();
        } else {
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "startSessionUpdateHandler TIMEOUT");
            //超时了，不每分钟做了
        }
    }

    /**
     * The timer chain also ends as soon as reporting is turned off.
     */
    private void scheduleSessionUpdate() {
        if(!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        //一分钟后一次
        mainHandler.postDelayed(this::syncSession, 60000L);
    }

    private void stopSessionUpdate() {
        DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "stopSessionUpdateHandler ");
        mainHandler.removeMessages(0);
        sessionUpdateRunning = false;
    }

    /**
     * Passing true always replaces the current session; false replaces it only after ten idle
     * minutes.
     */
    public void renewSession(boolean start) {
        endPendingSession(start);
        startSession();
    }

    private void endPendingSession(boolean start) {
        if (session != null) {
            // For example, if lastActiveTime was 12 minutes ago, 720000 ≥ 600000, so the session
            // is dropped and startSession creates a new one.
            if (start || System.currentTimeMillis() - lastActiveTime >= 600000) {
                DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "end pending session " + session.toString());
                session = null;
                // Cleared so that the next startSession takes the current time as the new start.
                sessionStartTime = 0;
            }
        }
    }

    private void postSessionRequest(SessionRequest sessionRequest, Runnable callback) {
        if(!UserExistenceChecker.getInstance().shouldReport()) {
            return;
        }
        // The callback runs only while the session that was sent is still the current one.
        Session sent = session;
        executor.execute(() -> sendSessionRequest(sessionRequest, () -> {
            if (session == sent) {
                callback.run();
            }
        }));
    }

    private void sendSessionRequest(SessionRequest sessionRequest, Runnable callback) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<SessionRequest>() {
            }.getType();
            String body = gson.toJson(sessionRequest, type);
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "session record " + body);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            Request request = new Request.Builder().url(serverUrl).post(requestBody).build();
            // try-with-resources closes the response on every path.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.code() == 200 && response.body() != null) {
                    // The server replies with the session id, possibly in JSON quotes. The quotes
                    // are stripped before comparing it with the id that was sent.
                    String sessionId = response.body().string().replace("\"", "");
                    DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "记录Session 收到返回" + sessionId);
                    if (sessionId.equals(sessionRequest.getSession().getSessionID())) {
                        DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "记录Session 成功" + response.toString());
                    } else {
                        //当前服务器返回的id和当前session不一致的，忽略掉不管了
                        throw new Exception();
                    }
                } else {
                    DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "记录Session 失败" + response.toString());
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "记录Session 失败ex ");
        } finally {
            // runs whether or not the request succeeded
            if (callback != null) {
                callbackHandler.post(callback);
            }
        }
    }

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "onActivityStarted firstCreate:" + firstCreate);
                // Runs on every activity start, including moves between activities; only the first
                // one forces a new session.
                renewSession(firstCreate);
                if (!sessionUpdateRunning) {
                    scheduleSessionUpdate();
                    sessionUpdateRunning = true;
                }
                firstCreate = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "onActivityStopped ");
            }
        });
        // Watches the process as a whole, so ON_PAUSE fires when the app leaves the foreground,
        // not when one activity gives way to another.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleChanged);
    }

    private void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Before the first session there is no timer to stop.
        if (session == null) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            DoodleHelper.log(DoodleHelper.logLevel, "SessionLogger", "App pause ");
            stopSessionUpdate();
        }
    }

    /**
     * The stored version is also used for every later session.
     */
    public void updateAbVersion(String version) {
        abVersion = version;
        if (session == null) {
            startSession();
        } else {
            session.setAbVersion(version);
            // Status stays 0 until the resend attempt finishes, when markSessionSent sets it to 1
            // if this is still the current session.
            session.setStatus(0);
            postSessionRequest(new SessionRequest(packageName, version, session), this::markSessionSent);
        }
    }

    private void markSessionSent() {
        if (session != null) {
            session.setStatus(1);
        }
    }

    private void notifyListener() {
        // listener is non-null here because startSession posts this only after checking it.
        listener.onSessionChanged(session);
    }

    /**
     * A later time widens both the ten-minute renewal window and the sync window.
     */
    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }
}
