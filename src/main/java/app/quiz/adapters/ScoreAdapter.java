/*
 * Shows each Details record as a score card with its subject, average score as a percentage and
 * number of attempts. The adapter reads the list it was given, so binding and getItemCount follow
 * later changes to that list once the adapter is notified.
 */
package app.quiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Details;

import com.renrebex.jamboss.R;

import java.util.ArrayList;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

    /**
     * The caller's list is stored as it is, not copied.
     */
    ArrayList<Details> scores;

    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        private CardView card;

        public ScoreViewHolder(CardView card) {
            super(card);
            this.card = card;
        }
    }

    public ScoreAdapter(Context context, ArrayList<Details> scores) {
        this.scores = scores;
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        Details score = scores.get(position);
        FrameLayout card = holder.card;

        TextView subjectET = card.findViewById(R.id.subject_tv);
        subjectET.setText(score.getSubject());

        TextView scoreET = card.findViewById(R.id.score_tv);
        // The score is printed as it is with a percent sign after it, e.g. 72 shows "Average
        // Score: 72%".
        scoreET.setText("Average Score: " + score.getScore() + "%");

        TextView trialET = card.findViewById(R.id.trials_tv);
        trialET.setText("Trials: " + score.getAttempts());
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the root of card_score to be a CardView.
        CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_score, parent, false);
        ScoreViewHolder viewHolder = new ScoreViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // An empty list gives no cards.
        return scores.size();
    }
}
