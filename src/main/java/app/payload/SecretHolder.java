package app.payload;

import app.auth.error.AuthStatusException;

/**
 * Holds a single token, which must be neither null nor empty.
 */
class SecretHolder
    implements TokenHolder
{
  private String secret;

  @Override
  public String getToken()
  {
    return this.secret;
  }

  @Override
  public void setToken(String secret) throws AuthStatusException {
    // Null is checked first so that it gets error code -8015 and not the empty-token code.
    if (secret == null)
    {
      throw new AuthStatusException(StringDecoder.getTokenNullMessage(), -8015);
    }
    if (secret.isEmpty())
    {
      // An empty token is refused with -8016, and the old token is kept.
      throw new AuthStatusException(StringDecoder.getTokenEmptyMessage(), -8016);
    }

    this.secret = secret;
  }
}
