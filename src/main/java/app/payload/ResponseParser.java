package app.payload;

public abstract class ResponseParser {

  protected TerminalResponse session;

  private void readSessionId(FieldReader sessionId) {
    // The session id is read first, with tag 0x14.
    String sessionIdent = sessionId.getString((byte)0x14, ParameterName.SessionIdentifier);
    this.session.setSubtitle(sessionIdent);
  }

  private void readRequestId(FieldReader requestId) {
    // The request id with tag 0x49 is optional to read, but requireText then requires it to be
    // present.
    String requestIdent = requestId.getOptionalString((byte)0x49, ParameterName.RequestIdentifier);
    Validator.requireText(requestIdent, ParameterName.RequestIdentifier);
    this.session.setTitle(requestIdent);
  }

  /**
   * The session id is read before the request id.
   */
  protected void parse(FieldReader reader1) {
    readSessionId(reader1);
    readRequestId(reader1);
  }

}
