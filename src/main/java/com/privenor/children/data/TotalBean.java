package com.privenor.children.data;


/**
 * The totals of an event: visits, entrants, votes and likes.
 */
public class TotalBean {

	private int visitsSum;
	private int userSum;
	private int votedsSum;
	private int likeSum;

	public int getVisitsSum() {
		return visitsSum;
	}

	public void setVisitsSum(int visitsSum) {
		this.visitsSum = visitsSum;
	}

	public int getUserSum() {
		return userSum;
	}

	public void setUserSum(int userSum) {
		this.userSum = userSum;
	}

	public int getVotedsSum() {
		return votedsSum;
	}

	public void setVotedsSum(int votedsSum) {
		this.votedsSum = votedsSum;
	}

	public int getLikeSum() {
		return likeSum;
	}

	public void setLikeSum(int likeSum) {
		this.likeSum = likeSum;
	}
}
