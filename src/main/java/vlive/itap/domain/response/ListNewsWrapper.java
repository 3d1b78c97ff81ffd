package vlive.itap.domain.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One page of news posts; an empty list is the page after the last.
 */
@Keep
public class ListNewsWrapper {
    private List<PostInfo> posts;
    private long totalSize;

    public List<PostInfo> getPosts() {
        return posts;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
