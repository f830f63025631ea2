/*
 * A ViewPager subclass that lets callers pick a page-change animation by number and reports to
 * anything that asks that it cannot scroll in either direction. setMyPageTransformer maps an int
 * to a new transformer from the app's viewpagerlib package and installs it on the pager. Each call
 * creates a new transformer instance and replaces the one set before. The class keeps no state of
 * its own beyond what ViewPager already holds.
 */
package com.selsavan.app.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.selsavan.app.viewpagerlib.AccordionTransformer;
import com.selsavan.app.viewpagerlib.BookFlipPageTransformer;
import com.selsavan.app.viewpagerlib.CardFlipPageTransformer;
import com.selsavan.app.viewpagerlib.CubeInDepthTransformation;
import com.selsavan.app.viewpagerlib.CubeInTransformer;
import com.selsavan.app.viewpagerlib.CubeOutTransformer;
import com.selsavan.app.viewpagerlib.DefaultVerticalTransformer;
import com.selsavan.app.viewpagerlib.DepthPageTransformer;
import com.selsavan.app.viewpagerlib.DrawFromBackTransformer;
import com.selsavan.app.viewpagerlib.FadeOutTransformation;
import com.selsavan.app.viewpagerlib.FanTransformation;
import com.selsavan.app.viewpagerlib.FidgetSpinTransformation;
import com.selsavan.app.viewpagerlib.FlipHorizontalTransformer;
import com.selsavan.app.viewpagerlib.FlipVerticalTransformer;
import com.selsavan.app.viewpagerlib.ForegroundToBackgroundTransformer;
import com.selsavan.app.viewpagerlib.HingeTransformation;
import com.selsavan.app.viewpagerlib.ParallaxPagerTransformer;
import com.selsavan.app.viewpagerlib.PopTransformation;
import com.selsavan.app.viewpagerlib.RotateDownTransformer;
import com.selsavan.app.viewpagerlib.RotateTransformer;
import com.selsavan.app.viewpagerlib.RotateUpTransformer;
import com.selsavan.app.viewpagerlib.StackTransformer;
import com.selsavan.app.viewpagerlib.TabletTransformer;
import com.selsavan.app.viewpagerlib.VerticalDepthPageTransformer;
import com.selsavan.app.viewpagerlib.VerticalFlipTransformation;
import com.selsavan.app.viewpagerlib.VerticalRotateDownTransformer;
import com.selsavan.app.viewpagerlib.VerticalZoomInTransformer;
import com.selsavan.app.viewpagerlib.ZoomInTransformer;
import com.selsavan.app.viewpagerlib.ZoomOutSlideTransformer;
import com.selsavan.app.viewpagerlib.ZoomOutTranformer;

public class HorizontalViewPager extends ViewPager {
    /**
     * Layout inflation uses this constructor, so the pager can be declared in XML; the
     * one-argument form is for creating it in code.
     */
    public HorizontalViewPager(Context context, AttributeSet attrs){
        super(context, attrs);}

    public HorizontalViewPager(Context context) {
        super(context);
    }

    /**
     * Every vertical scroll query is answered with no, whatever the sign of direction. Parent
     * views or helpers that consult this method therefore see the pager as vertically
     * unscrollable.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    /**
     * Horizontal queries are answered the same way as vertical ones, for both negative and
     * positive direction. Callers that check canScrollHorizontally before handing a drag to the
     * pager get false on both axes.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    /**
     * Numbers 0 to 31 each select a transformer, and any other value falls to the default branch.
     * For example, 5 installs AccordionTransformer. Every branch passes true as the first
     * argument, which in ViewPager's setPageTransformer reverses the drawing order of pages while
     * the transformer runs. The position argument is only a selector and is not checked against
     * the pager's page count.
     */
    public void setMyPageTransformer(int position){
        switch (position){
            case 0:
                this.setPageTransformer(true,new VerticalDepthPageTransformer());
                break;
            case 1:
                this.setPageTransformer(true,new VerticalFlipTransformation());
                break;
            case 2:
                this.setPageTransformer(true,new HingeTransformation());
                break;
            case 3:
                this.setPageTransformer(true,new VerticalRotateDownTransformer());
                break;
            case 4:
                this.setPageTransformer(true,new VerticalZoomInTransformer());
                break;
            case 5:
                this.setPageTransformer(true,new AccordionTransformer());
                break;
            case 6:
                this.setPageTransformer(true, new BookFlipPageTransformer());
                break;
            case 7:
                this.setPageTransformer(true,new CardFlipPageTransformer());
                break;
            case 8:
                this.setPageTransformer(true,new CubeInDepthTransformation());
                break;
            case 9:
                this.setPageTransformer(true,new CubeInTransformer());
                break;
            case 10:
                this.setPageTransformer(true,new CubeOutTransformer());
                break;
            case 11:
                this.setPageTransformer(true,new DefaultVerticalTransformer());
                break;
            case 12:
                this.setPageTransformer(true,new DepthPageTransformer());
                break;
            case 13:
                this.setPageTransformer(true,new DrawFromBackTransformer());
                break;
            case 14:
                this.setPageTransformer(true,new FadeOutTransformation());
                break;
            case 15:
                this.setPageTransformer(true,new FanTransformation());
                break;
            case 16:
                this.setPageTransformer(true,new FidgetSpinTransformation());
                break;
            case 17:
                this.setPageTransformer(true,new FlipHorizontalTransformer());
                break;
            case 18:
                this.setPageTransformer(true,new FlipVerticalTransformer());
                break;
            case 19:
                this.setPageTransformer(true,new ForegroundToBackgroundTransformer());
                break;
            case 20:
                this.setPageTransformer(true,new HingeTransformation());
                break;
            case 21:
                this.setPageTransformer(true,new ParallaxPagerTransformer());
                break;
            case 22:
                this.setPageTransformer(true,new PopTransformation());
                break;
            case 23:
                this.setPageTransformer(true,new RotateDownTransformer());
                break;
            case 24:
                this.setPageTransformer(true,new RotateTransformer());
                break;
            case 25:
                this.setPageTransformer(true,new RotateUpTransformer());
                break;
            case 26:
                this.setPageTransformer(true,new StackTransformer());
                break;
            case 27:
                this.setPageTransformer(true,new TabletTransformer());
                break;
            case 28:
                this.setPageTransformer(true,new ZoomInTransformer());
                break;
            case 29:
                this.setPageTransformer(true,new ZoomOutSlideTransformer());
                break;
            case 30:
                this.setPageTransformer(true,new ZoomOutTranformer());
                break;
            case 31:
                this.setPageTransformer(true,new VerticalDepthPageTransformer());
                break;
            // Out-of-range input such as -1 or 32 does not throw. It installs
            // AccordionTransformer, the same animation that case 5 sets.
            default:
                this.setPageTransformer(true,new AccordionTransformer());
                break;
        }
    }
}
