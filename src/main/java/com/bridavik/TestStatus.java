/*
 * Holds a test's status. matchesTarget compares matchTarget and targetValue by string equality,
 * and since both start as one space, a new instance matches. started has no setter, so it stays
 * false.
 */
package com.bridavik;

import java.util.ArrayList;

/**
 * <p>
 * 测试状态
 *
 */
public class TestStatus {
    public String matchTarget = " ";
    public String targetValue = " ";
    public ArrayList items = new ArrayList(1);

    private  Boolean started = false;
    private Boolean finished = false;

    public Boolean visible = false;

    public TestStatus() {
    }

    public Boolean matchesTarget() {
        return matchTarget.equals(targetValue);
    }
    public void setFinished(Boolean isFinished) {
        finished = isFinished;
    }
    public Boolean getFinished() {
        return  finished;
    }
    public Boolean getStarted() {
        return started;
    }

}
