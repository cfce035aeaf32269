/*
 * Runs an APK download as a started service and shows its state in one shared notification whose
 * buttons control it. startUpdate packs a URL and a date-based file name into an Intent.
 * onStartCommand reads them, and startDownload subscribes to DownloadManager, passing each status
 * to showPreparing, updateProgress, showComplete or showFailed. Notification buttons fire
 * broadcasts that DownloadReceiver, registered in onCreate, turns into pause, continue, retry or
 * cancel. All these paths share downloadDisposable, firstProgress and the notification builder, so
 * each state change clears the builder's actions and adds its own.
 */
package com.priridex.park.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.priridex.common.download.DownloadManager;
import com.priridex.common.download.bean.DownloadStatus;
import com.priridex.common.rx.SchedulerTransformers;
import com.priridex.park.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

public class UpdateService extends Service {

    //下载文件保存路径
    private static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/SIP/download";
    //通知id
    private static final int notificationId = UUID.randomUUID().hashCode();
    //download start notify switch
    private boolean firstProgress = true;
    /**
     * Set from the start Intent extras and reused unchanged by continue and retry, which call
     * startDownload again with the same URL and file name.
     */
    private String downloadUrl;
    private String saveName;
    /**
     * Handle to the current download subscription; pause, cancel and onDestroy dispose it to stop
     * status delivery.
     */
    private Disposable downloadDisposable;
    private DownloadReceiver downloadReceiver;
    private NotificationManager notificationManager;
    /**
     * A single builder is reused for every state, so text, icon or progress set earlier persists
     * unless a later state overwrites it.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationCompat.Action cancelAction; //取消
    private NotificationCompat.Action pauseAction; //暂停
    private NotificationCompat.Action continueAction; //继续
    private NotificationCompat.Action retryAction; //重试

    public UpdateService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The button receiver is registered once per service instance here and removed in
        // onDestroy.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        registerActionReceiver();
        initActions();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can pass a null Intent when it restarts the service; in that case no download
        // starts.
        if (intent != null) {

            downloadUrl = intent.getStringExtra("DOWNLOAD_URL");
            saveName = intent.getStringExtra("SAVE_NAME");

            //开始下载
            startDownload();
        }

        // Returns the default start mode of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Called once per throttled status. On the first determinate update after a start or pause, it
     * swaps the preparing buttons for pause and cancel and changes the text. Every call then
     * redraws the bar: progress 512 of total 2048 shows a quarter-filled bar, while indeterminate
     * true shows a moving bar and ignores both numbers.
     */
    private void updateProgress(boolean indeterminate, int progress, int total) {
        if (!indeterminate) {
            if (firstProgress) {
                // mActions is the builder's action list. Clearing it first keeps addAction from
                // stacking new buttons onto those of the earlier state.
                notificationBuilder.mActions.clear();
                notificationBuilder.setContentText(getString(R.string.download_started))
                        .addAction(pauseAction)
                        .addAction(cancelAction)
                        .setStyle(new NotificationCompat.BigTextStyle());
            }
        }
        firstProgress = false;

        notificationBuilder.setProgress(total, progress, indeterminate);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Runs from onSubscribe before any status arrives. It shows an indeterminate bar with only a
     * cancel button and promotes the service to the foreground under the shared notification id.
     */
    private void showPreparing() {
        notificationBuilder.mActions.clear();
        notificationBuilder.setContentTitle(getString(R.string.download_title))
                .setContentText(getString(R.string.download_prepare))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setProgress(0, 0, true) //不确定的进度
                .addAction(cancelAction);

        startForeground(notificationId, notificationBuilder.build());
    }

    private void showComplete() {
        // stopForeground(true) removes the foreground notification first, so the finished
        // notification posted afterwards stays visible; the reverse order would remove it.
        stopForeground(true);

        notificationBuilder.mActions.clear();
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(getString(R.string.download_complete))
                .setContentIntent(buildInstallIntent())
                .setProgress(0, 0, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
        // Ends the service; onDestroy then disposes the subscription and unregisters the button
        // receiver.
        stopSelf();
    }

    /**
     * The service stays running and in the foreground, so the retry and cancel buttons can still
     * reach DownloadReceiver.
     */
    private void showFailed() {
        notificationBuilder.mActions.clear();
        notificationBuilder.setContentText(getString(R.string.download_failed))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false)
                .addAction(retryAction)
                .addAction(cancelAction);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    private PendingIntent buildInstallIntent() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider"
                    , new File(downloadDir + File.separator + saveName));
        } else {
            uri = Uri.fromFile(new File(downloadDir + File.separator + saveName));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the receiving installer read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // FLAG_UPDATE_CURRENT lets a later completion refresh the data of an existing matching
        // PendingIntent.
        return PendingIntent.getActivity(this, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Each call builds a fresh download stream from the stored URL, name and directory, including
     * calls from continue and retry, and stores its disposable.
     */
    private void startDownload() {
        // throttleLast passes on at most the newest status each second, and onBackpressureLatest
        // keeps only the newest one if the consumer falls behind. As a result the notification is
        // rebuilt roughly once a second at most.
        downloadDisposable = DownloadManager.getInstance().download(downloadUrl, saveName, downloadDir)
                .throttleLast(1L, TimeUnit.SECONDS) //减少下载回调
                .onBackpressureLatest()
                .compose(SchedulerTransformers.<DownloadStatus>ioToMainFlowable())
                .subscribe(new Consumer<DownloadStatus>() {

                    @Override
                    public void accept(DownloadStatus downloadStatus) throws Exception {
                        Log.d("devlog3","download onNext");
                        // Progress and total are longs narrowed to int because setProgress takes
                        // ints.
                        updateProgress(downloadStatus.indeterminate, (int) downloadStatus.getProgress(), (int) downloadStatus.getTotal());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Any error from the stream ends the subscription and shows the failed
                        // state. This includes an exception thrown from updateProgress.
                        showFailed();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only when the stream completes without error.
                        showComplete();
                    }
                }, new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription subscription) throws Exception {
                        // Passing a custom onSubscribe callback makes the subscriber responsible
                        // for requesting items; without this request no status would ever be
                        // delivered.
                        subscription.request(Long.MAX_VALUE);
                        showPreparing();
                    }
                });
    }

