/*
 * Searches the phone list from ContactDataManager in three ways: by dial-pad digits, by free text,
 * or incrementally as a typed query grows. Each hit gets a SearchMatchInfo that holds the matched
 * text and a start/end highlight range. Queries are turned into regexes in which every character
 * may be followed by an optional backtick, so they can match the backtick-separated letter strings
 * returned by getShortLetter and getFullLetter. matchContact tries a fixed chain of fields and
 * keeps the first hit. searchIncremental keeps static caches keyed by query, so a query that
 * extends the previous one only filters the previous hits.
 */
package com.huawei.rcs.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"ParserError"})
public final class ContactSearcher {
    // Keypad character classes indexed by digit value. For example, '2' becomes "[2ABC]", which
    // matches the digit or any of its letters; case is ignored because every pattern is compiled
    // with flag 2 (CASE_INSENSITIVE).
    private static String[] keypadLabels = new String[]{"[0]", "[1]", "[2ABC]", "[3DEF]", "[4GHI]", "[5JKL]", "[6MNO]", "[7PQRS]", "[8TUV]", "[9WXYZ]"};
    // Static, so all ContactSearcher instances share it. Maps each query string to the summary
    // list returned for that query.
    private static HashMap<String, List<ContactSummaryRecord>> resultCache = new HashMap();
    // Records matched by the most recent searchPhones pass, which the next extending query
    // filters. When this list is empty, the next pass reloads the full phone list and the phone
    // book.
    private static List<ContactRecord> cachedResults = new ArrayList();
    // Records whose contact id already had a summary when they were reached. They persist across
    // incremental passes and are cleared only when the caches reset.
    private static List<ContactRecord> extraResults = new ArrayList();
    // Query of the previous searchIncremental call; it is null before the first call.
    private static String lastKeyword = null;
    private Context context;

    public ContactSearcher(Context context) {
        this.context = context;
    }

    // A blank index returns a copy of the whole list, with every record's match info cleared.
    // Otherwise there are two passes. Pass one tries short letters. Pass two tries the remaining
    // records on name (contains), then number (substring), then full letters (anchored at the
    // start). For example, "23" becomes "[2ABC][`]?[3DEF][`]?", which can match "AD" in the
    // letters or "23" in the name.
    public final List<ContactRecord> searchByDialPad(String index) {
        List<ContactRecord> phoneInfoList = ContactDataManager.getInstance().getPhoneInfoList();
        if (index == null || "".equals(index.trim())) {
            for (ContactRecord record : phoneInfoList) {
                record.clearSearchMatchInfo();
            }
            return new ArrayList(phoneInfoList);
        }
        String literal = toKeypadPattern(index);
        List<ContactRecord> results = new ArrayList();
        HashSet<Long> indexSet = new HashSet();
        Matcher containsRegex = Pattern.compile(literal, 2).matcher("");
        Matcher beginsRegex = Pattern.compile("^" + literal, 2).matcher("");
        for (ContactRecord record2 : phoneInfoList) {
            SearchMatchInfo matched = null;
            // Short-letter matching is skipped when the sort key equals the display name, ignoring
            // case.
            if (!record2.getSortkey().equalsIgnoreCase(record2.getDisplayName())) {
                matched = matchShortLetter(containsRegex, record2.getShortLetter(), record2.getDisplayName(), true);
            }
            if (matched != null) {
                record2.setSearchMatchInfo(matched);
                results.add(record2);
                // These row ids stop pass two from adding a record that pass one already returned.
                indexSet.add(record2.getRowId());
            }
        }
        for (ContactRecord record22 : phoneInfoList) {
            if (!indexSet.contains(record22.getRowId())) {
                SearchMatchInfo matched = null;
                String name = record22.getDisplayName();
                if (!(name == null || name.trim().equals(""))) {
                    containsRegex.reset(name);
                    if (containsRegex.find()) {
                        matched = new SearchMatchInfo(name, containsRegex.start(), containsRegex.end());
                    }
                }
                if (matched == null) {
                    // The number is matched against the raw typed index, not the keypad pattern,
                    // so its characters must appear in the number literally.
                    matched = matchSubstring(record22.getNumber(), index);
                }
                if (matched == null && !record22.getSortkey().equalsIgnoreCase(record22.getFullLetter())) {
                    matched = matchFullLetter(beginsRegex, record22.getFullLetter(), record22.getDisplayName(), true);
                }
                if (matched != null) {
                    record22.setSearchMatchInfo(matched);
                    results.add(record22);
                }
            }
        }
        indexSet.clear();
        return results;
    }

