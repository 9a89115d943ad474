package com.base.emoji;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The emoji of the panel: one for each drawable emoji_<code point in hex> of R, in R's order. */
public class EmojiHandler {

    public static final List<Emoji> sEmojiList = Collections.unmodifiableList(load());

    private static ArrayList<Emoji> load() {
        ArrayList<Emoji> list = new ArrayList<Emoji>();
        Field[] fields = R.drawable.class.getDeclaredFields();
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (Field field : fields) {
            String name = field.getName();
            if (!name.matches("emoji_[0-9a-f]{4,6}")) {
                continue;
            }
            try {
                list.add(new Emoji(Integer.parseInt(name.substring(6), 16), field.getInt(null)));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }
}
