/*
 * Screen with one button that starts a background download service for a client APK, unless a
 * service of that class is already running. It highlights the fourth tab of the shared bottom bar
 * and has a back icon that closes it. The download URL comes from shared preferences, with a fixed
 * fallback, and the file goes to download/ under external storage. The activity passes itself as
 * the update listener through a static setter before it starts the service. Only downloadFail
 * responds, with a toast; the other callbacks do nothing.
 */
package com.norsavel.auctionlite.sing;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrefen.cmcc.utilbean.Contant;
import com.torvanix.htyyo.R;
import com.landador.updatelib.download.DownloadServices;
import com.landador.updatelib.utils.Listener;

import java.util.List;

public class MusicAgentActivity extends MusicBaseActivity implements
        Listener.onUpdateListener {
    private Button btn_download;
    /**
     * Holds this activity; it is set in onCreate and passed on with each download request.
     */
    private Listener.onUpdateListener mUpdateListener;
    private ImageView btn_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdateListener = this;
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.music_agent);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.customtitle);

        // This must come after setContentView because it looks up the radio group in this layout;
        // index 3 gives the fourth button the selected background.
        setRadioGroupListener(MusicAgentActivity.this, false, 3);
        btn_back = (ImageView) findViewById(R.id.rlreturn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("migu客户端下载");
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_download = (Button) findViewById(R.id.btn_download);
        btn_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares fully qualified class names against the running services, so a second
                // tap during a download only shows a toast.
                if (isServiceRunning(MusicAgentActivity.this,
                        "com.landador.updatelib.download.DownloadServices")) {
                    Toast.makeText(MusicAgentActivity.this,
                            "咪咕客户端正在下载中,请勿重复点击!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MusicAgentActivity.this,
                            "咪咕客户端开始下载,请稍后!", Toast.LENGTH_SHORT).show();
                    // Uses the "client_url" preference when it is set and falls back to the
                    // built-in URL otherwise.
                    download(
                            MusicAgentActivity.this,
                            getSharedPreferences(Contant.SP_NAME, MODE_PRIVATE).getString("client_url",
                            "http://203.0.113.10:7080/dl/MobileMusic503_014732W_cp36.apk"),
                            Environment.getExternalStorageDirectory().getPath()
                                    + "/download/", "咪咕客户端", mUpdateListener);
                }
            }
        });
    }

    /**
     * 开始下载文件
     *
     * @param context
     *            上下文
     * @param url
     *            下载文件路径
     * @param filePath
     *            存储路径
     * @param title
     *            下载文件名称
     * @param mUpdateListener
     *            下载监听
     */
    public void download(Context context, String url, String filePath,
                         String title, Listener.onUpdateListener mUpdateListener) {
        // The listener is stored on the service class before the intent is sent.
        DownloadServices.setUpdateListener(mUpdateListener);
        Intent intent = new Intent(context, DownloadServices.class);
        intent.putExtra("url", url);
        intent.putExtra("file_path", filePath);
        intent.putExtra("title", title);
        context.startService(intent);
    }

    /**
     * Scans at most 100 services returned by ActivityManager and returns true on the first exact
     * class-name match; with no match, or an empty list, it returns false.
     */
    public static boolean isServiceRunning(Context context,
                                           String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<RunningServiceInfo> services = activityManager
                .getRunningServices(100);
        boolean isRunning = false;
        for (RunningServiceInfo runningServiceInfo : services) {
            final String className = runningServiceInfo.service.getClassName();
            if (serviceClassName.equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void noNewVersion() {
    }

    @Override
    public void downloadFail() {
        // The only callback that gives the user feedback.
        Toast.makeText(this, "下载失败!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateSuccess() {
    }

    @Override
    public void installFail() {
    }
}
