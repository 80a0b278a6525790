/*
 * Reads and writes a bundled SQLite question bank: past exam questions, subjects, years, reading
 * texts with summaries and their questions, per-subject scores, and a single code row. Questions
 * are reached through a chain of lookups: a subject name gives a subject id, a year string gives a
 * year id, and the pair gives a representer id that keys rows in jamb_questions. Any lookup with
 * no match yields 0, so an unknown subject or year quietly produces empty results. The insert
 * methods bulk-load rows, and the read methods walk cursors into model objects. The static helpers
 * copy the database file from assets over the app's database path, and refreshDatabase keeps the
 * code row across such a copy.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.model.Answer;
import app.model.Details;
import app.model.ExamConfig;
import app.model.ExamSummary;
import app.model.Result;
import app.model.Stats;
import app.model.Timer;

import com.renrebex.jamboss.helpers.RewardManager;
import com.renrebex.jamboss.helpers.SubjectStatsCalculator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

public class JambRepository {
	/**
	 * Every method gets its database handle from this helper on each call rather than holding one
	 * open.
	 */
	DatabaseHelper dbHelper;
	/**
	 * Kept so hasAnyData can build a RewardManager.
	 */
	Context context;
	public JambRepository(Context context)
	{
		dbHelper = new DatabaseHelper(context);
		this.context=context;
	}

	/**
	 * Streams the asset in 1024-byte chunks onto the app's database path, replacing whatever file
	 * is there. The loop ends when read returns -1 at end of stream.
	 */
	public static void copyDatabaseFromAssets(Context context) throws IOException {
		InputStream myInput = context.getAssets().open("renrebexCbt.db");
		String outFileName = context.getDatabasePath("renrebexCbt.db").getAbsolutePath();
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}
	/**
	 * Runs a forced re-copy only when the "force_db_copy" preference is set. The hasSubjects
	 * return value is ignored; the call only opens and closes the database through the helper
	 * before anything else happens.
	 */
	public static void refreshDatabase(Context context) {
		JambRepository repository = new JambRepository(context);
		repository.hasSubjects();
		SharedPreferences sharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// The flag is cleared before the copy, so a copy that throws is logged and not attempted
		// again on the next call.
		if (sharedPreferences.getBoolean("force_db_copy", false)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("force_db_copy", false);
			editor.apply();

			// Check if a code exists in the database
			Boolean codeExists =false;
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The code row must be read before copying, because the copy replaces the file with
			// the asset version and whatever row existed would be lost.
			Cursor cursor = db.query("code", new String[]{"_id"}, "_id = ?", new String[]{"1"}, null, null, null);
			if (cursor.moveToFirst()) {
				codeExists = true;
			}
			cursor.close();
			db.close();

			try {
				copyDatabaseFromAssets(context);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Re-creates the code row after the copy, so hasUpdateCode and hasAnyData keep
			// returning true. The stored update_code becomes "123" whatever value it held before.
			if (codeExists) {
				JambRepository repo = new JambRepository(context);
				repo.insertCode("123");
			}

		}
	}

	/**
	 * Copies only when no database file exists at the path. hasSubjects first opens and closes the
	 * database through the helper, and the asset copy then writes over the file at that path.
	 */
	public static void copyDatabaseIfMissing(Context context) throws IOException {
		File file = context.getDatabasePath("renrebexCbt.db");
		if (!file.exists()) {
			JambRepository repository = new JambRepository(context);
			repository.hasSubjects();
			copyDatabaseFromAssets(context);
		}
	}
	/**
	 * Maps a year id back to the year number; an id with no row gives 0.
	 */
	public int getYear(int yearId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_years", new String[]{"year"}, "_id = ?", new String[]{String.valueOf(yearId)}, null, null, null);
		int year = 0;
		if (cursor.moveToFirst()) {
			year = cursor.getInt(0);
		}
		cursor.close();
		return year;
	}
	/**
	 * When the subject and year have no matching representer, the lookup id is 0.
	 */
	public ArrayList<ExamConfig> getQuestions(String subject,String year) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<ExamConfig> results = new ArrayList<>();
		// The subject and year are resolved through getRepresenterId. The projection order fixes
		// the cursor indices read below, from 0 for the id to 6 for the image name. Rows come back
		// in the table's own order, with no sorting.
		Cursor cursor = db.query("jamb_questions", new String[]{"_id", "question", "options", "answer_index", "explanation", "jamb_passage_id", "Img"}, "jamb_question_representer_id = ?", new String[]{String.valueOf(getRepresenterId(subject,year))}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ExamConfig question = new ExamConfig();
				question.setId(cursor.getInt(0));
				question.setQuestion(cursor.getString(1));
				question.setChoices(cursor.getString(2));
				question.setAnswerIndex(cursor.getInt(3));
				question.setExplanation(cursor.getString(4));
				question.setPassageId(cursor.getInt(5));
				question.setImage(cursor.getString(6));
				results.add(question);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return results;
	}
	/**
	 * After this, getScoreSummary returns {"0","0"} for every subject, so the next saveScore
	 * starts a fresh average.
	 */
	public void clearScores() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.delete("jamb_scores", null, null);
		db.close();
	}

	/**
	 * db.insert reports a failed insert, such as a duplicate _id, by returning -1 rather than
	 * throwing. The caller gets no signal because the result is discarded. The same holds for
	 * insertText, insertTextSummary and insertSummaryQuestion.
	 */
	public void insertPassage(Answer passage) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", passage.getId());
		values.put("passage", passage.getPassage());
		db.insert("jamb_passages", null, values);
		db.close();
	}

	public void insertText(Timer text) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", text.getId());
		values.put("text", text.getName());
		values.put("img", text.getImg());
		db.insert("jamb_texts", null, values);
		db.close();
	}

	public void insertTextSummary(Result summary) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", summary.getId());
		values.put("jamb_text_id", summary.getTextId());
		values.put("summary_order", summary.getOrder());
		values.put("heading", summary.getHeading());
		values.put("summary", summary.getSummary());
		db.insert("jamb_text_summaries", null, values);
		db.close();
	}

	public void insertSummaryQuestion(ExamSummary question) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", question.getId());
		values.put("jamb_text_summary_id", question.getSummaryId());
		values.put("question_number", question.getQuestionNumber());
		values.put("question", question.getQuestion());
		values.put("options", question.getOptions());
		values.put("answer_index", question.getAnswerIndex());
		values.put("explanation", question.getExplanation());
		db.insert("jamb_text_summary_possible_questions", null, values);
		db.close();
	}

	/**
	 * Always writes _id 1. If the row already exists, the insert fails with -1 and the earlier
	 * code is kept.
	 */
	public void insertCode(String code) {
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", Integer.valueOf(1));
		values.put("package_name", "jamb_package");
		values.put("update_code", code);
		database.insert("code", null, values);
		database.close();
	}

	/**
	 * Inserts the whole list in one transaction with a single compiled statement. If any row
	 * throws, for example bindString given null, the exception is logged and the transaction ends
	 * without being marked successful. The whole batch then rolls back.
	 */
	public void insertQuestions(ArrayList<ExamConfig> questions) {
		SQLiteDatabase database = this.dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			SQLiteStatement stmt = database.compileStatement("INSERT INTO jamb_questions(_id,jamb_question_representer_id,jamb_passage_id,question_number,question,options,answer_index,explanation,img)VALUES (?,?,?,?,?,?,?,?,?)");
			Iterator<ExamConfig> iterator = questions.iterator();
			while (iterator.hasNext()) {
				ExamConfig question = iterator.next();
				// Clears the previous row's values so that no binding carries over into the next
				// insert.
				stmt.clearBindings();
				stmt.bindLong(1, question.getId());
				stmt.bindLong(2, question.getRepresenterId());
				stmt.bindLong(3, question.getPassageId());
				stmt.bindLong(4, question.getQuestionNumber());
				stmt.bindString(5, question.getQuestion());
				stmt.bindString(6, question.getChoices());
				stmt.bindLong(7, question.getAnswerIndex());
				stmt.bindString(8, question.getExplanation());
				stmt.bindString(9, question.getImage());
				stmt.executeInsert();
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * subjects and ids are parallel lists matched by position: subjects [A, B] with ids [5, 9]
	 * insert (5, A) and (9, B). If ids is shorter, ids.get throws inside the try and the whole
	 * batch rolls back.
	 */
	public void insertSubjects(ArrayList<String> subjects, ArrayList<Integer> ids) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db.compileStatement("INSERT INTO jamb_subjects(_id,subject)VALUES (?,?)");
			int i = 0;
			Iterator<String> iterator = subjects.iterator();
			while (iterator.hasNext()) {
				String subject = iterator.next();
				stmt.clearBindings();
				stmt.bindLong(1, ids.get(i));
				stmt.bindString(2, subject);
				stmt.executeInsert();
				i++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Collects non-empty image names for every representer of every selected subject, in subject
	 * order and then representer order. Duplicate names are kept.
	 */
	public String[] getImagesForSubjects(String[] selectedSubjects) {
		ArrayList<String> images = new ArrayList<>();
		for (String subject : selectedSubjects) {
			String[] representerIds = getRepresenterIds(subject);
			for (String id : representerIds) {
				images.addAll(Arrays.asList(getImages(id)));
			}
		}
		String[] imageArray = new String[images.size()];
		images.toArray(imageArray);
		return imageArray;
	}

	/**
	 * The "date" column holds the attempt count written by saveScore, which is why it feeds
	 * setAttempts.
	 */
	public ArrayList<Details> getScores() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<Details> results = new ArrayList<>();
		Cursor cursor = db.query("jamb_scores", new String[]{"subject", "date", "score"}, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Details details = new Details();
				details.setSubject(cursor.getString(0));
				details.setAttempts(cursor.getString(1));
				details.setScore(cursor.getString(2));
				results.add(details);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return results;
	}

	/**
	 * Searches the question text within all representers of one subject.
	 */
	public ArrayList<ExamConfig> searchQuestions(String subject, String query) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<ExamConfig> results = new ArrayList<>();
		String[] representerIds = getRepresenterIds(subject);
		String queryChain = "(";
		int i = 0;
		for (String id : representerIds) {
			// Builds the IN list by joining ids with commas, so ids 3 and 7 give "(3,7)". The ids
			// come from the database, and only the search text is passed as a bound argument.
			queryChain = queryChain + id;
			i++;
			if (i != representerIds.length) {
				queryChain = queryChain + ",";
			}
		}
		queryChain = queryChain + ")";
		// The "%" wrapping makes this a substring match. With SELECT *, the positional indices
		// below depend on the table's declared column order, not on the insert statement's order.
		Cursor cursor = db.rawQuery("SELECT * FROM jamb_questions WHERE jamb_question_representer_id IN " + queryChain + " AND question LIKE ?", new String[]{"%" + query + "%"});
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ExamConfig question = new ExamConfig();
				question.setId(cursor.getInt(0));
				question.setQuestion(cursor.getString(3));
				question.setChoices(cursor.getString(4));
				question.setAnswerIndex(cursor.getInt(5));
				question.setExplanation(cursor.getString(6));
				question.setPassageId(cursor.getInt(8));
				question.setImage(cursor.getString(7));
				results.add(question);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return results;
	}

	/**
	 * Each representer row ties a year id and a subject id to the id that questions reference. All
	 * rows go in one transaction and roll back together if any insert throws.
	 */
	public void insertRepresenters(ArrayList<Stats> representers) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db.compileStatement("INSERT INTO jamb_question_representers(_id,jamb_year_id,jamb_subject_id)VALUES (?,?,?)");
			Iterator<Stats> iterator = representers.iterator();
			while (iterator.hasNext()) {
				Stats representer = iterator.next();
				stmt.clearBindings();
				stmt.bindLong(1, representer.getId());
				stmt.bindLong(2, representer.getYearId());
				stmt.bindLong(3, representer.getSubjectId());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Same parallel-list contract as insertSubjects: years.get(i) pairs with ids.get(i), and any
	 * failure rolls back the whole batch.
	 */
	public void insertYears(ArrayList<Integer> years, ArrayList<Integer> ids) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement stmt = db.compileStatement("INSERT INTO jamb_years(_id,year)VALUES (?,?)");
			int i = 0;
			Iterator<Integer> iterator = years.iterator();
			while (iterator.hasNext()) {
				int year = iterator.next();
				stmt.clearBindings();
				stmt.bindLong(1, ids.get(i));
				stmt.bindLong(2, year);
				stmt.executeInsert();
				i++;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.w("Exception", e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Returns {attempts, average} as strings, taken from the first matching row, or {"0","0"} when
	 * the subject has no score yet.
	 */
	public String[] getScoreSummary(String subject) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_scores", new String[]{"date", "score"}, "subject = ?", new String[]{subject}, null, null, null);
		String[] summary = new String[]{"0", "0"};
		if (cursor.moveToFirst()) {
			summary = new String[]{cursor.getString(0),cursor.getString(1)};
		}
		cursor.close();
		return summary;
	}
	/**
	 * An unknown subject or year turns into id 0 in the query. The method returns 0 when no
	 * representer matches the pair.
	 */
	public int getRepresenterId(String subject,String year) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_question_representers", new String[]{"_id"}, "jamb_subject_id = ? AND jamb_year_id = ?", new String[]{String.valueOf(getSubjectId(subject)),String.valueOf(getYearId(year))}, null, null, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	/**
	 * Builds the static question cache used by SubjectStatsCalculator, one list per entry of
	 * subjectRows and in the same order. Each entry is read as subject, year and a maximum count.
	 */
	public void cacheAllQuestions() {
		ArrayList<ArrayList<ExamConfig>> results = new ArrayList<>();

		for (String[] details : SubjectStatsCalculator.subjectRows) {
			SQLiteDatabase db = this.dbHelper.getReadableDatabase();
			Cursor cursor = db.query("jamb_questions", new String[]{"_id", "question", "options", "answer_index", "explanation", "jamb_passage_id", "Img"}, "jamb_question_representer_id = ?", new String[]{String.valueOf(getRepresenterId(details[0],details[1]))}, null, null, null);
			ArrayList<ExamConfig> items = new ArrayList<>();
			if (cursor.moveToFirst()) {
				int count = 1;
				while (!cursor.isAfterLast()) {
					// Caps each list at details[2] questions: a cap of "40" against 60 rows keeps
					// the first 40. The cursor is still walked to the end. A cap that isn't an
					// integer throws NumberFormatException.
					if (count <= Integer.parseInt(details[2])) {
						ExamConfig question = new ExamConfig();
						question.setId(cursor.getInt(0));
						question.setQuestion(cursor.getString(1));
						question.setChoices(cursor.getString(2));
						question.setAnswerIndex(cursor.getInt(3));
						question.setExplanation(cursor.getString(4));
						question.setPassageId(cursor.getInt(5));
						question.setImage(cursor.getString(6));
						items.add(question);
					}
					count++;
					cursor.moveToNext();
				}
			}
			cursor.close();
			results.add(items);
		}
		// Replaces the whole static cache at once, after every subject row has been read.
		SubjectStatsCalculator.subjectQuestions = results;
	}
	/**
	 * Takes a representer id as a string, as getRepresenterIds returns it. Rows whose img is an
	 * empty string are skipped, so the array holds only questions that have images.
	 */
	public String[] getImages(String representerId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<String> results = new ArrayList<>();
		Cursor cursor = db.query("jamb_questions", new String[]{"img"}, "jamb_question_representer_id = ?", new String[]{representerId}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				if (!cursor.getString(0).equals("")) {
					results.add(cursor.getString(0));
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		String[] images = new String[results.size()];
		results.toArray(images);
		return images;
	}

	/**
	 * Counts rows without loading them. The count is 0 when the subject or year doesn't resolve.
	 */
	public int countQuestions(String subject, String year) {
		return (int) DatabaseUtils.queryNumEntries(this.dbHelper.getReadableDatabase(), "jamb_questions", "jamb_question_representer_id=?", new String[]{String.valueOf(getRepresenterId(subject, year))});
	}

	/**
	 * The caller owns the returned cursor and must close it. The same applies to
	 * getSummariesCursor.
	 */
	public Cursor getTextsCursor() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		return db.query("jamb_texts", new String[]{"_id", "text", "img"}, null, null, null, null, null);
	}

	/**
	 * Ids are returned as strings, ready for use as selection arguments in getImages or as IN list
	 * items in searchQuestions.
	 */
	public String[] getRepresenterIds(String subject) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<String> results = new ArrayList<>();
		Cursor cursor = db.query("jamb_question_representers", new String[]{"_id"}, "jamb_subject_id = ?", new String[]{String.valueOf(getSubjectId(subject))}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				results.add(String.valueOf(cursor.getString(0)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		String[] ids = new String[results.size()];
		results.toArray(ids);
		return ids;
	}

	/**
	 * Returns "" when no text has this id.
	 */
	public String getTextById(String id) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_texts", new String[]{"text"}, "_id = ?", new String[]{id}, null, null, null);
		String text = "";
		if (cursor.moveToFirst()) {
			text = cursor.getString(0);
		}
		cursor.close();
		return text;
	}

	/**
	 * Keeps a running average in one row per subject. With 2 stored attempts averaging 60 and a
	 * new score of 75: sum = 75 + 60×2 = 195, attempts = 3, and the new score is 65. Integer
	 * division drops remainders, so 196 would also give 65. Both score and the stored values must
	 * parse as integers.
	 */
	public void saveScore(String subject, String score) {
		String[] scoreSummary = getScoreSummary(subject);
		int sum = Integer.parseInt(score) + (Integer.parseInt(scoreSummary[1]) * Integer.parseInt(scoreSummary[0]));
		int attempts = Integer.parseInt(scoreSummary[0]) + 1;
		int newScore = sum / attempts;
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Using the subject id as _id makes replace overwrite the single row for that subject
		// instead of adding another.
		values.put("_id", getSubjectId(subject));
		values.put("username", "");
		values.put("subject", subject);
		values.put("date", attempts);
		values.put("score", newScore);
		db.replace("jamb_scores", null, values);
		db.close();
	}

	/**
	 * Names come back sorted in ascending order by SQLite's default text comparison.
	 */
	public String[] getSubjects() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<String> results = new ArrayList<>();
		Cursor cursor = db.query("jamb_subjects", new String[]{"subject"}, null, null, null, null, "subject ASC");
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				results.add(cursor.getString(0));
				cursor.moveToNext();
			}
		}
		cursor.close();
		String[] subjects = new String[results.size()];
		results.toArray(subjects);
		return subjects;
	}
	/**
	 * Returns true when either a positive rewarded time exists or the code row with _id 1 is
	 * present. The reward check runs first and skips the database.
	 */
	public boolean hasAnyData() {
		// Check the rewarded time
		RewardManager rewardManager = new RewardManager(context);
		long rewardedTime = rewardManager.getRewardedTime();
		if (rewardedTime > 0) {
			return true;
		}

		// Check code existence in the database
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("code", new String[]{"_id"}, "_id = ?", new String[]{"1"}, null, null, null);
		if (cursor.moveToFirst()) {
			return true;
		}

		return false;
	}

	/**
	 * Matches on the summary's own _id, not the text id. Returns an empty array when nothing
	 * matches, otherwise {id, heading, summary}.
	 */
	public String[] getSummary(String textId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_text_summaries", new String[]{"_id", "heading", "summary"}, "_id = ?", new String[]{textId}, null, null, null);
		String[] data = new String[0];
		if (cursor.moveToFirst()) {
			data = new String[]{String.valueOf(cursor.getInt(0)),cursor.getString(1),cursor.getString(2)};
		}
		cursor.close();
		return data;
	}

	/**
	 * Lists every summary belonging to one text, with columns _id, heading and jamb_text_id.
	 */
	public Cursor getSummariesCursor(String textId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		return db.query("jamb_text_summaries", new String[]{"_id", "heading", "jamb_text_id"}, "jamb_text_id = ?", new String[]{textId}, null, null, null);
	}

	/**
	 * Reports whether the code row with _id 1 exists; its update_code value isn't checked.
	 */
	public boolean hasUpdateCode() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("code", new String[]{"_id"}, "_id = ?", new String[]{"1"}, null, null, null);
		if (cursor.moveToFirst()) {
			return true;
		}
		return false;
	}

	/**
	 * Summary questions have no passage or image column, so passageId is set to 0 and image to
	 * an empty string.
	 */
	public ArrayList<ExamConfig> getSummaryQuestions(String summaryId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<ExamConfig> results = new ArrayList<>();
		// Rows are selected by their parent summary id.
		Cursor cursor = db.query("jamb_text_summary_possible_questions", new String[]{"_id", "question", "options", "answer_index", "explanation"}, "jamb_text_summary_id = ?", new String[]{summaryId}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ExamConfig question = new ExamConfig();
				question.setId(cursor.getInt(0));
				question.setQuestion(cursor.getString(1));
				question.setChoices(cursor.getString(2));
				question.setAnswerIndex(cursor.getInt(3));
				question.setExplanation(cursor.getString(4));
				question.setPassageId(0);
				question.setImage("");
				results.add(question);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return results;
	}

	/**
	 * True if jamb_subjects holds at least one row. This method closes the database afterwards,
	 * and refreshDatabase and copyDatabaseIfMissing call it before any copy.
	 */
	public boolean hasSubjects() {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_subjects", new String[]{"subject"}, null, null, null, null, null);
		boolean exists = cursor.moveToFirst();
		cursor.close();
		db.close();
		return exists;
	}

	/**
	 * Returns "" when the passage id has no row.
	 */
	public String getPassage(String passageId) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_passages", new String[]{"passage"}, "_id = ?", new String[]{passageId}, null, null, null);
		String passage = "";
		if (cursor.moveToFirst()) {
			passage = cursor.getString(0);
		}
		cursor.close();
		return passage;
	}

	/**
	 * Delegates to the helper's dropTables on a writable handle.
	 */
	public void resetSchema() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		this.dbHelper.dropTables(db);
	}
	/**
	 * Exact match on the subject name; returns 0 when it is absent.
	 */
	public int getSubjectId(String subject) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_subjects", new String[]{"_id"}, "subject = ?", new String[]{subject}, null, null, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	/**
	 * The year is bound as a string and compared with the year column; returns 0 when no row
	 * matches.
	 */
	public int getYearId(String year) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.query("jamb_years", new String[]{"_id"}, "year = ?", new String[]{year}, null, null, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	/**
	 * Resolves each representer's year id through getYear, so an unmatched id appears as "0". Two
	 * representers with the same year produce that year twice.
	 */
	public ArrayList<String> getYearsForSubject(String subject) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		ArrayList<String> results = new ArrayList<>();
		Cursor cursor = db.query("jamb_question_representers", new String[]{"jamb_year_id"}, "jamb_subject_id = ?", new String[]{String.valueOf(getSubjectId(subject))}, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				results.add(String.valueOf(getYear(cursor.getInt(0))));
				cursor.moveToNext();
			}
		}
		cursor.close();
		// Sorting the strings and then reversing gives newest first, for example ["2010", "2015",
		// "2012"] becomes ["2015", "2012", "2010"]. This matches numeric order only while every
		// entry has four digits.
		Collections.sort(results);
		Collections.reverse(results);
		return results;
	}


}
