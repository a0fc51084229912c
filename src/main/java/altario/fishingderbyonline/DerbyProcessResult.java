package altario.fishingderbyonline;

/**
 * The outcome of a DerbyManager operation: whether it succeeded, and a message that can be shown
 * to the user.
 */
public class DerbyProcessResult {

    private boolean success;
    private String msg;

    /**
     * Both values are fixed at construction; msg is stored as given and may be null.
     */
    public DerbyProcessResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean getSuccess() { return this.success; }
    public String getMsg() { return this.msg; }
}
