/*
 * Shows a web page given by the launching intent in a WebView, with a progress bar driven by load
 * progress and an optional WeChat share popup. onCreate reads the extras and wires up the title,
 * back button, share icon and WebView, and page scripts can call back through the ShopModel bridge
 * to open the shop screen. Tapping share opens a bottom popup whose two rows route to onClick. For
 * a logged-in user, onClick fetches a thumbnail on a worker thread and passes the page link, title
 * and image to WXShare; otherwise it opens login. Leaving by the back button or the back key
 * returns result code 2 with the original position extra.
 */
package com.brilator.sgycl.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.ui.goods.MainShopActivity;
import com.brilator.sgycl.ui.login.LoginActivity;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.WXShare;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@SuppressLint("SetJavaScriptEnabled")
public class H5Activity extends AppCompatActivity implements OnClickListener {
	WebView webView;
	/**
	 * Page address from the intent; it is loaded into the WebView and reused as the base of the
	 * shared link.
	 */
	String url;
	private String from;
	String title,imgurl;
	boolean isLook = false;
	ProgressBar progressBar;
	IWXAPI wxapi;
	ImageView iv_share;
	PopupWindow window;
	LinearLayout ll;
	/**
	 * position and id are passed through unchanged: position goes back in the result intent, and
	 * id is saved under "nid" once a share has been started.
	 */
	String position;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);

		Intent intent = getIntent();
		if (intent != null) {
			// Each extra missing from the intent yields null in its field.
			url = intent.getStringExtra("url");
			from = intent.getStringExtra("from");
			imgurl = intent.getStringExtra("imgurl");
			position = intent.getStringExtra("position");
			title = intent.getStringExtra("title");
			id = intent.getStringExtra("id");
		}

		TextView tv_title = (TextView) findViewById(R.id.h5_tv_title);
		ll = (LinearLayout) findViewById(R.id.share_ll);
		iv_share = (ImageView) findViewById(R.id.h5_iv_share);
		// The share icon shows only when from equals this literal title; for any other value it is
		// hidden, so the popup cannot be opened.
		if (from.equals("新闻中心")) {
			iv_share.setVisibility(View.VISIBLE);
		} else {
			iv_share.setVisibility(View.GONE);
		}
		iv_share.setOnClickListener(v -> showPopup());
		progressBar = findViewById(R.id.progressbar);
		// The header shows the from extra, not the page's own HTML title.
		tv_title.setText(from);

		findViewById(R.id.ibBack).setOnClickListener(v -> {
			Intent intent1 = new Intent();
			intent1.putExtra("position", position);
			// Returns the position extra with result code 2, the same as onKeyDown, so both ways
			// out hand back identical data.
			setResult(2, intent1);
			finish();
		});

		webView = findViewById(R.id.webview);
		WebSettings seting = webView.getSettings();

		webView.loadUrl(url);
		seting.setJavaScriptEnabled(true);
		// Exposes AndroidtoJs to page scripts as ShopModel; the bridge only works because
		// JavaScript is enabled on the line above.
		webView.addJavascriptInterface(new AndroidtoJs(), "ShopModel");
		webView.setWebViewClient(webViewClient);
		// Pushes each load-progress value, from 0 to 100, into the progress bar.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Takes over the back key: instead of stepping back through WebView history it finishes
		// with result 2 and the position, and super is not called, so the default back handling
		// does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(2, intent);
			finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves link handling to the default behaviour and toggles the progress bar, shown when a
	 * page starts and hidden when it finishes.
	 */
	private WebViewClient webViewClient = new WebViewClient() {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Records that at least one page has finished loading.
			isLook = true;
			progressBar.setVisibility(View.GONE);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
		}

	};

	private WebChromeClient webChromeClient = new WebChromeClient() {

		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		public void onProgressChanged(WebView view, int newProgress) {

			progressBar.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
			return true;
		}

	};

	Bitmap bitmap;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView's native resources, then drops the reference.
		webView.destroy();
		webView = null;
	}

	/**
	 * 弹出分享界面
	 */
	private void showPopup() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.popup_share_layout, null);
		// Full-screen popup; a background drawable is set so that touches outside the content
		// dismiss it, and its translucent dark colour dims the page behind the share options.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// 背景颜色
		ColorDrawable dw = new ColorDrawable(0x55000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored at the bottom of ll; the two share rows below report to this activity's onClick
		// through this.
		window.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
		// 点击朋友圈
		view.findViewById(R.id.popup_share_friends_circle).setOnClickListener(this);
		// 点击微信好友
		view.findViewById(R.id.popup_share_vx_friends).setOnClickListener(this);
		// 点击关闭按钮
		view.findViewById(R.id.popup_share_close).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
			}
		});
	}

	/**
	 * Bridge object registered as ShopModel; postMessage ignores its first argument and opens
	 * MainShopActivity only when the second argument equals the shop label literal.
	 */
	public class AndroidtoJs {// 供网页 JS 调用的方法

		@JavascriptInterface
		public void postMessage(String messageForJS, String URL) {
			if (URL.equals("商城")) {
				Intent it = new Intent(H5Activity.this, MainShopActivity.class);
				startActivity(it);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A new WeChat API handle is created and registered on every click, before the switch, so
		// it exists in both share branches.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxapi.registerApp("YOUR_WECHAT_APP_ID");
		switch (v.getId()) {
		// 点击朋友圈分享
		case R.id.popup_share_friends_circle:
			// Sharing needs a logged-in user; otherwise the login screen is started instead.
			if (MApplication.instance.getUser_2().isLogin()) {
				// The thumbnail is fetched on a new thread because loadImageSync blocks until the
				// download finishes or fails.
				new Thread(){
					@Override
					public void run() {
						super.run();
						WXShare wxShare = new WXShare(H5Activity.this);
						bitmap = ImageLoader.getInstance().loadImageSync(imgurl);
						if (bitmap == null) {
							// A null result falls back to the app icon resource, so the size
							// checks below have a bitmap to work on.
							bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
						}
						LoggerUtils.d(bitmap.getByteCount());
						// Any bitmap over 32 bytes is scaled to exactly 150 by 150, ignoring
						// aspect ratio; for example, an 800x600 ARGB_8888 image of 1,920,000 bytes
						// becomes a 150x150 one of 90,000 bytes.
						if (bitmap.getByteCount()>32) {
							Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,150,150,true);
							// The link is url plus share=1 and the stored uid, which is empty when
							// none is saved; the & join suits a url that already has a query, e.g.
							// ...?a=1 becomes ...?a=1&share=1&uid=7. The first argument is 1 here
							// and 0 in the other branch, and the title fills both text slots.
							wxShare.shareUrl(1, H5Activity.this, url + "&share=1&uid="+MApplication.SP.getString("uid",""), title,
									title, bitmap1);
						} else {
							wxShare.shareUrl(1, H5Activity.this, url + "&share=1&uid="+MApplication.SP.getString("uid",""), title,
									title, bitmap);
						}
						// Stores the shared item's id under nid after the share call returns.
						MApplication.SP.put("nid",id);
					}
				}.start();


			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}


			// Dismissed at once on the UI thread, without waiting for the worker thread to finish.
			window.dismiss();
			break;
		// 点击微信朋友
		case R.id.popup_share_vx_friends:
			// Same flow as the friends-circle branch, but with 0 as the first shareUrl argument
			// and an empty description.
			if (MApplication.instance.getUser_2().isLogin()) {
				new Thread(){
					@Override
					public void run() {
						super.run();
						WXShare wxShare = new WXShare(H5Activity.this);
						bitmap = ImageLoader.getInstance().loadImageSync(imgurl);
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
						}
						if (bitmap.getByteCount()>32) {
							Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,150,150,true);
							wxShare.shareUrl(0, H5Activity.this, url+"&share=1&uid="+MApplication.SP.getString("uid",""), title, "", bitmap1);
						} else {
							wxShare.shareUrl(0, H5Activity.this, url+"&share=1&uid="+MApplication.SP.getString("uid",""), title, "", bitmap);
						}
						MApplication.SP.put("nid",id);
					}
				}.start();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

}
