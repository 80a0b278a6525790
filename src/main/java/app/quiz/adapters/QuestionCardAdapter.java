/*
 * Binds a list of ExamConfig questions into question cards for a RecyclerView. Each card shows the
 * numbered question, its labelled non-blank choices, an optional passage and picture, and an
 * answer section that starts hidden and is toggled by an expand button. onCreateViewHolder
 * inflates the card, onBindViewHolder hands the item and its 1-based number to bindQuestion, and
 * getItemCount caps the list unless the activation flag read at construction is set. The passage
 * lists are adapter-wide state filled while binding, so which card shows a shared passage depends
 * on the order in which positions are first bound.
 */
package app.quiz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.JambRepository;
import app.model.ExamConfig;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.helpers.ImageCache;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;

public class QuestionCardAdapter extends RecyclerView.Adapter<QuestionCardAdapter.QuestionViewHolder> {

    /**
     * Kept for building passage text and for the ImageCache created on each bind.
     */
    Context context;
    ArrayList<ExamConfig> questions;
    /**
     * Holds the 1-based card numbers that own a passage and is checked on rebind so the owning
     * card shows it again; it only grows and is never cleared.
     */
    ArrayList<Integer> passagePositions = new ArrayList<>();
    /**
     * Holds the passage ids already given to a card; it is filled in the same step as
     * passagePositions, so each entry here has a matching owner number there.
     */
    ArrayList<Integer> passageIds = new ArrayList<>();
    /**
     * Read once in the constructor, so a later change in the repository is not seen until the
     * adapter is recreated.
     */
    Boolean activated;

    /**
     * Holds the whole card; child views are looked up by id on each bind rather than stored here.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        private CardView card;

        public QuestionViewHolder(CardView card) {
            super(card);
            this.card = card;
        }
    }

    public QuestionCardAdapter(Context context, ArrayList<ExamConfig> questions, String subject) {
        this.questions = questions;
        this.context = context;
        activated = new JambRepository(context).hasAnyData();
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        ExamConfig question = questions.get(position);
        // position + 1 turns the 0-based adapter index into the printed number, so position 0
        // shows "1. " before the question.
        bindQuestion(holder.card, question, position + 1);
    }

    private void bindQuestion(CardView card, ExamConfig question, int pos) {
        MathView questionWV = card.findViewById(R.id.card_question_wv);

        questionWV.setText(pos + ". " + question.getQuestion());

        // Choices and labels are paired by array index, and index advances on every entry, skipped
        // blanks included, so labels keep their slot: with labels A, B, C, choices ["x", " ", "z"]
        // give "A. x" and "C. z". getOptionLabels() must have at least as many entries as
        // splitChoices().
        String[] splitOpt = question.splitChoices();
        String options = "";
        int index = 0;
        for (String option : splitOpt) {
            if (!option.trim().equals("")  && !option.equals(" "))
                options += question.getOptionLabels()[index] + ". " + option + "<br/>";

            index ++;
        }

        MathView optionWV = card.findViewById(R.id.card_options_tv);
        optionWV.setText(options);

        MathView answerWV = card.findViewById(R.id.card_answer_tv);
        // Hidden on every bind because cards are reused; the expand button opens it again.
        answerWV.setVisibility(View.GONE);

        String answer = "";
        // A value of 0 or below means no choice is marked; then a present explanation is shown as
        // the answer itself, otherwise a placeholder, and both "none" and "" count as absent.
        if (question.getAnswerIndex() >= 1) {
            // An answer index from 1 upward is taken as a 1-based choice number, so 2 shows
            // label and text at array slot 1. It must stay within both splitChoices() and
            // getOptionLabels().
            answer += "ANSWER <br/>" + question.getOptionLabels()[question.getAnswerIndex() - 1] + ". " + question.splitChoices()[question.getAnswerIndex() - 1];

            if (!question.getExplanation().equals("none") && !question.getExplanation().equals("")) {
                answer += "<br/> <br/> Explanation <br/>" + question.getExplanation();
            }
        } else {
            if (!question.getExplanation().equals("none") && !question.getExplanation().equals("")) {
                answer += "<br/> <br/> Answer<br/>" + question.getExplanation();
            } else {
                answer = "No answer Yet";
            }
        }

        answerWV.setText(answer);

        // A passage is shown only on the first question that refers to it
        MathView passageWV = card.findViewById(R.id.card_passage_tv);
        // Reset first so a recycled card that showed a passage does not keep showing it.
        passageWV.setVisibility(View.GONE);
        // passageIds and passagePositions persist across binds, so the first position bound for a
        // passage becomes its owner. Scrolling back rebinds that position through the else branch,
        // and other questions sharing the same passage keep it hidden.
        if (question.getPassageId() != 0 && !passageIds.contains(question.getPassageId())) {
            passageWV.setVisibility(View.VISIBLE);
            String passage = question.buildQuestion(context);
            passageWV.setText(passage);
            passageIds.add(question.getPassageId());
            passagePositions.add(pos);
        } else {
            if (passagePositions.contains(pos)) {
                passageWV.setVisibility(View.VISIBLE);
                String passage = question.buildQuestion(context);
                passageWV.setText(passage);
            }
        }

        ImageView questionIV = card.findViewById(R.id.card_question_iv);
        // Reset for recycled cards, as with the passage, before deciding whether this question has
        // a picture.
        questionIV.setVisibility(View.GONE);
        // A non-empty getImage() value is used as the picture key in the question picture
        // folder.
        if (!question.getImage().equals("")) {
            questionIV.setVisibility(View.VISIBLE);
            ImageCache imageCache = new ImageCache(context);
            imageCache.loadImage(questionIV, "jamb_question_pictures", question.getImage());
        }

        final ImageView expandButton = card.findViewById(R.id.expand_more);
        // Reset to the "more" icon to match the answer view just hidden above.
        expandButton.setImageResource(R.drawable.ic_expand_more_black_24dp);

        // A new listener replaces the one from any earlier bind, so the toggle acts on the answer
        // view captured for this bind.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the view's current visibility instead of keeping its own flag,
                // so the icon and the answer stay in step.
                if (answerWV.getVisibility() == View.GONE) {
                    answerWV.setVisibility(View.VISIBLE);
                    expandButton.setImageResource(R.drawable.ic_expand_less_black_24dp);
                } else {
                    answerWV.setVisibility(View.GONE);
                    expandButton.setImageResource(R.drawable.ic_expand_more_black_24dp);
                }
            }
        });
    }


    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the view itself; the cast needs the layout
        // root to be a CardView.
        CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_card, parent, false);

        QuestionViewHolder viewHolder = new QuestionViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Without activation only the first 5 questions are shown
        int size;
        // For example, 12 questions without activation give 5, while 3 questions give 3 either
        // way.
        if (activated || questions.size() < 5 ) {
            size = questions.size();
        } else {
            size = 5;
        }

        return size;
    }
}
