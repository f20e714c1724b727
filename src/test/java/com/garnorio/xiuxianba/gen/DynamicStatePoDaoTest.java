/*
 * Checks that DynamicStatePo rows inserted through the greenDAO DynamicStatePoDao come back from
 * an SQLite database under Robolectric, field by field and ordered by Createtime descending.
 */
package com.garnorio.xiuxianba.gen;

import android.app.Application;

import com.garnorio.xiuxianba.po.DynamicStatePo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Posts stored through DynamicStatePoDao come back from the SQLite database, newest first, the
 * way the feed reads its cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicStatePoDaoTest {

    @Test
    public void storesPostsAndReadsThemNewestFirst() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "dao-test-db", null);
        // The session comes from a writable database, so the inserts below go straight to SQLite.
        DynamicStatePoDao dao = new DaoMaster(helper.getWritableDb()).newSession().getDynamicStatePoDao();

        // The older post fills every column, including the image JSON string and several doubles,
        // so the read-back below covers text, long, int and real columns.
        dao.insert(new DynamicStatePo("older post", 1000L, "Anna", 0, "1990-01-01", 7, 31.2, 121.4,
                "[{\"imgPath\":\"http://localhost/a.jpg\"}]", "http://localhost/h.jpg", 26, "1.2km", 2, 5.5, 11, 1, 3.0));
        // The newer post passes null for both optional strings and zero for the numeric extras, so
        // these values must insert without error.
        dao.insert(new DynamicStatePo("newer post", 2000L, "Bo", 1, "1992-02-02", 8, 30.1, 120.2,
                null, null, 24, "300m", 0, 0, 12, 0, 0));
        // detachAll empties the session's identity scope, so the query builds new objects from the
        // stored rows instead of handing back the inserted instances.
        dao.detachAll();

        // Descending Createtime puts 2000 before 1000, so index 0 is "newer post" and index 1 is
        // "older post".
        List<DynamicStatePo> list = dao.queryBuilder().orderDesc(DynamicStatePoDao.Properties.Createtime).build().list();

        assertEquals(2, list.size());
        assertEquals("newer post", list.get(0).getCommentinfo());
        assertEquals(12, list.get(0).getNewId());
        DynamicStatePo older = list.get(1);
        assertEquals(1000L, older.getCreatetime());
        assertEquals("Anna", older.getNickname());
        assertEquals(7, older.getUserId());
        // A delta of 0.0 makes the double match exactly, so a stored real has to return 121.4
        // unchanged.
        assertEquals(121.4, older.getLon(), 0.0);
        assertEquals("[{\"imgPath\":\"http://localhost/a.jpg\"}]", older.getJsonNewsImgInfos());
        assertEquals(5.5, older.getDaShang(), 0.0);
        assertEquals(1, older.getIsAttationed());
        helper.close();
    }
}
