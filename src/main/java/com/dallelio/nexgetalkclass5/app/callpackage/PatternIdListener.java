package com.dallelio.nexgetalkclass5.app.callpackage;

/**
 * Told which add-money option (its pattern id) the user picked.
 */
public interface PatternIdListener {
    void getPatternId(String patternId);
}
