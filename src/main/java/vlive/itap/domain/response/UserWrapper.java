/*
 * Gson model of a user account, built on DataWrapper, with PascalCase JSON keys mapped onto
 * camelCase fields. Besides getters and setters, isUserUpdatedInfo reports whether five identity
 * fields are all filled.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserWrapper extends DataWrapper {

    @SerializedName("AccountID")
    private long accountID;

    @SerializedName("AccountName")
    private String accountName;

    @SerializedName("Fullname")
    private String fullname;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Address")
    private String address;

    @SerializedName("Birthday")
    private String birthday;

    @SerializedName("Email")
    private String email;

    /**
     * Boxed Boolean, so there are three states: true, false, or null when the key is absent.
     */
    @SerializedName("EmailVerified")
    private Boolean emailVerified;

    @SerializedName("PhoneVerified")
    private Boolean phoneVerified;

    /**
     * The primitive ints here default to 0 when their keys are missing, which cannot be told apart
     * from a real 0.
     */
    @SerializedName("ConfirmCode")
    private int confirmCode;

    @SerializedName("Gender")
    private int gender;

    @SerializedName("Passport")
    private String passport;

    /**
     * passportDate and passportPlateofIssue have no accessors. They are filled only by Gson and
     * read only by isUserUpdatedInfo.
     */
    @SerializedName("PassportDate")
    private String passportDate;

    @SerializedName("PassportPlateofIssue")
    private String passportPlateofIssue;

    @SerializedName("Status")
    private int status;

    public long getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getConfirmCode() {
        return confirmCode;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getEmailVerified() { return emailVerified; }

    public String getFullname() {
        return fullname;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassport() {
        return passport;
    }

    public Boolean getPhoneVerified() { return phoneVerified; }

    public int getStatus() {
        return status;
    }

    /**
     * True only when fullname, birthday, passport, passportDate and passportPlateofIssue are all
     * non-null and non-empty. For example, a user with every field set except passportDate = ""
     * gets false. Whitespace-only strings still count as filled.
     */
    public boolean isUserUpdatedInfo() {
        return fullname != null && !fullname.isEmpty() && birthday != null && !birthday.isEmpty()
                && passport != null && !passport.isEmpty()
                && passportDate != null && !passportDate.isEmpty()
                && passportPlateofIssue != null && !passportPlateofIssue.isEmpty();
    }

    /**
     * The account id is a long, so ids beyond the int range deserialize intact.
     */
    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setConfirmCode(int confirmCode) {
        this.confirmCode = confirmCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
