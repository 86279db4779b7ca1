/*
 * Jackson target for one page of the points history: errorCode plus a DetailPage holding the items
 * and a hasNext flag.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegralDetailResponse {
	private int errorCode;
	private DetailPage data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public DetailPage getData() {
		return data;
	}

	public void setData(DetailPage data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DetailPage {
		/**
		 * hasNext maps from the JSON key hasNext through isHasNext; when the key is absent it is
		 * false, so the page reads as the last one.
		 */
		private boolean hasNext;
		private ArrayList<IntegralDetailItem> data;

		public boolean isHasNext() {
			return hasNext;
		}

		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}

		public ArrayList<IntegralDetailItem> getData() {
			return data;
		}

		public void setData(ArrayList<IntegralDetailItem> data) {
			this.data = data;
		}
	}
}
