/*
 * Builds a character trie from a word list in the app's assets and finds words of that list inside
 * a text. The constructor reads the list one line at a time and inserts each trimmed line through
 * addWord. getSensitiveWord tries a match at every position through checkSensitiveWord and jumps
 * past each hit. Every trie node is a map from Character to child node, and a node that ends a
 * word also holds the END key.
 */
package com.galterex.leitingaar.checkword;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词过滤：从assets的词表建立字符树，找出文本中出现的敏感词.
 */
public class SensitivewordFilter {
    public static final String WORD_FILE = "sensitive_words.txt";
    /** 最短匹配：找到一个词就不再往下延伸，其他值为最长匹配 */
    public static final int MIN_MATCH_TYPE = 1;
    /**
     * The end marker is a String key and children are keyed by Character, so the marker can never
     * be mistaken for a character of the text.
     */
    private static final String END = "isEnd";

    private final Map<Object, Object> mWordMap = new HashMap<>();

    public SensitivewordFilter(AssetManager assetManager) {
        // If the asset can't be opened or read, the error is only logged. The trie keeps whatever
        // lines were read before the failure, possibly none, and then every search returns an
        // empty set.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(WORD_FILE), StandardCharsets.UTF_8))) {
            String word;
            while ((word = reader.readLine()) != null) {
                addWord(word.trim());
            }
        } catch (Exception e) {
            Log.e("[SensitivewordFilter]", "词表读取失败：" + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private void addWord(String word) {
        // Blank lines are skipped; otherwise END would be placed on the root node.
        if (word.isEmpty()) {
            return;
        }
        Map<Object, Object> node = mWordMap;
        for (char c : word.toCharArray()) {
            Map<Object, Object> next = (Map<Object, Object>) node.get(c);
            if (next == null) {
                next = new HashMap<>();
                node.put(c, next);
            }
            node = next;
        }
        // A word that is a prefix of a longer one keeps its own marker, so with "ab" and "abc" in
        // the list both can match.
        node.put(END, Boolean.TRUE);
    }

    public Set<String> getSensitiveWord(String txt, int matchType) {
        Set<String> words = new HashSet<>();
        // Example with the words "ab" and "abc" and the text "xabcd": at i=1 the longest match
        // gives 3 and adds "abc", then the scan resumes at 4. The shortest match gives 2, adds
        // "ab" and resumes at 3.
        for (int i = 0; i < txt.length(); i++) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                words.add(txt.substring(i, i + length));
                // The minus one offsets the loop's own i++, so the next try starts just after the
                // match and overlapping words are not reported.
                i += length - 1;
            }
        }
        return words;
    }

    /**
     * 从beginIndex开始的敏感词长度，没有时为0.
     */
    @SuppressWarnings("unchecked")
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        Map<Object, Object> node = mWordMap;
        int matched = 0;
        // matched keeps the length of the last complete word passed on the walk. A longer walk
        // that later hits a missing child still returns that length, not 0.
        for (int i = beginIndex; i < txt.length(); i++) {
            node = (Map<Object, Object>) node.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(END)) {
                matched = i - beginIndex + 1;
                // Any other matchType keeps walking, so the longest word that starts at beginIndex
                // wins.
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }
}
