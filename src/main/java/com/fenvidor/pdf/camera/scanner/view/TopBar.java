/*
 * A title bar that inflates its own toolbar, back button, title and right-hand menu row. Callers
 * can set the title, a back action, and icon or custom menu views. setSpinner adds an arrow to the
 * title. A tap on the title then builds a fresh popup list from the given strings, and picking an
 * entry records its index, notifies the menu listener and closes the popup. Menu views get
 * sequential ids starting at 1.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

public class TopBar extends RelativeLayout {

    private final String tag = this.getClass().getSimpleName();

    private String[] menuItems;
    /**
     * The index highlighted in the popup; it changes only when a menu listener is set at click
     * time.
     */
    private int selectedIndex = 0;
    private PopupWindow popupWindow;

    private TextView titleView;
    private ImageView backButton;

    private Toolbar toolbar;
    private LinearLayout menuLayout;
    private OnMenuItemClickListener menuItemListener;
    /**
     * Holds menu views by the ids addMenuView assigns; clearMenu leaves this map and viewIdCounter
     * as they are, so ids keep counting up after a clear.
     */
    private SparseArray<View> menuViews = new SparseArray<>();
    private int viewIdCounter = 0;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout to the TopBar, so the returned view is
        // the TopBar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_topbar, this);
        toolbar = view.findViewById(R.id.toolbar);
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        menuLayout = view.findViewById(R.id.menu);
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }


    private View getPopupWindowContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.topbar_popup, null);
        LinearLayout layout = view.findViewById(R.id.ll_menu_item);
        // The list is rebuilt from menuItems on every open, so a changed selectedIndex shows up
        // the next time the popup opens.
        for (int i = 0; i < menuItems.length; i++) {
            TextView itemView =new TextView(getContext());
            itemView.setText(menuItems[i]);
            itemView.setPadding(DisplayUtils.dpToPx(21),DisplayUtils.dpToPx(14),DisplayUtils.dpToPx(21),DisplayUtils.dpToPx(14));
            itemView.setTextSize(18);
            itemView.setBackgroundResource(R.drawable.bg_ripple);
            final int index = i;
            if( selectedIndex == i) {
                itemView.setTextColor(Color.parseColor("#FF333333"));
            }
            itemView.setOnClickListener(v -> onItemClicked(index, v));
            layout.addView(itemView);
        }
        return view;
    }

    private void onItemClicked(int position, View view) {
        if (menuItemListener != null) {
            // Without a listener the selection is not recorded, but the popup still closes.
            selectedIndex = position;
            menuItemListener.onMenuItemSelected(position);
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemListener = listener;
    }

    public void setBackButton(int resId, OnClickListener listener) {
        // A resId of 0 means no back button: the button is hidden and the title gets a 16 dp left
        // margin; otherwise the margin is 0. The cast requires the title's parent to be a
        // LinearLayout.
        if (resId == 0) {
            backButton.setVisibility(GONE);
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.leftMargin = DisplayUtils.dpToPx(16);
            titleView.setLayoutParams(params);
        } else {
            backButton.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) titleView.getLayoutParams();
            params.leftMargin = 0;
            titleView.setLayoutParams(params);
        }
        backButton.setImageResource(resId);
        backButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleId) {
        setTitle(getContext().getResources().getString(titleId));
    }

    public void setTitleFontSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleTextBold(boolean flag) {
        titleView.getPaint().setFakeBoldText(flag);
    }
    public TextView getTitleView() {
        return titleView;
    }

    public String getTitle() {
        return titleView.getText().toString();
    }


    public void setSpinner(String[] items) {
        menuItems = items;

        // An empty array is stored but adds no arrow and no title click; an arrow from an earlier
        // call stays in place.
        if (menuItems.length == 0) {
            return;
        }

        Drawable dp = getResources().getDrawable(R.drawable.abc_ic_more_choose);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        dp.setBounds(0, 0, dp.getMinimumWidth(), dp.getMinimumHeight());

        titleView.setCompoundDrawables(null, null, dp, null);
        titleView.setOnClickListener(view -> onTitleClick(view));


    }

    private void onTitleClick(View view) {
        showPopupWindow();
    }

    private void showPopupWindow() {
        View view = getPopupWindowContentView();
        // More than 9 entries get a fixed height of 453 dp; up to 9 entries wrap their content.
        if (menuItems.length > 9) {
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(453), true);
        } else {
            popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        }
        ColorDrawable background = new ColorDrawable();
        popupWindow.setBackgroundDrawable(background);
        view.measure(0, 0);

        int x =  titleView.getWidth() / 2;
        int y = view.getMeasuredWidth() / 2;
        int h =  getResources().getDimensionPixelSize(R.dimen.title_height);
        // showAsDropDown places the popup below the title view. The y offset lifts it by the title
        // height minus 12 dp; for example, a 56 dp height gives a 44 dp lift. The x offset moves
        // it 5 dp left.
        popupWindow.showAsDropDown(titleView, DisplayUtils.dpToPx(-5),- h + DisplayUtils.dpToPx(12));
        // 设置好参数之后再show
    }

    public int addIconMenuItem(int resId, OnClickListener listener) {
        // Each icon item gets a slot 44 dp wide and as tall as the menu row, with the icon centred
        // in it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(44), LayoutParams.MATCH_PARENT);
        RelativeLayout menuItem =  new RelativeLayout(getContext());
        menuItem.setLayoutParams(params);

        ImageView ivMenuItem = new ImageView(getContext());
        Drawable drawable = getContext().getResources().getDrawable(resId);
        // A StateListDrawable becomes the background, so its pressed and other states are drawn.
        // Any other drawable is set as the image, over a circular ripple.
        if (drawable instanceof StateListDrawable) {
            Logger.info(tag,"drawable: StateListDrawable");
            ivMenuItem.setBackgroundResource(resId);
        } else {
            Logger.info(tag,"drawable: ripple ");
            ivMenuItem.setImageResource(resId);
            ivMenuItem.setBackgroundResource(R.drawable.bg_ripple_circle);
        }
        LayoutParams iconParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        menuItem.addView(ivMenuItem,iconParam);
        return addMenuView(menuItem, listener);
    }

    public int addMenuView(View view, OnClickListener listener) {
        // The id is the counter after the increment, so the first menu view gets 1 and the next
        // gets 2; the same id is returned to the caller.
        viewIdCounter++;
        view.setId(viewIdCounter);
        menuViews.put(viewIdCounter, view);
        menuLayout.addView(view);
        view.setOnClickListener(listener);
        return viewIdCounter;
    }

    public void clearMenu() {
        menuLayout.removeAllViews();
    }
    public interface OnMenuItemClickListener {
        void onMenuItemSelected(int pos);
    }
}
