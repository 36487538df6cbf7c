/*
 * Lists the logged-in user's stored messages newest first, reloading from MessageDao in onStart
 * and whenever a rescue, rescue survey or accident broadcast arrives. A tap opens a detail screen
 * chosen by message type and marks the message read; a long press offers a dialog to toggle read
 * state or delete. The list is shared with the adapter, so each change is followed by
 * notifyDataSetChanged. The receiver registered in init is unregistered in onDestroy.
 */
package com.brilator.sgycl.ui.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.MessageAdapter;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoSurveyActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity {
	private MessageDao messageDao;
	private ListView lvMessage;
	private View llNoMsg;
	/**
	 * The adapter holds this same instance, so queryMessage clears and refills it rather than
	 * replacing it.
	 */
	private ArrayList<Message> list = new ArrayList<>();
	private MessageAdapter adapter;
	private MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		init();
	}

	private void init() {
		messageDao = new MessageDao(MApplication.instance);
		llNoMsg = (View) findViewById(R.id.llNoMsg);
		lvMessage = (ListView) findViewById(R.id.lvMessage);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Types 1, 2 and 3 open the rescue order, accident and survey order detail
				// screens, each keyed by the message id. Any other type opens nothing but is still
				// marked read below.
				switch (list.get(position).getType()) {
					case 1:
						Intent intent = new Intent(MessageActivity.this, OrderInfoActivity.class);
						intent.putExtra("KEY", list.get(position).getMessageId());
						startActivity(intent);
						break;
					case 2:
						intent = new Intent(MessageActivity.this, AccidentShowInfoActivity.class);
						intent.putExtra("KEY", list.get(position).getMessageId());
						startActivity(intent);
						break;
					case 3:

						intent = new Intent(MessageActivity.this, OrderInfoSurveyActivity.class);
						intent.putExtra("KEY", list.get(position).getMessageId());
						startActivity(intent);
						break;
					default:
						break;
				}
				// The read flag is saved through the DAO so it persists across reloads in onStart.
				list.get(position).setRead(true);
				messageDao.addOrUpdate(list.get(position));
				adapter.notifyDataSetChanged();
			}
		});
		lvMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showMenuDialog(position);
				return true;
			}
		});
		adapter = new MessageAdapter(this, list);
		lvMessage.setAdapter(adapter);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.brilator.sgycl.RESCUE");
		filter.addAction("com.brilator.sgycl.RESCUE_SURVEY");
		filter.addAction("com.brilator.sgycl.ACCIDENT");
		// The receiver stays registered from init until onDestroy, so broadcasts refresh the list
		// even while the activity is stopped.
		this.registerReceiver(receiver, filter);
		LoggerUtils.i("注册接收器", "注册消息接收器");
	}

	@Override
	public void onStart() {
		super.onStart();
		queryMessage();
		// When no messages remain, the list view is hidden and the empty-state view is shown
		// instead.
		if (list.size() == 0) {
			lvMessage.setVisibility(View.GONE);
			llNoMsg.setVisibility(View.VISIBLE);
		} else {
			llNoMsg.setVisibility(View.GONE);
			lvMessage.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	public void queryMessage() {
		// When the user is not logged in, the list keeps whatever it held before, and nothing is
		// cleared.
		if (!MApplication.instance.getUser_2().isLogin()) {
			return;
		}
		List<Message> queryByEq = messageDao.queryByEq("userId", MApplication.instance.getUser_2().getTel());
		// A null query result also leaves the previous contents in place.
		if (queryByEq != null) {
			list.clear();
			for (int i = 0; i < queryByEq.size(); i++) {
				list.add(queryByEq.get(i));
			}
			// 按时间倒序
			Collections.sort(list, new Comparator<Message>() {
				@Override
				public int compare(Message first, Message second) {
					LoggerUtils.i("排序","result:"+(int) (second.getTime() - first.getTime()));
					// Arguments are swapped for descending order. With first.time 100 and
					// second.time 200, this returns 1, so the 200 message sorts ahead.
					return Long.compare(second.getTime(), first.getTime());
				}
			});
		}
	}

	@Override
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.ibBack:
			finish();
			break;
		}
	}

	/**
	 * position is fixed at long-press time and indexes list directly when a button is pressed.
	 */
	private void showMenuDialog(final int position) {
		View menuView = View.inflate(this, R.layout.dialog_message_menu, null);
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnSetTag:
					// Toggles the stored flag. The button label set below tells the user which way
					// it will go.
					list.get(position).setRead(!list.get(position).isRead());
					messageDao.addOrUpdate(list.get(position));
					break;
				case R.id.btnDelete:
					messageDao.delete(list.get(position));
					list.remove(position);
					// Rerunning onStart reloads from the DAO and switches to the empty-state view
					// once the last message is deleted.
					if(list.size() == 0)
						onStart();
					break;
				}
				adapter.notifyDataSetChanged();
				dlg.cancel();
			}
		};
		Button btnSetTag = (Button) menuView.findViewById(R.id.btnSetTag);
		if(list.get(position).isRead())
			btnSetTag.setText("标为未读");
		else
			btnSetTag.setText("标为已读");
		btnSetTag.setOnClickListener(onClickListener);
		menuView.findViewById(R.id.btnDelete).setOnClickListener(onClickListener);
		dlg.show();
		// Set after show(), because the dialog installs its own layout when shown, which would
		// replace a view set earlier.
		dlg.getWindow().setContentView(menuView);
	}

	@Override
	public void onDestroy() {
		// Wrapped so that a failure to unregister is logged through ExceptionUtil and
		// super.onDestroy still runs.
		try {
			this.unregisterReceiver(receiver);
			LoggerUtils.i("取消注册接收器", "取消注册消息接收器");
		} catch (Exception e) {
			ExceptionUtil.handleException(e);
		}
		super.onDestroy();
	}

	/**
	 * Each broadcast triggers a full reload and the same visibility switch as onStart.
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				queryMessage();
				if (list.size() == 0) {
					lvMessage.setVisibility(View.GONE);
					llNoMsg.setVisibility(View.VISIBLE);
				} else {
					llNoMsg.setVisibility(View.GONE);
					lvMessage.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				ExceptionUtil.handleException(e);
			}

		}
	}
}
