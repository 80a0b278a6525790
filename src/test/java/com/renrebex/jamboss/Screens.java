package com.renrebex.jamboss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** What the tests read from and do on screens, shared by all test classes. */
public class Screens {
    /** The app under test. */
    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The view under v showing exactly this text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The latest dialog shown. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The latest dialog's message. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the latest dialog; its listener runs from the main looper. */
    public static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The spinner inside the included spinner layout under parent. */
    public static Spinner spinner(View parent, int layout) {
        return parent.findViewById(layout).findViewById(R.id.spinner_proper);
    }

    /** The spinner's items, as a list string. */
    public static String items(Spinner s) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) list.add(s.getAdapter().getItem(i));
        return list.toString();
    }

    /** The data last loaded into this WebView (or MathView). */
    public static String shown(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }
}