    // A blank keyword returns a copy of every record with match info cleared; null entries are
    // logged and skipped. Otherwise each record goes through matchContact with no company or email
    // and with highlighting on.
    public final List<ContactRecord> searchByText(String keyword) {
        String literal = "";
        if (!(keyword == null || keyword.trim().equals(""))) {
            literal = toLiteralPattern(keyword);
        }
        List<ContactRecord> phoneInfoList = ContactDataManager.getInstance().getPhoneInfoList();
        if (keyword == null || "".equals(keyword.trim())) {
            for (ContactRecord record : phoneInfoList) {
                if (record == null) {
                    LogApi.e("Contact_SearchHelper", "phone is null tag one");
                } else {
                    record.clearSearchMatchInfo();
                }
            }
            return new ArrayList(phoneInfoList);
        }
        List<ContactRecord> results = new ArrayList();
        Matcher containsRegex = Pattern.compile(literal, 2).matcher("");
        Matcher beginsRegex = Pattern.compile("^" + literal, 2).matcher("");
        for (ContactRecord record2 : phoneInfoList) {
            if (record2 == null) {
                LogApi.e("Contact_SearchHelper", "phone is null tag two");
            } else {
                SearchMatchInfo matched = matchContact(keyword, record2.getDisplayName(), record2.getSortkey(), record2.getNumber(), null, null, record2.getShortLetter(), record2.getFullLetter(), beginsRegex, containsRegex, true);
                if (matched != null) {
                    record2.setSearchMatchInfo(matched);
                    results.add(record2);
                }
            }
        }
        phoneInfoList.clear();
        return results;
    }

    // Returns the first non-null result, tried in this order: a case-insensitive substring in the
    // display name, a substring in the number, short letters (contains regex), full letters
    // (begins regex), then company, then email. Company and email must match at offset 0. For
    // example, "an" in "Joan" gives the range 2..4. With highlight false, a name hit gets an empty
    // 0..0 range.
    private SearchMatchInfo matchContact(String keyword, String displayName, String sortKey, String number, String company, String email, String shortLetter, String fullLetter, Matcher beginsRegex, Matcher containsRegex, boolean highlight) {
        SearchMatchInfo matched = null;
        if (!(displayName == null || displayName.trim().equals(""))) {
            int offset = displayName.toUpperCase(Locale.getDefault()).indexOf(keyword.toUpperCase(Locale.getDefault()));
            if (offset >= 0) {
                if (highlight) {
                    matched = new SearchMatchInfo(displayName, offset, keyword.length() + offset);
                } else {
                    matched = new SearchMatchInfo(displayName, 0, 0);
                }
            }
        }
        if (matched == null) {
            matched = matchSubstring(number, keyword);
        }
        // The sortKey must be non-null here. Both letter matchers are skipped when the sort key
        // equals the display name, ignoring case.
        if (matched == null && !sortKey.equalsIgnoreCase(displayName)) {
            matched = matchShortLetter(containsRegex, shortLetter, displayName, highlight);
        }
        if (matched == null && !sortKey.equalsIgnoreCase(displayName)) {
            matched = matchFullLetter(beginsRegex, fullLetter, displayName, highlight);
        }
        if (matched == null) {
            matched = matchEmailCompany(company, keyword);
        }
        if (matched == null) {
            return matchEmailCompany(email, keyword);
        }
        return matched;
    }

    // Matches only a prefix, ignoring case. For example, "jo" hits "john@x" with range 0..2, but
    // "ajo" gives null because its offset is 1.
    private static SearchMatchInfo matchEmailCompany(String strEmailCompany, String keyword) {
        SearchMatchInfo matched = null;
        if (!(strEmailCompany == null || strEmailCompany.trim().equals(""))) {
            LogApi.d("Contact_SearchHelper", "testsearch: email and company :" + strEmailCompany);
            int offset = strEmailCompany.toUpperCase(Locale.getDefault()).indexOf(keyword.toUpperCase(Locale.getDefault()));
            if (offset == 0) {
                LogApi.d("Contact_SearchHelper", "testsearch: email and company");
                matched = new SearchMatchInfo(strEmailCompany, offset, keyword.length() + offset);
            }
        }
        return matched;
    }

