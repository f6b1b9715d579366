/*
 * Shows a web page in a WebView, built from Interface.getHuiYuanPath() and the "id" and "userid"
 * intent extras, with a loading indicator until the page reaches full progress. Links open inside
 * the same view, and Back walks the page history before closing the screen.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;

public class MyHuiYuanActivity extends BaseActivity
{

	private WebView	  webView;

	@Override
	public int returnContentId()
	{
		return R.layout.activity_my_hui_yuan;
	}

	@Override
	public void find()
	{
		initView();
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState)
	{
		initToolbar(getString(R.string.my_huiyuan), true, null);
		String id=getIntent().getStringExtra("id");
		String user_id=getIntent().getStringExtra("userid");
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		// The URL is the base path plus "/id/<id>/userid/<userid>"; e.g. id "5" and userid "9"
		// give base/id/5/userid/9. A missing extra is concatenated as "null".
		webView.loadUrl(Interface.getHuiYuanPath()+"/id/"+id+"/userid/"+user_id);
		webView.setWebViewClient(new webViewClient());
		webView.setWebChromeClient(new webChromeClient());
		// The indicator is shown after loading has been requested and hidden by the chrome client
		// below.
		LoadingHUD.showLoadingMessage(this, null, true);
	}

	private void initView()
	{
		webView = (WebView) findViewById(R.id.my_huiyuan_web);
	}

	private class webViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every link loads in this view, and returning true stops the system from handing it
			// to another app.
			view.loadUrl(url);
			return true;
		}
	}

	private class webChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// The indicator is dismissed only at exactly 100, and again on each later page that
			// reaches 100.
			if (newProgress == 100)
				LoadingHUD.dismiss();
			super.onProgressChanged(view, newProgress);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back steps through the page history first. Back with no history left finishes the screen;
		// any other key gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
