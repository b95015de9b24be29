// Stand-in for the trinea DropDownListView (not served by any registry): a ListView with a
// drop-down (refresh) header built in code. Only the members the project calls are here.
package cn.trinea.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Touch events drive the refresh: a drag that begins while the first row is visible shows the
 * header, and its text switches to the release prompt once the finger has moved down pullDistance,
 * 60 dp (90 px at density 1.5). Lifting past that distance calls onDropDown(), while a shorter
 * drag or a cancel collapses the header again. The loading flag stops touch tracking and repeated
 * refreshes until onDropDownComplete() clears it. A refresh also needs a listener and drop-down
 * style to be on.
 */
public class DropDownListView extends ListView {

    /** Called when the list asks for fresh data (header tapped, pulled down, or onDropDown()). */
    public interface OnDropDownListener {
        void onDropDown();
    }

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "松开刷新";
    private static final String TEXT_LOADING = "加载中…";

    private OnDropDownListener onDropDownListener;
    private boolean dropDownStyle = true;
    private boolean loading = false;

    private LinearLayout headerLayout;
    private TextView headerText;
    private TextView headerSecondText;

    private float downY = -1;
    private final int pullDistance;

    public DropDownListView(Context context) {
        super(context);
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        initHeader(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        initHeader(context);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        initHeader(context);
    }

    private void initHeader(Context context) {
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, pad, 0, 0);
        headerText.setText(TEXT_PULL);
        headerSecondText = new TextView(context);
        headerSecondText.setGravity(Gravity.CENTER);
        headerSecondText.setPadding(0, 0, 0, pad);
        headerSecondText.setVisibility(View.GONE);
        headerLayout.addView(headerText);
        headerLayout.addView(headerSecondText);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDropDown();
            }
        });
        showHeaderContent(false);
        addHeaderView(headerLayout, null, false);
    }

    /** Shows or collapses the header texts; the header row itself stays in the list. */
    private void showHeaderContent(boolean show) {
        headerText.setVisibility(show ? View.VISIBLE : View.GONE);
        headerSecondText.setVisibility(show && headerSecondText.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
        this.onDropDownListener = onDropDownListener;
    }

    /** With false the header is taken out of the list and drop-down refresh is off. */
    public void setDropDownStyle(boolean isDropDownStyle) {
        if (this.dropDownStyle == isDropDownStyle) {
            return;
        }
        this.dropDownStyle = isDropDownStyle;
        if (isDropDownStyle) {
            addHeaderView(headerLayout, null, false);
        } else {
            removeHeaderView(headerLayout);
        }
    }

    /** Starts a refresh: shows the loading header and calls the listener, unless one is running. */
    public void onDropDown() {
        if (loading || !dropDownStyle || onDropDownListener == null) {
            return;
        }
        loading = true;
        headerText.setText(TEXT_LOADING);
        showHeaderContent(true);
        setSelection(0);
        onDropDownListener.onDropDown();
    }

    /** Ends a refresh and collapses the header. */
    public void onDropDownComplete() {
        loading = false;
        headerText.setText(TEXT_PULL);
        showHeaderContent(false);
    }

    /** Ends a refresh; secondText (e.g. "last updated ...") is shown under the header text. */
    public void onDropDownComplete(String secondText) {
        headerSecondText.setText(secondText == null ? "" : secondText);
        onDropDownComplete();
    }

    public boolean isDropDownLoading() {
        return loading;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dropDownStyle && !loading) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = event.getY();
                    }
                    if (downY >= 0) {
                        float dy = event.getY() - downY;
                        if (dy > 0) {
                            headerText.setText(dy >= pullDistance ? TEXT_RELEASE : TEXT_PULL);
                            showHeaderContent(true);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0) {
                        float dy = event.getY() - downY;
                        downY = -1;
                        if (event.getAction() == MotionEvent.ACTION_UP && dy >= pullDistance
                                && onDropDownListener != null) {
                            onDropDown();
                        } else {
                            headerText.setText(TEXT_PULL);
                            showHeaderContent(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
