/*
 * WebView, hidden at creation, that hands each link a page follows to native code through
 * actionUrlPerformed, then blocks the calling thread until native code answers through
 * setUrlResponse or the wait runs out. The answer picks the outcome: 0 drops the link, 1 opens it
 * through an ACTION_VIEW intent, and anything else, including no answer, loads it in this view.
 * ProcessLoadUrl wraps a load as a ProcessMessage.
 */
package net.melderix.sdr.appui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebViewClient;

import net.melderix.sdr.app.ProcessMessage;

public class WebView extends android.webkit.WebView {

	/**
	 * The value -1 means no answer yet. Access is synchronized because the answer is written by a
	 * thread other than the one that polls it.
	 */
	private int urlResponse = -1;
	
	public WebView(Context context) {
		super(context);
		setWebViewClient(new InsideWebViewClient());
		setVisibility(View.GONE);
	}
	
	public synchronized void setUrlResponse(int urlResponse) {
		this.urlResponse = urlResponse;
	}
	
	public synchronized int getUrlResponse() {
		return urlResponse;
	}
	
	private class InsideWebViewClient extends WebViewClient {  
        @Override  
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) { 
        	// Cleared before native code is notified, so an answer left over from an earlier link
        	// is not taken for this one.
        	setUrlResponse(-1);
        	actionUrlPerformed(url);
        	
        	try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
			
        	// wait up to 200 steps of 10 ms, well under Android's not-responding limit, for native
        	// code to set the response for this URL; with no answer the URL loads in this view
        	int waits = 0;
        	while (getUrlResponse() == -1 && waits++ < 200) {
        		try {
					Thread.sleep(10);
				} catch (InterruptedException e) {}
        	}
        	
        	System.out.println("URL response: " + getUrlResponse());
        	if (urlResponse == 0) {
        		setUrlResponse(-1);
        	} else if (urlResponse == 1) {
        		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		getContext().startActivity(browserIntent);   
        		setUrlResponse(-1);
        	} else {
        		setUrlResponse(-1);
            	view.loadUrl(url);
        	}
			// True in every branch, since each branch has already handled the URL itself.
			return true;
        }  
    }
	
	public native void actionUrlPerformed(String url);
	
	public static class ProcessLoadUrl implements ProcessMessage {

		public WebView wv;
		public String url;

		public ProcessLoadUrl(WebView wv, String url) {
			this.wv = wv;
			this.url = url;
		}

		@Override
		public void process() {
			wv.loadUrl(url);
		}
		
		
	}
}
