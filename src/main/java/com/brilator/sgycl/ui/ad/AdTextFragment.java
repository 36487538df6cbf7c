/*
 * Shows a rotating text ad. onCreate loads the cached ad strings, or a one-item default when there
 * is no cache. onViewCreated builds one TextView per string inside a ViewAnimator, starts a
 * self-reposting timer and sends a Volley request whose reply arrives on handlerHttpResult. A
 * non-empty reply replaces the list, rebuilds the views and is saved back to the cache, and
 * onDestroyView stops the timer.
 */
package com.brilator.sgycl.ui.ad;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.http.AdBiz;
import com.brilator.sgycl.util.Tools;

import java.util.ArrayList;

public class AdTextFragment extends Fragment {
	private ArrayList<String> listAd;
	private ViewAnimator animatorTextAd;
	private Handler handler;
	private Runnable runnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listAd = Tools.getSPTextAd();
		if (listAd == null) {
			listAd = new ArrayList<>();
			listAd.add("社会协同治理-安全文明出行");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text_ad, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		animatorTextAd = (ViewAnimator) view.findViewById(R.id.animatorTextAd);
		animatorTextAd.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in));
		animatorTextAd.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out));

		handler = new Handler();
		// After advancing, the runnable reposts itself every 3000 ms, so the rotation loops until
		// its callbacks are removed; showNext wraps from the last child back to the first.
		runnable = new Runnable() {
			@Override
			public void run() {
				animatorTextAd.showNext();
				handler.postDelayed(this, 3000);
			}
		};

		addViews();

		// 各种广告请求数据
		RequestQueue queue = Volley.newRequestQueue(getActivity());
		AdBiz.getTextAd(queue, handlerHttpResult);
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	/** 添加文字广告视图 */
	private void addViews() {
		for (int i = 0; i < listAd.size(); i++) {
			TextView textView = (TextView) View.inflate(getActivity(), R.layout.item_ad_text, null);
			textView.setText(listAd.get(i));
			animatorTextAd.addView(textView);
		}

		// With a single ad nothing is posted, so that one string stays still.
		if (listAd.size() > 1) {// 2个以上执行动画
			handler.postDelayed(runnable, 3000);
		}
	}

	private void notifyDataSetChanged() {
		// Pending callbacks are removed before addViews posts again; otherwise two timers would
		// run and the rotation would speed up.
		handler.removeCallbacks(runnable);
		animatorTextAd.removeAllViews();
		addViews();
	}

	private Handler handlerHttpResult = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 14:
					ArrayList<String> list = (ArrayList<String>) msg.obj;
					// A null or empty reply leaves both the shown ads and the cache untouched.
					if (list == null || list.size() == 0) {
						return;
					}

					listAd.clear();
					for (int i = 0; i < list.size(); i++) {
						listAd.add(list.get(i));
					}
					notifyDataSetChanged();
					Tools.saveSPTextAd(listAd);
					break;
			}
		}
	};
}
