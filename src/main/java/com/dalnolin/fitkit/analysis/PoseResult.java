package com.dalnolin.fitkit.analysis;

/**
 * What a PoseAnalyzer found in one pose: the reps it counted and the stage it matched.
 */
public class PoseResult {

    public int count;
    /**
     * Both stage flags start false, and nothing here stops both from being set at once.
     */
    private boolean firstStage;
    private boolean lastStage;

    public boolean isFirstStage() {
        return firstStage;
    }

    public void setFirstStage(boolean firstStage) {
        this.firstStage = firstStage;
    }

    public boolean isLastStage() {
        return lastStage;
    }

    public void setLastStage(boolean lastStage) {
        this.lastStage = lastStage;
    }
}
