/*
 * Shows one news post: initData binds the back button and the views, then loadDetail requests the
 * post detail using the news id of the PostInfo given to the constructor. While the request runs,
 * a progress bar is visible. On success Glide loads the thumbnail and the title, formatted publish
 * date and HTML body are shown. Error code -1001 starts a token refresh, after which
 * onTokenRefreshed calls loadDetail again; other errors and a failed refresh show an error
 * message.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.callbacks.ResultCallback;
import app.request.NewsPostDetailRequest;
import app.tracking.AppHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.DetailPostWrapper;
import vlive.itap.domain.response.PostInfo;
import vlive.itap.gui.core.BaseFragment;

public class FragmentDetailNews extends BaseFragment {
    ProgressBar progressBar;
    TextView hiddenTitle, titleView, dateView;
    ImageView thumbnailView;
    WebView contentView;
    PostInfo postInfo;


    /**
     * The post whose id loadDetail requests; it is kept in a field, not in the fragment's
     * arguments.
     */
    public FragmentDetailNews(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    /**
     * The constructor the system uses to restore this screen; it has no post.
     */
    public FragmentDetailNews() {
    }

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragment_detail_news, container, false);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        rootView.findViewById(ResourceIds.btn_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        progressBar = rootView.findViewById(ResourceIds.progress_detail);
        hiddenTitle = rootView.findViewById(ResourceIds.tv_detail_hidden_title);
        // The hidden title view starts as GONE, and nothing in this class shows it again.
        hiddenTitle.setVisibility(View.GONE);
        titleView = rootView.findViewById(ResourceIds.tv_detail_title);
        dateView = rootView.findViewById(ResourceIds.tv_detail_date);
        thumbnailView = rootView.findViewById(ResourceIds.img_detail_thumbnail);
        contentView = rootView.findViewById(ResourceIds.web_detail_content);
        // Runs last, so every view the callbacks touch is already bound.
        loadDetail();
    }

    void loadDetail() {
        // With no postInfo, as after the no-argument constructor, nothing is requested and the
        // views stay as inflated.
        if (postInfo != null) {
            HashMap<String, Object> newsRequestBody = new HashMap<>();
            // The map handed to the request holds a single entry, Accept set to "app".
            newsRequestBody.put("Accept", "app");
            // The id is passed as text, so an id of 42 becomes "42".
            NewsPostDetailRequest request = new NewsPostDetailRequest(newsRequestBody, postInfo.getNewsId()+"");
            request.execute(new ResultCallback<BaseResponse<DetailPostWrapper>>() {
                @Override
                public void onRequestFinish() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onRequestStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(BaseResponse<DetailPostWrapper> response) {
                    // All four fields come from response.getData(), and the publish date is
                    // formatted as dd/MM/yyyy before it is shown.
                    Glide.with(getActivity()).load(response.getData().getThumbUrl()).into(thumbnailView);
                    titleView.setText(response.getData().getTitle());
                    dateView.setText(AppHelper.formatDate("dd/MM/yyyy", response.getData().getPublishedAt()));
                    // A null base URL makes the WebView render the HTML string directly, declared
                    // as UTF-8 text/html.
                    contentView.loadDataWithBaseURL(null, response.getData().getContent(), "text/html; charset=utf-8", "UTF-8", null);
                }

                @Override
                public void onRequestError(int errorCode, Throwable error) {
                    // -1001 starts a refresh whose success reruns loadDetail through
                    // onTokenRefreshed; any other code is shown as an error.
                    if (errorCode == -1001) {
                        refreshToken();
                    } else {
                        showErrorMessage(errorCode, error, null);
                    }
                }
            }, DetailPostWrapper.class);
        }
    }

    @Override
    public void onRefreshFailed(int errorCode, Throwable error) {
        super.onRefreshFailed(errorCode, error);
        showErrorMessage(errorCode, error, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        // loadDetail reads postInfo again, so the same post is requested after the token is
        // refreshed.
        loadDetail();
    }
}
