/*
 * Reads school, subject and question rows from the putme tables to fill selection menus and build
 * ExamConfig question lists. Callers pass display names, and each query first turns a school or
 * subject name into its id through getSchoolId or getSubjectId. Those return 0 when no row
 * matches, so the query that follows finds nothing. getSubjectNames and getYearTags supply the
 * menu choices, and getQuestions loads the questions for the chosen tag. Every method opens a
 * readable database through the helper and closes its cursor before returning.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ExamConfig;

import java.util.ArrayList;
import java.util.Collections;

public class PutmeDao {
    /**
     * Only getReadableDatabase is called on it, so nothing here writes.
     */
    SQLiteOpenHelper dbHelper;

    public PutmeDao(Context context){
        //initializing the objects
        dbHelper = new DatabaseHelper(context);
    }
    //Finding school's id in relation to its name
    public int getSchoolId(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // If several schools share a name, only the first row's id is returned.
        Cursor cursor = db.query("putme_schools", new String[] { "_id" }, "name = ?", new String[] { name }, null, null, null);
        int id = 0;
        if(cursor.moveToFirst()){
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    //getting school names from the db
    public ArrayList<String> getSchoolNames(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<String> options=new ArrayList<>();
        Cursor cursor=db.query("putme_schools",
                new String[]{"name"},null,null, null,null,null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                options.add(String.valueOf(cursor.getString(0)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Natural String order is case-sensitive, so uppercase initials sort before lowercase
        // ones.
        Collections.sort(options);
        return options;
    }
    //Getting all the various years tags having examinations with existing quesions based on the school name and subject selected from the menu
    public ArrayList<String> getYearTags(String schoolName, String subject){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<String> options=new ArrayList<>();
        // Both name lookups run while the arguments are built, each as its own query before this
        // one.
        Cursor cursor=db.query("putme_questions",
                new String[]{"year_tags"},
                "school_id = ? AND subject_id = ?",
                new String[]{String.valueOf(getSchoolId(schoolName)), String.valueOf(getSubjectId(subject))},
                null,null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                //avoids redundancies
                if(!options.contains(cursor.getString(0))){
                    //Adding the year tags without redundancies to the ArrayList
                    options.add(cursor.getString(0));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Tags are compared as text, so sort then reverse gives descending lexicographic order:
        // 2015, 2019 and 2018/2019 become 2019, 2018/2019, 2015.
        Collections.sort(options);
        Collections.reverse(options);
        return options;
    }
    //getting the questions based on the value of theyear tag selected from the menu
    public ArrayList<ExamConfig> getQuestions(String schoolName,String subject, String yearTag,boolean shuffle, String orderBy){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<ExamConfig> options=new ArrayList<>();
        Cursor cursor;
        ExamConfig config;
        // An empty tag drops the year filter, so questions from every year tag of the school and
        // subject are returned; a null tag throws here.
        if(yearTag.equals("")){
            // orderBy becomes the ORDER BY clause text as given, and null leaves the row order to
            // SQLite.
            cursor=db.query("putme_questions",
                    new String[]{"_id","question",
                            "options","answer_index","explanation"},
                    "school_id = ? AND subject_id = ?",
                    new String[]{String.valueOf(getSchoolId(schoolName)),String.valueOf(getSubjectId(subject))},
                    null,null, orderBy);
        }
        else{
            cursor=db.query("putme_questions",
                    new String[]{"_id","question",
                            "options","answer_index","explanation"},
                    "school_id = ? AND subject_id = ? AND year_tags = ?",
                    new String[]{String.valueOf(getSchoolId(schoolName)),String.valueOf(getSubjectId(subject)),yearTag},
                    null,null, orderBy);
        }
        if (cursor.moveToFirst()) {
            // i counts kept questions, so with shuffle on the loop still walks every row but adds
            // none after 20: 35 matching rows give 20 configs, 12 give 12.
            int i=0;
            while (!cursor.isAfterLast()) {
                // when shuffle is set, only the first 20 questions are taken
                if(!shuffle || i<20){
                    config =new ExamConfig();
                    config.setId(cursor.getInt(0));
                    config.setQuestion(cursor.getString(1));
                    config.setChoices(cursor.getString(2));
                    // answer_index is copied as stored, with no conversion from a letter.
                    config.setAnswerIndex(cursor.getInt(3));
                    // The text "null" in the column is treated like a database NULL, giving an
                    // empty explanation.
                    if(cursor.getString(4) == null || cursor.getString(4).trim().equals("null")){
                        config.setExplanation("");
                    }
                    else {
                        config.setExplanation(cursor.getString(4));
                    }
                    // These questions carry no passage or image, so both get their empty values.
                    config.setPassageId(0);
                    config.setImage("");
                    options.add(config);
                    i++;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return options;
    }

    public int getSubjectId(String name){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int id = 0;
        // An unknown name, including an empty one, leaves id at 0.
        Cursor c = db.query("putme_subjects", new String[]{"_id"}, "name = ?", new String[]{name}, null, null, null);
        if (c.moveToFirst()){
            id = c.getInt(0);
        }
        c.close();
        return id;
    }
    /**
     * Takes the id as text because it is bound as a selection argument; returns an empty string
     * when no subject has that id.
     */
    public String getSubjectName(String id){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String name = "";
        Cursor c = db.query("putme_subjects", new String[]{"name"}, "_id = ?", new String[]{id}, null, null, null);
        if (c.moveToFirst()){
            name = c.getString(0);
        }
        c.close();
        return name;
    }

    //getting subject names based on the school name selected from the menu
    public ArrayList<String> getSubjectNames(String schoolName){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<String> options=new ArrayList<>();
        Cursor cursor=db.query("putme_questions",
                new String[]{"subject_id"},
                "school_id = ?",
                new String[]{String.valueOf(getSchoolId(schoolName))},
                null,null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // Each row runs up to two extra name queries, one for the check and one for the
                // add; a subject id with no name row adds an empty string once.
                if(!options.contains(getSubjectName(String.valueOf(cursor.getInt(0))))){
                    //Adding the subject names without redundancies to the ArrayList
                    options.add(getSubjectName(String.valueOf(cursor.getInt(0))));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The list is deduplicated by name, so two ids sharing a name show once.
        Collections.sort(options);
        return options;
    }
}
