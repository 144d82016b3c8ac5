/*
 * Shows a fixed list of twelve songs under a custom title bar, with a back icon that closes the
 * screen. Four static arrays are matched by index into MusicInfo objects, which are handed to
 * FreeAdapter to fill the ListView.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsavel.auctionlite.sing.adapter.FreeAdapter;
import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.data.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class FreeListActivity extends Activity {
    private ListView lv;
    private FreeAdapter adapter;
    private ImageView btn_back;
    private TextView tv_title;
    /**
     * Holds the same values, in the same order, as singerId.
     */
    private static String[] musicId = {"63296000174", "60065551456", "63296000170",
            "64046100222", "64046100230", "60065551461",
            "63296000172", "63296000173", "60065551464",
            "69551500020", "63296000180", "63255801214"};
    private static String[] singerId = {"63296000174", "60065551456", "63296000170",
            "64046100222", "64046100230", "60065551461",
            "63296000172", "63296000173", "60065551464",
            "69551500020", "63296000180", "63255801214"};
    /**
     * Entry i of musicId, singerId, songName and singerName describes one song; each array has
     * twelve entries.
     */
    private static String[] songName = {"好男儿", "习惯不曾习惯的习惯(0.01元)", "爱别离", "睁开你的狗眼看一看(豫剧)(0.01元)",
            "为找你跑断了我的双腿(豫剧)(0.01元)", "变了心的女人(0.01元)", "董先生", "复活", "付出(0.01元)",
            "不后悔(伴奏)", "老妈妈", "野猪林选词打得我皮肉绽(京剧)(0.01元)"};
    private static String[] singerName = {"尹洪强", "辜樱樱", "李楠", "楚雯", "楚雯", "阿龙正罡", "董昱昆", "李楠",
            "姜鹏", "王东杰", "尹洪强", "张嘉"};
    /**
     * Filled only in onCreate, so a recreated activity starts with an empty list again.
     */
    private List<MusicInfo> list = new ArrayList<MusicInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.music_recommlist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitle);
        btn_back = (ImageView) findViewById(R.id.rlreturn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("精选歌曲推荐");
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        // The loop length comes from singerName, so the other three arrays must be at least as
        // long or indexing throws.
        for (int i = 0; i < singerName.length; i++) {
            MusicInfo info = new MusicInfo();
            info.setMusicId(musicId[i]);
            info.setSingerId(singerId[i]);
            info.setSongName(songName[i]);
            info.setSingerName(singerName[i]);
            list.add(info);
        }
        adapter = new FreeAdapter(this, list);
        lv.setAdapter(adapter);
    }
}
