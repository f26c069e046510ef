/*
 * Start screen with a fixed list of entries. Each row's title and intent are kept in two parallel
 * lists filled in the same order, so a row's position indexes both. The intents are built once in
 * onCreate with the ids MobileConfig holds at that moment.
 */
package com.elnoren.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页: 每个页面一行, 点击打开它
 */
public class LauncherActivity extends Activity implements AdapterView.OnItemClickListener {

    final List<String> titles = new ArrayList<String>();
    /**
     * Same length and order as titles, because addRow is the only method that fills both lists.
     */
    final List<Intent> intents = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the adapter is built, since the ArrayAdapter shows the titles list as it
        // stands.
        addRows();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    private void addRows() {
        addRow("电子报频道", new Intent(this, com.elnoren.mobile.main.subscribemarket.ui.SubscribeMarketActivity.class).putExtra("list", "newspaper"));
        addRow("推荐频道", new Intent(this, com.elnoren.mobile.main.subscribemarket.ui.SubscribeMarketActivity.class).putExtra("list", "recommend"));
        // Three entries open the same activity and differ only in the "list" extra and, for
        // categories, the category id.
        addRow("频道分类", new Intent(this, com.elnoren.mobile.main.subscribemarket.ui.SubscribeMarketActivity.class).putExtra("list", "category").putExtra("category", MobileConfig.getCategoryId()));
        addRow("资源库", new Intent(this, com.elnoren.mobile.main.subscribemarket.ui.RssContentCenterResourceActivity.class).putExtra("cataId", MobileConfig.getLibraryId()));
        addRow("个人资料", new Intent(this, com.elnoren.mobile.login.ui.UserInfoEditActivity.class));
        addRow("教师课程", new Intent(this, com.elnoren.mobile.fanya.ui.TeacherCourseActivity.class).putExtra("courseId", MobileConfig.getCourseId()));
    }

    private void addRow(String title, Intent intent) {
        titles.add(title);
        intents.add(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so position maps straight onto intents: position 4 opens the
        // user info editor.
        startActivity(intents.get(position));
    }
}