    // Finds the first occurrence, ignoring case. For example, number "13800" with keyword "80"
    // gives offset 2 and range 2..4.
    private static SearchMatchInfo matchSubstring(String number, String keyword) {
        SearchMatchInfo matched = null;
        if (!(number == null || number.trim().equals(""))) {
            int offset = number.toUpperCase(Locale.getDefault()).indexOf(keyword.toUpperCase(Locale.getDefault()));
            if (offset >= 0) {
                matched = new SearchMatchInfo(number, offset, keyword.length() + offset);
            }
        }
        return matched;
    }

    // Finds the pattern anywhere in the short letters and reuses that position as the highlight
    // range in the display name, with one letter per name character. If the match runs past the
    // name's end, the range is shifted to end at the name's end. For example, a 3-character name
    // with a 2-character group ending at 5 gives range 1..3.
    private static SearchMatchInfo matchShortLetter(Matcher midRegex, String shortLetter, String displayName, boolean showKeyword) {
        midRegex.reset(shortLetter);
        if (!midRegex.find()) {
            return null;
        }
        if (!showKeyword) {
            return new SearchMatchInfo(displayName, 0, 0);
        }
        if (midRegex.end() > displayName.length()) {
            LogApi.d("Contact_SearchHelper", "matchShortLetter error, shortLetter=" + shortLetter + " displayName=" + displayName);
            return new SearchMatchInfo(displayName, displayName.length() - midRegex.group().length(), displayName.length());
        }
        return new SearchMatchInfo(displayName, midRegex.start(), midRegex.end());
    }

    // A hit that does not start at 0, or any hit when highlighting is off, gets range 0..0. A hit
    // at the start ends after the number of backtick-separated pieces in the matched text. For
    // example, "ab`c" gives range 0..2. String.split drops trailing empty pieces, so "ab`" counts
    // 1.
    private static SearchMatchInfo matchFullLetter(Matcher midRegex, String fullLetter, String displayName, boolean showKeyword) {
        midRegex.reset(fullLetter);
        if (!midRegex.find()) {
            return null;
        }
        String group = midRegex.group();
        if (!showKeyword || midRegex.start() != 0) {
            return new SearchMatchInfo(displayName, 0, 0);
        }
        SearchMatchInfo matchInfo = new SearchMatchInfo(displayName, 0, group.split("`").length);
        LogApi.d("Contact_SearchHelper", "matchFullLetter start= " + midRegex.start() + "; end=" + group.split("`").length);
        return matchInfo;
    }

    // Each digit becomes its keypad class and any other character is quoted literally. Every
    // character is followed by "[`]?", so a separator is allowed between letters. For example,
    // "2*" becomes "[2ABC][`]?\Q*\E[`]?".
    private static String toKeypadPattern(String number) {
        StringBuffer buffer = new StringBuffer();
        for (int idx = 0; idx < number.length(); idx++) {
            if (number.charAt(idx) > '9' || number.charAt(idx) < '0') {
                buffer.append(Pattern.quote("" + number.charAt(idx)));
            } else {
                // '0' is 48, so subtracting it maps '0'..'9' to the array indexes 0..9.
                buffer.append(keypadLabels[number.charAt(idx) - 48]);
            }
            buffer.append("[`]?");
        }
        return buffer.toString();
    }

    // Quoting each character makes regex metacharacters in the keyword match literally. For
    // example, "a." becomes "\Qa\E[`]?\Q.\E[`]?".
    private static String toLiteralPattern(String keyword) {
        StringBuffer buffer = new StringBuffer();
        for (int idx = 0; idx < keyword.length(); idx++) {
            buffer.append(Pattern.quote("" + keyword.charAt(idx))).append("[`]?");
        }
        return buffer.toString();
    }

