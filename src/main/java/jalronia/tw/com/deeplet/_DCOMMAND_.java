package jalronia.tw.com.deeplet;

/**
 * A command handed to the control receive thread: d_id names it (0 = none pending) and ptr carries
 * its argument.
 */
class _DCOMMAND_ {
    int d_id;
    Object ptr;

    /**
     * Back to the no-command state, dropping the argument.
     */
    public void init() {
        d_id = 0;
        ptr = null;
    }
}
