/*
 * Shared helpers: hiding the keyboard and checking text through Util and TextUtils, saving a login
 * result to the local database and preferences, and fitting a ListView or scrolling inside a
 * ScrollView. saveLoginAccount is the only method that writes lasting state: one LoginPo record
 * plus the preference keys that other screens read. The two view helpers work on views that
 * already have layout params and, for scrolling, measured content.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.vo.PersonVo;
import com.garnorio.xiuxianba.vo.WxQqLoginVo;

/**
 * 公用方法
 */
public class CommonUtil {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        Util.hideSoftKeyboard(activity);
    }

    /**
     * 字符串是否为空（null 或长度为 0）
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 是否手机号：11位数字，以1开头
     */
    public static boolean isMobileNO(String mobiles) {
        return Util.isMobileNO(mobiles);
    }

    /**
     * 保存登录账号：写入本地的 LoginPo 记录（替换之前的记录）以及各页面读取的偏好：
     * userId、phonenumber、access_token、nickname、headerImages、sex。
     * One of wqVo and personVo is the login result, the other is null; personVo wins if both are
     * given.
     *
     * @param mobile 登录用的手机号；为空时用登录结果里的手机号
     */
    public static void saveLoginAccount(Context context, String mobile, WxQqLoginVo wqVo, PersonVo personVo) {
        // All six values come from whichever login result is present before anything is written to
        // the preferences.
        int userId;
        String phonenumber;
        String accessToken;
        String nickname;
        String headerImages;
        int sex;
        // 只保留一条登录记录
        XXBApplication.getInstance().getDaoSession().getLoginPoDao().deleteAll();
        if (personVo != null) {
            userId = personVo.getXid();
            phonenumber = personVo.getPhonenumber();
            accessToken = personVo.getAccess_token();
            nickname = personVo.getNickname();
            headerImages = personVo.getHeaderImages();
            sex = personVo.getSex();
            // The chosen result is written as the new single LoginPo record, keyed by its user id.
            TransPoToVo.transientToLoginPoAndSave(personVo, userId);
        } else if (wqVo != null) {
            userId = wqVo.getXid();
            phonenumber = wqVo.getPhonenumber();
            accessToken = wqVo.getAccess_token();
            nickname = wqVo.getNickname();
            headerImages = wqVo.getHeaderImages();
            sex = wqVo.getSex();
            TransPoToVo.transientToLoginPoAndSave(wqVo, userId);
        } else {
            return;
        }
        // A typed mobile number replaces the one in the login result; an empty or null mobile
        // keeps the result's number.
        if (!TextUtils.isEmpty(mobile)) {
            phonenumber = mobile;
        }
        // Null strings are saved as "" because saveData removes a key when it is given null.
        FreebarSharedPreferences.saveData(context, "userId", userId);
        FreebarSharedPreferences.saveData(context, "phonenumber", phonenumber == null ? "" : phonenumber);
        FreebarSharedPreferences.saveData(context, "access_token", accessToken == null ? "" : accessToken);
        FreebarSharedPreferences.saveData(context, "nickname", nickname == null ? "" : nickname);
        FreebarSharedPreferences.saveData(context, "headerImages", headerImages == null ? "" : headerImages);
        FreebarSharedPreferences.saveData(context, "sex", sex);
    }

    /**
     * 让 ListView 按全部条目的高度显示（放在 ScrollView 里时用）
     */
    public static void setListViewHeight(ListView listView) {
        // Without an adapter the height is left as it is.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Once laid out, the width is an upper bound so wrapping items report their real height;
        // before layout the width is 0, so it is left unbounded.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh (no view to reuse) just to be measured.
            View item = adapter.getView(i, null, listView);
            // An unbounded height lets each row report its full height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px; an empty adapter
        // gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 把 ScrollView 滚动到底部
     *
     * @param scrollView 外层 ScrollView
     * @param inner      ScrollView 里的内容布局
     */
    public static void setScrollToBottom(final ScrollView scrollView, final LinearLayout inner) {
        // The scroll is posted so that it runs after the pending layout, when the measured heights
        // are current.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (inner == null) {
                    return;
                }
                // Content 1500 px tall in a 1000 px ScrollView scrolls to 500; shorter content
                // gives a negative value, which is clamped to 0.
                int offset = inner.getMeasuredHeight() - scrollView.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scrollView.scrollTo(0, offset);
            }
        });
    }
}