    /**
     * Each button is a broadcast PendingIntent for a custom action string. All four share request
     * code 0, but their actions differ, so the system keeps four distinct PendingIntents.
     */
    private void initActions() {
        cancelAction = new NotificationCompat.Action(R.mipmap.ic_close_black,
                getString(R.string.download_cancel),
                PendingIntent.getBroadcast(this, 0, new Intent("ACTION_CANCEL"),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        pauseAction = new NotificationCompat.Action(R.mipmap.ic_pause_black,
                getString(R.string.download_pause),
                PendingIntent.getBroadcast(this, 0, new Intent("ACTION_PAUSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        continueAction = new NotificationCompat.Action(R.mipmap.ic_continue_black,
                getString(R.string.download_continue),
                PendingIntent.getBroadcast(this, 0, new Intent("ACTION_CONTINUE"),
                        PendingIntent.FLAG_UPDATE_CURRENT));
        retryAction = new NotificationCompat.Action(R.mipmap.ic_retry_black,
                getString(R.string.download_retry),
                PendingIntent.getBroadcast(this, 0, new Intent("ACTION_RETRY"),
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * The receiver is registered at runtime, so these broadcasts reach it only while this service
     * instance is alive.
     */
    private void registerActionReceiver() {
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CONTINUE");
        filter.addAction("ACTION_PAUSE");
        filter.addAction("ACTION_CANCEL");
        filter.addAction("ACTION_RETRY");
        registerReceiver(downloadReceiver, filter);
    }

    /**
     * Stops status delivery and resets firstProgress, so the next determinate update after
     * continue restores the pause and cancel buttons. The service stays in the foreground.
     */
    private void pauseDownload() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        firstProgress = true;
        notificationBuilder.mActions.clear();
        notificationBuilder.setContentText(getString(R.string.download_pause))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setProgress(0, 0, false)
                .addAction(continueAction)
                .addAction(cancelAction);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Also resets firstProgress, removes the notification, leaves the foreground and stops the
     * service, which leads to onDestroy.
     */
    private void cancelDownload() {
        if (downloadDisposable != null && !downloadDisposable.isDisposed()) {
            downloadDisposable.dispose();
        }

        firstProgress = true;
        notificationManager.cancel(notificationId);
        stopForeground(true);
        stopSelf();
    }

    /**
     * 下载广播接收器
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Continue and retry both start a new stream with the stored URL and file name; any
            // other action matches no case and is ignored.
            switch (intent.getAction()) {
                case "ACTION_PAUSE":
                    pauseDownload();
                    break;
                case "ACTION_CONTINUE":
                    startDownload();
                    break;
                case "ACTION_CANCEL":
                    cancelDownload();
                    break;
                case "ACTION_RETRY":
                    startDownload();
                    break;

            }
        }
    }

    /**
     * The file name comes from today's date, so two updates started on the same day save to the
     * same sip_charge_yyyy_MM_dd.apk path.
     */
    public static void startUpdate(Context context, String downloadUrl){
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("SAVE_NAME", "sip_charge_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + ".apk");
        intent.putExtra("DOWNLOAD_URL",downloadUrl);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops callbacks that would otherwise update the notification after the
        // service has gone.
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }

        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }
}
