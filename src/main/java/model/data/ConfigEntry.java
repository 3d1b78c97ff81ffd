/*
 * Serializable record of a login type, a name, a value string and a copyable flag. The
 * constructors set all four, and getters read them back.
 */
package model.data;

import app.tracking.LoginType;

import java.io.Serializable;

public class ConfigEntry implements Serializable {

    private String name;
    private LoginType loginType;
    private String value;

    /**
     * Has no setter; only the four-argument constructor can make it true.
     */
    private boolean copyable;

    /**
     * The three-argument form leaves copyable at its default of false.
     */
    public ConfigEntry(LoginType loginType, String name, String value) {
        this.loginType = loginType;
        this.name = name;
        this.value = value;
    }

    public ConfigEntry(LoginType loginType, String name, String value, boolean copyable) {
        this.loginType = loginType;
        this.name = name;
        this.value = value;
        this.copyable = copyable;
    }

    public String getName() {
        return name;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getValue()
    {
        return  value;
    }

    public boolean isCopyable() {
        return copyable;
    }
}
