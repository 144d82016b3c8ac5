/*
 * Base activity that wires the four-button bottom bar shared by the screens. A subclass calls
 * setRadioGroupListener after setContentView, with a layout that holds main_radio and at least
 * four children. The call highlights one button, and each later check change starts the matching
 * screen and finishes the calling activity.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.torvanix.htyyo.R;

public class MusicBaseActivity extends Activity {

    public RadioGroup group;
    private boolean ismain = false;
    /**
     * It is cast to Activity in the listener, so callers must pass an Activity.
     */
    private Context packageContext;// 上下文环境
    private Intent intent;

    @Override
    // 活动创建方法
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置开关监听事件
     */
    public void setRadioGroupListener(Context context, boolean isclose, int checkedIndex) {
        packageContext = context;
        intent = new Intent();
        ismain = !isclose;

        group = (RadioGroup) findViewById(R.id.main_radio);
        // Only the first four children get a background; a negative index such as -1 skips the
        // loop and leaves every background as it is.
        for (int i = 0; i < 4 && checkedIndex >= 0; i++) {
            if (i == checkedIndex)
                group.getChildAt(i).setBackgroundResource(R.drawable.main_rb_bg2);
            else
                group.getChildAt(i).setBackgroundResource(R.drawable.main_rb_bg);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取当前被选中的单选按钮的id
                switch (checkedId) {
                    case R.id.radio_button0:
                        intent.setClass(packageContext, MusicListActivity.class);
                        break;
                    case R.id.radio_button1:
                        intent.setClass(packageContext, SearchSongActivity.class);
                        break;
                    case R.id.radio_button2:
                        intent.setClass(packageContext, RecommActivity.class);
                        break;
                    case R.id.radio_button3:
                        intent.setClass(packageContext, MusicAgentActivity.class);
                        break;
                    default:
                        break;
                }
                // CLEAR_TOP reuses an existing instance of the target in the task and removes the
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The caller is finished after the start so that screens do not pile up behind one
                // another.
                startActivity(intent);
                ((Activity) packageContext).finish();
            }
        });
    }

}
