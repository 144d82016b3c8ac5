/*
 * Lets the user check and order a monthly music package. The query button calls queryCPMonth on a
 * new thread, keeps the result in a field and signals the handler. The handler then opens
 * RecommListActivity with "isOpen" set to "yes", or shows a dialog saying the package is not
 * ordered. The order button swaps the info panel for the order panel, and the second back button
 * swaps them again. The order confirm button calls openCPMonth, whose callback shows a toast
 * chosen by the result code.
 */
package com.norsavel.auctionlite.sing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvanix.htyyo.R;
import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

/**
 * 开通流行音乐5元包
 */
public class Recomm1Activity extends MusicBaseActivity {
	private ImageView btn_back;
	private Button btn_new, btn_order, btn_order1, btn_order2;
	private TextView tv_title;
	private LinearLayout ll_info, ll_order;
	private ProgressDialog dialog = null;
	/**
	 * Written by the query thread and read by the handler after the message arrives.
	 */
	private QueryResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_recomm1);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.customtitle);
		setRadioGroupListener(this, false, 2);
		btn_back = (ImageView) findViewById(R.id.rlreturn);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("音乐推荐");

		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);

		btn_new = (Button) findViewById(R.id.btn_new);
		btn_new.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						// 音乐包月交易类型业务包的查询
						result = CPManagerInterface.queryCPMonth(
								Recomm1Activity.this, "YOUR_CP_SERVICE_ID");
						// Moves handling to the main thread, where the dialog can be shown.
						handler.sendEmptyMessage(0);
					}
				}.start();
			}
		});

		btn_order = (Button) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one of the two panels is visible at a time.
				ll_info.setVisibility(View.GONE);
				ll_order.setVisibility(View.VISIBLE);
			}
		});

		btn_order1 = (Button) findViewById(R.id.btn_order1);
		btn_order1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 音乐包月交易类型业务包的开通
				CPManagerInterface.openCPMonth(Recomm1Activity.this,
						"YOUR_CP_SERVICE_ID", "app",
						new CMMusicCallback<OrderResult>() {
							public void operationResult(OrderResult arg0) {

								// Nothing is shown when the result or its message is null.
								if (arg0 != null) {
									System.out.println("arg0-->" + arg0);
									if (arg0.getResMsg() != null) {
										// Each of the two compared codes selects its own fixed
										// toast.
										if (arg0.getResCode().equals("2000")) {
											Toast.makeText(
													Recomm1Activity.this,
													"尊敬的用户，您已订购此业务，无需重复订购",
													Toast.LENGTH_SHORT).show();
										} else if (arg0.getResCode().equals(
												"0")) {
											Toast.makeText(
													Recomm1Activity.this,
													"订购成功!",
													Toast.LENGTH_SHORT).show();
										} else {
											// Any other code is shown together with its message.
											Toast.makeText(
													Recomm1Activity.this,
													"返回值:"
															+ arg0.getResCode()
															+ "\n返回说明:"
															+ arg0.getResMsg(),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}
						});
			}
		});

		btn_order2 = (Button) findViewById(R.id.btn_order2);
		btn_order2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_info.setVisibility(View.VISIBLE);
				ll_order.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. The message
	 * content is ignored; only the result field matters.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result != null) {
				System.out.println("result--》" + String.valueOf(result));
				// Only this exact code opens the list. Any other code, or a null result, shows the
				// same "not ordered" dialog.
				if (result.getResCode().equals("000000")) {
					Intent intent = new Intent(Recomm1Activity.this,
							RecommListActivity.class);
					intent.putExtra("isOpen", "yes");
					startActivity(intent);
				} else {
					new AlertDialog.Builder(Recomm1Activity.this)
							.setTitle("温馨提示")
							.setMessage(
									"尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
							.setPositiveButton("确认", null).show();
				}
			} else {
				new AlertDialog.Builder(Recomm1Activity.this)
						.setTitle("温馨提示")
						.setMessage(
								"尊敬的用户你目前不是\"流行音乐5元包\"用户，请你订购业务后，再进去专区免费下载歌曲")
						.setPositiveButton("确认", null).show();
			}
		}
	};

}
