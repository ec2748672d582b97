package unnamed;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PayWebChromeClient extends WebChromeClient {

	private final PaymentRequest paymentRequest;

	public PayWebChromeClient(PaymentRequest paymentRequest) {
		this.paymentRequest = paymentRequest;
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// Pop-up windows get a fresh WebView that is never shown
		WebView newWebView = new WebView(paymentRequest.activity);
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
		resultMsg.sendToTarget();
		return true;
	}
}
