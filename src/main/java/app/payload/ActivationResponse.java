package app.payload;

/**
 * The message type is set in the constructor, so every instance is ActivationStep4Response.
 */
public class ActivationResponse extends ActivationMessage {
  private Byte   status;
  private String userId;
  private String message;
  private String token;

  public ActivationResponse()  {
    setCommand(MessageType.ActivationStep4Response);
  }

  public void setStatus(Byte status)  {
    this.status = status;
  }

  /**
   * Stored in the field userId but read back through getCode.
   */
  public void setCode(String code)  {
    this.userId = code;
  }

  public void setMessage(String message)  {
    this.message = message;
  }

  public void setToken(String token)  {
    this.token = token;
  }

  public String getCode() {
    return this.userId;
  }

  public String getMessage() {
    return this.message;
  }

  public Byte getStatus() {
    return this.status;
  }

  public String getToken() {
    return this.token;
  }
}
