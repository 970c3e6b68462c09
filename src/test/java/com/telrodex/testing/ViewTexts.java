package com.telrodex.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds shown texts that only spell their own view id: the whole id ("Tv line" on {@code tv_line}) or
 * its last two or more words ("Is support" on {@code tv_is_support}).
 */
public final class ViewTexts {

    private ViewTexts() {
    }

    /** The shown text views under {@code root} whose text is their id's name spelled out. */
    public static List<String> spelledIds(View root) {
        List<String> found = new ArrayList<String>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException generatedId) {
                name = "";
            }
            String text = String.valueOf(((TextView) view).getText());
            if (!name.isEmpty() && !text.isEmpty() && spells(squeeze(text), name)) {
                found.add(name + "=" + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private static boolean spells(String text, String name) {
        String[] words = name.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase().split("_");
        String tail = "";
        for (int i = words.length - 1; i >= 0; i--) {
            tail = words[i] + tail;
            if ((i == 0 || i <= words.length - 2) && text.equals(tail)) {
                return true;
            }
        }
        return false;
    }

    private static String squeeze(String s) {
        return s.replace("_", "").replace(" ", "").toLowerCase();
    }
}
