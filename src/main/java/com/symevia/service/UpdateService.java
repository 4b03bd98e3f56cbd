/*
 * Started service that downloads an APK from the "url" intent extra on a worker thread into a
 * cstorapk folder on external storage, checks that its signing certificates match the running
 * app's, and then opens the system installer. Progress appears in a custom RemoteViews
 * notification. The worker posts what codes to mHandler, which runs on the main thread, updates
 * the notification and the static listener, and stops the service. download_precent and apkFile
 * are written by the worker and read by the handler. initView must run before a download because
 * the handler uses nm, rv and notification.
 */
package com.symevia.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.symevia.ctheadlines.R;
import com.symevia.view.main.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The anonymous Handler below holds a reference to this service; the annotation only silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class UpdateService extends Service {
    /**
     * 根据situation发送的消息
     */
    private static final int DownLoadSuccessWhat = 0;
    private static final int DownLoadFailureWhat = 1;
    private static final int UpdateViewWhat = 2;
    /**
     * 通知
     */
    private NotificationManager nm;
    /**
     * Built in initView and reused by the handler, which re-posts this same object under the same
     * id to update the progress in place.
     */
    private Notification notification;
    /**
     * 通知的id
     */
    private static final int notificationId = 1234;
    /**
     * 布局
     */
    private RemoteViews rv;
    private NotificationCompat.Builder builder;
    /**
     * 点击更新跳转界面
     */
    private PendingIntent pendingIntent;
    /**
     * Set by the worker thread once a response stream opens, and read by the handler to start the
     * install on success.
     */
    private File apkFile = null;

    /**
     * 下载进度百分比
     */
    private int download_precent = 0;
    /**
     * 用于修改UI的接口
     */
    private static DownLoadListenner listenner = null;

    /**
     * Static, so one listener is shared by every start of the service. startDownLoad is called on
     * the worker thread; the other callbacks run on the handler's thread.
     */
    public static void setOnDownLoadListenner(DownLoadListenner l) {
        listenner = l;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("UpdateService", "onDestroy");
        stopSelf();
        // Relies on nm having been set by initView during onStartCommand.
        nm.cancel(notificationId);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command rebuilds the notification, and with an intent it starts a new
        // download thread.
        initView();
        if (intent != null) {
            downFile(intent.getStringExtra("url"));
        } else {
            // A null intent comes from the system restarting the service after its process was
            // killed, since the inherited return value is START_STICKY. There is no URL then, so
            // progress is reset and the service stops.
            download_precent = 0;
            nm.cancel(notificationId);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 获取系统的通知管理器,显示通知
     */
    private void initView() {
        nm = (NotificationManager) getApplication().getSystemService(
                Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        Intent intent = new Intent(getApplication(),
                MainActivity.class);
        builder = new android.support.v4.app.NotificationCompat.Builder(getApplication());
        // The custom layout shows the app name, a progress bar with max 100, and a percentage
        // text; at start this is 0 and "0%".
        rv = new RemoteViews(getApplication().getPackageName(),
                R.layout.view_update);
        rv.setTextViewText(R.id.appName, getApplication().getResources()
                .getString(R.string.app_name));
        rv.setProgressBar(R.id.progressBar, 100, download_precent, false);
        rv.setTextViewText(R.id.speedNum, download_precent + "%");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens MainActivity as a launcher entry. A fixed request code
        // with FLAG_UPDATE_CURRENT makes each rebuild update the same PendingIntent rather than
        // add another.
        pendingIntent = PendingIntent.getActivity(
                getApplication().getApplicationContext(),
                R.string.app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification = builder
                .setContentTitle(
                        getApplication().getResources()
                                .getString(R.string.app_name))
                .setContentText(getApplication().getResources()
                        .getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher).setContent(rv)
                .setContentIntent(pendingIntent).build();
        // 设置通知的方式，刚启动的通知能发出声音
        notification.defaults = Notification.DEFAULT_SOUND;
        // 通知的标记，点击后自动取消
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        nm.notify(notificationId, notification);
    }

    /**
     * 执行下载安装
     *
     * @param apkFile
     * @param context
     */
    private void Instanll(File apkFile, Context context) {
        // Opening a file Uri with the APK MIME type hands the file to the package installer.
        // NEW_TASK is needed because the caller passes the application context, not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 校验安装包的签名与当前应用一致
     *
     * @param file
     * @return
     */
    private boolean hasSameSignature(File file) {
        // Returns false if the archive can't be parsed, has no signatures, or this package can't
        // be found. Arrays.equals then needs the same number of signatures in the same order,
        // compared one by one.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] own = installed.signatures;
            return own != null && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载文件
     *
     * @param url
     */

    private void downFile(final String url) {
        // The HTTP request runs off the main thread, because Android rejects network access on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (listenner != null) {
                        listenner.startDownLoad();
                    }
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet get = new HttpGet(url);
                    HttpResponse r1 = httpClient.execute(get);
                    HttpEntity entity = r1.getEntity();
                    // If the server sends no length this is -1, the computed progress is then
                    // negative, and no progress messages are posted.
                    long file_size = entity.getContentLength();
                    InputStream is = entity.getContent();
                    if (is != null) {
                        File rootFile = new File(Environment.getExternalStorageDirectory(), "/cstorapk");
                        if (!rootFile.exists() && !rootFile.isDirectory()) {
                            rootFile.mkdir();
                        }
                        // The file takes its name from the last path segment of the URL, so a path
                        // ending in "a/b/app.apk" gives "app.apk".
                        apkFile = new File(Environment.getExternalStorageDirectory(), "/cstorapk/" + url.substring(url.lastIndexOf("/") + 1));
                        // Deleting first replaces a stale file left by an earlier download.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        apkFile.createNewFile();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        long down_size = 0;// 已下载文件大小
                        while ((len = bis.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                            down_size += len;
                            // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25.
                            int progress = (int) (((double) down_size / (double) file_size) * 100);
                            // A message is posted only when the whole percentage rises by at least
                            // 1, so there are about 100 updates rather than one per 1024-byte
                            // chunk. The handler shows download_precent, which may already be
                            // ahead of the value in message.obj.
                            if (progress - download_precent >= 1) {
                                download_precent = progress;
                                // 加入消息队列，通知修改notification
                                Message message = new Message();
                                message.what = UpdateViewWhat;
                                message.obj = progress;
                                mHandler.sendMessage(message);
                            }
                        }
                        // 刷新缓冲去
                        bos.flush();
                        // The streams must be closed before the signature check so the whole APK
                        // is on disk when the package manager parses it.
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                        // On a mismatch the file is removed and the early return keeps the success
                        // message from being sent.
                        if (!hasSameSignature(apkFile)) {
                            apkFile.delete();
                            Message message = new Message();
                            message.what = DownLoadFailureWhat;
                            mHandler.sendMessage(message);
                            return;
                        }
                    }
                    // 下载完成,加入消息队列
                    Message message = new Message();
                    message.what = DownLoadSuccessWhat;
                    mHandler.sendMessage(message);
                } catch (ClientProtocolException e) {
                    // 下载失败,加入消息队列
                    Message message = new Message();
                    message.what = DownLoadFailureWhat;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    // 下载失败,加入消息队列
                    Message message = new Message();
                    message.what = DownLoadFailureWhat;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    // 下载失败,加入消息队列
                    Message message = new Message();
                    message.what = DownLoadFailureWhat;
                    mHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * 接收消息,并根据消息的类型来改变下载的通知
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every branch runs on the main thread, because this Handler is created while the
            // service is constructed there.
            switch (msg.what) {
                // 下载成功
                case DownLoadSuccessWhat:
                    // 结束下载
                    if (listenner != null) {
                        // The listener is told the download has ended before the installer is
                        // launched.
                        listenner.endDownLoad();
                    }
                    // Reset so the next start shows 0%.
                    download_precent = 0;
                    // 取消通知
                    nm.cancel(notificationId);
                    Instanll(apkFile, getApplication());
                    // stopSelf leads to onDestroy, which cancels the notification again.
                    stopSelf();
                    break;
                // 下载失败
                case DownLoadFailureWhat:
                    // 结束下载
                    if (listenner != null) {
                        listenner.onErr();
                    }
                    // 取消通知
                    nm.cancel(notificationId);
                    // No install happens here; the listener gets onErr and the notification is
                    // removed.
                    stopSelf();
                    break;
                // 更新进度
                case UpdateViewWhat:
                    if (listenner != null) {
                        // Passes the latest percentage from the shared field, not the value in
                        // msg.obj.
                        listenner.onDownLoad(download_precent);
                    }
                    rv.setTextViewText(R.id.appName, getApplication()
                            .getResources().getString(R.string.app_name));
                    // 改变条形图进度和文字比例
                    rv.setProgressBar(R.id.progressBar, 100, download_precent,
                            false);
                    rv.setTextViewText(R.id.speedNum, download_precent + "%");
                    // Updating the time and calling notify again with the same id refreshes the
                    // existing notification, because rv is its content view.
                    notification.when = System.currentTimeMillis();
                    // 发送通知
                    nm.notify(notificationId, notification);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
