/*
 * Gson model of one product entry: amounts, app id and package, description, platform, price,
 * product id and name, sort position and status. Every numeric field is an Integer, so a key
 * absent from the JSON reads back as null rather than 0, and callers must check before unboxing.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the other response models here, this class does not extend DataWrapper and maps only its
 * own fields.
 */
@Keep
public class ProductWrapperNew
{
    @SerializedName("amount")
    private Integer amount;

    @SerializedName("appAmount")
    private Integer appAmount;

    @SerializedName("appId")
    private Integer appId;

    @SerializedName("appPackage")
    private String appPackage;

    @SerializedName("description")
    private String description;

    @SerializedName("platform")
    private String platform;

    /**
     * The explicit value= form maps exactly like the plain annotations above; only the key "price"
     * is read.
     */
    @SerializedName(value = "price")
    private Integer price;

    @SerializedName(value = "productId")
    private String productId;

    @SerializedName(value = "productName")
    private String productName;

    /**
     * The sort value is only stored here; nothing in this class orders products by it.
     */
    @SerializedName("sort")
    private Integer sort;

    /**
     * Status is kept as a raw Integer; no meaning is attached to its values in this class.
     */
    @SerializedName("status")
    private Integer status;

    public Integer getAmount() {
        return amount;
    }

    public Integer getAppAmount() {
        return appAmount;
    }

    public Integer getAppId() {
        return appId;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getDescription() {
        return description;
    }

    public String getPlatform() {
        return platform;
    }

    public Integer getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Integer getSort() {
        return sort;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setAppAmount(Integer appAmount) {
        this.appAmount = appAmount;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }



    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
