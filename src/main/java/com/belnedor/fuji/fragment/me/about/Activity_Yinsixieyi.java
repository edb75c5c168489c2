/*
 * Shows a privacy-protocol HTML page bundled in the app's assets inside a WebView, under a
 * status-bar spacer sized to the system bar, with a back icon that closes the screen. initView
 * binds the views, initListener wires the back icon, and initData configures the WebView and loads
 * the page.
 */
package com.belnedor.fuji.fragment.me.about;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.R;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;

public class Activity_Yinsixieyi extends BaseActivity implements View.OnClickListener {

    private LinearLayout statusbarview;
    private ImageView iv_back_inyinsixieyi;
    private WebView wv_inyinsixieyi;



    @Override
    protected void initView() {
        statusbarview= f(R.id.ll_statusbar_inyinsixieyi);
        iv_back_inyinsixieyi=f(R.id.iv_back_inyinsixieyi);
        wv_inyinsixieyi= f(R.id.wv_inyinsixieyi);
    }

    @Override
    protected void initListener() {
        iv_back_inyinsixieyi.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
        // Both overloads are overridden, the request form for newer platform versions and the
        // string form for older ones, so every tapped link loads in this same WebView. Returning
        // true tells the WebView that the app has handled the navigation.
        wv_inyinsixieyi.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(String.valueOf(request.getUrl()));
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv_inyinsixieyi.loadUrl("file:///android_asset/PrivacyProtocol.html");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back_inyinsixieyi:{
                finish();
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_yinsixieyi;
    }
}
