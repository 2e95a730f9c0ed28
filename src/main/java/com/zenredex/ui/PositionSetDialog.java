/*
 * Lets the user pick a location in a city in three ways: a three-level picker, a history list or a
 * text search. The choice is left in User's static position fields, and the activity then finishes
 * with a slide animation. Level data comes from a local Position table read on background threads:
 * getPositionType queries rows by type and tag and posts them to handler, which binds them on the
 * main thread. getSearchPositionType loads every row of the city into searchPosition, which the
 * search box filters by substring and the confirm button matches exactly. getHisPosition reloads
 * up to 20 history rows into positionMap each time the history list is shown.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.adapter.FirstPositionAdapter;
import com.zenredex.adapter.PositionListAdapter;
import com.zenredex.db.PositonDBManager;
import com.zenredex.db.SqliteHistoryPosition;
import com.zenredex.model.User;
import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 用户定位设置选择列表
 */

public class PositionSetDialog extends Activity implements OnClickListener {

    /**
     * First-level grid, bound once in onCreate to the list the caller passes in the intent.
     */
    private GridView firstPositionGV;
    /**
     * A ListView despite the name; it is placed under the tapped first-level column through lp and
     * shown only when handler receives arg1 1.
     */
    private ListView secondPositionGV;
    private GridView thirdPositionGV;

    /**
     * Holds the caller's first-level list at first; getHisPosition later replaces it with history
     * rows, while the first-level adapter keeps the list it was given.
     */
    private List<Map<String, String>> positionMap = new ArrayList<Map<String, String>>();
    /**
     * Every row of the city, filled by getSearchPositionType on a background thread and read by
     * both search lookups; the thread swaps in a new empty list before adding rows.
     */
    private List<Map<String, String>> searchPosition = new ArrayList<Map<String, String>>();

    private LinearLayout  no_position_layout;
    private TextView no_position_txt;
    private Button searchBtn;
    private ListView searchposition_List;
    private EditText position_Search;
    /**
     * key is the last search text read from position_Search; city comes from the intent and scopes
     * every query.
     */
    private String key, city;

    /**
     * Switches searchBtn between clear mode (false) and confirm mode (true); the text watcher sets
     * it from whether the box holds non-blank text.
     */
    private boolean isSearch = false;
    /**
     * Both flags are checked once, when a query thread starts, so a thread already past the check
     * still finishes and posts its rows.
     */
    private boolean runGetPosition = true;
    private boolean runGetPositionType = true;
    private Button historyBtn;

    /**
     * Display width in pixels; each first-level column and the second-level list are a quarter of
     * it wide.
     */
    private int screenWidth;
    /**
     * Shared layout params for secondPositionGV; each first-level tap moves their left margin
     * under the tapped column.
     */
    private RelativeLayout.LayoutParams lp;
    SharedPreferences my_baseinfo;

    /**
     * Clears both flags so query threads that have not started yet skip their database work.
     */
    @Override
    protected void onDestroy() {
        runGetPosition = false;
        runGetPositionType = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(PositionSetDialog.this);
    }

