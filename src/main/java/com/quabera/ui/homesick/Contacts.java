package com.quabera.ui.homesick;

/**
 * A contact as the T9 search sees it: its number (id) and name.
 */
public class Contacts {

    /**
     * The letters of the dial pad keys 2 to 9; a digit stands for itself.
     */
    private static final String[] T9_KEYS = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};

    private String mId;

    private String mName;

    public Contacts(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Whether the dialled keys occur in the number or, key by key, in the name: "26" matches the
     * number 1326 and the name "Ann" (a on 2, n on 6).
     */
    public boolean matchT9(String keys) {
        if (null == keys) {
            return true;
        }
        if (null != mId && mId.contains(keys)) {
            return true;
        }
        return null != mName && toT9(mName).contains(keys);
    }

    /**
     * The keys that type the given text: letters become their key's digit, digits stay, and any
     * other character becomes a space so that it never matches.
     */
    static String toT9(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toLowerCase().toCharArray()) {
            char key = ' ';
            if (c >= '0' && c <= '9') {
                key = c;
            } else {
                for (int i = 2; i < T9_KEYS.length; i++) {
                    if (T9_KEYS[i].indexOf(c) >= 0) {
                        key = (char) ('0' + i);
                        break;
                    }
                }
            }
            sb.append(key);
        }
        return sb.toString();
    }
}
