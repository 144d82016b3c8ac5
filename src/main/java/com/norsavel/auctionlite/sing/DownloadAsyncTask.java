/*
 * Downloads one URL into a music folder on external storage on a background thread, while a modal
 * dialog shows the percentage. The constructor builds and shows the dialog, so the task must be
 * created on a thread that can show UI, and execute is then called with the URL. doInBackground
 * writes the body in chunks and posts each percentage to mHandler, which updates the dialog on the
 * constructing thread. The cancel button sets isexit, which stops the loop and deletes the partial
 * file. onPostExecute closes the dialog and then shows an error toast or, for type "version",
 * opens the saved package for install.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvanix.htyyo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 异步下载文件
 *
 */
public class DownloadAsyncTask extends AsyncTask<Object, Integer, Boolean> {
    /**
     * Taken from the response's Content-Length and used as the divisor for the percentage, so it
     * must be positive; the check after the connection opens enforces that.
     */
    private int fileSize;// 记录文件大小
    private String fileName;
    private String url;
    private Context mContext;
    /**
     * Written on the UI thread by the cancel button and read by the background loop; true stops
     * the download, deletes the file and suppresses the error toast.
     */
    boolean isexit = false;
    /**
     * The value "version" suppresses the completion dialog and makes a successful download launch
     * the package installer.
     */
    String fileType = "";
    TextView tv;
    ProgressBar pb_wait;
    Button btn_cancel;
    /**
     * The Handler binds to the looper of the thread that constructs the task, so handleMessage can
     * touch the dialog's views; each message carries the percentage (0 to 100) in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            tv.setText("下载中..." + progress + "%");
            pb_wait.setProgress(progress);
            // The percentage reaches exactly 100 only once every announced byte has been written,
            // so this alert marks a full download of a non-"version" file.
            if (progress == 100 && !fileType.equals("version")) {
                new AlertDialog.Builder(mContext)
                        .setTitle("下载完成")
                        .setMessage("文件下载保存至" + newFile + "目录中")
                        .setPositiveButton("确定", null).show();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Full path of the output file; it is set in doInBackground before any progress message is
     * sent, then read by the handler and by onPostExecute.
     */
    String newFile;

    public DownloadAsyncTask(Context context, String fileType) {
        this.mContext = context;
        this.fileType = fileType;
        View view = LayoutInflater.from(context).inflate(R.layout.load_wait, null);
        pd = new Dialog(context, R.style.myDialogTheme);
        pd.setContentView(view);
        pb_wait = (ProgressBar) view.findViewById(R.id.Pb1_wait);
        tv = (TextView) view.findViewById(R.id.tv_wait);
        btn_cancel = (Button) view.findViewById(R.id.btn_load_canle);
        pd.show();
        // With cancel disabled, the back key cannot close the dialog; only the cancel button or
        // onPostExecute dismisses it.
        pd.setCancelable(false);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This only raises the flag; the loop sees it at its next check, so a read that is
                // blocked delays the stop.
                isexit = true;
                pd.dismiss();
            }
        });

    }

    Dialog pd;

    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean succeeded = true;
        // Only the first parameter is used, and it must be a String holding the URL.
        url = (String) params[0];
        System.out.println("url====>" + url);
        URL myURL = null;
        try {
            myURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        URLConnection conn = null;
        try {
            conn = myURL.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        InputStream is = null;
        try {
            is = conn.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // getContentLength returns -1 when the server sends no length, so such responses end the
        // task as a failure.
        this.fileSize = conn.getContentLength();// 根据响应获取文件大小
        if (this.fileSize <= 0) {
            try {
                is.close();
            } catch (IOException e) {
            }
            return false;
        }
        if (is == null) {
            return false;
        }
        // Every download lands in music/ under the external storage root, whatever fileType is.
        String dirName = Environment.getExternalStorageDirectory() + "/music/";
        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdirs();
        }
        fileName = url.substring(url.lastIndexOf("/") + 1);
        newFile = dirName + fileName;
        OutputStream os = null;
        try {
            os = new FileOutputStream(newFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        byte[] buf = new byte[1024];
        try {
            int downLoadFilePosition = 0;
            while (!isexit) {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                if (os != null) {
                    os.write(buf, 0, numread);
                    downLoadFilePosition += numread;
                    Message message = mHandler.obtainMessage();
                    // The division is done in double and then truncated: 512 of 2048 bytes gives
                    // 25, and 2047 of 2048 gives 99.95, which becomes 99.
                    message.arg1 = (int) ((double) downLoadFilePosition / fileSize * 100);
                    mHandler.sendMessage(message);
                }
            }
            // On cancel the streams are closed here and the partial file is deleted; the false
            // result shows no toast because isexit is true.
            if (isexit) {
                is.close();
                os.close();
                File file = new File(newFile);
                System.out.println(file.exists());
                if (file.exists()) {
                    file.delete();
                }
                return false;
            }
            // a connection that ends before the announced size leaves a truncated file
            if (downLoadFilePosition < fileSize) {
                throw new IOException("download ended at " + downLoadFilePosition + " of " + fileSize);
            }
        } catch (IOException e) {
            // Read and write errors, and the short-download exception above, all end up here; the
            // streams are still closed below before returning false.
            e.printStackTrace();
            succeeded = false;
        }
        try {
            is.close();
            os.close();
        } catch (Exception e) {
        }
        return succeeded;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        pd.dismiss();
        // A cancel also returns false, so isexit is checked to show the network error only for
        // real failures.
        if (!isexit && !result) {
            Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
        } else if (result && fileType.equals("version")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the installer on the saved file by marking it with the APK MIME type.
            intent.setDataAndType(Uri.fromFile(new File(newFile)), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
        super.onPostExecute(result);
    }
}
