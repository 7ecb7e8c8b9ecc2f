package api.response;

import app.auth.flow.AuthErrorInfo;

public interface ResponseHandler {

  /**
   * The user's final answer to a response, as opposed to its status.
   */
  enum ResponseDecision
  {
    Accepted,
    Refused;
  }

  /**
   * Status of a response, including Expired and the catch-all Unknown.
   */
  enum ResponseStatus
  {
    Expired,
    Accepted,
     Refused,
     Unknown,

  }

  interface ResponseCallback
  {

  }

  void onStart();

  void onError(AuthErrorInfo errorInfo);

  void onChallenge(ResponseStatus status);

  void onDecision(ResponseDecision decision);

  void onMessage(String message);
  void onRequest(String message, ResponseCallback callback);

}
