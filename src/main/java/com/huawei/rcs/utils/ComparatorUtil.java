/*
 * Orders contacts for display. Two phone entries, or two contacts without highlight positions,
 * compare by ascending sIndex. Two contacts with highlights compare by first position, then by
 * shorter name_info.
 */
package com.huawei.rcs.utils;

import com.huawei.rcs.contact.ContactsInfo;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

public class ComparatorUtil implements Serializable, Comparator<ContactsInfo> {

	@Override
	public int compare(ContactsInfo contact1, ContactsInfo contact2) {
		List<Integer> hlIndex1 = contact1.getHlIndex();
		List<Integer> hlIndex2 = contact2.getHlIndex();
		boolean isPhone1 = contact1.isPhone();
		boolean isPhone2 = contact2.isPhone();

		// Phone entries compare by sIndex alone; a phone compared with a non-phone falls through
		// to the highlight rules.
		if (isPhone1 && isPhone2) {
			int sIndex1 = contact1.getsIndex();
			int sIndex2 = contact2.getsIndex();
			return (sIndex1 < sIndex2) ? -1 : ((sIndex1 > sIndex2) ? 1 : 0);
		} else {
			if ((hlIndex1 != null) && (hlIndex2 != null)) {
				// Each non-null highlight list needs at least one element, since get(0) is read
				// unguarded; first positions 2 and 5 put the contact at 2 first.
				if (hlIndex1.get(0) < hlIndex2.get(0)) {
					return -1;
				} else if (hlIndex1.get(0) > hlIndex2.get(0)) {
					return 1;
				} else {
					// When first positions tie, the shorter name_info sorts first.
					int nameInfo1 = contact1.getName_info().length();
					int nameInfo2 = contact2.getName_info().length();
					return (nameInfo1 < nameInfo2) ? -1 : ((nameInfo1 > nameInfo2) ? 1 : 0);
				}
			}

			// A contact with highlights sorts after one without, whatever the argument order.
			if ((hlIndex1 != null) && (hlIndex2 == null)){
				return 1;
			}

			if ((hlIndex1 == null) && (hlIndex2 != null)) {
				return -1;
			}

			if ((hlIndex1 == null) && (hlIndex2 == null)) {
				int sIndex1 = contact1.getsIndex();
				int sIndex2 = contact2.getsIndex();
				return (sIndex1 < sIndex2) ? -1 : ((sIndex1 > sIndex2) ? 1 : 0);
			}

			// Every combination of null and non-null highlights is handled above, so this line is
			// not reached.
			return 1;
		}
	}

}
