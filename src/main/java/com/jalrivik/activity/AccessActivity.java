/*
 * Shows the current user's community access records as a paged list, optionally limited to one day
 * chosen from a calendar popup under the top bar. Every load goes through loadData, which needs a
 * community on the logged-in user. It asks RoomModel for 20 records of the current page, using the
 * shared startDate and endDate. Pull-to-refresh resets the page and clears the day filter, picking
 * a day sets the filter and restarts at page 1, and load-more reuses the current state. Results go
 * to the base class's bindAdapter.
 */
package com.jalrivik.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalrivik.activity.databinding.AccessActivityBinding;
import com.jalrivik.adapter.AccessAdapter;
import com.jalrivik.domain.bean.AccessBean;
import com.jalrivik.domain.model.RoomModel;
import com.jalrivik.domain.model.UserModel;
import com.ixtaro.etcommon.activity.AbstractListActivity;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.http.DataCallBack;
import com.ixtaro.lib.loglib.DateTimeTool;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.ScreenTool;

import java.util.List;
import java.util.Locale;

public class AccessActivity extends AbstractListActivity {
    AccessActivityBinding binding;
    LoginUser user;
    AccessAdapter adapter;
    PopupWindow popWindow;

    String startDate;
    /**
     * Both are empty until a day is picked and are cleared again by pull-to-refresh. When set,
     * they cover one whole day, from 00:00:00 to 23:59:59.
     */
    String endDate;//yyyy-MM-dd HH:mm:ss

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AccessActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new AccessAdapter(mContext);
        binding.rcyList.setAdapter(adapter);
        binding.rcyList.setLayoutManager(new LinearLayoutManager(mContext));
        binding.rcyList.setOnRefreshListener((f) -> {
            // Refresh restarts at the first page and drops the day filter, so it always shows the
            // unfiltered list again.
            page = 1;
            startDate = "";
            endDate = "";
            loadData(false);
        });
        binding.rcyList.setOnLoadMoreListener((f) -> {
            loadData(false);
        });
        binding.topBar.getImgRight().setOnClickListener((v) -> {
            // The top-bar icon toggles the popup: a tap while it is showing closes it, and any
            // other tap builds a fresh one.
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
            } else {
                setPopWindow(R.layout.access_dialog, new ModelCallBack<View>() {
                    @Override
                    public void onResponse(View view) {
                        CalendarView cal = view.findViewById(R.id.cal);
                        // Setting the maximum to now first pulls the calendar's selected date back
                        // to now if needed. The value read back is then reapplied as the upper
                        // bound, with a fixed earliest date parsed from a literal as the lower
                        // bound.
                        cal.setMaxDate(System.currentTimeMillis());
                        long curTime = cal.getDate();
                        long minTime = DateTimeTool.parseDate("2010-1-1 00:00:00").getTime();
                        cal.setMaxDate(curTime);
                        cal.setMinDate(minTime);
                        cal.setOnDateChangeListener((view1, year, month, dayOfMonth) -> {
                            // CalendarView months are zero-based, hence month + 1. %02d pads month
                            // and day, so month 0 and day 5 give "-01-05".
                            String day = String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth);
                            startDate = day + " 00:00:00";
                            endDate = day + " 23:59:59";
                            page = 1;
                            loadData(true);
                            // popWindow is assigned in setPopWindow before this callback runs, so
                            // it refers to the popup holding this calendar.
                            popWindow.dismiss();
                        });
                        // Reopening the popup while a filter is active moves the calendar back to
                        // the chosen day.
                        if(!TextUtils.isEmpty(startDate)) {
                            cal.setDate(DateTimeTool.parseDate(startDate).getTime());
                        }
                    }

                    @Override
                    public void onFail(ModelException e) {

                    }
                });
            }
        });
        // The empty view stays hidden until the first load has answered, so it does not flash
        // before any data arrives.
        binding.rcyList.getEmpty().setVisibility(View.GONE);
        loadData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The popup is dismissed on pause so it is not still open when the user comes back.
        if(popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Builds a new popup on every call and replaces the field. Its width is -1 (match parent) and
     * height -2 (wrap content), and it is focusable. It is shown 1 dp below the top bar, and the
     * content view is then passed to the callback synchronously; onFail is never called from here.
     */
    void setPopWindow(int popWindowLayout, ModelCallBack<View> modelCallBack) {
        View contentView = getLayoutInflater().inflate(popWindowLayout, null, false);
        popWindow = new PopupWindow(contentView, -1, -2, true);
        popWindow.setAnimationStyle(R.anim.dialog_bottom_exit);
        popWindow.setTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x50000000));
        popWindow.showAsDropDown(binding.topBar, 0, (int) ScreenTool.dp2px(mContext, 1));
        modelCallBack.onResponse(contentView);
    }

    private void loadData(boolean showDialog) {
        // The user is looked up only once and cached. The check below repeats the null test
        // because the lookup itself can return null.
        if(user == null) {
            user = UserModel.currentUser(mContext);
        }
        // With no user or no community chosen, nothing is requested and the user is sent back to
        // the home screen to pick one.
        if(user == null || TextUtils.isEmpty(user.communityId)) {
            dialog("未选择小区，请回到首页选择小区");
            return;
        }

        // The context, and with it the callback's dialog handling, is passed only when showDialog
        // is true: on the first load and after picking a day. Refresh and load-more pass null. The
        // page size is fixed at 20, and page is not advanced here.
        RoomModel.recordsList(user.communityId, startDate, endDate, page, 20, new DataCallBack<List<AccessBean>>(showDialog ? mContext : null) {
            @Override
            public void onResponse(List<AccessBean> data) {
                super.onResponse(data);
                bindAdapter(binding.rcyList, adapter, data);
            }
        });
    }
}
