/*
 * Steers page loads for the WebView of an OnLineBuy activity whose parent is a PageActivity. Most
 * page starts raise a loading dialog through PageActivity.makeView, and a finished page or a load
 * error closes it with PageActivity.dismiss. URLs containing br_OrderMgt skip that dialog: on
 * start they are handed to the parent's order tag instead. URLs ending in "&download" are also
 * passed to an outside browser.
 */
package com.bravimex.mcommerce.webclient;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.main.OnLineBuy;
import com.bravimex.mcommerce.main.PageActivity;

public class OnLineWebViewClient extends WebViewClient
{
    private OnLineBuy mOnLineBuy;
    private boolean isOrder = false;

    public OnLineWebViewClient(OnLineBuy _onLineBuy)
    {
        mOnLineBuy = _onLineBuy;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true means the WebView does not load the URL itself; only tel: links and order
        // pages, which go on to onPageStarted, get false, and other schemes not handled below fall
        // through to the default.
        boolean flagResult = true;
        // Returning false lets the WebView load the URL itself, so it then reaches onPageStarted,
        // where order pages are routed.
        if (url.startsWith("tel:") || url.contains("br_OrderMgt"))// Make phone engine.
        {
            flagResult = false;
        }
        else if (!url.contains("br_OrderMgt") && (url.startsWith("http:") || url.startsWith("https:")))// call
                                                                                                       // web
        {
            // Plain web links are loaded into this same view, so they stay inside the app.
            view.loadUrl(url);
            flagResult = true;
        }
        return flagResult;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        PageActivity.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // Download links are handed to the stock browser activity, or to any available browser
        // where that package is missing.
        if (url.endsWith("&download"))
        {
            Toast.makeText(mOnLineBuy, "请查看提示栏！", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            try
            {
                mOnLineBuy.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                intent.setComponent(null);
                // This check guards the second start, so if no app can open the URL nothing is
                // started and no second ActivityNotFoundException is thrown.
                if (intent.resolveActivity(mOnLineBuy.getPackageManager()) != null)
                {
                    mOnLineBuy.startActivity(intent);
                }
            }
        }
        // There is no return after the download branch, so download URLs also go through the order
        // check and the loading dialog below.
        if (mOnLineBuy != null)
        {
            // isOrder is recomputed from the URL alone on every page start.
            isOrder = url.contains("br_OrderMgt");
            if (isOrder)
            {
                PageActivity.dismiss();
                mOnLineBuy.getOnLineView().bringToFront();
                ((PageActivity)mOnLineBuy.getParent()).showOrderTag(url);
                return;
            }
        }
        // The dialog opened here is closed by onPageFinished or onReceivedError.
        PageActivity.makeView(mOnLineBuy.getParent(), mOnLineBuy.getString(R.string.mLoadingTitle), mOnLineBuy
                .getString(R.string.mLoadingStr));

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        PageActivity.dismiss();
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
    }
}
