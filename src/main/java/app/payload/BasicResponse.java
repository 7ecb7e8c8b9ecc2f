package app.payload;

/**
 * Only the identifier is stored. The other setters accept a value and discard it.
 */
public class BasicResponse extends BaseMessage {

    private String identifier;

    public BasicResponse() {
        setCommand(MessageType.BasicResponse);
    }

    /**
     * No-op: the code is not kept.
     */
    public void setCode(Byte code) {
    }

    public void setMessageType(MessageType messageType) {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setDetail(String detail) {
    }

    public void setNote(String note) {
    }

    public void setTitle(String title) {
    }

    @Override
    public String getType() {
        return identifier;
    }

    public void setMessage(String message) {
    }
}
