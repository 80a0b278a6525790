/*
 * Downloads one JSON bundle from the server in the background, clears the local store, and
 * rebuilds it through JambRepository from passages, recommended texts (with their summaries and
 * possible questions) and question sets. onPreExecute shows the progress card, dims and locks the
 * screen and posts an indeterminate notification. doInBackground reads the response body, then
 * parseAndSave runs the three save methods in order. Those methods report doneSteps / totalSteps
 * through publishProgress, and onProgressUpdate shows that value with the shared statusText on the
 * UI thread. onPostExecute unlocks the screen, replaces the notification and, on success, opens
 * the welcome screen; the fields saveFailed, doneSteps, totalSteps and statusText are written in
 * the background and read on the UI thread.
 */
package app.download;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.database.JambRepository;
import app.model.Answer;
import app.model.ExamConfig;
import app.model.ExamSummary;
import app.model.Result;
import app.model.Stats;
import app.model.Timer;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.activities.Update;
import com.renrebex.jamboss.activities.welcome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs once per instance, as any AsyncTask does; the context must be an Activity because the
 * lifecycle callbacks cast it to one to change window flags and transitions.
 */
public class JambDataDownloader extends AsyncTask<Void, Integer, String> {
    Context context;
    CardView progressCard;
    ProgressBar progressBar;
    TextView progressText, topText;
    LinearLayout contentLayout;
    NotificationCompat.Builder notificationBuilder;
    /**
     * doneSteps starts at 1, so the first reported value is already above zero: with totalSteps 20
     * it is (1 / 20) * 100 = 5. totalSteps stays 0 until parseAndSave counts the arrays.
     */
    int totalSteps, doneSteps = 1;
    /**
     * Written by the background save methods just before each publishProgress, then read by
     * onProgressUpdate as the line shown under the bar.
     */
    String statusText;
    // set by any save step that fails, so the update is reported as failed
    boolean saveFailed;
    NotificationManagerCompat notificationManager;

    /**
     * progressCard must contain the views progress_bar, progress_bar_text and
     * progress_bar_top_text, which onPreExecute looks up; contentLayout is the part that gets
     * dimmed.
     */
    public JambDataDownloader(Context context, CardView progressCard, LinearLayout contentLayout) {
        this.context = context;
        this.contentLayout = contentLayout;
        this.progressCard = progressCard;
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_download);
        notificationBuilder.setContentTitle("Jamboss App Update");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Stores each passage by id and text, counting one step per passage. An exception stops the
     * loop, so passages before it stay saved and the whole update is reported as failed.
     */
    private void savePassages(JambRepository jambRepository, JSONArray jsonArray) {
        try {
            statusText = "Downloading...preparing to save passages ";
            // The percentage uses double division before the int cast; integer division would give
            // 0 until doneSteps reached totalSteps.
            publishProgress((int) (((double) doneSteps / totalSteps) * 100));
            for (int i = 0; i < jsonArray.length(); i++) {
                statusText = "Downloading...Saving passages ";
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Answer passage = new Answer();
                passage.setId(jsonObject.getInt("id"));
                passage.setPassage(jsonObject.getString("passage"));
                jambRepository.insertPassage(passage);
                doneSteps++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveFailed = true;
        }
    }

    /**
     * Saves each question representer's questions as it goes, counting one step per representer.
     * The distinct years, distinct subjects and the Stats rows are only collected in the loop and
     * are inserted after it. An exception mid-loop therefore leaves the questions of earlier
     * representers stored without any representer, subject or year rows.
     */
    private void saveQuestions(JambRepository jambRepository, JSONArray jsonArray) {
        try {
            statusText = "Please wait.....Your questions are saving";
            ArrayList<Stats> representers = new ArrayList<>();
            ArrayList<Integer> yearIds;
            ArrayList<String> subjectNames;
            ArrayList<Integer> subjectIds;
            ArrayList<Integer> years;
            yearIds = new ArrayList<>();
            years = new ArrayList<>();
            subjectNames = new ArrayList<>();
            subjectIds = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                // Element 0 of the year array is the year id and element 1 the year value. Both
                // are added together, so years and yearIds stay index-aligned for insertYears. A
                // repeated id keeps the first year value seen.
                JSONArray years_array = jsonObject.getJSONArray("jamb_year_array");
                if (!yearIds.contains(years_array.getInt(0))) {
                    years.add(years_array.getInt(1));
                    yearIds.add(years_array.getInt(0));
                }
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                JSONArray subject_array = jsonObject.getJSONArray("jamb_subject_array");
                // Same first-wins de-duplication for subjects: element 0 is the id and element 1
                // the name, and subjectIds and subjectNames stay parallel for insertSubjects.
                if (!subjectIds.contains(subject_array.getInt(0))) {
                    subjectIds.add(subject_array.getInt(0));
                    subjectNames.add(subject_array.getString(1));
                }
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                Stats representer = new Stats();
                representer.setId(jsonObject.getInt("id"));
                representer.setSubjectId(subject_array.getInt(0));
                representer.setYearId(years_array.getInt(0));
                representers.add(representer);
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                JSONArray questionArray = jsonObject.getJSONArray("jamb_questions_array");
                ArrayList<ExamConfig> questions = new ArrayList<>();
                for (int j = 0; j < questionArray.length(); j++) {
                    JSONObject questionJson = questionArray.getJSONObject(j);
                    ExamConfig questionObject = new ExamConfig();
                    questionObject.setId(questionJson.getInt("id"));
                    // Each question takes the representer's id.
                    questionObject.setRepresenterId(representer.getId());
                    questionObject.setPassageId(questionJson.getInt("jamb_passage_id"));
                    questionObject.setQuestionNumber(questionJson.getInt("question_number"));
                    questionObject.setQuestion(questionJson.getString("question"));
                    questionObject.setChoices(questionJson.getString("options"));
                    questionObject.setAnswerIndex(questionJson.getInt("answer_index"));
                    questionObject.setExplanation(questionJson.getString("explanation"));
                    questionObject.setImage(questionJson.getString("img"));
                    questions.add(questionObject);
                    publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                }
                jambRepository.insertQuestions(questions);
                doneSteps++;
            }
            // Runs only when every representer parsed, so these three inserts are all-or-nothing
            // relative to the loop above.
            jambRepository.insertRepresenters(representers);
            jambRepository.insertSubjects(subjectNames, subjectIds);
            jambRepository.insertYears(years, yearIds);
        } catch (Exception e) {
            e.printStackTrace();
            saveFailed = true;
        }
    }

