/*
 * Wraps a login name as a value. Two Usernames are equal when their strings are equal, and the
 * hash follows the string. toString gives the formatted user identifier, not the raw string.
 */
package app.auth.obneza;

import android.support.annotation.NonNull;

import com.dorsadex.portal.utils.StatusMessages;

import java.util.Objects;

public final class Username {

    private final String user;

    public Username(@NonNull final String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Username) {
            return Objects.equals(user, ((Username) obj).user);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return StatusMessages.INSTANCE.formatUserIdentifier(user);
    }
}
