/*
 * Runs a multi-subject exam, either timed for answering or, when the correctionMode extra is set,
 * as a review of the answers. Questions come from the static per-subject lists in
 * SubjectStatsCalculator.subjectQuestions; activeSubjectIndex picks the list and selectedNumbers
 * holds each subject's current 1-based question number. Every navigation action updates those two
 * and calls refreshQuestion, which reloads currentQuestion and redraws the text, passage, image,
 * options, explanation and number grid. A chosen answer is written into the ExamConfig object held
 * in that shared list, so it survives subject switches. Submitting or running out of time computes
 * summaries and opens jamb_cbt_result. Without activation only the first five questions of each
 * subject can be opened.
 */
package com.renrebex.jamboss.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import app.calculator.CalculatorFragment;
import app.database.JambRepository;
import app.model.ExamConfig;

import com.google.android.material.tabs.TabLayout;
import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.ImageCache;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

public class jamb_cbt_main extends AppCompatActivity {
    TabLayout tabLayout;
    int questionIndex;
    TextView timerText;
    CountDownTimer countDownTimer;
    /**
     * Must match whether a CalculatorFragment sits in fragment_layout; displayCalculator,
     * hideCalculator and onBackPressed all branch on it.
     */
    boolean calculatorShown;
    /**
     * Not reset by refreshQuestion, so an opened explanation stays open when moving to other
     * questions.
     */
    boolean explanationShown;
    int activeSubjectIndex = 0;


