package com.sohu.focus.houseadvisor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A points task: taskType 1 daily login, 3 add a customer, 4 per item; isFinish 1 = done today.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IntegralListItem {
	private int taskType;
	private int score;
	private int isFinish;

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
}
