package app.payload;

/**
 * Holds name, token, password and a nullable flag.
 */
public class Credentials {
    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public Byte getFlag() {
        return flag;
    }

    public Credentials (String name, String token, String password, Byte flag) {
        this.name = name;
        this.token = token;
        this.password = password;
        this.flag = flag;
    }

    public String getToken() {
        return token;
    }

    private String name;
    private String token;
    private String password;
    private Byte flag;
}
