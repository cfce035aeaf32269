/*
 * Builds a bottom navigation bar from the nav_bottom layout, with four labelled tabs and a
 * separate middle icon. A tap does not change the highlight; it only reports an index to the
 * single registered OnPageSelectListener, 0 to 3 for the tabs and 4 for the middle icon. The
 * highlight changes only through setCurrentPage, which swaps each tab's icon between select and
 * normal drawables and its label between colorPrimary and gray. It also records the page for
 * getCurrentPage.
 */
package com.priridex.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priridex.park.R;

/**
 * @Description: 底部导航栏
 */
public class BottomNavView extends LinearLayout {

    private ImageView firstIcon;
    private TextView firstLabel;

    private ImageView secondIcon;
    private TextView secondLabel;

    private ImageView thirdIcon;
    private TextView thirdLabel;

    private ImageView fourthIcon;
    private TextView fourthLabel;

    /**
     * The middle icon has no label and no highlight state, and setCurrentPage never touches it.
     */
    private ImageView middleIcon;

    private LinearLayout firstTab;
    private LinearLayout secondTab;
    private LinearLayout thirdTab;
    private LinearLayout fourthTab;

    /**
     * Holds the last value passed to setCurrentPage, starting at 0 from initViews, and is stored
     * even when no tab matches it.
     */
    private int currentPage;


    /**
     * Only one listener is held, and while it is null every tap is ignored.
     */
    private OnPageSelectListener itemSelectListener;


    public BottomNavView(Context context) {
        super(context);
        initViews(context);
    }

    public BottomNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BottomNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors share this method, so the child views exist whichever one is used.
     */
    private void initViews(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById lookups below must come after it. The layout must contain every id below
        // with the cast type, or the casts or the later listener calls fail.
        View.inflate(context, R.layout.nav_bottom, this);

        firstIcon = (ImageView) findViewById(R.id.iv_first);
        firstLabel = (TextView) findViewById(R.id.tv_first);

        secondIcon = (ImageView) findViewById(R.id.iv_second);
        secondLabel = (TextView) findViewById(R.id.tv_second);

        thirdIcon = (ImageView) findViewById(R.id.iv_third);
        thirdLabel = (TextView) findViewById(R.id.tv_third);

        fourthIcon = (ImageView) findViewById(R.id.iv_fourth);
        fourthLabel = (TextView) findViewById(R.id.tv_fourth);

        middleIcon = (ImageView) findViewById(R.id.iv_middle);

        firstTab = (LinearLayout) findViewById(R.id.ll_first);
        secondTab = (LinearLayout) findViewById(R.id.ll_second);
        thirdTab = (LinearLayout) findViewById(R.id.ll_third);
        fourthTab = (LinearLayout) findViewById(R.id.ll_fourth);

        firstTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onPageSelected(0);
                }
            }
        });

        secondTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onPageSelected(1);
                }
            }
        });

        thirdTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onPageSelected(2);
                }
            }
        });

        fourthTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onPageSelected(3);
                }
            }
        });

        // The middle icon reports 4, which setCurrentPage has no case for, so passing it straight
        // back would leave every tab looking as it did.
        middleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    itemSelectListener.onPageSelected(4);
                }
            }
        });


        // The first tab is highlighted and currentPage is 0 from construction, before any caller
        // sets a page.
        setCurrentPage(0);
    }


    /**
     * Each case sets all four tabs, not only the new and old ones, so the result does not depend
     * on the previous page. For example, setCurrentPage(2) gives the third tab ic_order_select
     * with a colorPrimary label and the other three their normal drawables with gray labels.
     */
    public void setCurrentPage(int page) {

        this.currentPage = page;
        // Values outside 0 to 3 match no case, so currentPage is still updated but every icon and
        // label keeps its previous look.
        switch (page) {

            case 0:
                firstIcon.setImageResource(R.drawable.ic_location_select);
                firstLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                secondIcon.setImageResource(R.drawable.ic_favor_normal);
                secondLabel.setTextColor(getResources().getColor(R.color.gray));

                thirdIcon.setImageResource(R.drawable.ic_order_normal);
                thirdLabel.setTextColor(getResources().getColor(R.color.gray));

                fourthIcon.setImageResource(R.drawable.ic_mine_normal);
                fourthLabel.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 1:
                firstIcon.setImageResource(R.drawable.ic_location_normal);
                firstLabel.setTextColor(getResources().getColor(R.color.gray));

                secondIcon.setImageResource(R.drawable.ic_favor_select);
                secondLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                thirdIcon.setImageResource(R.drawable.ic_order_normal);
                thirdLabel.setTextColor(getResources().getColor(R.color.gray));

                fourthIcon.setImageResource(R.drawable.ic_mine_normal);
                fourthLabel.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 2:
                firstIcon.setImageResource(R.drawable.ic_location_normal);
                firstLabel.setTextColor(getResources().getColor(R.color.gray));

                secondIcon.setImageResource(R.drawable.ic_favor_normal);
                secondLabel.setTextColor(getResources().getColor(R.color.gray));

                thirdIcon.setImageResource(R.drawable.ic_order_select);
                thirdLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                fourthIcon.setImageResource(R.drawable.ic_mine_normal);
                fourthLabel.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 3:
                firstIcon.setImageResource(R.drawable.ic_location_normal);
                firstLabel.setTextColor(getResources().getColor(R.color.gray));

                secondIcon.setImageResource(R.drawable.ic_favor_normal);
                secondLabel.setTextColor(getResources().getColor(R.color.gray));

                thirdIcon.setImageResource(R.drawable.ic_order_normal);
                thirdLabel.setTextColor(getResources().getColor(R.color.gray));

                fourthIcon.setImageResource(R.drawable.ic_mine_select);
                fourthLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns tap reporting off.
     */
    public void setOnItemClick(OnPageSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public interface OnPageSelectListener {
        void onPageSelected(int page);
    }

    /**
     * Returns the last requested page, which may lie outside 0 to 3 and need not match the
     * highlighted tab.
     */
    public int getCurrentPage() {

        return this.currentPage;
    }

}
