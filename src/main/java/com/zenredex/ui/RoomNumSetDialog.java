/*
 * Lets the user change a room count between 1 and 7, see the matching price and return the result
 * to the caller. onCreate sizes the window, reads the starting total and count from the Intent and
 * derives the unit price from them. onClick steps the count and redraws the total, and the confirm
 * button sends back result code 300 with totalPrice and roomNum extras.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.util.PublicMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * 酒店房间设置页面
 * 
 */
public class RoomNumSetDialog extends Activity implements OnClickListener {

    private Button sureBtn;
    private Button cancelBtn;
    private ImageView addNum;
    private ImageView reduceNum;
    private TextView roomNum;
    private TextView totalPrice;
    private double totalPriceValue;// 总的价格
    private int roomNumValue;// 房间数量
    /**
     * Derived once in onCreate as total divided by count, e.g. 600.0 for 2 rooms gives 300.0;
     * every later total is this times the current count.
     */
    private Double roomPrice;// 房间的单价

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Analytics session call, paired with the call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * 通用方法：程序初始化时
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.room_num_set);
        NetPath.activityList.add(RoomNumSetDialog.this);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int size_12 = Math.round(getResources().getDimension(R.dimen.size_12));
        // The window width is the screen width less the size_12 dimension, e.g. a 720-pixel screen
        // and a 24-pixel dimension give 696 pixels.
        lp.width = screenWidth
                - size_12;
        getWindow().setAttributes(lp);

        sureBtn = (Button) findViewById(R.id.sureBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        addNum = (ImageView) findViewById(R.id.addDay);
        reduceNum = (ImageView) findViewById(R.id.reduceDay);
        roomNum = (TextView) findViewById(R.id.numContent);
        totalPrice = (TextView) findViewById(R.id.totalPrice);

        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        addNum.setOnClickListener(this);
        reduceNum.setOnClickListener(this);

        Intent intent = getIntent();
        totalPriceValue = intent.getDoubleExtra("totalPrice", 0);
        // roomNum arrives as a String that must parse as an integer; it is sent back as an int.
        roomNumValue = Integer.parseInt(intent.getStringExtra("roomNum"));

        roomPrice = totalPriceValue / roomNumValue;

        // The first display shows the raw total, while later taps use the "间/￥" format with a
        // rounded amount.
        totalPrice.setText(String.valueOf(totalPriceValue));
        roomNum.setText(String.valueOf(roomNumValue));
    }

    /**
     * 点击事件
     */
    public void onClick(View v) {
        Double totalPirce = 0.00;
        switch (v.getId()) {
        case R.id.sureBtn:
            Intent intent = new Intent();
            // The returned total is count times unit price, unrounded: 3 rooms at 299.5 returns
            // 898.5, although the label shows 899.
            intent.putExtra("totalPrice", roomNumValue * roomPrice);
            intent.putExtra("roomNum", roomNumValue);
            setResult(300, intent);
            finish();
            break;
        case R.id.cancelBtn:
            finish();
            break;
        case R.id.addDay:
            // Increments stop at 7 and decrements stop at 1; the total is redrawn on every tap,
            // even when the count doesn't change.
            if (roomNumValue < 7)
                roomNumValue++;
            totalPirce = roomNumValue * roomPrice;
            roomNum.setText(String.valueOf(roomNumValue));
            totalPrice.setText(roomNumValue + "间/￥"
                    + String.valueOf(Math.round(totalPirce)));
            break;
        case R.id.reduceDay:
            if (roomNumValue > 1)
                roomNumValue--;
            totalPirce = roomNumValue * roomPrice;
            roomNum.setText(String.valueOf(roomNumValue));
            totalPrice.setText(roomNumValue + "间/￥"
                    + String.valueOf(Math.round(totalPirce)));
            break;
        }

    }

}
