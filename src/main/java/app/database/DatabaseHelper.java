/*
 * Defines the SQLite schema for the app's question database and how it is rebuilt when the schema
 * version changes. onCreate builds the code and myschool tables, then the jamb tables through
 * createTables. onUpgrade calls dropTables, which drops only the nine jamb tables and recreates
 * them empty. It then sets the force_db_copy flag in the prefs file for later readers.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept so that onUpgrade can reach the app's SharedPreferences; nothing else in the helper
     * uses it.
     */
    Context context;

    DatabaseHelper(Context context) {
        // 8 is the schema version; opening a database stored with a lower version makes the
        // framework call onUpgrade before use.
        super(context, "renrebexCbt.db", null, 8);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE code (_id INTEGER PRIMARY KEY, package_name TEXT,update_code INTEGER);");
        db.execSQL("CREATE TABLE myschool_questions (_id INTEGER,cat_id INTEGER,ref_id TEXT,question TEXT,correct_answer TEXT,explanations TEXT,options TEXT,photo TEXT,answer_photo TEXT,exam_year INTEGER,exam_body TEXT);");
        db.execSQL("CREATE TABLE myschool_question_refs (_id INTEGER,content TEXT);");
        db.execSQL("CREATE TABLE myschool_question_catergories (_id INTEGER,title TEXT,slug TEXT,description TEXT,short_title TEXT);");
        // The jamb tables come from the shared method so a fresh install and an upgrade get the
        // same definitions.
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE jamb_subjects(_id INTEGER PRIMARY KEY,subject TEXT);");
        db.execSQL("CREATE TABLE jamb_years(_id INTEGER PRIMARY KEY,year INTEGER);");
        db.execSQL("CREATE TABLE jamb_question_representers(_id INTEGER PRIMARY KEY ,jamb_year_id INTEGER,jamb_subject_id INTEGER);");
        db.execSQL("CREATE TABLE jamb_questions(_id INTEGER PRIMARY KEY,jamb_question_representer_id INTEGER,question_number INTEGER,question TEXT,options TEXT,answer_index INTEGER,explanation TEXT,Img TEXT,jamb_passage_id INTEGER);");
        db.execSQL("CREATE TABLE jamb_passages(_id INTEGER PRIMARY KEY,passage TEXT);");
        db.execSQL("CREATE TABLE jamb_texts(_id INTEGER PRIMARY KEY,Img INTEGER,text TEXT);");
        db.execSQL("CREATE TABLE jamb_text_summaries(_id INTEGER PRIMARY KEY,jamb_text_id INTEGER,summary_order INTEGER,heading TEXT,summary TEXT);");
        db.execSQL("CREATE TABLE jamb_text_summary_possible_questions(_id INTEGER PRIMARY KEY,jamb_text_summary_id INTEGER,question_number INTEGER,question TEXT,options TEXT,explanation TEXT,answer_index INTEGER);");
        db.execSQL("CREATE TABLE jamb_scores (_id INTEGER PRIMARY KEY AUTOINCREMENT,username TEXT,subject TEXT,date TEXT,score TEXT);");
    }

    public void dropTables(SQLiteDatabase db) {
        for (String str : new String[] {
                "jamb_subjects",
                "jamb_years",
                "jamb_question_representers",
                "jamb_questions",
                "jamb_passages",
                "jamb_texts",
                "jamb_text_summaries",
                "jamb_text_summary_possible_questions",
                "jamb_scores"
        }) {
            db.execSQL("DROP TABLE IF EXISTS " + str);
        }
        // Recreating right after dropping leaves the jamb tables present but empty, so their rows,
        // jamb_scores included, are lost on upgrade.
        this.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the jamb tables are rebuilt; code and the myschool tables keep their rows whatever
        // oldVersion and newVersion are.
        this.dropTables(db);
        SharedPreferences prefs = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = prefs.edit();
        // apply updates the in-memory prefs at once and writes to disk in the background, so the
        // method returns before the write finishes.
        edt.putBoolean("force_db_copy",true);
        edt.apply();
    }
}
