/*
 * Gson-mapped account record: the JSON keys AccountID and AccountName fill accountId and
 * accountName.
 */
package model.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @Expose
    @SerializedName("AccountID")
    private long accountId;

    @SerializedName("AccountName")
    @Expose
    private String accountName;

    @NonNull
    @Override
    public String toString() {
        return "UserInfo{" +
                ", accountName='" + accountName + '\'' +
                ", accountID='" + accountId + '\'' +
                '}';
    }

    public long getAccountId() {
        return accountId;
    }


    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
