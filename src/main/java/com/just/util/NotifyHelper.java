/*
 * Shows a push message either as a system notification or as an overlay dialog window. The
 * notification calls buildIntent when it is posted, and the dialog's open button calls it when
 * clicked. buildIntent also reports the message to the GlobalObject listener and, for article
 * payloads, saves the payload and targets MsgPushActivity. Notifications read their switches from
 * the "account_info" preferences and are numbered with the shared counter PushFlags.state. The
 * dialog keeps its WindowManager in a field that both button listeners read to remove the window.
 */
package com.just.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.just.pushdb.CustomDbHelper;
import com.just.po.GlobalObject;
import com.just.po.PushCustomBean;
import com.just.po.PushMsgContentBean;
import com.just.pushmsg.MsgPushActivity;
import com.just.view.Info;
import com.just.view.PushSdkDialog1;

import java.util.Date;

/**
 * 通知助手类
 * 用于发送Android系统通知和显示应用内部对话框
 */
public final class NotifyHelper {
    // 通知渠道
    private static final String CHANNEL_ID = "push_msg";
    // 窗口参数对象
    private WindowManager.LayoutParams wmParams;
    // 窗口管理器对象
    WindowManager mWindowManager;
    // 屏幕宽度
    private int screenWidth = 0;

    /**
     * 显示Android系统通知
     * 根据用户设置和消息类型构建不同的通知处理逻辑
     * @param pushMsgContentBean 推送消息内容对象
     * @param context Android上下文对象
     * @param type 消息类型，用于决定点击通知后的行为
     */
    public static void showNotification(PushMsgContentBean pushMsgContentBean,
                                        Context context, int type) {
        SharedPreferences preferences = context.getSharedPreferences(
                "account_info", Context.MODE_PRIVATE);
        // 是否设置接收消息通知参数（0：不 ，1：是 默认1）
        String is_push_msg = preferences.getString("is_push_msg", "1");
        // Any stored value other than "0", including a missing key that defaults to "1", lets the
        // notification through.
        if (!is_push_msg.equals("0")) {
            context = context.getApplicationContext();
            // 获取应用信息对象
            Info info = new Info(context);
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            PackageItemInfo packageItemInfo = info.getPackageItemInfo();
            // Without package info nothing is posted and the counter is not advanced.
            if (packageItemInfo != null) {
                // 发送显示通知栏消息
                CharSequence title = packageItemInfo.loadLabel(context
                        .getPackageManager());
                long when = System.currentTimeMillis();
                int icon = packageItemInfo.icon;
                // SDK 26起通知须有渠道
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        title, NotificationManager.IMPORTANCE_DEFAULT));
                // The channel is created on every call; the platform keeps one channel per id, so
                // repeated calls do not duplicate it.
                Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(icon).setTicker(title).setWhen(when);
                // 是否设置消息震动参数（0：不 ，1：是 默认1）
                String msg_vibrate = preferences.getString("msg_vibrate", "1");
                if (msg_vibrate.equals("1")) {
                    // Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
                    long[] vibrate = { 0, 100, 200, 300 };// 设置震动
                    builder.setVibrate(vibrate);
                }
                // 是否设置消息发送声音参数（0：不 ，1：是 默认1）
                String msg_sound = preferences.getString("msg_sound", "1");
                if (msg_sound.equals("1"))// 设置默认声音
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                /* 设置消息在点击后被清理掉 */
                builder.setAutoCancel(true);
                /* 设置发送消息数量 */
                builder.setNumber(PushFlags.state);
                // state is first shown as the number, then raised, and the raised value becomes
                // both the request code and the notification id. Example: state 5 shows 5 and
                // posts as id 6, so each notification keeps its own PendingIntent and does not
                // replace an earlier one.
                PushFlags.state++;
                Intent intent = buildIntent(context, type, pushMsgContentBean);
                // state has already been advanced even when no intent is built and nothing is
                // posted.
                if (intent != null) {
                    // FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent with the same
                    // request code. FLAG_IMMUTABLE meets the rule that PendingIntents state their
                    // mutability from API 31 on.
                    PendingIntent appIntent = PendingIntent.getActivity(context,
                            PushFlags.state, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentTitle(title)
                            .setContentText(pushMsgContentBean.getAps().getAlert())
                            .setContentIntent(appIntent);
                    nm.notify(PushFlags.state, builder.build());
                }
            }
        }
    }

    /**
     * 构建用于点击通知后跳转的Intent
     * @param context Android上下文对象
     * @param type 消息类型
     * @param bean 推送消息内容对象
     * @return 构建好的Intent对象
     */
    static Intent buildIntent(Context context, int type,
                              PushMsgContentBean bean) {
        Info info = new Info(context);
        Intent intent = null;
        // Every call for types 1 and 2 notifies the GlobalObject listener, and type 2 with
        // articles also writes a database row. Calling this again repeats those effects.
        switch (type) {
            case 1:// 普通消息通知
                if (GlobalObject.getMsgNotify() != null) {
                    GlobalObject.getMsgNotify().notifyPushMsg(context, bean);
                }
                intent = info.getMainIntnet(info.getAppPackageName());
                break;
            case 2:// 图文推送消息
                // Type 2 falls back to the main screen when custom is null or blank, or when it
                // lacks a non-empty articles array.
                if (bean.getCustom() == null
                        || bean.getCustom().trim().equals("")
                        || !ArticlesParser.hasArticles(bean.getCustom())) {
                    if (GlobalObject.getMsgNotify() != null) {
                        GlobalObject.getMsgNotify().notifyPushMsg(context, bean);
                    }
                    intent = info.getMainIntnet(info.getAppPackageName());
                } else {
                    // 图文消息同样计入未读数
                    if (GlobalObject.getMsgNotify() != null) {
                        GlobalObject.getMsgNotify().notifyPushMsg(context, bean);
                    }
                    PushCustomBean pushCustomBean = new PushCustomBean();
                    // The stored row gets the current time as its accept time plus the raw custom
                    // JSON; its id is not set here.
                    pushCustomBean.setAcceptime(new Date());
                    pushCustomBean.setCustom(bean.getCustom());
                    CustomDbHelper dbHelper = new CustomDbHelper(context);
                    dbHelper.save(pushCustomBean);
                    intent = new Intent(context, MsgPushActivity.class);
                    // NEW_TASK is needed because the intent may be started from an application
                    // context rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            default:// 其他类型直接打开应用主界面
                intent = info.getMainIntnet(info.getAppPackageName());
                break;
        }
        return intent;
    }

    /**
     * 显示应用内部对话框样式的推送消息
     * @param pushMsgContentBean 推送消息内容对象
     * @param context Android上下文对象
     * @param type 消息类型
     */
    public final void showDialog(final PushMsgContentBean pushMsgContentBean,
                                 final Context context, final int type) {
        final Context applicationContext = context.getApplicationContext();
        mWindowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // 屏幕的宽度,用于计算出应该显示的content大小
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // 创建窗口参数
        wmParams = new WindowManager.LayoutParams();
        // 设置window type
        wmParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置显示的模式
        wmParams.gravity = Gravity.CENTER;
        // 设置对话框的大小
        wmParams.width = (int) (screenWidth * 0.8);
        // The width is 80% of the screen width, so 1080 px gives 864; the height follows the
        // content.
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 弹窗布局
        PushSdkDialog1 infoOrder = new PushSdkDialog1(context);
        final View view = infoOrder.getView();
        // Overlay window types need the overlay permission, and addView throws without it.
        mWindowManager.addView(view, wmParams);
        // 获取对话框中的控件（ID由PushSdkDialog1布局设置）
        Button okay = (Button) view.findViewById(33554436);
        Button check = (Button) view.findViewById(33554437);
        TextView title = (TextView) view.findViewById(33554434);
        TextView detail = (TextView) view.findViewById(33554435);
        Button logo = (Button) view.findViewById(33554433);
        // 设置图标
        Info info = new Info(context);
        logo.setBackgroundDrawable(info.getAppIcon());
        // 按钮点击
        okay.setOnClickListener(new DialogDismissListener(this, view));
        // Both listeners read outer.mWindowManager when clicked, to remove view. The open listener
        // builds its intent only at that moment, so buildIntent's side effects happen on click,
        // not on display.
        check.setOnClickListener(new OpenPushClickListener(this,
                applicationContext, type, pushMsgContentBean, view));
        title.setText(info.getAppName());
        // getAps must return non-null here, as in showNotification.
        detail.setText(pushMsgContentBean.getAps().getAlert());
    }

}
