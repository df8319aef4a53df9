/*
 * Shows a daily lucky color and six lucky numbers. initData compares today's date string with the
 * saved one. On a new day, saveShownFlag draws six distinct numbers in 0..50 and saveLuckNumbers
 * adds a color index in 0..10, storing all of them in AppPreferences as one underscore-joined
 * string. Both new and repeat visits then display through showSavedNumbers, which parses that
 * string back. A MaskView covers the result until its completion listener hides it and records the
 * dismissal, so later visits on the same day skip the mask. The numbers list is filled during
 * generation and filled again during display, so it must be cleared between the two.
 */
package com.components;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppPreferences;
import defaultpackage.BaseCallbacks;
import defaultpackage.BasePresenter;
import defaultpackage.LuckPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LuckActivity extends BaseMvpActivity implements BaseCallbacks{
    @BindView(com.money.xy.R.id.status_bar_view)
    View statusBarView;
    @BindView(com.money.xy.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.money.xy.R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.iv_back_home)
    ImageView ivBackHome;
    @BindView(R.id.iv_luck_color)
    ImageView ivLuckColor;
    @BindView(R.id.tv_color_val)
    FontTextView tvColorVal;
    @BindView(R.id.ll_lucky_color)
    LinearLayout llLuckyColor;
    @BindView(R.id.iv_luck_number)
    ImageView ivLuckNumber;
    @BindView(R.id.tv_hashtag)
    FontTextView tvHashtag;
    @BindView(R.id.tv_number_val)
    FontTextView tvNumberVal;
    @BindView(R.id.ll_lucky_number)
    LinearLayout llLuckyNumber;
    @BindView(R.id.lucky_ball_view)
    LuckyBallView luckyBallView;
    @BindView(R.id.mask_view)
    MaskView maskView;
    @BindView(R.id.rl_lucky_card)
    RelativeLayout rlLuckyCard;
    @BindView(R.id.tv_lucky_number_title)
    FontTextView tvLuckyNumberTitle;
    @BindView(R.id.tv_lucky_color_title)
    FontTextView tvLuckyColorTitle;

    private LuckPresenter presenter;
    private List<Integer> luckNumbers = new ArrayList<>();

    /**
     * Indexed by the color index stored as the first field of the saved string, which comes from
     * nextInt(11) and so is 0..10 across these 11 entries; R.array.luck_color_name is indexed with
     * the same value, so the two must stay in the same order.
     */
    public static Integer[] colorResIds = {
            R.drawable.ic_color_red,
            R.drawable.ic_color_pink,
            R.drawable.ic_color_orange,
            R.drawable.ic_color_yellow,
            R.drawable.ic_color_green,
            R.drawable.ic_color_blue,
            R.drawable.ic_color_purple,
            R.drawable.ic_color_gray,
            R.drawable.ic_color_brown,
            R.drawable.ic_color_black,
            R.drawable.ic_color_white};



    private MaskView.OnCompleteListener maskCompleteListener = new MaskView.OnCompleteListener() {
        @Override
        public void onComplete() {
            // Hops onto the UI thread because the view changes below must run there, whatever
            // thread reports completion.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    maskView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(maskView, View.GONE);
                    // Must come after hiding the mask, because showLuckyViews does nothing while
                    // the mask is still VISIBLE.
                    showLuckyViews();
                    AppPreferences.setMaskDismissed(true);
                }
            });
        }
    };

    /**
     * On ACTION_DOWN, asks the parents not to intercept, so the scratch gesture is not taken over
     * by an enclosing scroll; on ACTION_UP, it hands that control back. Every event is forwarded
     * to the mask's own onTouchEvent and reported as consumed.
     */
    private View.OnTouchListener maskTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            v.onTouchEvent(event);
            return true;
        }
    };

    @Override
    protected void addPresenters(List<BasePresenter> list) {
        presenter = new LuckPresenter(this);
    }

    @Override
    public void checkNetwork() {

    }

    /**
     * The guard leaves the result hidden when this is called while the mask still covers it, as
     * from showSavedNumbers on a day the mask was not dismissed; maskCompleteListener calls it
     * again later.
     */
    private void showLuckyViews() {
        if (maskView.getVisibility() != View.VISIBLE) {
            llLuckyNumber.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llLuckyNumber, View.VISIBLE);
            llLuckyColor.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llLuckyColor, View.VISIBLE);
            tvLuckyColorTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvLuckyColorTitle, View.VISIBLE);
            tvLuckyNumberTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvLuckyNumberTitle, View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_luck;
    }

    @Override
    public void initData() {
        initTitleBar();
        // Uses the same pattern as saveLuckNumbers writes, so string equality means the same
        // calendar day in the device's default time zone.
        String nowDate = new SimpleDateFormat("yyyy_MM_dd").format(new Date());  // now date
        String lastSavedDate = AppPreferences.getLastLuckDate();    // last saved date
        boolean maskDismissed = AppPreferences.isMaskDismissed();
        // Same day: the saved values are reused, and the mask is only armed again if it has not
        // been scratched off yet.
        if (TextUtils.equals(nowDate, lastSavedDate)) {
            if (maskDismissed) {
                maskView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(maskView, View.GONE);
            } else {
                maskView.setOnCompleteListener(maskCompleteListener);
                maskView.setOnTouchListener(maskTouchListener);
            }
            showSavedNumbers();
        } else {//save new data
            // A new day resets the dismissal flag, so the mask covers the freshly generated
            // result.
            AppPreferences.setMaskDismissed(false);
            maskView.setOnCompleteListener(maskCompleteListener);
            maskView.setOnTouchListener(maskTouchListener);
            saveShownFlag();
        }
    }

    private void initTitleBar() {
        tvTitle.setText(R.string.luck_title);
        tvTitle.setTextColor(Color.WHITE);
        ImmersionBar.with(this).statusBarView(com.money.xy.R.id.status_bar_view).init();
    }

    /**
     * 展示之前保存过的数据
     */
    private void showSavedNumbers() {
        String luckNumbersRaw = AppPreferences.getLuckNumbersRaw();
        // The stored form is "c_n1_n2_n3_n4_n5_n6_"; split drops the trailing empty field, leaving
        // 7 items. For example, "3_7_12_0_45_9_50_" gives color index 3 and the numbers 7, 12, 0,
        // 45, 9, 50.
        String[] items = luckNumbersRaw.split("_");
        saveShownById(Integer.parseInt(items[0]));
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < 7; i++) {
            luckNumbers.add(Integer.parseInt(items[i]));
            sb.append(items[i]).append(", ");
        }
        // Removes the comma of the final ", " but keeps its space, so the example becomes "7, 12,
        // 0, 45, 9, 50 ".
        sb.deleteCharAt(sb.length() - 2);
        luckyBallView.setLuckNumberList(luckNumbers);
        tvNumberVal.setText(sb.toString());
        showLuckyViews();
    }


    // Shows the lucky color at the given index of colorResIds
    private void saveShownById(int id) {
        // id must be a valid index into both this string array and colorResIds.
        String[] colorNames = getResources().getStringArray(R.array.luck_color_name);
        tvColorVal.setText(colorNames[id]);
        Integer colorResId = colorResIds[id];
        luckyBallView.setLuckBallRes(colorResId);
        ivLuckColor.setImageResource(colorResId);
        ivLuckNumber.setImageResource(colorResId);
        // Yellow, gray and white balls get black text at alpha 0x4D (about 30% opaque) in place of
        // the default white; other colors keep the default.
        if (colorResId == R.drawable.ic_color_yellow || colorResId == R.drawable.ic_color_gray || colorResId == R.drawable.ic_color_white) {
            tvHashtag.setTextColor(0x4D000000);
            luckyBallView.setTextColor(0x4D000000);
        }
    }

    /**
     * Generates a new day's numbers, stores them, then displays them through the same parse path
     * used on a repeat visit.
     */
    private void saveShownFlag() {
        Random random = new Random();

        for (int i = 0; i < 6; i++) {
            int num = -1;
            // Rejection sampling: num starts at -1 to force entry, and draws repeat until a value
            // not already in the list appears, giving six distinct values in 0..50.
            while (num < 0 || luckNumbers.contains(num)) {
                num = random.nextInt(51);
            }
            luckNumbers.add(num);
        }
        luckyBallView.setLuckNumberList(luckNumbers);
        saveLuckNumbers();
        // Cleared because showSavedNumbers appends the parsed numbers again; without this, the
        // list would hold 12 entries.
        luckNumbers.clear();
        showSavedNumbers();

    }

    private void saveLuckNumbers() {
        StringBuilder sb = new StringBuilder();
        // The color index in 0..10 is drawn independently and written first, and each number is
        // followed by "_", leaving the trailing separator that split later ignores.
        sb.append(new Random().nextInt(11)).append("_");
        for (Integer luckNumber : luckNumbers) {
            sb.append(luckNumber).append("_");
        }
        // Writes the date in the format initData compares against, marking this result as today's.
        AppPreferences.setLastLuckDate(new SimpleDateFormat("yyyy_MM_dd").format(new Date()));
        AppPreferences.setLuckNumbers(sb.toString());
    }

}
