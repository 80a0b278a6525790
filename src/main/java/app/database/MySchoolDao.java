package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.ExamConfig;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Queries the myschool_* tables created in DatabaseHelper.onCreate.
 */
public class MySchoolDao{
    SQLiteOpenHelper dbHelper;

    public MySchoolDao(Context context){
        //initializing the objects
        dbHelper = new DatabaseHelper(context);
    }

    //getting category id in relation to its title
    public int getCategoryId(String title){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("myschool_question_catergories", new String[] { "_id" }, "title = ?", new String[] { title }, null, null, null);
        int id = 0;
        if(cursor.moveToFirst()){
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    //getting category titles from the myschool_question_categories table
    public ArrayList<String> getCategoryTitles(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<String> options=new ArrayList<>();
        Cursor cursor=db.query("myschool_question_catergories",
                new String[]{"title"},null,null, null,null,null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                options.add(String.valueOf(cursor.getString(0)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        Collections.sort(options);
        return options;
    }
    //Getting all the various years having examinations with existing quesions based on the exambody and subject/category selected from the menu
    public ArrayList<String> getExamYears(String examBody, String category){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<String> options=new ArrayList<>();
        Cursor cursor=db.query("myschool_questions",
                new String[]{"exam_year"},
                "exam_body = ? AND cat_id = ?",
                new String[]{examBody, String.valueOf(getCategoryId(category))},
                null,null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                //avoids redundancies
                if(!options.contains(String.valueOf(cursor.getInt(0)))){
                    //Adding the years without redundancies to the ArrayList
                    options.add(String.valueOf(cursor.getInt(0)));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        Collections.sort(options);
        Collections.reverse(options);
        return options;
    }
    //getting the questions based on the exam body, category and year selected from the menu
    public ArrayList<ExamConfig> getQuestions(String examBody, String category, String year){
        // The answer index is 1-based: "a" gives 1, "c" gives 3, and any value outside a to g gives 0.
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        ArrayList<ExamConfig> options=new ArrayList<>();
        //this arraylist will enable me to get the answer index by referencing the index of a given answer value against the index of answerValues('0 based position)
        ArrayList<String> answerValues = new ArrayList<>();
        answerValues.add("a");
        answerValues.add("b");
        answerValues.add("c");
        answerValues.add("d");
        answerValues.add("e");
        answerValues.add("f");
        answerValues.add("g");
        Cursor cursor;
        ExamConfig config;
        cursor=db.query("myschool_questions",
                    new String[]{"_id","question",
                            "options","correct_answer","explanations","ref_id","photo"},
                    "exam_body = ? AND cat_id = ? AND exam_year = ?",
                    new String[]{examBody,String.valueOf(getCategoryId(category)),year},
                    null,null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                config =new ExamConfig();
                config.setId(cursor.getInt(0));
                config.setQuestion(cursor.getString(1));
                config.setChoices(cursor.getString(2));
                config.setAnswerIndex(answerValues.indexOf(cursor.getString(3))+1);
                if(cursor.getString(4) == null){
                    config.setExplanation("");
                }
                else {
                    config.setExplanation(cursor.getString(4));
                }
                // ref_id holds a number or the text "NULL"; other non-numeric text throws
                // NumberFormatException.
                if(cursor.getString(5) == null || cursor.getString(5).equals("NULL")){
                    config.setPassageId(0);
                }
                else {
                    // The passage id is the reference id for getRefContent, 0 meaning none.
                    config.setPassageId(Integer.parseInt(cursor.getString(5)));
                }
                String explanation = "";
                // The photo column is stored as the image, empty when absent.
                if(cursor.getString(6) != null) explanation = cursor.getString(6);
                config.setImage(explanation);
                options.add(config);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return options;
    }

    //getting category short titles from the myschool_question_categories table
    public String getCategoryShortTitle(String title){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor= db.query("myschool_question_catergories",
                new String[]{"short_title"},
                "title = ?",
                new String[]{title},
                null,null, null);
        String shortTitle = "";
        if (cursor.moveToFirst()) {
            shortTitle = cursor.getString(0);
        }
        cursor.close();
        return shortTitle;
    }

    /**
     * Returns "" when no reference row matches refId.
     */
    public String getRefContent(String refId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("myschool_question_refs",
                new String[]{"content"},
                "_id = ?",
                new String[]{refId},
                null, null, null);
        String refContent = "";
        if(cursor.moveToFirst()){
            refContent = cursor.getString(0);
        }
        cursor.close();
        return refContent;
    }
}
