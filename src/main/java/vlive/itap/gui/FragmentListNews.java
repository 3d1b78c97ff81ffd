/*
 * Shows news posts in a vertical RecyclerView and loads them page by page through one
 * NewsPostListRequest that shares the requestParams map. initViews must run before initData,
 * because it creates the list, the loader and the first-page parameters that setupRecyclerView and
 * setupScrollListener use. Scrolling near the end adds a null loading row and, after 500 ms, asks
 * for the next page. onSuccess removes the last row, advances the page and appends the posts; an
 * empty page adds a blank PostInfo and stops paging. A token error triggers a refresh and a retry,
 * and tapping a post opens FragmentDetailNews.
 */
package vlive.itap.gui;

import app.resid.LayoutIds;
import app.resid.ResourceIds;
import app.resid.SessionManager;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ResultCallback;
import app.callbacks.ViewClickListener;

import app.request.NewsPostListRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.tracking.Logger;

import vlive.itap.domain.response.BaseResponse;
import vlive.itap.domain.response.ListNewsWrapper;
import vlive.itap.domain.response.PostInfo;
import vlive.itap.gui.adapter.NewsAdapter;
import vlive.itap.gui.core.BaseFragment;

public class FragmentListNews extends BaseFragment implements ResultCallback<BaseResponse<ListNewsWrapper>> {

    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private List<PostInfo> posts;
    /**
     * Starts at 1 and is advanced only in onSuccess, so a failed or retried request asks for the
     * same page again.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * Stops a second page request while one is pending. It is set in onScrolled and cleared on
     * success or on an error other than a token error.
     */
    boolean loading = false;
    boolean lastPageReached = false;
    /**
     * newsLoader is built with this same map object, and later pages are requested by clearing and
     * refilling the map, not by building a new request.
     */
    private final HashMap<String, Object> requestParams = new HashMap<>();
    NewsPostListRequest newsLoader;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(LayoutIds.fragmentListNews, container, false);
    }

    @Override
    protected void initViews() {
        posts = new ArrayList<>();
        newsLoader = new NewsPostListRequest(requestParams);
        requestParams.clear();
        requestParams.put("appPackage", SessionManager.getInstance().getAppInfo().packageId);
        requestParams.put("page", currentPage + "");
        requestParams.put("size", pageSize + "");
    }

    @Override
    protected void initData() {
        recyclerView = rootView.findViewById(ResourceIds.newsList);
        setupRecyclerView();
        setupScrollListener();

    }

    private void setupRecyclerView() {
        newsAdapter = new NewsAdapter(posts, getContext(), new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes posts directly. With no router, the tap does nothing.
                PostInfo post = posts.get(position);
                if (router != null) {
                    FragmentDetailNews fragment = new FragmentDetailNews(post);
                    router.addFragment(ResourceIds.fragmentContainer, fragment, "FRAGMENT_TAG_DETAIL_NEWS", "FRAGMENT_TAG_DETAIL_NEWS");
                }
            }
        });
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading && !lastPageReached) {
                    // The next page is asked for when the last fully visible row is the
                    // second-to-last post. For example, with 10 posts it triggers at index 8.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == posts.size() - 2) {
                        loadNextPage();
                        loading = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The first page is loaded here, once, when the listener is attached. No loading row is
        // added for it.
        newsLoader.execute(this, ListNewsWrapper.class);
    }

    private void loadNextPage() {
        if (lastPageReached) return;
        // A null item shows the loading row at the end of the list.
        posts.add(null);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                newsAdapter.notifyItemInserted(posts.size() - 1);
            }
        });
        requestParams.clear();
        requestParams.put("appPackage", SessionManager.getInstance().getAppInfo().packageId);
        // currentPage was already advanced by the last onSuccess, so this asks for the page after
        // the one last received.
        requestParams.put("page", currentPage + "");
        requestParams.put("size", pageSize + "");

        // The no-argument Handler uses the current thread's looper. The request starts 500 ms
        // after the loading row appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                newsLoader.execute(FragmentListNews.this, ListNewsWrapper.class);
            }

        }, 500);
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(BaseResponse<ListNewsWrapper> data) {
        // After the first load the list is empty, so nothing is removed. On later pages the last
        // item is the null loading row: with 10 posts plus that row, index 10 is removed and
        // reported.
        currentPage = currentPage + 1;
        if (posts.size() > 0) {
            posts.remove(posts.size() - 1);
            int last = posts.size();
            newsAdapter.notifyItemRemoved(last);
        }
        // On an empty page a blank PostInfo is added as the final row and lastPageReached stops
        // all further paging. loading is not cleared on this path.
        if (data.getData().getPosts().isEmpty()) {
            posts.add(new PostInfo());
            newsAdapter.notifyItemInserted(posts.size() - 1);
            lastPageReached = true;
            return;
        }
        posts.addAll(data.getData().getPosts());
        newsAdapter.notifyDataSetChanged();
        loading = false;
        Logger.log("Tag", data.getData().getTotalSize() + "");
    }

    @Override
    public void onRequestError(int errorCode, Throwable throwable) {
        // -1001 starts a token refresh. onTokenRefreshed then re-runs the loader with the current
        // params, so the same page is retried. Any other error drops the loading row of a failed
        // next page and clears loading, so a later scroll asks for that page again.
        if (errorCode == -1001) {
            refreshToken();
        } else {
            if (loading) {
                posts.remove(posts.size() - 1);
                newsAdapter.notifyItemRemoved(posts.size());
                loading = false;
            }
            showErrorMessage(errorCode, throwable, null);
        }
    }

    @Override
    public void onRequestFinish() {

    }

    @Override
    public void onRefreshFailed(int errCode, Throwable throwable) {
        super.onRefreshFailed(errCode, throwable);
        showErrorMessage(errCode, throwable, null);
    }

    @Override
    public void onTokenRefreshed() {
        super.onTokenRefreshed();
        newsLoader.execute(this, ListNewsWrapper.class);
    }

}