    // Returns the cached list when the same query repeats. A query that starts with lastKeyword
    // filters cachedResults. Any other query clears all three caches and searches everything. For
    // example, after "jo", the query "joh" filters the hits for "jo", while "a" starts over.
    public final synchronized List<ContactSummaryRecord> searchIncremental(String query) {
        List<ContactRecord> filter = new ArrayList();
        if (resultCache == null) {
            resultCache = new HashMap();
        }
        // A cache with no recorded last keyword cannot be trusted as a prefix base, so it is
        // dropped.
        if (lastKeyword == null && !resultCache.isEmpty()) {
            resultCache.clear();
            cachedResults.clear();
        }
        List<ContactSummaryRecord> matched;
        if (resultCache.containsKey(query)) {
            matched = (List) resultCache.get(query);
        } else {
            if (lastKeyword == null || query.indexOf(lastKeyword) != 0) {
                resultCache.clear();
                cachedResults.clear();
                extraResults.clear();
            } else if (cachedResults.isEmpty()) {
                // The previous query left no records to filter. This return skips the search,
                // which would otherwise reload the full list, and returns the previous query's
                // summaries unchanged.
                return (List) resultCache.get(lastKeyword);
            } else {
                filter = cachedResults;
            }
            // Only the last space-separated word is searched; match highlighting is kept only for
            // single-word queries. A query of only spaces is searched as an empty word.
            String[] pieces = query.split(" ");
            if (pieces.length == 0) {
                pieces = new String[]{""};
            }
            boolean enableFilter = pieces.length <= 1;
            matched = searchPhones(pieces[pieces.length - 1], filter, enableFilter);
            // Stores the result under the full query, and the query becomes the prefix base for
            // the next call.
            resultCache.put(query, matched);
            lastKeyword = query;
        }
        return matched;
    }

    // When cachedResults is empty, this ignores data, loads the full phone list, and keeps only
    // records whose contact id is in the phone book. Each contact id gets at most one summary. A
    // later record of the same contact goes to extraResults. A record that fails to match can be
    // replaced by a matching extra record of the same contact. Each summary takes its RCS flag,
    // status and note from CapqUtil. The final results become cachedResults.
    private List<ContactSummaryRecord> searchPhones(String keyword, List<ContactRecord> data, boolean filterHighlight) {
        List<ContactRecord> results = new ArrayList();
        List<ContactSummaryRecord> summaryResult = new ArrayList();
        HashMap<Long, ContactSummaryRecord> dedup = new HashMap();
        String literal = toLiteralPattern(keyword);
        Matcher containsRegex = Pattern.compile(literal, 2).matcher("");
        // Using \b lets a full-letter hit begin at any word boundary. matchFullLetter still
        // highlights only hits at position 0.
        Matcher beginsRegex = Pattern.compile("\\b" + literal, 2).matcher("");
        HashMap<String, ContactRecord> contacts = null;
        if (cachedResults.isEmpty()) {
            data = ContactDataManager.getInstance().getPhoneInfoList();
            contacts = loadPhoneBook();
        }
        for (ContactRecord record : data) {
            long cid = record.getContactId();
            // On incremental passes contacts is null, so the phone-book filter applies only to
            // full passes.
            if (contacts != null && !contacts.containsKey(String.valueOf(cid))) {
                continue;
            } else if (dedup.containsKey(Long.valueOf(cid))) {
                extraResults.add(record);
            } else {
                SearchMatchInfo matched = matchContact(keyword, record.getDisplayName(), record.getSortkey(), record.getNumber(), record.getSecondaryKey(), record.getPrimaryKey(), record.getShortLetter(), record.getFullLetter(), beginsRegex, containsRegex, filterHighlight);
                if (matched == null && !extraResults.isEmpty()) {
                    for (ContactRecord evalRecord : extraResults) {
                        if (cid == evalRecord.getContactId()) {
                            SearchMatchInfo evalMatched = matchContact(keyword, evalRecord.getDisplayName(), evalRecord.getSortkey(), evalRecord.getNumber(), evalRecord.getSecondaryKey(), evalRecord.getPrimaryKey(), evalRecord.getShortLetter(), evalRecord.getFullLetter(), beginsRegex, containsRegex, filterHighlight);
                            if (evalMatched != null) {
                                matched = evalMatched;
                                record = evalRecord;
                            }
                        }
                    }
                }
                if (matched != null) {
                    ContactSummaryRecord summary = new ContactSummaryRecord(cid, record.getDisplayName(), record.getPhotoId(), record.getSortkey());
                    summary.setMatchInfo(matched);
                    CapqUtil.BuddyInfo info = null;
                    if (record.getNumber() == null || record.getNumber().equals("")) {
                        // A record without a number gets the invalid buddy info instead of a
                        // lookup by contact id.
                        info = CapqUtil.getInstance().getInvalidBuddyInfo();
                    } else {
                        info = CapqUtil.getInstance().getBuddyInfo(cid);
                    }
                    summary.setRcsUser(info.isRcsUser());
                    summary.setStatus(info.getStatus());
                    summary.setNote(info.getNote());
                    info.getDomains();
                    dedup.put(Long.valueOf(cid), summary);
                    summaryResult.add(summary);
                    results.add(record);
                }
            }
        }
        if (cachedResults.isEmpty()) {
            // Phone-book-only contacts are added only on full passes, which are the only passes
            // where contacts was loaded.
            matchPhoneBookEntries(summaryResult, keyword, contacts, results);
        }
        dedup.clear();
        // On incremental passes, data is the previous cachedResults, which the next line replaces.
        data.clear();
        cachedResults = results;
        return summaryResult;
    }

