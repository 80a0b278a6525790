/*
 * Shows the news blog category for the current exam type in a WebView, with a banner ad and a
 * preloaded interstitial ad. Links open inside the WebView, and the toolbar swaps its spinner and
 * refresh icon as pages start and finish loading. Leaving goes through showAdThenExit, which shows
 * the interstitial if it is loaded and otherwise goes to welcome at once. The back key first walks
 * the WebView history, while the home arrow exits directly.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

public class jamb_news extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    NavigationView navView;
    ImageView refreshIcon;
    private AdView adView;
    private DrawerLayout drawerLayout;
    InterstitialAd interstitialAd;
    AdRequest adRequest;


    /**
     * If the interstitial is loaded it is shown, and the onAdClosed listener set in onCreate does
     * the navigation; otherwise navigation to welcome happens here at once.
     */
    public void showAdThenExit() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            Intent intent = new Intent(jamb_news.this, welcome.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.share_icon).setVisibility(View.GONE);
        // Kept in fields because the WebViewClient, onCreate and onclick_refresh all toggle them.
        progressBar = toolbar.findViewById(R.id.tool_bar_wait);
        refreshIcon = toolbar.findViewById(R.id.refresh_icon);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        // The title follows the shared exam type, e.g. "JAMB" gives "JAMB News".
        title.setText(SubjectStatsCalculator.examType + " News");
        title.setTextSize(20);
        title.setSelected(true);

        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // Initializing nav drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        navView.setCheckedItem(R.id.jamb_cbt);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                drawerLayout.closeDrawers();
                MenuActionHelper menuActionHelper = new MenuActionHelper();
                menuActionHelper.handleMenuItem(jamb_news.this, item);
                return true;
            }


        });
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened in the WebView first and only exits when there is no
        // earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            showAdThenExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jamb_news);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        // Closing the interstitial is what completes the exit started in showAdThenExit.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(jamb_news.this, welcome.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Must run before the WebView setup below, because it assigns progressBar and refreshIcon,
        // which the client and the end of onCreate use.
        setupToolbar();

        webView = findViewById(R.id.jamb_news_webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                // Resets the scroll to the top of each finished page, then hides the spinner,
                // shows refresh and requests a fresh banner ad with the saved request.
                view.scrollTo(0, 0);
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                refreshIcon.setVisibility(View.VISIBLE);
                adView.loadAd(adRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed off, and
                // returning true tells the WebView the load is already taken care of.
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
                refreshIcon.setVisibility(View.GONE);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The address is base_url plus "/blog/category/" plus the lowercased exam type, so "JAMB"
        // ends in "/blog/category/jamb".
        webView.loadUrl(getResources().getString(R.string.base_url) + "/blog/category/" + SubjectStatsCalculator.examType.toLowerCase());
        progressBar.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            // Handle menu options
            MenuActionHelper menuActionHelper = new MenuActionHelper();
            menuActionHelper.handleMenuItem(this, item);
            return super.onOptionsItemSelected(item);
        } else {
            // The home arrow skips the WebView history and exits at once.
            showAdThenExit();
            return true;
        }
    }

    public void onclick_refresh(View view) {
        // Reloads the current page; the spinner shows until onPageFinished swaps it back for the
        // refresh icon.
        webView.reload();
        progressBar.setVisibility(View.VISIBLE);
        refreshIcon.setVisibility(View.GONE);
    }
}
