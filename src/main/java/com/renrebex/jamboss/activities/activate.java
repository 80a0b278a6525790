/*
 * Lets the user activate the app with a purchased code, or move to the free video route.
 * CodeCheckTask sends the entered code as a GET to the server's check-code path, and the text
 * response picks the outcome. "true" stores a record through JambRepository and returns to the
 * welcome screen, "false" and "used" show toasts, and any exception becomes the "error" sentinel,
 * shown as a connection toast. The screen also builds a tappable contact link and opens the
 * payment page in a browser.
 */
package com.renrebex.jamboss.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.database.JambRepository;

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class activate extends AppCompatActivity {

    /**
     * Holds the last code submitted from the text box; the task keeps its own copy in its own
     * field.
     */
    String code;
    NavigationView navigationView;
    private DrawerLayout drawerLayout;
    ProgressBar progressBar;

    public void setBenefitsText(){
        TextView tv = (TextView) findViewById(R.id.benefits_tv);
        tv.setText("NOTE: You only need one code to activate everything in the app once and for all!\n\nBenefits of Activating Jamboss\n\nAccess to over 26,000 jamb past questions and answers organised neatly into different subjects and years.\n\nExam mode with a CBT interface same as jamb, to give you a feel of how the exam will be.\n\nStudy mode where you can study questions and answers with explanations.\n\nChapter by chapter summary of recommended jamb text (Sweet sixteen) with possible questions and answers.\n\n");
    }

    /**
     * Makes part of a fixed sentence tappable, opening the contact screen.
     */
    public void setupContactLink(){
        SpannableString spanString = new SpannableString("If you encounter any difficulty activating your app, CLICK HERE to contact us.");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activate.this,contact.class);
                startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling but removes the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // Example: "If you encounter any difficulty activating your app, " is 53 characters, so
        // the span from 53 to 63 covers the 10 characters of "CLICK HERE". Changing the sentence
        // means recomputing both offsets.
        spanString.setSpan(clickableSpan,53,63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



        TextView t1=(TextView) findViewById(R.id.contactUs);
        t1.setText(spanString);
        // Without LinkMovementMethod the span would be drawn but would not respond to taps. The
        // transparent highlight hides the tap flash.
        t1.setMovementMethod(LinkMovementMethod.getInstance());
        t1.setHighlightColor(Color.TRANSPARENT);

    }

    public void setupToolbar(){
        //Setup the Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Activate App");
        toolbarTitle.setTextSize(20);
        toolbarTitle.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        //Set a back arrow to home icon
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        drawerLayout =  (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                //Perform Menu action
                MenuActionHelper actionHelper = new MenuActionHelper();
                actionHelper.handleMenuItem(activate.this,menuItem);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The contact link, benefits text and toolbar all look up views, so each runs only after
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        setupContactLink();
        setBenefitsText();
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }else{
            MenuActionHelper actionHelper = new MenuActionHelper();
            actionHelper.handleMenuItem(this,item);
            return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Opens the free rewarded-video activation on top of this screen.
     */
    public  void on_click_activate_free(View view){
        Intent intent = new Intent(this,RewardedVideo.class);
        startActivity(intent);

    }

    /**
     * Opens base_url plus the payment path in whichever app handles ACTION_VIEW for that URL.
     */
    public void on_click_get_code(View view){
        String baseUrl = getResources().getString(R.string.base_url);
        String path = "/jamb/payment";
        String url = baseUrl+path;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    /**
     * Reads the code, shows the spinner and status text and starts the check; the task hides both
     * views again when it finishes.
     */
    public void onClickCheckCode(View view){
        EditText codeBox = (EditText) findViewById(R.id.code);
        progressBar = (ProgressBar) findViewById(R.id.wait);
        TextView wait_tv = (TextView) findViewById(R.id.wait_tv);
        code = codeBox.getText().toString();
        // Only an exactly empty box is rejected; a code made only of spaces is still sent.
        if(code.equals("")){
            Toast.makeText(this,"please, enter code",Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        wait_tv.setVisibility(View.VISIBLE);
        new CodeCheckTask(this,progressBar,wait_tv).execute(code);

    }




    /**
     * An inner class, so after a successful check it can call the activity's
     * overridePendingTransition. The context, spinner and status text come in through the
     * constructor.
     */
    public class CodeCheckTask extends AsyncTask<String, Void, String> {


        ProgressBar progressBar;
        TextView statusText;
        Context context;
        String code;

        public CodeCheckTask(Context context,ProgressBar progressBar, TextView statusText) {
            this.progressBar = progressBar;
            this.context = context;
            this.statusText = statusText;

        }

        @Override
        protected String doInBackground(String... args) {

            // Takes the first argument only; onClickCheckCode always passes exactly one code.
            code = args[0];
            String baseUrl = context.getResources().getString(R.string.base_url);
            // The code is user input, so it is encoded as a single path segment
            String path = "/jamb/check_code/mobile/"+Uri.encode(code);




            String targetUrl = baseUrl+path;
            try {

                URL url = new URL(targetUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();

                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";
                StringBuilder builder = new StringBuilder();
                // Body lines are joined without separators and then trimmed, so a reply of "true"
                // followed by a newline still compares equal to "true".
                while((line = reader.readLine()) != null){
                    builder.append(line);
                }

                String jsonResponse = builder.toString().trim();
                return jsonResponse;
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Returned for any exception, including a 5000 ms connect timeout or an HTTP error
            // status that makes getInputStream throw.
            return "error";
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner and status text are hidden for every outcome, before the response is
            // matched.
            progressBar.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            // Responses are matched exactly; any other text falls through with no message.
            if(s.equals("false")){
                Toast.makeText(context,"wrong code",Toast.LENGTH_SHORT).show();
            }
            else if(s.equals("error")){
                Toast.makeText(context,"Connection error!!...check internet connection",Toast.LENGTH_SHORT).show();

            }
            else if (s.equals("used")){
                Toast.makeText(context,"Code already used!",Toast.LENGTH_SHORT).show();

            }
            else if(s.equals("true")){
                JambRepository database = new JambRepository(context);
                // This branch only runs when s is "true", so the value stored is that response
                // string.
                database.insertCode(s.trim());
                Toast.makeText(context,"Activated Successfully",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context,welcome.class);
                context.startActivity(intent);
                // Called on the enclosing activity, so the welcome screen slides in from the left.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }

        }
    }

    /**
     * Sharing is delegated to MenuActionHelper.shareApp.
     */
    public void onclick_share(View view){
        MenuActionHelper sharer = new MenuActionHelper();
        sharer.shareApp(this);
    }


}
