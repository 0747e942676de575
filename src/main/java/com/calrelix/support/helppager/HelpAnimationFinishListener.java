package com.calrelix.support.helppager;

/**
 * Implemented by code that must act after the help animation ends.
 */
public interface HelpAnimationFinishListener {

    /**
     * Called when the help animation finishes
     */
    void onHelpAnimationFinish();
}