    @Override
    protected void onResume() {
        // Reports the page session to Umeng analytics, paired with the onPause call above.
        MobclickAgent.onResume(PositionSetDialog.this);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.position_set);
        NetPath.activityList.add(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        setTitle(); // 设置标题栏
        // Both shared selection indexes go back to -1 before the first-level adapter is built.
        NetPath.selectFirstPositionIndex = -1;
        NetPath.selectSecondPositionIndex = -1;


        my_baseinfo = this.getSharedPreferences("fontColor", Context.MODE_PRIVATE);
        LinearLayout bgLayout = (LinearLayout) this.findViewById(R.id.bgLayout);
        firstPositionGV = (GridView) findViewById(R.id.firstPositionGV);
        secondPositionGV = (ListView) findViewById(R.id.secondPositionGV);
        thirdPositionGV = (GridView) findViewById(R.id.thirdPositionGV);
        historyBtn = (Button)findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(this);
        // Starts as quarter width with a 50px top margin below the first grid; the first-level
        // click handler replaces the margins with a left offset and zero top.
        lp = new RelativeLayout.LayoutParams(screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, R.id.firstPositionGV);
        lp.setMargins(0, 50, 0, 0);
        secondPositionGV.setPadding(0, 2, 0, 0);


        searchposition_List = (ListView) findViewById(R.id.searchposition_list);
        position_Search = (EditText) findViewById(R.id.position_search);

        no_position_layout = (LinearLayout) findViewById(R.id.noPositionBtnLayout);
        no_position_txt = (TextView) findViewById(R.id.noPositionTxt);

        // Sizes the "no position" cell like one first-level column: a quarter of the width and
        // 40dp high.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(screenWidth / 4,
                PublicMethod.Dp2Px(getApplicationContext(), 40));
        no_position_txt.setGravity(Gravity.CENTER);
        no_position_txt.setLayoutParams(ll);

        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        bgLayout.setOnClickListener(this);

        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        // Starts the city-wide load before anything is bound, so the search box has rows as soon
        // as the thread fills searchPosition.
        getSearchPositionType(city);

        // The initial level data comes from the caller. The getPositionType call below fills the
        // third-level grid once its query finishes.
        positionMap = (List<Map<String, String>>) intent.getSerializableExtra("positionMap");

        PositionListAdapter second = new PositionListAdapter(this,
                positionMap, intent.getStringExtra("key"), 1);

        // The first level uses the intent's "key" as the field to display and level number 1.
        FirstPositionAdapter first = new FirstPositionAdapter(this, positionMap,
                intent.getStringExtra("key"), 1,screenWidth);
        firstPositionGV.setAdapter(first);

        // With an empty tag this takes the business/administrative branch of getPositionType,
        // which posts arg1 2 and then stops at the empty-tag check, so the tag query never runs.
        getPositionType(city, "商业区", "", 3);

        /**
         * 第一级的点击
         */
        firstPositionGV.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any open search or history list is hidden before the level below is requested.
                searchposition_List.setVisibility(View.GONE);
                GridView gridView = (GridView) parent;
                Map<String, String> map = (Map<String, String>) gridView.getItemAtPosition(position);
                // The offset is a whole column width times the index, plus one; with screenWidth
                // 1080 and position 2 it is 1080 / 4 * 2 + 1 = 541px.
                lp.setMargins(screenWidth / 4 * position + 1, 0, 0, 0);

                secondPositionGV.setLayoutParams(lp);
                // Hidden until a new response with arg1 1 arrives, so a tap that fills only the
                // third grid leaves no stale second-level list showing.
                secondPositionGV.setVisibility(View.GONE);

