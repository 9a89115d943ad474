/*
 * Fills a DetailProvider with UrlBean entries and picks one bean per serial by quality.
 * parseProvider appends beans and records each distinct serial in serialList in arrival order. A
 * serial of 0 or less is treated as a single item rather than a series. Next and previous serials
 * follow positions in serialList, not numeric order, and -1 means none.
 */
package com.base.player.media;

import android.text.TextUtils;

import com.jalnotor.sdk.media.UrlBean;

import java.util.ArrayList;
import java.util.List;

public class DetailUtil {
	
	public static void parseProvider(DetailProvider providers, List<UrlBean> beans, int pageindex, int pagecount) {

		if (providers != null && beans != null) {

			for (UrlBean bean : beans) {

				// Beans without a provider are given "default".
				if (TextUtils.isEmpty(bean.getProvider())) {
					bean.setProvider("default"); // 所有url的无源地址被认为归属于默认源
				}
				// The paging values are overwritten for each bean, so they change only when beans
				// is non-empty.
				providers.pageindex = pageindex;
				providers.pagecount = pagecount;

				providers.urlBeanList.add(bean);

				// A serial is recorded only once even if several quality variants arrive for it.
				boolean has = false;
				// 添加集数，重复的不再添加
				for (Integer i : providers.serialList) {

					if (i == bean.getSerial()) {
						has = true;
						break;
					}
				}
				if (!has) {
					providers.serialList.add(bean.getSerial());
				}
			}
		}
	}
	
	public static List<UrlBean> getUrlBean(DetailProvider providers, int quality) {

		List<UrlBean> urlBeans = new ArrayList<UrlBean>();

		if (providers == null) {
			return urlBeans;
		}

		// Returns at most one bean per recorded serial, in serialList order.
		for (Integer i : providers.serialList) {
			UrlBean urlBean = getUrlBean(providers, i, quality);
			if (urlBean != null) {

				urlBeans.add(urlBean);
			}

		}

		return urlBeans;
	}
	
	public static UrlBean getUrlBean(DetailProvider detailProvider, int serial, int quality) {

		// An empty bean list returns null for any serial.
		if (detailProvider == null || detailProvider.urlBeanList.size()<=0) {
			return null;

		} else if (serial <= 0) {

			// 单集情况下
			if (quality == -1) {
				// A quality of -1 means any quality, so the first bean is taken.
				return detailProvider.urlBeanList.get(0);
			}

			for (UrlBean bean : detailProvider.urlBeanList) {
				if (bean.getQuality() == quality) {
					return bean;
				}
			}

			// If no bean has the requested quality, the first bean is the fallback.
			return detailProvider.urlBeanList.get(0);

		} else {

			// 剧集情况下
			List<UrlBean> urlBeans = new ArrayList<UrlBean>();

			// An exact serial and quality match returns immediately; other beans of that serial
			// become candidates.
			if (quality != -1) {
				for (UrlBean bean : detailProvider.urlBeanList) {
					if (bean.getSerial() == serial) {
						if (bean.getQuality() == quality) {
							return bean;
						} else {
							urlBeans.add(bean);
						}
					}

				}

			} else {
				for (UrlBean bean : detailProvider.urlBeanList) {
					if (bean.getSerial() == serial) {
						urlBeans.add(bean);
					}
				}
			}

			// Example: serial 2 is requested at quality 1 and has beans at qualities 2 and 3, so
			// the quality-3 bean is returned.
			if (urlBeans.size() > 0) {

				// 优先查找超清
				for (UrlBean bean : urlBeans) {
					if (bean.getQuality() == 3) {
						return bean;
					}
				}

				// 其次查找高清
				for (UrlBean bean : urlBeans) {
					if (bean.getQuality() == 2) {
						return bean;
					}
				}
				// 默认取第一个
				return urlBeans.get(0);

			} else {
				return null;
			}
		}
	}
	
	public static boolean containsSerial(List<Integer> serialList, int serial) {
		// Serials of 0 or less always give false.
		if (serialList != null && serial > 0) {
			for (int i = 0; i < serialList.size(); i++) {
				if (serialList.get(i) == serial) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static List<Integer> getSerials(DetailProvider detailProvider, int seriesSerialStart, int seriesSerialEnd) {
		List<Integer> serialList = new ArrayList<Integer>();
		if (detailProvider != null) {
			for (int i = 0; i < detailProvider.serialList.size(); i++) {
				int s = detailProvider.serialList.get(i);
				// Both bounds are inclusive, and list order is kept.
				if (s >= seriesSerialStart && s <= seriesSerialEnd) {
					serialList.add(s);
				}

			}
		}

		return serialList;
	}
	
	public static int getNextSerials(DetailProvider detailProvider, int currentSerial) {
		if (detailProvider != null) {
			for (int i = 0; i < detailProvider.serialList.size(); i++) {

				// Example: with serialList [1, 3, 5], current 3 gives 5, current 5 gives -1 and
				// current 4 gives -1.
				if (detailProvider.serialList.get(i) == currentSerial) {
					i++;
					if (i < detailProvider.serialList.size()) {
						return detailProvider.serialList.get(i);
					}
					return -1;
				}
			}
		}
		return -1;
	}
	
	public static int getPreSerials(DetailProvider detailProvider, int currentSerial) {
		if (detailProvider != null) {
			for (int i = 0; i < detailProvider.serialList.size(); i++) {
				if (detailProvider.serialList.get(i) == currentSerial) {
					// The first entry has no predecessor, so it gives -1.
					i--;
					if (i < detailProvider.serialList.size() && i >= 0) {
						return detailProvider.serialList.get(i);
					}
					return -1;
				}
			}
		}
		return -1;
	}	

}
