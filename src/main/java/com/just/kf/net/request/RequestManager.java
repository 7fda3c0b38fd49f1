/*
 * Sends ApiRequest tasks to the server through one shared instance. submit checks the network
 * first. When offline, it marks the task and reports what = 2 at once. When online, it hands the
 * task to a pool of five threads, where RequestRunnable calls notifyResult (what = 0) and then
 * executeRequest, which signs and posts the request and reports what = 1. A report goes to the
 * task's activity through its responseHandler when an activity is set; otherwise the offline and
 * finished reports go to the listener on the main looper.
 */
package com.just.kf.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.just.basicframework.util.AndroidUtil;
import com.just.kf.app.KFApplication;
import com.just.kf.ui.BasicSherlockActivity;
import com.just.rmip.cua.jni.UserAuthric;
import com.just.wxcsgd.http.HttpClientWrapper;
import com.just.wxcsgd.message.RequestMessage;
import com.just.wxcsgd.message.ResponseMessage;
import com.just.wxcsgd.util.Base64;
import com.just.wxcsgd.util.DateUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求管理,统一发出请求
 * @see ApiRequest
 */
public class RequestManager {
    /**
     * Created by the first getInstance call and never reset after that.
     */
    private static RequestManager instance     = null;
    /**
     * Created lazily inside submit; since submit is synchronized, only one pool is ever built.
     */
    private ExecutorService       executor     = null;
    /**
     * Bound to the main looper, so Runnables posted here run on the UI thread; it delivers results
     * to tasks that have only a listener.
     */
    private Handler               mainHandler  = new Handler(
            Looper.getMainLooper());

    /**
     * Constructor.
     */
    private RequestManager() {
    }