    /**
     * Checks only the button whose position equals selectedIndex - 1; 0 (unanswered) leaves every
     * button unchecked.
     */
    public void checkSelectedButton(ArrayList<RadioButton> answerOptionList){
        int i = 0;
        for(RadioButton rd:answerOptionList){
            // For example, a selectedIndex of 3 checks only the third button (i == 2).
            if((currentQuestion.getSelectedIndex() - 1) == i) {
                rd.setChecked(true);
            }
            else {
                rd.setChecked(false);
            }
            i++;
        }
    }
    /**
     * number is 1-based. Without activation, numbers 6 and up show the prompt and leave the
     * current position unchanged.
     */
    public void selectQuestion(int number){
        if(!activated && number > 5){
            showActivationPrompt();
        }else{
            selectedNumbers[activeSubjectIndex] = number;
            refreshQuestion();
        }
    }
    /**
     * Each subject keeps its own entry in selectedNumbers, so returning to a subject reopens the
     * question last viewed there.
     */
    public void setActiveSubject(int activeSubIndex){
        activeSubjectIndex = activeSubIndex;
        refreshQuestion();
    }
    /**
     * Toggle: a second press removes the calculator instead of adding another one.
     */
    public void displayCalculator(View view){
        if(!calculatorShown){
            calculatorShown = true;
            CalculatorFragment calculatorFragment = new CalculatorFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_layout,calculatorFragment);
            transaction.commit();
        }else{
            hideCalculator();
        }

    }
    public void hideCalculator(){
        if(calculatorShown){
            calculatorShown = false;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Removes whatever fragment occupies fragment_layout; the flag check keeps this from
            // running when nothing was added.
            transaction.remove(getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
            transaction.commit();
        }
    }
    /**
     * Returns the selected index of each question in the active subject, in order; the grid treats 0 as
     * unanswered.
     */
    public ArrayList<Integer> getAnswerStatuses(){
        ArrayList<ExamConfig> questions = SubjectStatsCalculator.subjectQuestions.get(activeSubjectIndex);
        ArrayList<Integer> selectedIndexes = new ArrayList<>();
        for(ExamConfig question:questions){
            selectedIndexes.add(question.getSelectedIndex());
        }
        return selectedIndexes;
    }
    /**
     * Used only in correction mode; answerIndex is the 1-based correct option and 0 shows "No answer
     * yet".
     */
    public void showExplanation(){
        if(correctionMode){
            MathView explanationTv = findViewById(R.id.explanation);
            // Hidden first and shown again at the end only while explanationShown is set.
            explanationTv.setVisibility(View.GONE);

            MathView answerTv = findViewById(R.id.answer);
            answerTv.setVisibility(View.VISIBLE);

            String answerText = "No answer yet";
            if(currentQuestion.getAnswerIndex() != 0) {
                // For example, an answerIndex of 2 gives "Answer: " followed by the second option
                // label, ". " and the second choice.
                answerText = "Answer: " +
                        currentQuestion.getOptionLabels()[currentQuestion.getAnswerIndex()-1] +
                        ". " +
                        currentQuestion.splitChoices()[currentQuestion.getAnswerIndex()-1];
            }
            answerTv.setText(answerText);
            final Button showExplain = findViewById(R.id.showExp);
            // The explanation button is hidden when the explanation is blank or only whitespace.
            if(currentQuestion.getExplanation().trim().equals("")){
                showExplain.setVisibility(View.GONE);
            }else{
                showExplain.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every refresh. The button's own text holds the toggle
            // state, and refreshQuestion rebuilds the screen, which runs this method again.
            showExplain.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Button btn = (Button)v;
                    if(btn.getText().toString().equals("SHOW EXPLANATION")){
                        explanationShown = true;
                        btn.setText("HIDE EXPLANATION");
                    }else{
                        explanationShown = false;
                        btn.setText("SHOW EXPLANATION");
                        MathView explanationTv = findViewById(R.id.explanation);
                        explanationTv.setVisibility(View.GONE);
                    }
                    refreshQuestion();
                }
            });
            if(explanationShown){
                explanationTv.setVisibility(View.VISIBLE);
                explanationTv.setText(currentQuestion.getExplanation());
            }
        }

    }
    public void showPassage(){
        MathView passageTv = findViewById(R.id.passage);
        // Hidden first so that a passage from the previous question does not stay on screen.
        passageTv.setVisibility(View.GONE);
        // A passage is shown only for questions whose passageId is non-zero.
        if(currentQuestion.getPassageId() != 0){
            passageTv.setVisibility(View.VISIBLE);
            passageTv.setText(currentQuestion.buildQuestion(this));
        }
    }
    @Override
    public void onBackPressed(){
        if(!calculatorShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if(correctionMode){
                builder.setMessage("Are you sure you want to exit?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(jamb_cbt_main.this, welcome.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
            }
            else{

                builder.setMessage("Quit exam without submitting?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stops the countdown so that onFinish cannot show its submit dialog after
                        // the user has left.
                        countDownTimer.cancel();
                        Intent intent = new Intent(jamb_cbt_main.this, welcome.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                });
            }
            // "No" only dismisses the dialog.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            builder.create().show();
        }
        else {
            hideCalculator();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {//onCreate method
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_jamb_cbt_main);
        // a calculator restored after a rotation is still shown
        calculatorShown = getSupportFragmentManager().findFragmentById(R.id.fragment_layout) != null;
        correctionMode = getIntent().getBooleanExtra("correctionMode",false);
        JambRepository jambData = new JambRepository(this);
        // Activation here means the repository holds any data; this gates questions beyond the
        // fifth.
        activated = jambData.hasAnyData();
        Toolbar top_toolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(top_toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        Button submitBtn = top_toolbar.findViewById(R.id.submitButton);
        if(savedInstanceState != null){
            // the countdown resumes from the time that was left
            examDuration = savedInstanceState.getLong("time_remaining");
            selectedNumbers = savedInstanceState.getIntArray("currentNumber");
            activeSubjectIndex = savedInstanceState.getInt("activeSubjectIndex");
        }
        else {
            initSelectedNumbers();
        }
        // Correction mode starts no timer, and the submit button becomes "Exit", which
        // on_click_submit treats as leaving.
        if(!correctionMode){
            startTimer();
        }else{
            submitBtn.setText("Exit");
        }

        // Has to follow the selectedNumbers setup, because refreshQuestion indexes into it.
        setupScreen();
    }

    public void onNextPressed(View view) {
        // At question 5 without activation, moving next would reach 6, so the prompt is shown
        // instead. The size check stops at the subject's last question.
        if(!activated && selectedNumbers[activeSubjectIndex] >= 5){
            showActivationPrompt();
        }else{
            if(selectedNumbers[activeSubjectIndex] < SubjectStatsCalculator.subjectQuestions.get(activeSubjectIndex).size()) {
                selectedNumbers[activeSubjectIndex] += 1;
                refreshQuestion();
            }
        }
    }

    public void onPrevPressed(View view) {
        // Stops at question 1, so the index used in refreshQuestion never goes below 0.
        if(selectedNumbers[activeSubjectIndex] > 1){
            selectedNumbers[activeSubjectIndex] -= 1;
            refreshQuestion();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a rotation starts a new timer in the new screen
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("time_remaining",timeRemaining);
        outState.putIntArray("currentNumber",selectedNumbers);
        outState.putInt("activeSubjectIndex",activeSubjectIndex);
    }

    public void on_click_submit(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(correctionMode) {
            builder.setMessage("Are you sure you want to exit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(jamb_cbt_main.this, welcome.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        }
        else{
            builder.setMessage("Are you sure you want to submit?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The timer is cancelled first so that onFinish cannot submit a second time,
                    // and summaries are computed before the result screen reads them.
                    countDownTimer.cancel();
                    SubjectStatsCalculator.computeSubjectSummaries(jamb_cbt_main.this);
                    Intent intent = new Intent(jamb_cbt_main.this, jamb_cbt_result.class);
                    startActivity(intent);
                }
            });
        }
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.create().show();

    }

    public void showQuestionText(){
        MathView questionTv = findViewById(R.id.question_wv);
        // Prefixes the 1-based number, for example "3. " followed by the question.
        String questionText = selectedNumbers[activeSubjectIndex] + ". " + currentQuestion.getQuestion();
        questionTv.setText(questionText);
    }
    public void parentLayoutClicked(View view){
        // Tapping the parent layout closes the calculator.
        hideCalculator();

    }
    public void showQuestionImage(){
        ImageView questionImage = findViewById(R.id.question_imageView);
        questionImage.setVisibility(View.GONE);
        // An empty image name keeps the image view hidden; otherwise ImageCache loads the named
        // image from the jamb_question_pictures folder.
        if(!currentQuestion.getImage().equals("")){
            questionImage.setVisibility(View.VISIBLE);
            ImageCache imageCache = new ImageCache(this);
            imageCache.loadImage(
                    questionImage,
                    "jamb_question_pictures",
                    currentQuestion.getImage()
            );

        }

    }
    public void showAnswerOptions(){
        LinearLayout answerOptionGroup = findViewById(R.id.answerGroup);

        // Cleared on every call so that options from the previous question, or from the last
        // redraw, are not duplicated.
        answerOptionGroup.removeAllViews();
        final ArrayList<RadioButton> answerOptionList = new ArrayList<>();
        int optionIndex = 0;
        // questionIndex counts options here and is compared with the answer and selected indexes,
        // which are 1-based.
        questionIndex = 0;
        // Fixed 80 by 60 pixel size for the correction-mode mark image.
        ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(80,60);
        String [] optionLabels = currentQuestion.getOptionLabels();
        for(String option:currentQuestion.splitChoices()){
            RadioGroup rg = new RadioGroup(this);
            rg.setOrientation(RadioGroup.HORIZONTAL);
            if(correctionMode) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(rlp);
                imageView.setMaxHeight(20);
                imageView.setMaxWidth(20);
                rg.addView(imageView);
                // For example, with answer 2 and selection 4, option 2 gets the check and option 4
                // the x. When the selection equals the answer, only the check is shown.
                if ((currentQuestion.getAnswerIndex() - 1) == questionIndex)
                    imageView.setImageResource(R.drawable.check);
                else if ((currentQuestion.getSelectedIndex() - 1) == questionIndex) {
                    imageView.setImageResource(R.drawable.x);
                }
            }
            final RadioButton rd = new RadioButton(this);
            MathView ansLabelTV = new MathView(this,null);
            ansLabelTV.setText(optionLabels[optionIndex]+". "+option);
            rd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In correction mode a tap just redraws the options, which resets the check
                    // marks from the stored selection so answers can't change.
                    if(correctionMode){
                        showAnswerOptions();
                    }else{
                        // The option index is taken from the button list rather than the loop
                        // variable, so selectedIndex is set to its 1-based position.
                        int optionIndex = answerOptionList.indexOf(v);
                        currentQuestion.setSelectedIndex(optionIndex+1);
                        checkSelectedButton(answerOptionList);
                    }
                }
            });
            answerOptionList.add(rd);
            rg.addView(rd);
            rg.addView(ansLabelTV);
            answerOptionGroup.addView(rg);
            // Runs as each button is added, so every button ends up matching the stored selection.
            checkSelectedButton(answerOptionList);
            optionIndex++;
            questionIndex++;
        }

    }
    public void refreshQuestion(){
        // selectedNumbers is 1-based, so question number 1 maps to list index 0.
        currentQuestion = SubjectStatsCalculator.subjectQuestions.get(activeSubjectIndex).get(selectedNumbers[activeSubjectIndex] - 1);
        showQuestionText();
        showPassage();
        showQuestionImage();
        showAnswerOptions();
        showExplanation();
        // Runs last so the grid reflects any answer stored before this refresh.
        buildQuestionGrid();
    }
    /**
     * Rebuilt on every refresh, with one numbered button per question in the active subject.
     */
    public void buildQuestionGrid(){
        GridLayout gridLayout = findViewById(R.id.myGrid);
        gridLayout.removeAllViews();
        int number = 1;
        for (Integer statusCode:getAnswerStatuses()){
            Button tv=new Button(this);
            tv.setText(""+number);
            tv.setMinWidth(0);
            tv.setMinHeight(0);
            tv.setMinimumHeight(0);
            tv.setMinimumWidth(0);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Each button is a tenth of the screen width, for example 108 px on a 1080-pixel-wide
            // display.
            int size = displayMetrics.widthPixels / 10;
            tv.setWidth(size);
            tv.setHeight(size);
            tv.setPadding(0,0,0,0);
            // answered questions are green, the current one red
            if(statusCode != 0){
                tv.setBackgroundColor(Color.GREEN);
            }
            // Set after the green colour, so the current question shows red even when it is
            // answered.
            if(number == selectedNumbers[activeSubjectIndex]){
                tv.setBackgroundColor(Color.RED);
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button clickedButton = (Button)v;
                    // The number is read back from the button text and passed through
                    // selectQuestion, so the activation limit still applies.
                    int num = Integer.parseInt(clickedButton.getText().toString());
                    selectQuestion(num);
                }
            });
            gridLayout.addView(tv);
            number += 1;
        }
    }

    public void setupSubjectTabs(){

        tabLayout = findViewById(R.id.tabs);
        // One tab per subject name. A selected tab's position becomes the active subject index,
        // which assumes tabs are in the same order as subjectQuestions.
        for(String subject:subjects){
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(subject);
            tabLayout.addTab(tab);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setActiveSubject(tabLayout.getSelectedTabPosition());
                }

            });
        }

        // Selects the tab for activeSubjectIndex, which after a restore is the saved subject.
        tabLayout.getTabAt(activeSubjectIndex).select();
    }
    public void startTimer(){

        timerText = findViewById(R.id.timer_tv);
        // Counts down from examDuration in milliseconds, ticking once per second.
        countDownTimer = new CountDownTimer(examDuration,1000){

            @Override
            public void onTick(long timeLeft) {
                // Recorded on every tick so onSaveInstanceState can save the time that is left.
                timeRemaining = timeLeft;
                // For example, 3725000 ms left is 3725 s, so 1 hour, 2 minutes and 5 seconds,
                // shown as "01:02:05".
                long totalSeconds = timeLeft / 1000;
                long hours = totalSeconds / 3600;
                long minutes = (totalSeconds % 3600) / 60;
                long seconds = totalSeconds % 60;
                timerText.setText(String.format("%02d:%02d:%02d",hours,minutes,seconds));
            }

            @Override
            public void onFinish() {
                // Summaries are computed and the result screen opened only when the user taps "ok"
                // in this dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(jamb_cbt_main.this);
                builder.setMessage("Your time is up....Your exam have been successfully submitted");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SubjectStatsCalculator.computeSubjectSummaries(jamb_cbt_main.this);
                        Intent intent = new Intent(jamb_cbt_main.this, jamb_cbt_result.class);
                        startActivity(intent);
                    }
                });

                builder.create().show();

            }
        }.start();
    }
    public void showActivationPrompt(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your app is not activated. You can only view five questions \n\nActivate to view all the questions (Activation is free)");
        // "Activate Now" sits on the negative button and opens activate_menu; "Cancel" on the
        // positive button does nothing.
        builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(jamb_cbt_main.this,activate_menu.class);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
    }
    /**
     * 1-based current question number for each subject, in the same order as subjects.
     */
    int[] selectedNumbers;
    ExamConfig currentQuestion;
    long timeRemaining;
    /**
     * Read from the second entry of SubjectTitles when the activity object is built, so that array
     * must already be filled; CountDownTimer treats the value as milliseconds.
     */
    long examDuration = Integer.parseInt(SubjectStatsCalculator.subjectTitles[1]);
    boolean correctionMode;
    boolean activated;

    /**
     * The same list object as SubjectStatsCalculator.subjectNames, used for the tab names and the
     * size of selectedNumbers.
     */
    ArrayList<String> subjects = SubjectStatsCalculator.subjectNames;
    /**
     * Starts every subject at question 1.
     */
    public void initSelectedNumbers(){
        selectedNumbers = new int[subjects.size()];
        for(int i = 0; i<subjects.size(); i++){
            selectedNumbers[i] = 1;
        }
    }
    /**
     * Tabs are created before the first refreshQuestion.
     */
    public void setupScreen(){
        setupSubjectTabs();
        refreshQuestion();
    }

}
