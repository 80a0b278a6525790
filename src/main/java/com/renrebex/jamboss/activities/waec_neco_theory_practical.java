/*
 * Shows one subject's theory or practical exam questions from a web site inside a WebView, with a
 * toolbar, a navigation drawer and a banner ad around it. onCreate reads the subject slug and exam
 * type from the launching Intent, builds the page address from them and the shared
 * SubjectStatsCalculator.examType, and starts loading. While a page loads, the WebView stays
 * invisible and the toolbar spinner shows. onPageFinished injects scripts that hide unwanted parts
 * of the site, then reveals the WebView and the refresh icon. Link taps, back presses with history
 * and the refresh icon all return to that loading state.
 */
package com.renrebex.jamboss.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

public class waec_neco_theory_practical extends AppCompatActivity {
    WebView webView;
    ImageView refreshIcon;
    ProgressBar progressBar;
    /**
     * Holds the address of the most recent link tap routed through shouldOverrideUrlLoading.
     */
    String currentUrl;
    private AdView adView;
    /**
     * Kept as a field so onPageFinished can reuse the same request to reload the banner after each
     * page.
     */
    AdRequest adRequest;


    private DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * Returns to the subject list with a left-slide transition by starting a new activity; this
     * one is not finished here.
     */
    public void openSubjectSelection() {
        Intent subjectSelectionIntent = new Intent(this, waec_neco_theory_practical_subject_selection.class);
        startActivity(subjectSelectionIntent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Must run after setContentView because it looks up toolbar views. It also assigns progressBar
     * and refreshIcon, which onCreate uses right after the first loadUrl, so it has to run before
     * that point.
     */
    public void setUpToolbar() {
        Toolbar tool_bar = findViewById(R.id.toolbar);

        //hide share icon
        View shareIcon = tool_bar.findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.GONE);

        progressBar = tool_bar.findViewById(R.id.tool_bar_wait);
        refreshIcon = tool_bar.findViewById(R.id.refresh_icon);
        TextView tv_header_title = tool_bar.findViewById(R.id.toolbar_title);
        tv_header_title.setText("EXAM QUESTIONS");
        tv_header_title.setTextSize(20);
        // A TextView only scrolls marquee-style while selected, so selecting the title lets long
        // text scroll.
        tv_header_title.setSelected(true);
        setSupportActionBar(tool_bar);

        ActionBar actionBar = getSupportActionBar();
        // The custom title TextView replaces the default action bar title, so the built-in one is
        // turned off.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        //set navigation drawer
        drawerLayout = findViewById(R.id.drawer_layout);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.jamb_cbt);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // close drawer when item is tapped
                drawerLayout.closeDrawers();
                // Drawer taps go through MenuActionHelper, the same handler the options menu uses;
                // returning true marks the tapped item as selected.
                new MenuActionHelper().handleMenuItem(waec_neco_theory_practical.this, item);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back within the WebView history first and switches to the loading state until
        // onPageFinished reveals the page again. Only when there is no history does it leave for
        // subject selection.
        if (webView.canGoBack() == true) {
            webView.goBack();
            webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.GONE);
        } else {

            openSubjectSelection();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waec_neco_theory_practical);

        //get intent parameteers
        Intent in = getIntent();
        // Both extras come from the subject selection screen: a hyphenated subject slug such as
        // "further-mathematics", and "theory" or "practical" in lower case.
        String subject_link_name = in.getStringExtra("subject_link_name");
        String examType = in.getStringExtra("exam_type");

        //setup banner ads
        adView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        setUpToolbar();


        webView = findViewById(R.id.waec_neco_practical_webView);
        // Hidden until onPageFinished has stripped the unwanted page parts, so the unstripped page
        // is not shown.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // Resets the scroll position so each newly finished page starts at its top.
                view.scrollTo(0, 0);
                String header_text = "Quick Questions";
                String header_tag = "h4";
                String footer_text = "Report an Error";
                String footer_tag = "a";

                // Each row pairs a tag name with exact text; the last loop hides the first element
                // of that tag whose textContent equals the text, e.g. the first h4 reading "Quick
                // Questions".
                String[][] tags_with_text = new String[2][2];
                tags_with_text[0][0] = header_tag;
                tags_with_text[0][1] = header_text;
                tags_with_text[1][0] = footer_tag;
                tags_with_text[1][1] = footer_text;


                // IDs and class names of page blocks hidden by the scripts below.
                String[] element_ids = {"logo", "footer", "header", "comment_posts", "comment_form"};
                String[] element_classes = {"t_container", "navbar", "sharethis-inline-share-buttons", "post-listings"};

