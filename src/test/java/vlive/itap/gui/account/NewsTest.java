package vlive.itap.gui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.resid.ResourceIds;
import server.AccountServer;
import testsupport.GameTest;
import vlive.itap.gui.FragmentDetailNews;
import vlive.itap.gui.HostActivity;

/** The account center's news tab: paging through the server's posts, then one post's detail. */
public class NewsTest extends GameTest {

    /** Scrolls the list as a player does until the row at position shows, then lets the list load on. */
    static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void theListPagesThroughThePostsAndAPostOpensItsDetail() throws Exception {
        File image = File.createTempFile("thumb", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            posts.append(i > 1 ? "," : "").append("{\"title\":\"Post ").append(i).append("\",\"categoryName\":\"Event\",")
                    .append("\"thumbUrl\":\"").append(image.toURI()).append("\",\"content\":\"<p>Body ").append(i)
                    .append("</p>\",\"createdAt\":\"2024-05-0").append(i % 9 + 1).append("T12:00:00Z\"}");
        }
        AccountServer.configure("{\"posts\":{\"com.game.xg.sanguo\":[" + posts + "]}}");
        login("alice1", "secret1");
        HostActivity host = accountCenter("alice1");
        tap(shown(host).getView(), ResourceIds.tab_news);
        RecyclerView list = profile(host).findViewById(ResourceIds.newsList);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Post 1 [Event] 02/05/2024", text(first, ResourceIds.tv_title) + " "
                + text(first, ResourceIds.tv_category) + " " + text(first, ResourceIds.tv_datetime));

        // A page that fails takes its loading row away, and the list asks again once the server answers.
        AccountServer.stop();
        scrollTo(list, 8);
        waitFor(() -> alert(list) != null);
        answer(list, ResourceIds.dialogOk);
        assertEquals(10, list.getAdapter().getItemCount());
        AccountServer.listen(java.net.URI.create(System.getProperty("sdk.api.base")).getPort());
        scrollTo(list, 0);
        scrollTo(list, 8);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        scrollTo(list, 10);
        // The empty third page ends the list with a blank row.
        waitFor(() -> list.getAdapter().getItemCount() == 13 && list.getAdapter().getItemViewType(12) == 2);
        scrollTo(list, 12);
        assertEquals(13, list.getAdapter().getItemCount());

        assertTrue(list.findViewHolderForAdapterPosition(10).itemView.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(host) instanceof FragmentDetailNews);
        View detail = shown(host).getView();
        waitFor(() -> "Post 11".equals(text(detail, ResourceIds.tv_detail_title)));
        assertEquals("03/05/2024", text(detail, ResourceIds.tv_detail_date));
        assertTrue(shadowOf((WebView) detail.findViewById(ResourceIds.web_detail_content))
                .getLastLoadDataWithBaseURL().data.contains("Body 11"));
        waitFor(() -> ((ImageView) detail.findViewById(ResourceIds.img_detail_thumbnail)).getDrawable() != null);
        // The system may rebuild the screen (a theme change, a restored process): the detail is made again.
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
