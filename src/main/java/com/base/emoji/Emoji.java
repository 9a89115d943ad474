package com.base.emoji;

/** One emoji of the panel: its text and its picture (a drawable of R). */
public class Emoji {

    private final int mIcon;
    private final String mEmoji;

    public Emoji(int codePoint, int icon) {
        mEmoji = new String(Character.toChars(codePoint));
        mIcon = icon;
    }

    public int getIcon() {
        return mIcon;
    }

    /** The emoji's text, what goes into the edit box. */
    public String getEmoji() {
        return mEmoji;
    }
}
