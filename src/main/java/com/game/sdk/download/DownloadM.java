/*
 * Starts APK downloads through the system DownloadManager, tracks each one as a DownloadBean, and
 * hands the updated list to registered listeners. goDown enqueues a request and records its id. A
 * main-thread Handler then re-queries every tracked id each pollInterval milliseconds and stores a
 * progress string on its bean. A registered receiver catches the completion broadcast, marks the
 * matching bean done and launches the package installer for it. The singleton holds the
 * application context, and listeners live in a static list that outlasts release and any later
 * instance.
 */
package com.game.sdk.download;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadM {

    /**
     * One shared instance; it keeps only the application context taken in the constructor, so it
     * does not hold on to an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static DownloadM sDownloadM;
    private Context mContext;
    /**
     * Registered in the constructor; release unregisters it and nulls the field, so a second
     * release does not unregister it again.
     */
    private DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
    private DownloadManager manager;
    /**
     * Static, so callbacks added here stay registered across release and any instance built
     * afterwards; update walks this list on each poll and on each completion.
     */
    private static List<OnDownloadChange> mOnDownloadChanges = new ArrayList<>();

    /**
     * Returns the live list, not a copy; the poller and the receiver clear and refill this same
     * object, so a held reference sees each refresh.
     */
    public List<DownloadBean> getDownloadLists() {
        return mDownloadLists;
    }

    private List<DownloadBean> mDownloadLists = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Rescheduled before anything else, so polling keeps running even while the list is
            // empty; only removeCallbacksAndMessages in release stops it.
            sendEmptyMessageDelayed(0, pollInterval);
            if (mDownloadLists != null && mDownloadLists.size() > 0) {
                List<DownloadBean> refreshed = new ArrayList<>();
                for (DownloadBean bean : mDownloadLists) {
                    if (bean != null) {
                        long downloadId = bean.getDownloadId();
                        String progress = query(downloadId);
                        bean.setProgress(progress);
                        refreshed.add(bean);
                    }
                }

                // Rebuilding in place drops null entries but keeps the same list object that
                // getDownloadLists handed out.
                mDownloadLists.clear();
                mDownloadLists.addAll(refreshed);
                update(mDownloadLists);
            }


        }
    };

    private DownloadM(Context application) {
        mContext = application.getApplicationContext();
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // onReceive matches the broadcast's id against the tracked beans, so a completion for an
        // id not enqueued here only triggers a listener refresh.
        mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mHandler.sendEmptyMessage(0);

    }

    /**
     * Creates the instance on the first call; later calls ignore their argument and return the
     * same object until release clears it.
     */
    public static DownloadM getInstance(Context application) {
        if (sDownloadM == null) {
            sDownloadM = new DownloadM(application);
        }
        return sDownloadM;
    }

    /**
     * Synchronized on the class; passes the live list itself, so listeners get the same object
     * that later refreshes mutate.
     */
    private static synchronized void update(List<DownloadBean> downloadBeans) {
        if (mOnDownloadChanges != null && mOnDownloadChanges.size() > 0) {
            for (OnDownloadChange listener : mOnDownloadChanges) {
                if (listener != null) {
                    listener.update(downloadBeans);
                }
            }
        }

    }

    public static void setDownloadCallBack(OnDownloadChange downloadCallBack) {
        mOnDownloadChanges.add(downloadCallBack);
    }

    public static void removeDownloadCallBack(OnDownloadChange downloadCallBack) {
        mOnDownloadChanges.remove(downloadCallBack);
    }

    /**
     * Saves to the public Downloads directory as name plus ".apk", so "game" becomes
     * Downloads/game.apk. It allows Wi-Fi or mobile but not roaming and hides the system
     * notification. The returned id is what the poller and the receiver match beans by.
     */
    public long goDown(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        // Creates the Downloads directory if it is absent, so the destination set above can be
        // written.
        File publicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!publicDirectory.exists()) {
            publicDirectory.mkdirs();
        }
        // These constraints exist only from API 24; both are turned off so the download does not
        // wait for idle or charging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedOverRoaming(false);

        request.setMimeType("application/vnd.android.package-archive");


        request.allowScanningByMediaScanner();
        long downloadId = manager.enqueue(request);
        DownloadBean downloadBean = new DownloadBean(downloadId, url);
        mDownloadLists.add(downloadBean);

        return downloadId;
    }

    /**
     * Stops watching downloads, whether or not one was started; the next getInstance watches again.
     */
    public void release() {
        if (receiver != null) {
            mContext.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (sDownloadM == this) {
            sDownloadM = null;
        }
    }

    /**
     * Read by the handler each time it fires, so the 500 ms value is already set when the first
     * message from the constructor is handled.
     */
    private long pollInterval = 500;

    /**
     * Runs on the main thread, as the handler does. It marks the finished bean, then applies the
     * same rebuild-and-notify steps as the poller.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // A broadcast without the id extra gives -1, which matches no id returned by
                // enqueue.
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                List<DownloadBean> refreshed = new ArrayList<>();
                for (DownloadBean bean : mDownloadLists) {
                    if (bean != null) {
                        long downloadId = bean.getDownloadId();
                        if (downloadId == downId) {
                            bean.setDone();
                            // The installer is launched only for ids this instance is tracking.
                            installAPK(downId);
                        }
                        refreshed.add(bean);
                    }
                }
                mDownloadLists.clear();
                mDownloadLists.addAll(refreshed);
                update(mDownloadLists);
            }

        }
    }

    /**
     * Does nothing when DownloadManager has no file for the id. On API 24 and later the APK is
     * exposed through GameFileProvider's content URI with a read grant, since file URIs in intents
     * are refused there. Older versions pass the file URI directly.
     */
    public void installAPK(long downloadId) {
        Uri downloadFileUri = manager.getUriForDownloadedFile(downloadId);
        if (downloadFileUri != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            File targetApkFile = queryDownloadedApk(downloadId, manager);
            if (targetApkFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = GameFileProvider.getUriForFile(mContext, targetApkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(targetApkFile), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // resolved once the data and type are set, which an installer's filter asks for
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Looks up the id only if its download finished successfully, and turns the local URI column
     * into a File. It returns null for id -1, a null cursor, no matching successful row, or an
     * empty URI.
     */
    public File queryDownloadedApk(long downloadId, DownloadManager manager) {
        File targetApkFile = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = manager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    /**
     * Returns downloaded bytes over total bytes as a two-decimal fraction; for example, 512 of
     * 2048 bytes gives "0.25". It returns "" when no row is found or the total is zero or
     * negative.
     */
    private String query(long downloadId) {
        String progress = "";

        // The slots hold bytes so far, total bytes and status; the -1 defaults fail the check
        // below when no row is read.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = manager.query(query);
        if (c != null && c.moveToFirst()) {
            //已经下载的字节数
            bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            //总需需要下载的字节数
            bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            //状态所在的列索引
            bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (bytesAndStatus[0] >= 0 && bytesAndStatus[1] > 0) {
                float fraction = bytesAndStatus[0] / (float) bytesAndStatus[1];
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                progress = df.format(fraction);
            }
        }
        if (c != null) {
            c.close();
        }
        return progress;
    }


}
