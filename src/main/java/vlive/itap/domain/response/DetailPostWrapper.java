/*
 * Holds one news post in full behind getters only; nothing in the class sets a field, so each
 * getter returns null until the fields are filled from outside.
 */
package vlive.itap.domain.response;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * A news post in full; content is HTML.
 */
@Keep
public class DetailPostWrapper {
    private String thumbUrl;
    private String title;
    private Date publishedAt;
    private String content;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public String getContent() {
        return content;
    }
}
