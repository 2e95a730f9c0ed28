/*
 * The horizontal scroll position is the menu's only state: 0 is open and menuWidth is closed, and
 * showState keeps the button's selection and hideLayout's visibility in step with it. The activity
 * must pass the button, page, panel and hideLayout through the setters, and call initViews, before
 * any touch or scroll reaches this view, because those paths use them without checks.
 */
package com.zenredex.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zenredex.callback.SizeCallBack;

/**
 * Side menu: a HorizontalScrollView over the left panel. Its row holds a transparent part and the
 * page; scrolled to the end it shows the page, scrolled to 0 the panel shows through the
 * transparent part. The menu button opens and closes it, a drag moves it (the activity hands it
 * every touch) and a release settles it open or closed; while open, hideLayout covers the page
 * and closes the menu when tapped.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {

	private ImageView menuBtn;
	private ScrollView pageLayout;// 主页面
	private ScrollView leftMenuLayout;// 左侧菜单
	private Button hideLayout;
	/** Width of the transparent part, given by the SizeCallBack: the scroll of the closed menu. */
	private int menuWidth;
	/**
	 * The page's vertical scroll at the last ACTION_DOWN, compared on later events to tell a
	 * vertical page scroll from a menu drag.
	 */
	private int pageScrollY;

	public MenuHorizontalScrollView(Context context) {
		super(context);
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the children into the row (the first child of this view) and, once laid out, sizes them
	 * by the callback (given this view's width and height) and shows the page. The panel layout
	 * (menu) is sized by the activity.
	 */
	public void initViews(final View[] children, final SizeCallBack sizeCallBack, RelativeLayout menu) {
		// The row must be this view's only child and a ViewGroup; the given children are appended
		// after anything it already holds.
		final ViewGroup parent = (ViewGroup) getChildAt(0);
		for (View child : children) {
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so the sizing runs once; otherwise each later layout pass would
				// reset the children's params again.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallBack.onGlobalLayout();
				int[] size = new int[2];
				for (int i = 0; i < children.length; i++) {
					sizeCallBack.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), size);
					children[i].setLayoutParams(new LinearLayout.LayoutParams(size[0], size[1]));
				}
				menuWidth = children[0].getLayoutParams().width;
				// Posted so the scroll runs after the new params are laid out; scrolling at once
				// would be clamped to the old content width.
				post(new Runnable() {
					public void run() {
						scrollTo(menuWidth, 0);
					}
				});
			}
		});
	}

	public void setMenuBtn(ImageView menuBtn) {
		this.menuBtn = menuBtn;
	}

	/** Sets the screen width (the menu's width before the layout gives it). */
	public void getScreenWidth(int screenWidth) {
		// The division comes first: a 720 px screen gives 720 / 6 * 5 = 600, and initViews later
		// replaces this with the laid-out width.
		menuWidth = screenWidth / 6 * 5;
	}

	public void setMenuLayout(ScrollView pageLayout) {
		this.pageLayout = pageLayout;
	}

	public void setLeftMenuLayout(ScrollView leftMenuLayout) {
		this.leftMenuLayout = leftMenuLayout;
	}

	public void setHideLayout(Button hideLayout) {
		this.hideLayout = hideLayout;
		hideLayout.setVisibility(View.GONE);
		hideLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				clickMenuBtn();
			}
		});
	}

	/** Opens the menu when it is closed, else closes it. */
	public void clickMenuBtn() {
		// Any scroll short of menuWidth counts as open, so the button closes a half-open menu.
		showMenu(getScrollX() >= menuWidth);
	}

	private void showMenu(boolean open) {
		// The animation takes time, but the button and cover switch at once; onScrollChanged sets
		// them again when the animation reaches either end.
		smoothScrollTo(open ? 0 : menuWidth, 0);
		showState(open);
	}

	private void showState(boolean open) {
		menuBtn.setSelected(open);
		hideLayout.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Positions between the two ends leave the state as it was.
		if (l == 0 || l == menuWidth) {
			showState(l == 0);// also when the activity scrolls it open or closed itself
		}
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;// focus moving to the page (the panel's form hidden) leaves the menu as it is
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// the page's views keep their touches; the activity hands every touch to onTouchEvent
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			pageScrollY = pageLayout.getScrollY();
		} else if (pageLayout.getScrollY() != pageScrollY) {
			return false;// the page scrolls up or down: the menu stays
		}
		boolean handled = super.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Settles at the halfway mark: with menuWidth 600, a release at scroll 250 is below
			// 300 and opens, and one at 350 closes.
			showMenu(getScrollX() < menuWidth / 2);
		}
		// a touch on the open panel belongs to the panel under this view
		return handled && !(getScrollX() == 0 && ev.getX() < leftMenuLayout.getWidth());
	}
}