                // Administrative, business and subway types ask with childIndex 3 and others with
                // 2. A subway item with an empty tag lists its distinct tags in the third grid,
                // while a tagged item of another type lists that tag's places in the second list.
                if (map.get("TypeName").equals("行政区") || map.get("TypeName").equals("商业区")) {

                    getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                } else {

                    if (map.get("TypeName").equals("地铁站")) {

                        getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                    } else {

                        getPositionType(city, map.get("TypeName"), map.get("TagName"), 2);
                    }
                }
            }
        });

        /**
         * 第二级的点击
         */
        secondPositionGV.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-empty DataName means the row is a final place and is stored as the choice;
                // an empty one means it is a tag, whose places are then requested for the third
                // grid.
                searchposition_List.setVisibility(View.GONE);
                secondPositionGV.setVisibility(View.GONE);
                ListView listView = (ListView) parent;
                Map<String, String> map = (Map<String, String>) listView.getItemAtPosition(position);

                try {
                    if (!map.get("DataName").equals("")) {

                        User.User_position = map.get("DataName");
                        User.User_positionLat = map.get("Lat");
                        User.User_positionLong = map.get("Lng");
                        User.User_positiontype = map.get("TypeName");
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                    }
                }catch (Exception e){
                    getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                }
            }
        });

        /**
         * 选择第三级的位置点击方法
         */
        thirdPositionGV.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchposition_List.setVisibility(View.GONE);
                GridView gridView = (GridView) parent;
                Map<String, String> map = (Map<String, String>) gridView.getItemAtPosition(position);

                // Subway tag rows also lack DataName, so the check throws and the catch below
                // loads that line's stations into the third grid in place of the tags. Rows that
                // do carry a DataName skip to the else branch and become the choice.
                try {
                    if (map.get("TypeName").equals("地铁站") && map.get("DataName").equals("")) {

                        getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                    } else {
                        User.User_position = map.get("DataName");
                        User.User_positionLat = map.get("Lat");
                        User.User_positionLong = map.get("Lng");
                        User.User_positiontype = map.get("TypeName");

                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                }catch (Exception e){

                    getPositionType(city, map.get("TypeName"), map.get("TagName"), 3);
                }
            }
        });

        /**
         * 搜索列表项点击
         */
        searchposition_List.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden through the token of whichever view has focus before the
                // activity closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                ListView listView = (ListView) parent;
                Map<String, String> locationList = (Map<String, String>) listView.getItemAtPosition(position);

                // History and search rows both store the place under "Name", so this handler
                // serves both lists.
                User.User_position = locationList.get("Name");
                User.User_positionLat = locationList.get("Lat");
                User.User_positionLong = locationList.get("Lng");
                User.User_positiontype = locationList.get("TypeName");


                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        /**
         * 位置不限按钮点击
         */
        no_position_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "位置不限" (any location) is stored as the position, and the other selection fields
                // are cleared to null.
                User.User_position = "位置不限";
                User.User_selectKey = null;
                User.User_selectType = null;
                User.User_positionLat = null;
                User.User_positionLong = null;
                User.User_positiontype = null;

                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });

        position_Search.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Shows history on focus while the hint is still the default text or the box is
                // empty. Once searchBtn has blanked the hint, only an empty box triggers it.
                if (hasFocus
                        && (position_Search.getHint().toString().equals("输入区域位置/酒店关键字") || position_Search
                        .getText().toString().equals(""))) {// 有焦点
                    getHisPosition();

                    // The adapter keeps a reference to the history list just loaded. The level
                    // queries of getPositionType keep their rows apart and leave this one
                    // unchanged.
                    CityList positionAdapter = new CityList(positionMap, PositionSetDialog.this);
                    searchposition_List.setAdapter(positionAdapter);
                    searchposition_List.setVisibility(View.VISIBLE);
                    positionAdapter.notifyDataSetChanged();
                }

            }
        });

        // A tap on a box that already has focus brings no focus change, so onClick's
        // position_search case shows the history list as well.
        position_Search.setOnClickListener(this);

        /**
         * 输入搜索
         */
        position_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit, including programmatic setText calls, so it keeps isSearch
                // and the button label in step with the box contents.
                isSearch = true;
                searchBtn.setText("确 定");
                key = position_Search.getText().toString();

                // Blank or all-space text returns to clear mode and drops the list adapter; the
                // list keeps its visibility but shows nothing.
                if (key == null || "".equals(key.trim())) {
                    isSearch = false;
                    searchBtn.setText("清 除");
                    searchposition_List.setAdapter(null);
                } else {
                    isSearch = true;
                    searchBtn.setText("确 定");
                    // Case-sensitive substring filter over the whole city; typing "路" lists every
                    // place whose DataName contains it.
                    List<Map<String, String>> lst = getPositionsContaining(key);
                    CityList positionAdapter = new CityList(lst, PositionSetDialog.this);
                    searchposition_List.setAdapter(positionAdapter);
                    searchposition_List.setVisibility(View.VISIBLE);
                    // When the first match's name equals the typed text exactly, the list hides.
                    // With no matches, get(0) throws, the empty catch swallows it, and the empty
                    // list stays visible.
                    try{
                        if (position_Search.getText().toString().equals(lst.get(0).get("Name"))) {
                            searchposition_List.setVisibility(View.GONE);
                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    // 自定义标题栏
    private void setTitle() {
        // The title is an image set as the TextView background; the return button is handled by
        // the user_info case of onClick.
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setBackgroundResource(R.drawable.txt_position_set);
        ImageButton user_info = (ImageButton) findViewById(R.id.user_info);
        user_info.setImageResource(R.drawable.btn_return);
        user_info.setOnClickListener(this);
    }

    /**
     * 本地查询历史位置
     */
    private void getHisPosition(){
        // Opens the history table through its helper for every call and reads only rows whose
        // His_CityName equals city.
        SqliteHistoryPosition helper = new SqliteHistoryPosition(getApplicationContext());
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select   * from HistoryPosition where His_CityName=?",
                new String[]{String.valueOf(city)});
        // On an empty table the cursor count is 0, so the loop below never reads from the
        // unpositioned cursor.
        cursor.moveToFirst();
        // Replaces positionMap, the field the history and search lists read. History rows use the
        // key "Name" so CityList can show them.
        positionMap = new ArrayList<Map<String, String>>();
        int max = 0;
        // Caps the list at the first 20 rows the query returns; with 35 stored rows, 20 are shown.
        // The query has no ORDER BY, so those are in the order SQLite returns them.
        if(cursor.getCount()>20){
            max=20;

        }else{
            max=cursor.getCount();
        }
        for (int i = 0; i < max; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TagName", cursor.getString(cursor.getColumnIndex("His_TagName")));
            map.put("CityName", cursor.getString(cursor.getColumnIndex("His_CityName")));
            map.put("TypeName", cursor.getString(cursor.getColumnIndex("His_TypeName")));
            map.put("Name", cursor.getString(cursor.getColumnIndex("His_DataName")));
            map.put("Lat",cursor.getString(cursor.getColumnIndex("His_Lat")));
            map.put("Lng",cursor.getString(cursor.getColumnIndex("His_Lng")));
            positionMap.add(map);
            cursor.moveToNext();
        }

        // The cursor, database and helper are all closed before returning, so each call pays a
        // full open and close.
        cursor.close();
        db.close();
        helper.close();
    }

    /**
     * 查询选中的数据列表
     */
    private List<Map<String, String>> getPositionsContaining(String skey) {
        // Returns a fresh list on every call and never null; a null searchPosition just gives an
        // empty result.
        List<Map<String, String>> positions = new ArrayList<Map<String, String>>();

        if (searchPosition != null) {
            Map<String, String> position;
            for (int i = 0; i < searchPosition.size(); i++) {

                // String.contains is case-sensitive, and each hit copies DataName into "Name" so
                // CityList can show it.
                if (searchPosition.get(i).get("DataName").contains(skey)) {
                    position = new HashMap<String, String>();
                    position.put("Name", searchPosition.get(i).get("DataName"));
                    position.put("Lat", searchPosition.get(i).get("Lat"));
                    position.put("Lng", searchPosition.get(i).get("Lng"));
                    position.put("TypeName", searchPosition.get(i).get("TypeName"));
                    positions.add(position);
                }
            }
            return positions;

        }
        return positions;
    }

    /**
     * 查询选中的数据列表
     */
    private List<Map<String, String>> getSelectPosition(String skey) {
        List<Map<String, String>> positions = new ArrayList<Map<String, String>>();

        if (searchPosition != null) {
            Map<String, String> posotion;
            for (int i = 0; i < searchPosition.size(); i++) {
                // Unlike getPositionsContaining, this needs the whole name to match; it returns
                // every exact match, and the confirm button uses the first.
                if (searchPosition.get(i).get("DataName").equals(skey)) {
                    posotion = new HashMap<String, String>();
                    posotion.put("Name", searchPosition.get(i).get("DataName"));
                    posotion.put("Lat", searchPosition.get(i).get("Lat"));
                    posotion.put("Lng", searchPosition.get(i).get("Lng"));
                    posotion.put("TypeName", searchPosition.get(i).get("TypeName"));
                    positions.add(posotion);
                }
            }
            return positions;

        }
        return positions;
    }

    /**
     * 查询城市所有 区数据
     *
     * @param CityName 城市名字
     */
    synchronized private void getSearchPositionType(final String CityName) {
        // Runs on its own thread; synchronized covers only creating and starting it. Until the
        // thread finishes, searches see only the rows added so far.
        new Thread() {
            @Override
            public void run() {
                if (runGetPosition) {
                    try {
                        PositonDBManager dbManager = new PositonDBManager(PositionSetDialog.this);
                        dbManager.openDatabase();
                        SQLiteDatabase db = dbManager.getDatabase();
                        // The new list is published before the query, so readers on the main
                        // thread never see the previous city's rows.
                        searchPosition = new ArrayList<Map<String, String>>();
                        Cursor cursor = null;
                        try {
                            String sql = "select  * from Position where CityName=? ";
                            String[] args = new String[]{String.valueOf(CityName)};
                            cursor = db.rawQuery(sql, args);
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {

                                Map<String, String> map = new HashMap<String, String>();
                                map.put("DataName", cursor.getString(cursor.getColumnIndex("DataName")));
                                map.put("Lat", cursor.getString(cursor.getColumnIndex("Lat")));
                                map.put("Lng", cursor.getString(cursor.getColumnIndex("Lng")));
                                map.put("TypeName", cursor.getString(cursor.getColumnIndex("TypeName")));
                                searchPosition.add(map);
                                cursor.moveToNext();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cursor.close();
                        dbManager.closeDatabase();
                        db.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 查询城市所有 区数据
     *
     * @param CityName 城市名字
     */
    synchronized private void getPositionType(final String CityName, final String TypeName,
                                              final String TagName, final int childIndex) {

        // Each call starts a new thread that reads its own rows and sends them in its own
        // message. The synchronized modifier covers only starting the thread, so two quick taps
        // can run at the same time, and the last message decides what is shown.
        new Thread() {
            @Override
            public void run() {

                try {
                    // Three cases follow. An untagged subway or transport hub lists tags, and an
                    // untagged business or administrative district lists tags with places. Any
                    // request with both a type and a tag lists that tag's places.
                    if (runGetPositionType) {
                        PositonDBManager dbManager = new PositonDBManager(PositionSetDialog.this);
                        dbManager.openDatabase();
                        SQLiteDatabase db = dbManager.getDatabase();
                        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                        try {
                            // Tag rows carry only TagName, CityName and TypeName. Subway tags go
                            // to the third grid (arg1 2), transport-hub tags to the second list
                            // (arg1 1), and the return skips the tag query.
                            if ((TypeName.equals("地铁站") || TypeName.equals("交通枢纽")) && TagName.equals("")) {
                                String sql = "select distinct TagName from Position where CityName=? and TypeName=? ";
                                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CityName), TypeName});
                                cursor.moveToFirst();
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("TagName", cursor.getString(cursor.getColumnIndex("TagName")));
                                    map.put("CityName", CityName);

                                    System.out.println("TagName" + cursor.getString(cursor.getColumnIndex("TagName")));
                                    map.put("TypeName", TypeName);
                                    rows.add(map);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                                dbManager.closeDatabase();
                                db.close();
                                Message msg = new Message();
                                msg.getData().putSerializable("rows", rows);
                                if (TypeName.equals("地铁站")) { // 地铁站没有商圈
                                    msg.obj = "TagName";
                                    msg.arg1 = 2;
                                } else {
                                    msg.obj = "TagName";
                                    msg.arg1 = 1;
                                }
                                handler.sendMessage(msg);

                                return;
                            }

                            // There is no return here, so control falls through to the empty-tag
                            // check below, which stops the method after this branch's single
                            // message.
                            if ((TypeName.equals("商业区") || TypeName.equals("行政区")) && TagName.equals("")) {
                                String sql = "select distinct TagName,DataName,Lat,Lng from Position where CityName=? and TypeName=? ";

                                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CityName), TypeName});
                                cursor.moveToFirst();
                                for (int i = 0; i < cursor.getCount(); i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("TagName", cursor.getString(cursor.getColumnIndex("TagName")));
                                    map.put("CityName", CityName);
                                    map.put("DataName", cursor.getString(cursor.getColumnIndex("DataName")));
                                    map.put("Lat", cursor.getString(cursor.getColumnIndex("Lat")));
                                    map.put("Lng", cursor.getString(cursor.getColumnIndex("Lng")));
                                    map.put("TypeName", TypeName);
                                    rows.add(map);
                                    cursor.moveToNext();
                                }
                                cursor.close();
                                dbManager.closeDatabase();
                                db.close();
                                Message msg = new Message();
                                msg.getData().putSerializable("rows", rows);
                                msg.obj = "DataName";
                                msg.arg1 = 2;
                                handler.sendMessage(msg);
                            }

                            // An empty type or tag ends the request here; an empty tag for any
                            // type other than the four named above therefore posts nothing.
                            if (TypeName.equals("") || TagName.equals("")) {
                                return;
                            }
                            // For a tagged request, childIndex 2 posts arg1 1 and lists the places
                            // in the second list; any other childIndex posts arg1 2 and lists them
                            // in the third grid. Both display DataName.
                            String sql = "select distinct DataName,Lat,Lng from Position where CityName=? and TypeName=? and TagName=?";
                            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(CityName), TypeName, TagName});
                            cursor.moveToFirst();
                            for (int i = 0; i < cursor.getCount(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("TypeName", TypeName);
                                map.put("DataName", cursor.getString(cursor.getColumnIndex("DataName")));
                                map.put("Lat", cursor.getString(cursor.getColumnIndex("Lat")));
                                map.put("Lng", cursor.getString(cursor.getColumnIndex("Lng")));
                                map.put("TagName", TagName);
                                map.put("CityName", CityName);

                                rows.add(map);
                                System.out.println("DataName" + cursor.getString(cursor.getColumnIndex("DataName")));
                                cursor.moveToNext();
                            }
                            cursor.close();
                            dbManager.closeDatabase();
                            db.close();
                            if (childIndex == 2) {
                                Message msg = new Message();
                                msg.getData().putSerializable("rows", rows);
                                msg.obj = "DataName";
                                msg.arg1 = 1;
                                handler.sendMessage(msg);
                            } else {

                                Message msg = new Message();
                                msg.getData().putSerializable("rows", rows);
                                msg.obj = "DataName";
                                msg.arg1 = 2;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Runs on the main thread and binds the rows the message carries (its data's "rows").
     * arg1 picks the target: 1 fills and shows the second-level list, 2 fills the third-level
     * grid. obj is the row key the adapter displays, either "TagName" or "DataName".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Map<String, String>> rows = (List<Map<String, String>>) msg.getData().getSerializable("rows");

            // The second level gets a FirstPositionAdapter at level 2 and the third a
            // PositionListAdapter at level 3. Other arg1 values are ignored.
            switch (msg.arg1) {
                case 1:
                    secondPositionGV.setAdapter(new FirstPositionAdapter(PositionSetDialog.this, rows,
                            msg.obj.toString(), 2,screenWidth));
                    secondPositionGV.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    thirdPositionGV.setAdapter(new PositionListAdapter(PositionSetDialog.this, rows,
                            msg.obj.toString(), 3));

                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:
                finish();
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.historyBtn:
                // The button's own label holds the mode. "历史位置" hides the first grid, shows
                // history and relabels it "所有位置"; the next tap restores the first grid and hides
                // the list.
                if(historyBtn.getText().toString().trim().equals("历史位置")) {
                    firstPositionGV.setVisibility(View.GONE);
                    historyBtn.setText("所有位置");
                    getHisPosition();
                    searchposition_List.setAdapter(new CityList(positionMap, PositionSetDialog.this));
                    searchposition_List.setVisibility(View.VISIBLE);
                } else {
                    historyBtn.setText("历史位置");
                    firstPositionGV.setVisibility(View.VISIBLE);
                    searchposition_List.setVisibility(View.GONE);
                }
                break;
            case R.id.searchBtn:

                // In clear mode, setText("") fires the text watcher, which sets isSearch false and
                // shows "清 除". The assignments that follow run after it and switch to confirm
                // mode, so their order matters.
                if (isSearch == false) {
                    position_Search.setText("");
                    // Blanking the hint means the focus listener's default-hint test can no longer
                    // pass, so only an empty box shows history on focus afterwards.
                    position_Search.setHint("");
                    isSearch = true;
                    searchBtn.setText("确 定 ");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    getHisPosition();


                    CityList positionAdapter = new CityList(positionMap, PositionSetDialog.this);
                    searchposition_List.setAdapter(positionAdapter);
                    searchposition_List.setVisibility(View.VISIBLE);
                    positionAdapter.notifyDataSetChanged();

                } else {
                    // Confirming with a blank box does nothing and leaves the activity open.
                    if (position_Search.getText().toString().trim().equals("")) {
                        break;
                    }
                    key = position_Search.getText().toString();
                    if (key == null || "".equals(key.trim())) {


                    } else {

                        List<Map<String, String>> lst = getSelectPosition(key);
                        // With no exact match, the typed text itself becomes the position, with an
                        // empty type and no coordinates.
                        if (lst == null || lst.size() == 0) {
                            User.User_positiontype = "";
                            User.User_position = key;
                            User.User_positionLat = null;
                            User.User_positionLong = null;
                        } else {

                            User.User_positiontype = lst.get(0).get("TypeName");
                            User.User_position = lst.get(0).get("Name");
                            User.User_positionLat = lst.get(0).get("Lat");
                            User.User_positionLong = lst.get(0).get("Lng");
                        }

                    }
                    // finish only schedules the close, so the keyboard can still be hidden through
                    // the focused view's token afterwards.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.position_search:


                // Tapping the search box reloads history and shows it, replacing any search
                // results on screen.
                getHisPosition();


                CityList positionAdapter = new CityList(positionMap, PositionSetDialog.this);
                searchposition_List.setAdapter(positionAdapter);
                searchposition_List.setVisibility(View.VISIBLE);
                positionAdapter.notifyDataSetChanged();
                break;
            case R.id.bgLayout:
                // A tap on the background closes the search or history list if it is open.
                if (searchposition_List.getVisibility() == View.VISIBLE) {
                    searchposition_List.setVisibility(View.GONE);
                }
                break;
            case R.id.alphaBgLayout:
                if (searchposition_List.getVisibility() == View.VISIBLE) {
                    searchposition_List.setVisibility(View.GONE);
                }
                break;


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open search or history list first; the next back finishes with the same
        // slide animation. Returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (searchposition_List.getVisibility() == View.VISIBLE) {
                searchposition_List.setVisibility(View.GONE);
            } else {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adapter over a list of maps that shows only each row's "Name" value. It stores the list
     * reference it is given, and each item's id is its position.
     */
    class CityList extends BaseAdapter {

        private List<Map<String, String>> lst = new ArrayList<Map<String, String>>();

        private Context context;

        public CityList(List<Map<String, String>> lst, Context context) {
            this.lst = lst;
            this.context = context;
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call rather than reusing convertView, then sets its
            // text from the row's "Name".
            View myView = LayoutInflater.from(context).inflate(R.layout.position_alert_item, null);

            TextView timeText = (TextView) myView.findViewById(R.id.timeText);
            timeText.setText(lst.get(position).get("Name"));

            return myView;

        }

    }

}
