/*
 * Jackson target for the points task list: errorCode plus a TaskList with the total score and the
 * tasks as IntegralListItem entries.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegralListResponse {
	private int errorCode;
	private TaskList data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public TaskList getData() {
		return data;
	}

	public void setData(TaskList data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TaskList {
		/**
		 * The total is read as sent and is not computed from the items' scores, so the two can
		 * differ.
		 */
		private int scoreTotal;
		private ArrayList<IntegralListItem> data;

		public int getScoreTotal() {
			return scoreTotal;
		}

		public void setScoreTotal(int scoreTotal) {
			this.scoreTotal = scoreTotal;
		}

		public ArrayList<IntegralListItem> getData() {
			return data;
		}

		public void setData(ArrayList<IntegralListItem> data) {
			this.data = data;
		}
	}
}
