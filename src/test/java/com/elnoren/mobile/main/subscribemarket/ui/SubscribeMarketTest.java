/*
 * Robolectric tests drive the subscribe-market lists against a StandInServer started before each
 * test. The "list" extra picks the newspaper, recommend or category fragment of
 * SubscribeMarketActivity, and the "cataId" extra picks RssContentCenterResourceActivity. They
 * check paging until the footer goes away, add and unadd buttons, adding through the folder picker
 * dialog, and removal that deletes cached images. They also cover results from the channel content
 * screen and error toasts. Native graphics mode lets the cached logos decode to real bitmaps.
 * tearDown resets the static newspaperId and AsyncTask executor that tests change, so neither
 * carries over to later tests.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.MobileConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.StandInServer;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.dao.RssChannelHelper;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.fanzhou.cache.ImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubscribeMarketTest {

    private StandInServer server;
    /**
     * The Robolectric application, used for intents, strings, system services and the channel
     * database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // Restored because newspaperListShowsSubscribedChannelsAsAdded sets this static to a blank
        // string.
        MobileConfig.newspaperId = "np1";
        ShadowPausedAsyncTask.overrideExecutor(null);
        server.stop();
    }

    @Test
    public void newspaperListShowsSubscribedChannelsAsAdded() throws Exception {
        // Storing np-2 locally before the list loads makes the second newspaper row appear already
        // added.
        new RssChannelHelper(app).addChannel(new RssChannelInfo("np-2", "", "", "", ""), 1);
        BaseChannelFragment fragment = open("newspaper");
        waitFor(() -> fragment.listView.getChildCount() >= 3);
        assertEquals("时政要闻", name(fragment, 0));
        // channel_btn_add marks a channel not yet added, and channel_btn_unadd one already added.
        assertEquals(R.drawable.channel_btn_add, button(fragment, 0));
        assertEquals(R.drawable.channel_btn_unadd, button(fragment, 1));

        // 电子报id为空时不加载, 推荐频道照常加载
        MobileConfig.newspaperId = " ";
        // A blank id loads nothing for the newspaper list, while the recommend list still loads
        // all three channels.
        assertEquals(0, open("newspaper").listView.getCount());
        RssRecommendFragment recommend = (RssRecommendFragment) open("recommend");
        waitFor(() -> recommend.channels.size() == 3);
    }

    @Test
    public void recommendedListShowsOwnersAndCachedLogos() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Holding AsyncTasks in a list keeps the first load pending, so the loading indicator can
        // be checked. Restoring the executor before running them lets later pages run normally.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        RssRecommendFragment fragment = (RssRecommendFragment) open("recommend");
        assertEquals(View.VISIBLE, fragment.loadingIndicator.getVisibility());
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        // 到列表底部时加载下一页, 最后一页后移除底部视图
        waitFor(() -> fragment.listView.getFooterViewsCount() == 0);
        assertEquals(3, fragment.channels.size());
        // Three channels arrive over three pages, after which hasMore is false and the footer is
        // removed.
        assertEquals(3, fragment.pageIndex);
        assertFalse(fragment.hasMore);
        // The cache file path is derived from the logo URL, so its existence shows the logo was
        // downloaded.
        File logo = new File(ImageCache.getCachePath(fragment.channels.get(0).getLogoUrl()));
        waitFor(() -> logo.exists() && logoShown(fragment, 0));
        assertEquals(View.GONE, fragment.loadingIndicator.getVisibility());
        assertEquals("数学之美", name(fragment, 0));
        assertEquals("主讲人:王老师", owner(fragment, 0).getText().toString());
        // The second row has no owner, so its owner view is hidden.
        assertEquals(View.GONE, owner(fragment, 1).getVisibility());

        // 从第一页再次加载: 不再显示加载进度, 已缓存的logo不再获取
        assertTrue(logo.setLastModified(1000));
        // Starting again from page 1 appends rather than replaces, giving 6 channels; the
        // indicator stays hidden for a later load.
        fragment.pageIndex = 1;
        fragment.loadChannels();
        assertEquals(View.GONE, fragment.loadingIndicator.getVisibility());
        waitFor(() -> fragment.channels.size() == 6);
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 200 ms more of posted work the time is still 1000, so the cached logo was not
        // fetched again.
        assertEquals(1000, logo.lastModified());
    }

    @Test
    public void categoryLoadsNextPageAtListEndAndShowsEmptyView() throws Exception {
        ChannelListFragment fragment = (ChannelListFragment) open("category", "1");
        // Category "1" gives five channels over three pages.
        waitFor(() -> fragment.adapter.getCount() == 5);
        assertEquals("艺术欣赏", fragment.channels.get(4).getChannel());
        assertFalse(fragment.state.hasMore);
        assertEquals(3, fragment.state.pages);

        ChannelListFragment empty = (ChannelListFragment) open("category", "0");
        waitFor(() -> empty.state.emptyView.getVisibility() == View.VISIBLE);
        // Category "0" shows the empty view with no footer and no further pages.
        assertEquals(0, empty.listView.getFooterViewsCount());
        assertFalse(empty.state.hasMore);
    }

    @Test
    public void libraryLoadsPagesUntilTheLast() throws Exception {
        RssContentCenterResourceActivity activity = library("lib1");
        // Library "lib1" loads five resources over three pages.
        waitFor(() -> activity.listView.getFooterViewsCount() == 0);
        assertEquals(5, activity.adapter.getCount());
        assertEquals(3, activity.currentPage);
        assertFalse(activity.hasMore);

        // 资源库的频道同样经文件夹选择添加, 再次点击删除
        View add = activity.listView.getChildAt(0).findViewById(R.id.ibtnRssChannelAdd);
        add.performClick();
        pickFolder(0);
        RssChannelInfo first = activity.adapter.getItem(0);
        assertTrue(new RssChannelHelper(app).isAdded(first.getUuid()));
        assertEquals(2, first.getAddState());
        // 其他列表缓存过的图片, 删除时一并删除
        File image = new File(ImageCache.getCachePath(first.getImgUrl()));
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        add.performClick();
        assertFalse(new RssChannelHelper(app).isAdded(first.getUuid()));
        assertFalse(image.exists());
    }

    @Test
    public void libraryFailureToastsDataErrorOrNoNetwork() throws Exception {
        RssContentCenterResourceActivity activity = library("none");
        // An unknown cataId ends with totalCount -1, a data-error toast and no footer.
        waitFor(() -> activity.totalCount == -1);
        assertEquals(app.getString(R.string.exception_data_get_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.listView.getFooterViewsCount());

        // With no active network and the server stopped, the toast changes to the no-network
        // message.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        server.stop();
        RssContentCenterResourceActivity offline = library("lib1");
        waitFor(() -> offline.totalCount == -1);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addThroughFolderPickerThenRemove() throws Exception {
        RssRecommendFragment fragment = (RssRecommendFragment) open("recommend");
        waitFor(() -> fragment.listView.getChildCount() >= 3);
        // This check uses the image URL, not the logo URL, to find the cached file that removal
        // must delete.
        File logo = new File(ImageCache.getCachePath(fragment.channels.get(0).getImgUrl()));
        waitFor(logo::exists);

        row(fragment, 0).findViewById(R.id.ibtnRssChannelAdd).performClick();
        pickFolder(1);
        RssChannelHelper helper = new RssChannelHelper(app);
        // Picking position 1 in the folder list stores folderId 2 for the channel.
        assertEquals(2, folderOf(helper, "rec-1"));
        assertEquals(app.getString(R.string.channel_added), ShadowToast.getTextOfLatestToast());
        waitFor(() -> button(fragment, 0) == R.drawable.channel_btn_unadd);

        // A second click removes the channel without a dialog and deletes its cached image.
        row(fragment, 0).findViewById(R.id.ibtnRssChannelAdd).performClick();
        assertFalse(helper.isAdded("rec-1"));
        waitFor(() -> button(fragment, 0) == R.drawable.channel_btn_add);
        assertFalse(logo.exists());
    }

    @Test
    public void openChannelAddItThereAndMarkTheRow() throws Exception {
        RssRecommendFragment fragment = (RssRecommendFragment) open("recommend");
        waitFor(() -> fragment.listView.getChildCount() >= 3);
        // A row click starts the channel content screen for a result; the test builds that screen
        // from the same intent.
        fragment.listView.performItemClick(row(fragment, 1), 1, 1);
        Intent opened = shadowOf(fragment.activity).getNextStartedActivityForResult().intent;
        assertEquals(RssChannelContentActivity.class.getName(), opened.getComponent().getClassName());

        RssChannelContentActivity content = Robolectric.buildActivity(RssChannelContentActivity.class,
                opened).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        // The content screen's second child adds the channel through the same folder picker, then
        // sets RESULT_OK with isAdded true.
        root.getChildAt(1).performClick();
        pickFolder(0);
        assertEquals(Activity.RESULT_OK, shadowOf(content).getResultCode());
        Intent result = shadowOf(content).getResultIntent();
        assertTrue(result.getBooleanExtra("isAdded", false));
        // Delivering that result marks the clicked row, position 1, as added.
        shadowOf(fragment.activity).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals(2, fragment.channels.get(1).getAddState());
    }

    @Test
    public void newspaperRowAddsThroughPickerAndResultsMarkByUuid() throws Exception {
        NewspaperChannelFragment fragment = (NewspaperChannelFragment) open("newspaper");
        waitFor(() -> fragment.listView.getChildCount() >= 3);
        row(fragment, 0).findViewById(R.id.ibtnRssChannelAdd).performClick();
        pickFolder(0);
        assertTrue(new RssChannelHelper(app).isAdded("np-1"));
        waitFor(() -> button(fragment, 0) == R.drawable.channel_btn_unadd);

        // The result names channel np-3 and no position, so the row is found by matching uuid,
        // here row 2.
        Intent byUuid = new Intent().putExtra("isAdded", true)
                .putExtra("channelInfo", new RssChannelInfo("np-3", "", "", "", ""));
        fragment.listView.performItemClick(row(fragment, 2), 2, 2);
        Intent opened = shadowOf(fragment.activity).getNextStartedActivityForResult().intent;
        shadowOf(fragment.activity).receiveResult(opened, Activity.RESULT_OK, byUuid);
        assertEquals(2, fragment.channels.get(2).getAddState());
        // A cancelled result is ignored; an OK result with only a position and no isAdded leaves
        // row 1 not added.
        fragment.onActivityResult(0, Activity.RESULT_CANCELED, null);
        fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        assertEquals(0, fragment.channels.get(1).getAddState());
    }

    private BaseChannelFragment open(String list, String... category) {
        Intent intent = new Intent(app, SubscribeMarketActivity.class).putExtra("list", list);
        if (category.length > 0) {
            intent.putExtra("category", category[0]);
        }
        SubscribeMarketActivity activity = Robolectric.buildActivity(SubscribeMarketActivity.class,
                intent).setup().get();
        // The activity puts the chosen list fragment directly in android.R.id.content.
        return (BaseChannelFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
    }

    private RssContentCenterResourceActivity library(String cataId) {
        Intent intent = new Intent(app, RssContentCenterResourceActivity.class).putExtra("cataId", cataId);
        return Robolectric.buildActivity(RssContentCenterResourceActivity.class, intent).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same budget as the other tests' await, about 10 seconds, but each round advances the
        // main looper by 20 ms so delayed posts also run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.call());
    }

    private static void pickFolder(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the first ListView in the newest dialog with a null view, then idles so the pick
        // takes effect before asserting.
        findList(dialog.getWindow().getDecorView()).performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static long folderOf(RssChannelHelper helper, String uuid) {
        // Reads the stored folder straight from the channels table; it needs the channel to have
        // been added first.
        android.database.Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT folderId FROM channels WHERE uuid=?", new String[]{uuid});
        cursor.moveToFirst();
        return cursor.getLong(0);
    }

    private static View row(BaseChannelFragment fragment, int position) {
        // Uses child index, so it matches the adapter position only while the list is unscrolled,
        // as in these tests.
        return fragment.listView.getChildAt(position);
    }

    private static String name(BaseChannelFragment fragment, int position) {
        return ((TextView) row(fragment, position).findViewById(R.id.tvRssChannelName)).getText().toString();
    }

    private static TextView owner(BaseChannelFragment fragment, int position) {
        return (TextView) row(fragment, position).findViewById(R.id.tvVideoOwner);
    }

    private static int button(BaseChannelFragment fragment, int position) {
        ImageView button = (ImageView) row(fragment, position).findViewById(R.id.ibtnRssChannelAdd);
        // Gives the resource the button's drawable was built from, to compare with the add and
        // unadd drawables.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static boolean logoShown(BaseChannelFragment fragment, int position) {
        // Rows not yet laid out count as not shown, so waitFor can poll before the list fills.
        if (fragment.listView.getChildCount() <= position) {
            return false;
        }
        ImageView logo = (ImageView) row(fragment, position).findViewById(R.id.ivRssChannelLogo);
        return logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap() != null;
    }
}