    // Tries phone-book contacts that have no phone number (not selected). Their number is empty
    // and their letters are derived from the sort key by SortkeyUtils. Hits get summaries without
    // RCS info, and the candidate is added to results so later incremental passes filter it too.
    private void matchPhoneBookEntries(List<ContactSummaryRecord> summaries, String keyword, HashMap<String, ContactRecord> candidates, List<ContactRecord> results) {
        String keywordReg = toLiteralPattern(keyword);
        Matcher containsRegex = Pattern.compile(keywordReg, 2).matcher("");
        Matcher begginsRegex = Pattern.compile("^" + keywordReg, 2).matcher("");
        for (Map.Entry<String, ContactRecord> entry : candidates.entrySet()) {
            ContactRecord candidate = entry.getValue();
            if (!candidate.isSelected()) {
                long cid = candidate.getContactId();
                String displayName = candidate.getDisplayName();
                long photoId = candidate.getPhotoId();
                String sortkey = candidate.getSortkey();
                String primaryKey = candidate.getPrimaryKey();
                SearchMatchInfo matched = matchContact(keyword, displayName, sortkey, "", candidate.getSecondaryKey(), primaryKey, SortkeyUtils.parseShortLetter(sortkey, displayName), SortkeyUtils.parseFullLetter(sortkey, displayName), begginsRegex, containsRegex, true);
                if (matched != null) {
                    ContactSummaryRecord summary = new ContactSummaryRecord(cid, displayName, photoId, sortkey);
                    summary.setMatchInfo(matched);
                    summaries.add(summary);
                    results.add(candidate);
                }
            }
        }
    }

    // Reads every contact row (id, has-phone flag, photo, name, sort key) into a map keyed by the
    // id as a string. Each record carries an empty number and is selected exactly when the contact
    // has a phone number. On any exception, the error is logged and the rows read so far are
    // returned; the cursor is closed in every case.
    private HashMap<String, ContactRecord> loadPhoneBook() {
        HashMap<String, ContactRecord> contacts = new HashMap();
        Cursor cursor = null;
        try {
            cursor = this.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "has_phone_number", "photo_id", "display_name", "sort_key"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int pos_id = cursor.getColumnIndex("_id");
                int pos_name = cursor.getColumnIndex("display_name");
                int pos_sortKey = cursor.getColumnIndex("sort_key");
                int pos_photoId = cursor.getColumnIndex("photo_id");
                int pos_hasPhone = cursor.getColumnIndex("has_phone_number");
                do {
                    long id = cursor.getLong(pos_id);
                    String name = cursor.getString(pos_name);
                    String sortkey = cursor.getString(pos_sortKey);
                    long photoId = cursor.getLong(pos_photoId);
                    int hasPhone = cursor.getInt(pos_hasPhone);
                    String contactId = String.valueOf(id);
                    boolean selected = false;
                    if (hasPhone != 0) {
                        selected = true;
                    }
                    ContactRecord phoneRecord = new ContactRecord(0, id, 0, "", name, 0, sortkey, photoId);
                    phoneRecord.setSelected(selected);
                    phoneRecord.clearPrimaryKey(null);
                    phoneRecord.clearSecondaryKey(null);
                    contacts.put(contactId, phoneRecord);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogApi.e("Contact_SearchHelper", "getPhonesInPhoneBook Exception " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
