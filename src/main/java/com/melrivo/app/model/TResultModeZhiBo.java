package com.melrivo.app.model;

/** A socket push of code 2: the live questions that teachers have just taken. */
public class TResultModeZhiBo extends TResultMode {
    /**
     * The push carries its payload under the key d, not data as the other replies do.
     */
    private ModeZhibo[] d;

    public ModeZhibo[] getD() {
        return d;
    }
}