                // A link is hidden only when its href attribute equals one of these strings
                // exactly; the last entry depends on the subject slug from the Intent.
                String[] classroom_a_hrefs = {
                        "https://myschool.ng/classroom",
                        "https://myschool.ng/member/questions/create/academic-questions",
                        "https://myschool.ng/classroom/jamb-syllabus/mathematics",
                        "https://myschool.ng/latest-jamb-cbt-practice-mobile-app-free-download",
                        "https://myschool.ng/questions",
                        "https://myschool.ng/classroom/jamb-syllabus/" + subject_link_name
                };

                // Exact string match, so any query string or trailing slash on the address keeps
                // the default class list.
                if (url.equals("https://myschool.ng/classroom")) {
                    String[] element_classroom_classes = {"t_container", "navbar", "page-title "};
                    element_classes = element_classroom_classes;

                }

                // hide page elements that are not needed in the app
                for (String element_id : element_ids) {
                    // A javascript: URL runs a script in the current page instead of navigating.
                    // If an ID is absent, getElementById returns null and that script throws, but
                    // each ID gets its own loadUrl, so one missing ID does not stop the others.
                    view.loadUrl("javascript:document.getElementById(\"" + element_id + "\").setAttribute(\"style\",\"display:none;\");");
                }

                for (String element_class : element_classes) {
                    // Hides every element carrying the class; setAttribute replaces the whole
                    // inline style attribute, not just display.
                    view.loadUrl("javascript:var divsToHide = document.getElementsByClassName(\"" + element_class + "\");" +
                            "" +
                            "    for(var i = 0; i < divsToHide.length; i++){\n" +
                            "        divsToHide[i].setAttribute(\"style\",\"display:none;\");" +
                            "    }");
                }

                for (String a_href : classroom_a_hrefs) {
                    view.loadUrl("javascript:var anchors = document.getElementsByTagName(\"a\");" +
                            "for (var x = 0;x < anchors.length; x++) {" +
                            "    if ( anchors[x].getAttribute(\"href\") == \"" + a_href + "\" ) {" +
                            "        anchors[x].setAttribute(\"style\",\"display:none;\");" +
                            "    }" +
                            "}");
                }

                for (String[] tag_text_set : tags_with_text) {
                    // The break stops after the first match, so only one element per tag/text pair
                    // is hidden.
                    view.loadUrl("javascript:var aTags = document.getElementsByTagName(\"" + tag_text_set[0] + "\");" +
                            "var searchText = \"" + tag_text_set[1] + "\";" +
                            "for (var i = 0; i < aTags.length; i++) {" +
                            "  if (aTags[i].textContent == searchText) {" +
                            "    aTags[i].setAttribute(\"style\",\"display:none;\");" +
                            "    break;" +
                            "  }" +
                            "}");
                }


                //show webView
                webView.setVisibility(View.VISIBLE);
                //hide progress bar
                progressBar.setVisibility(View.GONE);
                //show refresh icon
                refreshIcon.setVisibility(View.VISIBLE);

                // Requests a fresh banner ad on each finished page load, reusing the request built
                // in onCreate.
                adView.loadAd(adRequest);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the tapped link in this WebView and returns true so the system does not
                // handle it itself, keeping navigation inside the app.
                view.loadUrl(url);

                currentUrl = url;
                //hide webView
                webView.setVisibility(View.INVISIBLE);
                //show progress bar
                progressBar.setVisibility(View.VISIBLE);
                //hide refresh icon
                refreshIcon.setVisibility(View.GONE);
                return true;
            }

        });

        WebSettings webViewSettings = webView.getSettings();

        webViewSettings.setJavaScriptEnabled(true);


        // With slug "physics" and type "theory", the query becomes ?exam_type=<shared examType
        // lower-cased>&exam_year=&type=theory; exam_year is always sent empty.
        webView.loadUrl("https://myschool.ng/classroom/" + subject_link_name + "?exam_type=" + SubjectStatsCalculator.examType.toLowerCase() + "&exam_year=&type=" + examType);


        //show progress bar
        progressBar.setVisibility(View.VISIBLE);
        //hide refresh icon
        refreshIcon.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //populate options menu to toolbar
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //handle options from options menu

        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow goes straight to subject selection, not through the WebView
            // history as the back key does.
            openSubjectSelection();

            return true;
        }

        // Other items go to MenuActionHelper and then still to the superclass, whose result is
        // returned.
        new MenuActionHelper().handleMenuItem(this, item);


        return super.onOptionsItemSelected(item);


    }

    /**
     * Takes a View so it fits the click-handler signature; reloads the current page and returns to
     * the loading state until onPageFinished runs.
     */
    public void onclick_refresh(View view) {
        webView.reload();

        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        refreshIcon.setVisibility(View.GONE);
    }


}
