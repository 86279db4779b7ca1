package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BuildModeResponse {
	private int errorCode;
	private BuildModeResponse.BuildList data;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public BuildModeResponse.BuildList getData() {
		return data;
	}

	public void setData(BuildModeResponse.BuildList data) {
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