    /**
     * Deletes the stored data through resetSchema before anything new is parsed into it. Each save
     * method catches its own exceptions, so a failure in one block is printed, marks the update
     * failed, and the next block still runs.
     */
    private void parseAndSave(String results) {
        try {
            //get jamb repository object here
            JambRepository jambRepository = new JambRepository(context);

            JSONObject jsonObject = new JSONObject(results);
            JSONArray textsArray = jsonObject.getJSONArray("jamb_texts_array");
            JSONObject representersAndPassages = jsonObject.getJSONObject("jamb_question_representers_and_passages_array");
            JSONArray representersArray = representersAndPassages.getJSONArray("jamb_question_representers_array");
            JSONArray passagesArray = representersAndPassages.getJSONArray("jamb_passages_array");
            // With 30 passages, 50 representers and 20 texts, totalSteps is 30 + 50 + 20 = 100.
            int passagesAndMocks = passagesArray.length();
            int questions = representersArray.length();
            totalSteps = passagesAndMocks + questions + textsArray.length();
            // The schema is reset only after the top-level arrays have been read. Malformed
            // top-level JSON jumps to the catch with old data intact, but any failure after this
            // point leaves the store partly rebuilt.
            jambRepository.resetSchema();
            //save passages array
            savePassages(jambRepository, passagesArray);
            //save Jamb text array
            saveRecommendedTests(jambRepository, textsArray);
            //save Questions
            saveQuestions(jambRepository, representersArray);
        } catch (Exception e) {
            e.printStackTrace();
            saveFailed = true;
        }
    }

