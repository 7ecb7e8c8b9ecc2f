package api.request;

import app.auth.flow.AuthErrorInfo;

public interface RequestHandler {


  /**
   * The user's final answer to a request, as opposed to its status.
   */
  enum RequestDecision
  {
    Accepted,
    Refused;
  }

  /**
   * Status of a request, including Expired and the catch-all Unknown.
   */
  enum RequestStatus
  {
    Expired,
    Accepted,
     Refused,
     Unknown,

}

    interface RequestCallback
    {
    }
    void onStart();

     void onError(AuthErrorInfo errorInfo);
  void onChallenge(RequestStatus status);

   void onDecision(RequestDecision decision);

      void onMessage(String message);

      void onRequest(String auth, RequestCallback callback);
}
