/*
 * Shows rows of a database Cursor as image-and-title cards and opens another screen when one is
 * tapped, with behaviour chosen by the type string. For "jamb_text" each card opens the summary
 * list for that text. For "jamb_text_summary" each card opens the summary detail, but past the
 * first two positions only when the activation flag read at construction is set, and otherwise a
 * dialog offers the activation screen. Binding moves the shared cursor to the item's position, so
 * the cursor must stay open and unchanged while the list is shown.
 */
package app.quiz.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.database.JambRepository;

import com.renrebex.jamboss.R;
import com.renrebex.jamboss.activities.activate_menu;
import com.renrebex.jamboss.activities.jamb_text_summary_detail;
import com.renrebex.jamboss.activities.jamb_text_summary_list;
import com.renrebex.jamboss.helpers.ImageCache;

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {

    /**
     * Any other value binds only the title, leaving the image and click listener as a recycled
     * card had them.
     */
    String type;
    /**
     * Rows are read by column index: 0 as an id, 1 as the title and, for summaries, 2 as the id of
     * the parent text.
     */
    Cursor cursor;
    Context context;
    /**
     * Read once at construction from hasAnyData(), so activating later needs a new adapter.
     */
    Boolean activated;

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        private CardView card;

        public SummaryViewHolder(CardView card) {
            super(card);
            this.card = card;
        }
    }

    public SummaryAdapter(Context context, Cursor cursor, String type) {
        this.cursor = cursor;
        this.context = context;
        this.type = type;
        activated = new JambRepository(context).hasAnyData();
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, final int position) {
        // If the cursor cannot move there, e.g. a position past its last row, the card keeps
        // whatever it showed before.
        if (cursor.moveToPosition(position)) {
            FrameLayout card = holder.card;
            TextView textView = card.findViewById(R.id.card_text);

            final String title = cursor.getString(1);
            textView.setText(title);

            ImageView imageView = card.findViewById(R.id.card_image);


            ImageCache imageCache = new ImageCache(context);

            if (type.equals("jamb_text")) {
                // For texts the picture key and the id passed on are both the row's own id from
                // column 0.
                imageCache.loadImage(imageView, "jamb_text_pictures", String.valueOf(cursor.getInt(0)));

                // Ids go to the next screen as strings, e.g. id 7 becomes "7".
                final String textId = String.valueOf(cursor.getInt(0));

                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, jamb_text_summary_list.class);
                        intent.putExtra("jamb_text_id", textId);
                        context.startActivity(intent);
                    }
                });
            } else if (type.equals("jamb_text_summary")) {
                // Summaries use the parent text's picture, keyed by column 2, so all summaries of
                // one text share an image.
                imageCache.loadImage(imageView, "jamb_text_pictures", String.valueOf(cursor.getInt(2)));

                // Values are taken from the cursor now because binding other items may move it to
                // another row before the listener runs.
                final String textSummaryId = String.valueOf(cursor.getInt(0));
                final String textId = String.valueOf(cursor.getInt(2));

                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without activation only the first two summaries can be opened
                        if (position > 1 && !activated) {
                            // Reached for positions 2 and up when not activated; e.g. position 2
                            // shows the dialog while 0 and 1 open directly.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage("Your app is not activated. You can't view this summary. \n\nActivate to view all the summaries (Activation is free)");
                            // The negative button starts the activation screen, while the positive
                            // one only closes the dialog.
                            builder.setNegativeButton("Activate Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(context, activate_menu.class);
                                    context.startActivity(intent);
                                }
                            });

                            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            });

                            builder.create().show();
                        } else {
                            // Both ids are passed so the detail screen gets the summary and its
                            // parent text.
                            Intent intent = new Intent(context, jamb_text_summary_detail.class);
                            intent.putExtra("jamb_text_summary_id", textSummaryId);
                            intent.putExtra("jamb_text_id", textId);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs the root of card_large_image_text_card to be a CardView.
        CardView v = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_large_image_text_card, parent, false);
        SummaryViewHolder viewHolder = new SummaryViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // The count follows the cursor with no cap, since locking here happens when a card is
        // tapped rather than by hiding rows.
        return cursor.getCount();
    }
}
