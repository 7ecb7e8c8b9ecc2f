package app.payload;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.credentials.Credentials;

/**
 * The list of activated accounts, kept as a JSON array of user ids under one key of a vault.
 */
class JsonStore implements SecureChannelSession {

    private final Vault vault;
    private final String key;

    JsonStore(Vault vault, String key) {
        this.vault = vault;
        this.key = key;
    }

    @Override
    public String getSessionId() {
        return key;
    }

    /**
     * Adds the account, once.
     */
    @Override
    public void addAccount(Credentials credentials) {
        JSONArray accounts = accounts();
        if (indexOf(accounts, credentials) < 0) {
            accounts.put(credentials.getUserId());
            vault.store(key, accounts.toString());
        }
    }

    /**
     * Removes the account.
     */
    @Override
    public void removeAccount(Credentials credentials) {
        JSONArray accounts = accounts();
        int index = indexOf(accounts, credentials);
        if (index >= 0) {
            accounts.remove(index);
            vault.store(key, accounts.toString());
        }
    }

    @Override
    public boolean hasAccount(Credentials credentials) {
        return indexOf(accounts(), credentials) >= 0;
    }

    @Override
    public List<Credentials> getAccounts() {
        JSONArray accounts = accounts();
        List<Credentials> list = new ArrayList<>();
        for (int i = 0; i < accounts.length(); i++) {
            list.add(new Credentials(accounts.optString(i)));
        }
        return list;
    }

    private JSONArray accounts() {
        try {
            return vault.contains(key) ? new JSONArray(vault.load(key)) : new JSONArray();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static int indexOf(JSONArray accounts, Credentials credentials) {
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.optString(i).equals(credentials.getUserId())) {
                return i;
            }
        }
        return -1;
    }
}
