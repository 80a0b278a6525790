/*
 * Lets the user type a feedback message and an optional email, sends both to a server in the
 * background, and returns to the welcome screen when the server accepts them. setupNavigation
 * wires the toolbar title, back arrow and drawer once the layout is set. on_click_submit_feedback
 * checks the input, shows the waiting views and starts SubmitFeedbackTask. That task builds a GET
 * request from the base_url resource and reads the reply, and onPostExecute reports success only
 * when the reply is exactly "true". Both the back key and the toolbar arrow open the welcome
 * screen with a slide animation.
 */
package com.renrebex.jamboss.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.google.android.material.navigation.NavigationView;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.MenuActionHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class feedback extends AppCompatActivity {

     /**
      * The drawer menu; its feedback item is marked checked so the drawer shows which screen is
      * open.
      */
     NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Looks up views by id, so it has to run after setContentView in onCreate.
     */
    public void setupNavigation(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleBar = toolbar.findViewById(R.id.toolbar_title);
        titleBar.setText("Give us your feedback");
        titleBar.setTextSize(20);
        titleBar.setSelected(true);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        // The built-in title is hidden so that only the custom toolbar_title text is shown.
        actionbar.setDisplayShowTitleEnabled(false);
        // The home button shows a back arrow, and onOptionsItemSelected routes it to
        // onBackPressed.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setCheckedItem(R.id.feedback);
        // A drawer tap closes the drawer before handing the item to MenuActionHelper; returning
        // true marks the item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                drawerLayout.closeDrawers();
                new MenuActionHelper().handleMenuItem(feedback.this,menuItem);
                return true;
            }
        });
    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this,welcome.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {//onCreate method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupNavigation();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tool_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow behaves exactly like the hardware back key.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        // Any other item goes to MenuActionHelper and is then passed on to super, whose result is
        // returned.
        new MenuActionHelper().handleMenuItem(this,item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Layout click handler. Empty feedback only shows a toast and sends nothing. An empty email is
     * replaced with "No email" so its URL path segment is never empty.
     */
    public void on_click_submit_feedback(View v){
        EditText textFeedBack = findViewById(R.id.feedback_et);
        EditText email = findViewById(R.id.email);
        String feedback = textFeedBack.getText().toString();
        String emailStr = email.getText().toString();
        ProgressBar progressBar = findViewById(R.id.wait);
        TextView waitTv = findViewById(R.id.wait_tv);
        if(feedback.equals("")){
            Toast.makeText(feedback.this,"please, type your feedback", Toast.LENGTH_SHORT).show();
        }else{
            if(emailStr.equals("")){
                emailStr = "No email";
            }
            // The progress bar and wait text stay visible until onPostExecute hides them.
            progressBar.setVisibility(View.VISIBLE);
            waitTv.setVisibility(View.VISIBLE);
            // The email comes first and the feedback second, which is the order doInBackground
            // reads from args.
            new SubmitFeedbackTask(feedback.this,progressBar,waitTv).execute(emailStr,feedback);
        }
    }
    /**
     * An inner class, so onPostExecute can call the enclosing activity's
     * overridePendingTransition.
     */
    public class SubmitFeedbackTask extends AsyncTask<String,Void,String> {

        ProgressBar progressBar;
        Context context;
        TextView waitTv;

        public SubmitFeedbackTask(Context context,ProgressBar progressBar,TextView waitTv){
            this.progressBar = progressBar;
            this.context = context;
            this.waitTv = waitTv;
        }

        @Override
        protected String doInBackground(String... args) {
            String email = args[0];
            String feedback = args[1];
            String baseUrl = context.getResources().getString(R.string.base_url);
            // user text is sent as path segments, so it has to be escaped
            String apiEndPoint = baseUrl+"/jamb/feedback/"+Uri.encode(email)+"/"+ Uri.encode(feedback);
            String response;
            try{
                URL url = new URL(apiEndPoint);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Only the connect timeout is set, at 5 seconds; reading the reply has no timeout
                // of its own.
                urlConnection.setConnectTimeout(5000);
                urlConnection.connect();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without separators and then trimmed, so a reply of "true"
                // followed by a newline still compares equal to "true".
                while ((line = in.readLine())!= null){
                    stringBuilder.append(line);
                }
                response = stringBuilder.toString().trim();
                in.close();
                urlConnection.disconnect();
            }
            catch (Exception e){
                response =  "error";
                e.printStackTrace();
            }
            return response;

        }

        @Override
        protected void onPostExecute(String responseStr) {
            super.onPostExecute(responseStr);
            progressBar.setVisibility(View.GONE);
            waitTv.setVisibility(View.GONE);
            if(responseStr.equals("true")){
                Toast.makeText(context,"Feedback sent Successfully",Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context,welcome.class);
                context.startActivity(intent);
                // Applies the slide animation to the switch that was just started from the
                // enclosing activity.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }else{
                Toast.makeText(context,"Unable to send feedback...check internet connection and try again",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Layout click handler that hands sharing of the app over to MenuActionHelper.
     */
    public void onclick_share(View v){
        new MenuActionHelper().shareApp(this);
    }
}
