/*
 * Robolectric tests for the short video list opened from the discover tab. The first test reads
 * each video row as "nickname watches", then taps the first video. It checks the mobile-network
 * toast and the ACTION_VIEW intent, and waits for the server's watch count for video 1 to rise
 * from the 12 shown to 13. It then uploads a video through the API under a second account and
 * refreshes while a tap is still pending. The second test logs in through the title-bar button,
 * records a video, and checks that the upload heads the list with 0 watches and plays back the
 * same bytes. tearDown logs out of IM after each test.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.JobSupport;
import com.garnorio.xiuxianba.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Short videos, watched in an outside player and counted by the server; a logged-in user records and uploads one. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {

    private StandInServer server;
    private ShortVideoActivity videos;

    @Before
    public void setUp() throws Exception {
        server = JobSupport.server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        JobSupport.openDiscover(home, R.id.rl_short_video);
        videos = JobSupport.next(home, ShortVideoActivity.class);
    }

    @After
    public void tearDown() {
        JobSupport.logOutOfIm();
    }

    @Test
    public void theListShowsAndATapPlaysTheVideoOutsideAndCountsTheWatch() throws Exception {
        final ListView list = (ListView) videos.findViewById(R.id.live_list);
        JobSupport.layOutWhenSet(list);
        List<String> rows = new ArrayList<>();
        View first = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows holding a nickname view are video rows; any other child is skipped. first
            // keeps the earliest video row for the tap below.
            if (row.findViewById(R.id.nick_name) != null) {
                first = first == null ? row : first;
                rows.add(((TextView) row.findViewById(R.id.nick_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.live_members)).getText());
            }
        }
        // This is the server's order and each video's watch count as the list shows them.
        assertEquals(Arrays.asList("小雅 12", "阿杰 40", "晓晴 5"), rows);

        first.findViewById(R.id.rl_video).performClick();
        assertEquals("正在使用3G/4G网络观看", ShadowToast.getTextOfLatestToast());
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://localhost:18960/files/short/v1.mp4", play.getDataString());
        assertEquals("video/mp4", play.getType());
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first row showed 12 watches, so one more watch from this tap gives 13 on the
                // server for video 1.
                return server.shortVideoWatches(1) == 13;
            }
        });

        // 李四 uploads one from his phone; the list is pulled down and a video tapped before the answer is in
        String token = JobSupport.post("entrance/login", null, "{\"phonenumber\":\"13800000002\",\"password\":\"123456\"}")
                .get("access_token").getAsString();
        // The upload goes straight to the API, so the server's list changes without this screen
        // knowing about it.
        JobSupport.post("inke/create_short_vedio", token, "{\"vedio_path\":\"new.mp4\",\"vedio_img\":\"new.jpg\"}");
        videos.onRefresh();
        // The old first row is tapped while the refresh is still loading; the wait below then
        // needs the new upload's author on top.
        first.findViewById(R.id.rl_video).performClick();
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // firstRow lays the list out again on each call, so it sees the rows from the
                // refreshed adapter.
                return ((TextView) firstRow().findViewById(R.id.nick_name)).getText().toString().equals("李四");
            }
        });
    }

    @Test
    public void aLoggedInUserRecordsAndUploadsAVideoThatThenTopsTheList() throws Exception {
        JobSupport.click(videos, R.id.title_bar_right_btn);
        JobSupport.logIn(JobSupport.next(videos, LoginActivity.class), "13800000001", "123456");

        JobSupport.click(videos, R.id.title_bar_right_btn); // the recorder opens once the upload token is in
        // JobSupport.record returns the file it recorded, kept here for the byte comparison at the
        // end.
        File video = JobSupport.record(videos, "mine.mp4");
        JobSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) firstRow().findViewById(R.id.nick_name)).getText().toString().equals("张三");
            }
        });
        // A freshly uploaded video shows 0 watches.
        assertEquals("0", ((TextView) firstRow().findViewById(R.id.live_members)).getText().toString());
        firstRow().findViewById(R.id.rl_video).performClick();
        String played = shadowOf(videos).getNextStartedActivity().getDataString();
        // The bytes behind the played URL must equal the recorded file, so the upload must have
        // stored it unchanged.
        assertArrayEquals(Files.readAllBytes(video.toPath()), new URL(played).openStream().readAllBytes());
    }

    /** The list laid out, its first video row. */
    private View firstRow() {
        ListView list = (ListView) videos.findViewById(R.id.live_list);
        JobSupport.layOut(list);
        // This returns the first child with a nickname view; with none, it falls back to the list
        // itself.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.nick_name) != null) {
                return list.getChildAt(i);
            }
        }
        return list;
    }
}