    /**
     * For each text it inserts the text, then each of its summaries linked by the text id, then
     * each summary's possible questions linked by the summary id. Parents are always inserted
     * before their children. doneSteps is never incremented here, so the bar stays at the same
     * value while texts are saved.
     */
    private void saveRecommendedTests(JambRepository jambRepository, JSONArray jsonArray) {
        try {
            statusText = "Downloading...Preparing to save recommended jamb test ";
            publishProgress((int) (((double) doneSteps / totalSteps) * 100));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Timer textObject = new Timer();
                textObject.setId(jsonObject.getInt("jamb_text_id"));
                textObject.setImg(jsonObject.getInt("jamb_text_img"));
                textObject.setName(jsonObject.getString("jamb_text_name"));
                jambRepository.insertText(textObject);
                // Set after the insert, so the status names the text whose summaries are about to
                // be saved.
                statusText = "Downloading...Saving " + textObject.getName();
                publishProgress((int) (((double) doneSteps / totalSteps) * 100));
                JSONArray text_summaries_array = jsonObject.getJSONArray("jamb_text_summaries");
                for (int j = 0; j < text_summaries_array.length(); j++) {
                    JSONObject summaryObject = text_summaries_array.getJSONObject(j);
                    Result summary = new Result();
                    summary.setId(summaryObject.getInt("jamb_summary_id"));
                    // The summary is linked to its text by the text's id.
                    summary.setTextId(textObject.getId());
                    summary.setOrder(summaryObject.getInt("jamb_summary_order"));
                    summary.setHeading(summaryObject.getString("jamb_summary_heading"));
                    summary.setSummary(summaryObject.getString("jamb_summary_summary"));
                    jambRepository.insertTextSummary(summary);
                    //save summary questions
                    JSONArray summaryQuestionArray = summaryObject.getJSONArray("jamb_summary_possible_questions");
                    for (int k = 0; k < summaryQuestionArray.length(); k++) {
                        JSONObject questionObject = summaryQuestionArray.getJSONObject(k);
                        ExamSummary summaryQuestion = new ExamSummary();
                        summaryQuestion.setId(questionObject.getInt("possible_question_id"));
                        summaryQuestion.setSummaryId(summary.getId());
                        summaryQuestion.setQuestionNumber(questionObject.getInt("possible_question_number"));
                        summaryQuestion.setQuestion(questionObject.getString("possible_question_question"));
                        summaryQuestion.setOptions(questionObject.getString("possible_question_options"));
                        summaryQuestion.setAnswerIndex(questionObject.getInt("possible_question_answer_index"));
                        summaryQuestion.setExplanation(questionObject.getString("possible_question_explanation"));
                        jambRepository.insertSummaryQuestion(summaryQuestion);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveFailed = true;
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The endpoint is the base_url string resource plus a fixed path, requested with GET.
        String baseUrl = context.getResources().getString(R.string.base_url);
        String urlString = baseUrl + "/download_jamb_ques_and_text";
        try {
            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            // Connection setup and each read of the body wait at most 5 seconds.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.connect();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";

            // readLine strips line terminators, so the body is joined without separators before
            // being trimmed and parsed.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String response = stringBuilder.toString().trim();
            bufferedReader.close();
            urlConnection.disconnect();
            // 0 switches the progress bar out of indeterminate mode
            publishProgress(0);
            parseAndSave(response);
            // A successful download still returns "error" when any save step set saveFailed.
            return saveFailed ? "error" : "done";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "error";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The error branch handles both network failures and save failures with the same toast and
        // notification text. Tapping the notification reopens Update in a fresh task.
        if (s.equals("error")) {
            notificationBuilder.setSmallIcon(R.drawable.ic_error_24dp);
            Toast.makeText(context, "No Internet Connection! Try again", Toast.LENGTH_SHORT).show();
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("Update failed...check internet connection");
            Intent notificationIntent = new Intent(context, Update.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Both branches use request code 0 and no flags, so they address the same
            // PendingIntent slot and differ only in the target activity.
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setAutoCancel(true);
        } else {
            Toast.makeText(context, "Update complete", Toast.LENGTH_SHORT).show();
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setContentText("Update complete");
            Intent notificationIntent = new Intent(context, welcome.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notificationBuilder.setContentIntent(intent);
            notificationBuilder.setAutoCancel(true);
            // On success the welcome screen is started directly, in addition to the notification,
            // with a left-to-right slide transition.
            Intent i = new Intent(context, welcome.class);
            context.startActivity(i);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        // Both outcomes undo what onPreExecute set up: the card is hidden, the content alpha is
        // restored and touches are accepted again.
        progressCard.setVisibility(View.GONE);
        contentLayout.setAlpha(1);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Uses notification id 1, the same as onPreExecute, so the final state replaces the
        // indeterminate progress notification.
        notificationManager.notify(1, notificationBuilder.build());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // The explicit 0 from doInBackground is the cue to leave indeterminate mode; any later
        // computed value rounding to 0 just repeats it harmlessly.
        if (values[0] == 0) progressBar.setIndeterminate(false);
        progressBar.setProgress(values[0]);
        progressText.setText(statusText);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressCard.setVisibility(View.VISIBLE);
        progressBar = progressCard.findViewById(R.id.progress_bar);
        progressText = progressCard.findViewById(R.id.progress_bar_text);
        topText = progressCard.findViewById(R.id.progress_bar_top_text);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(true);
        topText.setText("Don't exit...your update will be through in less than 3 minutes");
        progressText.setVisibility(View.VISIBLE);
        statusText = "Connecting...";
        progressText.setText("Downloading data...");
        // Dimming plus FLAG_NOT_TOUCHABLE blocks interaction until onPostExecute clears the flag.
        contentLayout.setAlpha(0.4f);
        ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Max 100 with the indeterminate flag set; the notification's progress is never updated
        // during the download and is only cleared in onPostExecute.
        notificationBuilder.setProgress(100, 0, true);
        notificationManager.notify(1, notificationBuilder.build());
    }
}
