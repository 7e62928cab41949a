/*
 * A Dialog that fills its window with a WebView, loads a URL after setting a JSESSIONID cookie for
 * it, and reports a back press to a PaymentListener. The constructors only store values; onCreate
 * forces the hosting activity's orientation and builds the view tree mContent → containerLayout →
 * webView. Because setUpWebView reads webViewClient during onCreate, the client must be supplied
 * through the first constructor or setWebViewClient before the dialog is first shown. The second
 * constructor leaves it null and sets the orientation flag instead.
 */
package com.vellalin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.vellalin.listener.PaymentListener;
import com.vellalin.utils.Util;

public class MGDialog extends Dialog
{
    
    /**
     * Used both as the URL the cookie is set for and as the page the WebView loads.
     */
    private String url;
    /**
     * The Web View that represent this dialog
     */
    private WebView webView;
    /**
     * The client set on the web view.
     */
    private WebViewClient webViewClient;
    
    private PaymentListener paymentListener;
    
    /**
     * Cast to Activity in onCreate, so it must be an Activity or a ClassCastException is thrown.
     */
    private Context activityContext;
    
    /**
     * Stays false with the first constructor, which therefore always requests portrait.
     */
    private boolean isLandscape;
    
    /**
     * Container layout for the dialog.
     */
    private FrameLayout mContent;
    
    /**
     * One shared static instance, applied to both mContent and the WebView so each fills its
     * parent.
     */
    private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    
    /**
     * Create a new Dialog that wraps the provided
     * activity.
     * 
     * @param context
     *            The activity context in which the dialog should be spawned.
     * @param url
     *            The URL of the content that should be loaded into the web
     *            view.
     * @param webViewClient
     *            The client to be set on the web view.
     */
    public MGDialog(Context context, String url, WebViewClient webViewClient,
            PaymentListener paymentLinstener)
    {
        super(context);
        this.url = url;
        this.activityContext = context;
        this.webViewClient = webViewClient;
        this.paymentListener = paymentLinstener;
    }
    
    /**
     * Leaves webViewClient null unless setWebViewClient is called before the dialog is created.
     */
    public MGDialog(Context context, boolean isLandscape, String url,
            PaymentListener paymentLinstener)
    {
        super(context);
        this.url = url;
        this.activityContext = context;
        this.isLandscape = isLandscape;
        this.paymentListener = paymentLinstener;
    }
    
    /**
     * Only has an effect when called before onCreate, because the client is read just once in
     * setUpWebView.
     */
    public void setWebViewClient(WebViewClient webViewClient)
    {
        this.webViewClient = webViewClient;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 设置成无标题模式
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Locks the hosting activity, not just this dialog, to landscape or portrait.
        if (isLandscape)
        {
            ((Activity)activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            ((Activity)activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        
        getWindow().setFormat(PixelFormat.TRANSLUCENT); // 注意设置透明
        
        mContent = new FrameLayout(getContext());
        
        // Must run after mContent is created, since setUpWebView adds its container to mContent.
        setUpWebView();
        
        mContent.setLayoutParams(FILL);
        getContext().setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        
        this.addContentView(mContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        
    }
    
    @Override
    public void onBackPressed()
    {
        // The listener is told first, with a Bundle whose "state" key holds "308", and only then
        // does super.onBackPressed close the dialog.
        if (paymentListener != null)
        {
            Bundle values = new Bundle();
            values.putString("state", "308");
            paymentListener.onComplete(values);
        }
        super.onBackPressed();
    }
    
    private void setUpWebView()
    {
        
        FrameLayout containerLayout = new FrameLayout(getContext());
        
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayoutParams(FILL);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSavePassword(true);
        webView.setWebChromeClient(new WebChromeClient());
        
        webView.setWebViewClient(webViewClient);
        webView.requestFocus();
        
        // createInstance has to precede getInstance for the legacy CookieSyncManager; syncing
        // before and after setCookie pushes the cookie store both ways around the change.
        CookieSyncManager.createInstance(getContext());
        CookieSyncManager syncManager = CookieSyncManager.getInstance();
        syncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie value is the string saved under "mg_prefix_scode", sent as a JSESSIONID
        // cookie for the same URL loaded below.
        cookieManager.setCookie(
                url,
                "JSESSIONID="
                        + Util.getValueFromSharedPreferencesSave(
                                "mg_prefix_scode", getContext()));
        CookieSyncManager.getInstance().sync();
        webView.loadUrl(url);
        // These settings take effect for the WebView from here on, after the load above has been
        // requested.
        WebSettings ws = webView.getSettings();
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true);
        ws.setBuiltInZoomControls(false);
        containerLayout.addView(webView);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContent.addView(containerLayout);
        
    }
    
}