    /**
     * 获取控制类实例
     *
     * @return RequestManager
     */
    public static RequestManager getInstance() {

        // The outer test skips the lock once the instance exists. The inner test keeps two threads
        // that both passed the outer test from each building an instance.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 创建回话
     *
     * @param req The request message whose header is filled
     * @param task The request task
     * @return The HTTP client
     */
    public static HttpClientWrapper buildHttpClient(RequestMessage req,
            ApiRequest task) {
        HttpClientWrapper client = new HttpClientWrapper();

        // The header gets the API command as its function name, the app code, the current
        // timestamp, the task's retry count as sequence id and the app's version name.
        req.getHeader().setFunc(task.getCmd());
        req.getHeader().setAppcode(
                KFApplication.getInstance().getAppCode());
        req.getHeader().setTimestamp(DateUtil.getYYYYMMDDHHMMSS());
        req.getHeader().setSeqid(task.getRetryCount());
        req.getHeader().setVersion(
                AndroidUtil.getVersionName(KFApplication.getInstance()
                        .getApplicationContext()));

        String cmdInfo = "task.getCmd()=" + task.getCmd();
        String authInfo = "task.isAuth()=" + task.isAuthRequired();
        String userName = "";
        String password = "";
        // Credential choice: a logged-in user on an auth-required task sends user name and
        // password. A logged-in user on a task that skipped auth, or anyone not logged in, sends
        // the user id string and nickname.
        if (KFApplication.getInstance().isLoggedIn()) {
            if (task.isAuthRequired()) {
                userName = KFApplication.getInstance().getUserName();
            } else {
                userName = KFApplication.getInstance().getUserIdString();
            }

            if (task.isAuthRequired()) {
                password = KFApplication.getInstance().getPassword();
            } else {
                password = KFApplication.getInstance().getUserNickname();
            }
        } else {
            userName = KFApplication.getInstance().getUserIdString();
            password = KFApplication.getInstance().getUserNickname();
        }
        String userNameInfo = "task " + task.getCmd() + "  userName=" + userName;
        String passwordInfo = "task " + task.getCmd() + "  password=" + password;

        client.setHttpHeader(KFApplication.getInstance().getHttpHeader());
        // HTTP Basic authentication: the value is "Basic " plus Base64 of "user:password", built
        // from the same pair that signs the checkcode.
        client.getHttpHeader().setAuthorization(
                "Basic "
                        + Base64.encode((userName + ":" + password).getBytes()));
        // Tasks marked with useUploadUrl post to the upload URL; all others post to the server
        // URL.
        client.getHttpHeader().setUrl(task.isUploadUrl()
                ? KFApplication.getInstance().getUploadUrl()
                : KFApplication.getInstance().getServerUrl());

        // The checkcode is derived from app code, user name, password and the header timestamp, so
        // it must be computed after the timestamp is set and redone whenever the timestamp
        // changes.
        req.getHeader().setCheckcode(
                UserAuthric.getInstance().getCheckcode(
                        KFApplication.getInstance().getAppCode(), userName,
                        password, req.getHeader().getTimestamp()));

        // 重新生成-保证sig有数据,防止出现错误
        while (req.getHeader().getCheckcode().length() < 20) {
            // Each retry takes a fresh timestamp before recomputing, so its inputs differ from the
            // rejected attempt. The loop ends only once the checkcode has at least 20 characters.
            req.getHeader().setTimestamp(DateUtil.getYYYYMMDDHHMMSS());
            req.getHeader().setCheckcode(
                    UserAuthric.getInstance().getCheckcode(
                            KFApplication.getInstance().getAppCode(), userName,
                            password, req.getHeader().getTimestamp()));
        }
        return client;
    }

    /**
     * Notify the sender that the request is starting.
     *
     * @param task The request task
     */
    protected static void notifyResult(ApiRequest task) {
        // The start notice carries only the command and the task's local object, sent as what = 0.
        // ResponseHandler then shows the dialog or forwards the notice, depending on the task
        // state.
        ResponseMessage res = new ResponseMessage();
        res.getHeader().setFunc(task.getCmd());
        res.setLocalObj(task.getLocalObj());

        BasicSherlockActivity activity = task.getActivity();
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = new Object[] { task, res };

        if (null != activity) {
            activity.responseHandler.sendMessage(msg);
        } else if (null != task.getListener()) {
            task.getListener();
        }
    }

    /**
     * Runs on a pool thread. It builds and signs the request, posts it with the response object,
     * reports what = 1 with that response, and returns the string that doPost gives.
     */
    protected static String executeRequest(final ApiRequest task) {
        RequestMessage req = new RequestMessage();
        HttpClientWrapper client = buildHttpClient(req, task);
        // A null body leaves the request message's body as it was created.
        if (task.getBody() != null) {
            req.setBody(task.getBody());
        }

        // Created before the post and passed to doPost, then delivered as the result; its func and
        // local object let the receiver match it to the task.
        ResponseMessage res = new ResponseMessage();
        res.getHeader().setFunc(task.getCmd());
        res.setLocalObj(task.getLocalObj());

        String result = client.doPost(req, res);

        BasicSherlockActivity activity = task.getActivity();
        // With an activity, onSyncConfig runs on this pool thread before the result message is
        // queued.
        if (null != activity) {
            activity.onSyncConfig();
        } else if (null != task.getListener()) {
            task.getListener();
        }

        // An activity gets the result through its handler. A listener is called on the main thread
        // too.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new Object[] { task, res };

        // An activity takes precedence: when one is set, the listener is not called here.
        if (null != activity) {
            activity.responseHandler.sendMessage(msg);
        } else if (null != task.getListener()) {
            getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.getListener().onResult(task, res);
                }
            });
        }

        String statusInfo = "statusCode = " + result;
        return result;
    }

    /**
     * 提交请求
     *
     * @param context The context used to check the network
     * @param task The request task
     */
    public final synchronized void submit(Context context, final ApiRequest task) {
        // Runs under this instance's lock, so the lazy pool creation below cannot race, and the
        // network test uses the caller's context.
        if (!AndroidUtil.IsNetAvailable(context)) {
            // Offline: nothing is sent. The activity gets what = 2, and a listener-only task gets
            // the response without status.
            task.markNoNet();

            ResponseMessage res = new ResponseMessage();
            res.getHeader().setFunc(task.getCmd());
            res.setLocalObj(task.getLocalObj());

            BasicSherlockActivity activity = task.getActivity();
            Message msg = Message.obtain();
            // For an activity, ResponseHandler closes the dialog of a state 0 task and passes what
            // = 2 to onNetworkChanged.
            msg.what = 2;
            msg.obj = new Object[] { task, res };

            if (null != activity) {
                activity.responseHandler.sendMessage(msg);
            } else if (null != task.getListener()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onResult(task, res);
                    }
                });
            }
        } else {
            if (null == executor) {
                // At most five requests run at once; further tasks wait in the pool's queue.
                executor = Executors.newFixedThreadPool(5);
            }
            // The runnable sends the start notice and then runs the request, both on the same pool
            // thread and in that order.
            executor.submit(new RequestRunnable(this, task));
        }
    }
}
