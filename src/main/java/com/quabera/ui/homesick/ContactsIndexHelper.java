package com.quabera.ui.homesick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Indexes the contacts by the first letter of their names ("#" for anything else).
 */
public class ContactsIndexHelper {

    private static ContactsIndexHelper mInstance = null;

    private Map<String, List<Contacts>> mIndex = new TreeMap<String, List<Contacts>>();

    public static ContactsIndexHelper getInstance() {
        if (null == mInstance) {
            mInstance = new ContactsIndexHelper();
        }
        return mInstance;
    }

    public void praseContacts(List<Contacts> contacts) {
        Map<String, List<Contacts>> index = new TreeMap<String, List<Contacts>>();
        if (null != contacts) {
            for (Contacts c : contacts) {
                String name = (null == c.getName()) ? "" : c.getName().trim();
                String letter = "#";
                if (name.length() > 0 && Character.isLetter(name.charAt(0)) && name.charAt(0) < 128) {
                    letter = name.substring(0, 1).toUpperCase();
                }
                List<Contacts> list = index.get(letter);
                if (null == list) {
                    list = new ArrayList<Contacts>();
                    index.put(letter, list);
                }
                list.add(c);
            }
        }
        mIndex = index;
    }
}
