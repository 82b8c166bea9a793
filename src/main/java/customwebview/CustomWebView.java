package customwebview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Shows the page given in "url"; when it goes to an address that starts with "receive", Unity gets
 * that address (object "target", method "method") and the page closes.
 */
public class CustomWebView extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final String target = getIntent().getStringExtra("target");
		final String method = getIntent().getStringExtra("method");
		final String receive = getIntent().getStringExtra("receive");

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith(receive))
				{
					UnityPlayer.UnitySendMessage(target, method, url);
					finish();
				}
				else
				{
					view.loadUrl(url);
				}
				return true;
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
