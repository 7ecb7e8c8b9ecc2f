package app.payload;

/**
 * Base message that adds an optional title and subtitle.
 */
public abstract class TerminalResponse extends BaseMessage {
    public TerminalResponse() {
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }

    protected String title;
    protected String subtitle;
}
