/*
 * Shows the terms page in a WebView under a toolbar with a back arrow, and lets the user accept by
 * tapping a tick image. Accepting returns an intent with IS_CHECKED set to true and result code
 * 101, then slides this screen out to the bottom. The toolbar arrow and the back key close it
 * through CM.finishActivityToBottom without setting a result. init must run before StartWebView,
 * because it binds the WebView and the loader view that call uses.
 */
package com.zallevik.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zallevik.app.R;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;

public class ViewTermsConditionsScreen extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    RelativeLayout loadingIndicatorView;
    ImageView img_DoubleTick;

    //Initialize Header
    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    private boolean isChecked = false;
    /**
     * Passed to setResult as the result code, not used as a request code.
     */
    private int ACT_TERMS_CONDITIONS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_terms_conditions_screen);

        CM.ChangeStatusBarColor(this);

        // INITIALIZE CONTROLS
        init();

        CM.StartWebView(this, webView, CV.TERMS_OF_USE, loadingIndicatorView);
    }

    public void init() {
        includeHeader = findViewById(R.id.includeHeaderTerms);
        toolbar = includeHeader.findViewById(R.id.toolbarTerms);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle_Terms);

        //Set the toolbar title
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.strTermsConditionsTitle));

        //Set the toolbar icon
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivityToBottom(ViewTermsConditionsScreen.this);
            }
        });

        webView = findViewById(R.id.webView_LoadURL);
        img_DoubleTick = findViewById(R.id.img_DoubleTick);
        img_DoubleTick.setOnClickListener(this);

        loadingIndicatorView = findViewById(R.id.RLLoaderView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The result code sent here is 101 rather than RESULT_OK, so the caller has to compare
            // against that value to see the acceptance.
            case R.id.img_DoubleTick:
                Intent intent = new Intent(this, ViewSignUpScreen.class);
                intent.putExtra("IS_CHECKED", true);
                setResult(ACT_TERMS_CONDITIONS, intent);
                finish();
                // Called right after finish so the exit uses the push-out-to-bottom animation with
                // no enter animation.
                overridePendingTransition(0, R.anim.push_out_to_bottom);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CM.finishActivityToBottom(this);
    }
}
