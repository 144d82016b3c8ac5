/*
 * Binds a list of MusicInfo search results to rows that show the song and singer names, each with
 * three buttons. The download and listen buttons open item dialogs, and the chosen index goes to
 * DownListener or ShitingListener. A download asks FullSongManagerInterface or
 * VibrateRingManagerInterface for a URL by music id, and its callback hands that URL to a
 * DownloadAsyncTask. A listen stores the preview URL in the static SearchSongActivity.url, shows
 * the play panel and broadcasts ACTION_PLAY.
 */
package com.norsavel.auctionlite.sing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.DownloadAsyncTask;
import com.norsavel.auctionlite.sing.InfoMessage;
import com.norsavel.auctionlite.sing.MusicPlayer;
import com.norsavel.auctionlite.sing.SearchSongActivity;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;

import java.util.List;

/**
 *查询结果适配器
 */
public class SearchSongAdapter extends BaseAdapter {
    private static final String LOG_TAG                = "SearchSongAdapter";// 日志标识
    private LayoutInflater      inflater;
    /**
     * The caller's list is kept as given, not copied, so every count, row and listener reads that
     * same instance, which getList also returns.
     */
    private List<MusicInfo>     list;
    private Context             context;
    /**
     * Panel made visible by onlineListening just before the play broadcast is sent.
     */
    private LinearLayout        ll_play;
    private MusicPlayer         player;
    private CharSequence[]      orderItems = { "订购彩铃", "短信订购彩铃", "赠送彩铃" };
    private CharSequence[]      downloadItems = { "全曲下载", "振铃下载" };
    private CharSequence[]      listenItems = { "振铃试听", "全曲试听" };


