/*
 * Jackson target for the help list, nested twice: the top data object holds a data array of
 * HelpListItem entries. There is no errorCode to check.
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HelpListResponse {
	private HelpList data;

	public HelpList getData() {
		return data;
	}

	public void setData(HelpList data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class HelpList {
		private List<HelpListItem> data;

		public List<HelpListItem> getData() {
			return data;
		}

		public void setData(List<HelpListItem> data) {
			this.data = data;
		}
	}
}
