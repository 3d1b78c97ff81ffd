package model.data;

import app.tracking.LoginType;

import java.io.Serializable;

/**
 * Serializable, so every field must be too; the LoginType enum is serialized by its constant name.
 */
public class LoginResult2 implements Serializable {

    private String name;
    private LoginType loginType;
    private String email;

    private boolean verified;

    /**
     * The three-argument form leaves verified at its default of false.
     */
    public LoginResult2(LoginType loginType, String name, String email) {
        this.loginType = loginType;
        this.name = name;
        this.email = email;
    }

    public LoginResult2(LoginType loginType, String name, String email, boolean verified) {
        this.loginType = loginType;
        this.name = name;
        this.email = email;
        this.verified = verified;
    }

    public String getName() {
        return name;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getEmail()
    {
        return  email;
    }

    public boolean isVerified() {
        return verified;
    }
}