    public SearchSongAdapter(Context context, List<MusicInfo> list,
                             LinearLayout ll_play, MusicPlayer player) {
        this.context = context;
        this.list    = list;
        this.ll_play = ll_play;
        this.player  = player;
        inflater     = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null, because every adapter method dereferences it.
        return list.size();
    }


    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a song, and changes whenever
        // the list is reordered.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once, then cached in a ViewHolder
        // tag; a recycled row just reads that tag back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout params declared on the item's root are not applied by
            // a parent.
            convertView = inflater.inflate(R.layout.music_info_item, null);
            viewHolder.songName = (TextView) convertView.findViewById(R.id.songName);
            viewHolder.singerName = (TextView) convertView.findViewById(R.id.singerName);
            viewHolder.dinggou = (Button) convertView.findViewById(R.id.dinggou);
            viewHolder.download = (Button) convertView.findViewById(R.id.download);
            viewHolder.shiting = (Button) convertView.findViewById(R.id.shiting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on every bind, not only on inflate, because a recycled row must
        // act on its new position, not on the one it was first built for.
        viewHolder.dinggou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is read at click time from the current list and is only logged.
                String musicId  = list.get(position).getMusicId();
                Log.i(LOG_TAG, "musicId = " + musicId);

            }
        });
        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog item order must match downloadItems: index 0 is full song, 1 is ring
                // download, as DownListener switches on it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                // DownListener reads the song's fields when it is built, which is when the
                // download button is tapped, not when a dialog item is chosen.
                dialog.setItems(downloadItems, new DownListener(position));
                dialog.create();
                dialog.show();
            }
        });
        viewHolder.shiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog item order must match listenItems: index 0 plays the ring preview, 1 the
                // full song, as ShitingListener switches on it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setItems(listenItems, new ShitingListener(position));
                dialog.create();
                dialog.show();
            }
        });
        viewHolder.songName.setText(list.get(position).getSongName());
        viewHolder.singerName.setText(list.get(position).getSingerName());

        return convertView;
    }


    /**
     * 在线试听
     *
     * @param url 试听链接
     * @param title 试听类型
     */

    private void onlineListening(String url, String title) {
        // A null or empty URL shows a message that names the preview kind passed as title, and it
        // returns before the panel or the broadcast is touched. For example, an empty ring preview
        // path stops here.
        if (null == url || url.equals("")) {
            InfoMessage.showMessage(context, "该歌曲暂无" + title + "资源可供试听");
            return;
        }
        // The URL goes into a static field, not into the Intent, which carries only the action. So
        // it is set before the broadcast goes out.
        SearchSongActivity.url = url;
        ll_play.setVisibility(View.VISIBLE);
        context.sendBroadcast(new Intent(SearchSongActivity.ACTION_PLAY));
    }


    /**
     * Holds the row's looked-up views, so that rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        TextView songName;
        TextView singerName;
        Button   dinggou;
        Button   download;
        Button   shiting;

    }


    /**
     * Returns the adapter's own list, not a copy. Changes made through it need
     * notifyDataSetChanged to reach the view.
     */
    public List<MusicInfo> getList() {
        return list;
    }


    /**
     * 全曲、振铃下载监听
     *
     */

    class DownListener implements DialogInterface.OnClickListener {
        private int    pos;
        private String musicId;
        private String songName;
        private String singerName;


        /**
         * The position must be valid in the list at this moment, or list.get throws.
         */
        public DownListener(int position) {
            pos = position;
            musicId = list.get(pos).getMusicId();
            songName = list.get(pos).getSongName();
            singerName = list.get(pos).getSingerName();
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The index is the tapped position in downloadItems. Index 0 requests the full-song
            // URL and 1 the ring URL, and other values do nothing.
            switch (which) {
                case 0:
                    CMMusicCallback<OrderResult> fullSongCback = new CMMusicCallback<OrderResult>() {
                        @Override
                        public void operationResult(OrderResult result) {
                            // A null result is dropped with no message. A present result whose
                            // download URL is null or empty shows the no-resource message instead.
                            if (result != null) {
                                if (result.getDownUrl() != null && !result.getDownUrl().equals("")) {
                                    // A new task is made per result because an AsyncTask instance
                                    // can execute only once. The URL is passed as its single
                                    // parameter.
                                    new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
                                } else {
                                    InfoMessage.showMessage(context, "该歌曲暂无资源下载！");
                                }
                            }
                        }
                    };
                    // The music id captured at construction is sent, and the result arrives later
                    // through fullSongCback, not as a return value.
                    FullSongManagerInterface.getFullSongDownloadUrl(context, musicId, fullSongCback);
                    break;
                case 1:
                    CMMusicCallback<OrderResult> vibrateCback = new CMMusicCallback<OrderResult>() {
                        @Override
                        public void operationResult(OrderResult result) {
                            if (result != null) {
                                if (result.getDownUrl() != null && !result.getDownUrl().equals("")) {
                                    new DownloadAsyncTask(context, "mp3").execute(result.getDownUrl());
                                } else {
                                    InfoMessage.showMessage(context, "该歌曲暂无资源下载！");
                                }
                            }
                        }
                    };
                    // Same handling as the full-song branch, but the URL comes from the ring
                    // download query.
                    VibrateRingManagerInterface.queryVibrateRingDownloadUrl(context, musicId, vibrateCback);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 彩铃订购监听
     *
     */

    class DinggouListener implements DialogInterface.OnClickListener {
        private int    pos;
        private String musicId;
        private String songName;
        private String singerName;


        /**
         * Captures the song at construction like DownListener; indexes 0 to 2 follow the order of
         * orderItems.
         */
        public DinggouListener(int position) {
            pos = position;
            musicId = list.get(pos).getMusicId();
            songName = list.get(pos).getSongName();
            singerName = list.get(pos).getSingerName();
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 在线试听监听
     *
     */
    class ShitingListener implements DialogInterface.OnClickListener {
        /**
         * Only the position is kept, so the preview URLs are read from the list when a dialog item
         * is chosen, unlike DownListener.
         */
        private int pos;


        public ShitingListener(int position) {
            pos = position;
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The index follows listenItems: 0 picks the ring preview path and 1 the full-song
            // preview path, and each is passed with its label to onlineListening.
            switch (which) {
                case 0:
                    //bind url
                    onlineListening(list.get(pos).getRingListenDir(), "振铃");
                    break;
                case 1:
                    //bind url
                    onlineListening(list.get(pos).getSongListenDir(), "全曲");
                    break;
                default:
                    break;
            }
        }
    }
}
