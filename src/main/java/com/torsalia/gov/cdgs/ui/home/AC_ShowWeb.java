/*
 * Shows a web page in a WebView, taking the title, URL, a Type value and a bottom-navigation flag
 * from the intent extras. The WebView stays invisible until loading reaches 100 percent. Links
 * open inside the same view, and a load error shows a foreground view. Back steps through the page
 * history unless Type is 1, in which case it closes the screen.
 */
package com.torsalia.gov.cdgs.ui.home;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsalia.develop.base.BaseActivity;
import com.torsalia.develop.utils.ToastUtils;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AC_ShowWeb extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.webview)
	WebView webView;

	@ViewInject(R.id.view_foreground)
	View view_foreground;

	public int type;
	private boolean isBottom_Navigation;

	@Override
	protected int setLayout() {
		return R.layout.ac_showweb;
	}

	@Override
	protected void onCreateView() {
		ViewUtils.inject(this);
		// Kept hidden until onProgressChanged reports 100, so a half-loaded page is never shown.
		webView.setVisibility(View.INVISIBLE);
		initData();
	}

	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			// Defaults to true, so the navigation stays visible unless the caller passes false.
			isBottom_Navigation = bundle.getBoolean(
					"isBottom_Navigation", true);
			if(!isBottom_Navigation){
				table_view.setVisibility(View.GONE);

			}

			String str_Title = bundle.getString("Title");
			setACTitle(str_Title);

			String requestUrl = bundle.getString("Url");
			openWebView(requestUrl);
			// Read after loading starts; it only matters when back is pressed, and missing extras
			// leave it at 0.
			type = bundle.getInt("Type", 0);
		} else {
			// Without extras no URL is loaded and the WebView stays invisible.
			ToastUtils.showToast(ctx, "基础数据丢失，请重试！");
		}
	}

	public void openWebView(String url) {
		WebSettings set = webView.getSettings();
		set.setBuiltInZoomControls(true); // 设置缩放按钮
		set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		set.setSavePassword(false);
		set.setSaveFormData(true);
		set.setGeolocationEnabled(true);// 设置启用地理定位
		set.setDomStorageEnabled(true);
		set.setJavaScriptEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setPluginState(WebSettings.PluginState.ON);
		set.setAllowFileAccess(true);
		// These two setters exist from API 16 on, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			set.setAllowFileAccessFromFileURLs(false);
			set.setAllowUniversalAccessFromFileURLs(false);
		}
		set.setDefaultTextEncodingName("UTF-8");
		set.setLoadWithOverviewMode(true);
		set.setUseWideViewPort(true);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress 0 shows the progress indicator and 100 reveals the page and dismisses
				// it; values in between change nothing.
				if (progress == 0) {
					showProgress();
				}
				if (progress == 100) {
					webView.setVisibility(View.VISIBLE);
					dismissProgress();
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// The foreground view stays up until a back action hides it.
				view_foreground.setVisibility(View.VISIBLE);
				ToastUtils.showToast(ctx, "数据加载失败！");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("url:" + url);
				// Loading every link in this view and returning true keeps navigation inside the
				// app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.i("onPageStarted url:" + url);
				super.onPageStarted(view, url, favicon);
			}

		});
		webView.loadUrl(url);
	}

	@Override
	protected void onBack() {
		// Type 1 closes at once without walking the page history.
		if (type == 1) {
			finish();
		} else {
			view_foreground.setVisibility(View.GONE);
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// Same rules as onBack, with the foreground view hidden only when there is history to
			// go back to.
			if (type == 1) {
				finish();
				return true;
			} else if (webView.canGoBack()) {
				view_foreground.setVisibility(View.GONE);
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing resume and pause on to the WebView lets it restart or pause its page processing
		// along with the activity.
		if (webView != null)
			webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null)
			webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null)
			webView.destroy();

	}

}
