package com.miriren.ge2_android.utils;

import com.miriren.ge2_android.application.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the words of assets/sensitive_words.txt (one per line, UTF-8) in a text and masks them. The
 * words are kept in a character tree loaded once per process.
 */
public class SensitivewordFilterUtil {
    private static final String END = "end";
    private static Map<Object, Object> sWordTree;

    public SensitivewordFilterUtil() {
        synchronized (SensitivewordFilterUtil.class) {
            if (sWordTree == null) {
                sWordTree = loadWords();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> loadWords() {
        Map<Object, Object> tree = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MyApplication.getInstance().getAssets().open("sensitive_words.txt"), "UTF-8"));
            try {
                String word;
                while ((word = reader.readLine()) != null) {
                    word = word.trim();
                    if (word.isEmpty()) {
                        continue;
                    }
                    Map<Object, Object> node = tree;
                    for (int i = 0; i < word.length(); i++) {
                        Map<Object, Object> next = (Map<Object, Object>) node.get(word.charAt(i));
                        if (next == null) {
                            next = new HashMap<>();
                            node.put(word.charAt(i), next);
                        }
                        node = next;
                    }
                    node.put(END, Boolean.TRUE);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            LogUtils.e("SensitivewordFilterUtil", "no word list", e);
        }
        return tree;
    }

    /**
     * @return the length of the longest word starting at begin, 0 when none does
     */
    @SuppressWarnings("unchecked")
    private int checkSensitiveWord(String text, int begin) {
        Map<Object, Object> node = sWordTree;
        int length = 0;
        for (int i = begin; i < text.length(); i++) {
            node = (Map<Object, Object>) node.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(END)) {
                length = i - begin + 1;
            }
        }
        return length;
    }

    /**
     * Replaces every character of each found word with replaceChar, e.g. a two-character word
     * with "**". matchType 2 (the longest word at each position) is the only mode.
     */
    public String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = checkSensitiveWord(text, i);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
