package vlive.itap.domain.response;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * A news post in the list; a new PostInfo with no title is shown as a blank row.
 */
@Keep
public class PostInfo {
    private long newsId;
    private String title;
    private String categoryName;
    private Date createdAt;
    private String thumbUrl;

    public long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
