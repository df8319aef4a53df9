/*
 * Touch callback for single collage cells. It reports moving, selecting and releasing a cell, and
 * swapping a cell with another found by a point or a rectangle, with results going to a
 * MagazineSelectListener.
 */
package defaultpackage;

import com.evvemex.camera.template.view.collage.MagazineChildRectfView;

/**
 * 拼图子格子触屏接口
 */
public interface MagazineRectfListener {

    void saveShownFlag();

    void getSimpleClassName();

    void onMove(float deltaX, float deltaY);

    void onSelect(MagazineChildRectfView smImageView);

    void onRelease();

    void onSwap(MagazineSelectListener callback, MagazineChildRectfView smImageView, float x, float y);

    void onSwapRect(MagazineSelectListener callback, MagazineChildRectfView smImageView, float x1, float y1, float x2, float y2);
}
