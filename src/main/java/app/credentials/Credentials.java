/*
 * Holds a user id and an optional password, with value equality over both fields, so instances can
 * be compared or used as hash keys.
 */
package app.credentials;

public class Credentials {
    private String userId;
    private String password;

    /**
     * Leaves the password null, so equals matches such an instance only to another with the same
     * user id and a null password.
     */
    public Credentials(String userId) {
        this.userId = userId;
        this.password = null;
    }

    public Credentials(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }

        if(o == null || Credentials.class != o.getClass()) {
            return false;
        }

        final Credentials other = (Credentials) o;

        if(!this.getUserId().equals(other.getUserId())) {
            return false;
        }

        // the password is null when only a user id was given
        if(this.getPassword() == null ? other.getPassword() != null : !this.getPassword().equals(other.getPassword())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null password adds 0, so new Credentials("a") hashes to 31 * 97 =
        // 3007.
        return 31 * getUserId().hashCode() + (getPassword() == null ? 0 : getPassword().hashCode());
    }
}
