package com.privenor.children.data;

import java.io.Serializable;

/**
 * The colours and icons of an event template (the ui text of UGCTempBean, read with Gson): of the
 * event's pages (activity) and of an entrant's page (user). Colours are "#RRGGBB" texts, icons addresses.
 */
public class UGCTempUiBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private ActivityBean activity;
	private UserBean user;

	public ActivityBean getActivity() {
		return activity;
	}

	public void setActivity(ActivityBean activity) {
		this.activity = activity;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	/** The look of the event's pages; template 1 is the picture template. */
	public static class ActivityBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private int template;
		private String main_bg;
		private String nav_bg;
		private String tab_bg;
		private String tab_icon;
		private String tab_line_color;
		private String tab_text_color;
		private String tab_text_active_color;
		private String cnt_label_color;
		private String cnt_number_color;
		private String name_text_color;
		private String vote_num_text_color;
		/** the like icon of the entrant's page (user.like_num_icon), set by the event's home page for its list */
		public String likeNumIcon;

		public int getTemplate() {
			return template;
		}

		public void setTemplate(int template) {
			this.template = template;
		}

		public String getMain_bg() {
			return main_bg;
		}

		public void setMain_bg(String main_bg) {
			this.main_bg = main_bg;
		}

		public String getNav_bg() {
			return nav_bg;
		}

		public void setNav_bg(String nav_bg) {
			this.nav_bg = nav_bg;
		}

		public String getTab_bg() {
			return tab_bg;
		}

		public void setTab_bg(String tab_bg) {
			this.tab_bg = tab_bg;
		}

		public String getTab_icon() {
			return tab_icon;
		}

		public void setTab_icon(String tab_icon) {
			this.tab_icon = tab_icon;
		}

		public String getTab_line_color() {
			return tab_line_color;
		}

		public void setTab_line_color(String tab_line_color) {
			this.tab_line_color = tab_line_color;
		}

		public String getTab_text_color() {
			return tab_text_color;
		}

		public void setTab_text_color(String tab_text_color) {
			this.tab_text_color = tab_text_color;
		}

		public String getTab_text_active_color() {
			return tab_text_active_color;
		}

		public void setTab_text_active_color(String tab_text_active_color) {
			this.tab_text_active_color = tab_text_active_color;
		}

		public String getCnt_label_color() {
			return cnt_label_color;
		}

		public void setCnt_label_color(String cnt_label_color) {
			this.cnt_label_color = cnt_label_color;
		}

		public String getCnt_number_color() {
			return cnt_number_color;
		}

		public void setCnt_number_color(String cnt_number_color) {
			this.cnt_number_color = cnt_number_color;
		}

		public String getName_text_color() {
			return name_text_color;
		}

		public void setName_text_color(String name_text_color) {
			this.name_text_color = name_text_color;
		}

		public String getVote_num_text_color() {
			return vote_num_text_color;
		}

		public void setVote_num_text_color(String vote_num_text_color) {
			this.vote_num_text_color = vote_num_text_color;
		}
	}

	/** The look of an entrant's page. */
	public static class UserBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String main_bg;
		private String name_color;
		private String number_icon;
		private String number_text_color;
		private String like_num_icon;
		private String like_active_icon;
		private String play_icon;
		private String visit_num_text_color;
		private String video_intro_bg;
		private String video_intro_text_color;
		private String comment_user_text_color;
		private String comment_time_text_color;
		private String comment_content_text_color;

		public String getMain_bg() {
			return main_bg;
		}

		public void setMain_bg(String main_bg) {
			this.main_bg = main_bg;
		}

		public String getName_color() {
			return name_color;
		}

		public void setName_color(String name_color) {
			this.name_color = name_color;
		}

		public String getNumber_icon() {
			return number_icon;
		}

		public void setNumber_icon(String number_icon) {
			this.number_icon = number_icon;
		}

		public String getNumber_text_color() {
			return number_text_color;
		}

		public void setNumber_text_color(String number_text_color) {
			this.number_text_color = number_text_color;
		}

		public String getLike_num_icon() {
			return like_num_icon;
		}

		public void setLike_num_icon(String like_num_icon) {
			this.like_num_icon = like_num_icon;
		}

		public String getLike_active_icon() {
			return like_active_icon;
		}

		public void setLike_active_icon(String like_active_icon) {
			this.like_active_icon = like_active_icon;
		}

		public String getPlay_icon() {
			return play_icon;
		}

		public void setPlay_icon(String play_icon) {
			this.play_icon = play_icon;
		}

		public String getVisit_num_text_color() {
			return visit_num_text_color;
		}

		public void setVisit_num_text_color(String visit_num_text_color) {
			this.visit_num_text_color = visit_num_text_color;
		}

		public String getVideo_intro_bg() {
			return video_intro_bg;
		}

		public void setVideo_intro_bg(String video_intro_bg) {
			this.video_intro_bg = video_intro_bg;
		}

		public String getVideo_intro_text_color() {
			return video_intro_text_color;
		}

		public void setVideo_intro_text_color(String video_intro_text_color) {
			this.video_intro_text_color = video_intro_text_color;
		}

		public String getComment_user_text_color() {
			return comment_user_text_color;
		}

		public void setComment_user_text_color(String comment_user_text_color) {
			this.comment_user_text_color = comment_user_text_color;
		}

		public String getComment_time_text_color() {
			return comment_time_text_color;
		}

		public void setComment_time_text_color(String comment_time_text_color) {
			this.comment_time_text_color = comment_time_text_color;
		}

		public String getComment_content_text_color() {
			return comment_content_text_color;
		}

		public void setComment_content_text_color(String comment_content_text_color) {
			this.comment_content_text_color = comment_content_text_color;
		}
	}
}
