package com.calbedex.v2.vo;

/** A level or task finished. The fields go on the wire in this order. */
public class LevelTaskVo {

    private String taskId;
    private int level;
    private int result;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
