/*
 * Jackson target for the building list, nested twice: the top data key holds an object whose own
 * data key is the array of BuildMode entries, so callers read getData().getData().
 */
package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildModeResponse {
	private int errorCode;
	private BuildList data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public BuildList getData() {
		return data;
	}

	public void setData(BuildList data) {
		this.data = data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class BuildList {
		private ArrayList<BuildMode> data;

		public ArrayList<BuildMode> getData() {
			return data;
		}

		public void setData(ArrayList<BuildMode> data) {
			this.data = data;
		}
	}
}
