/*
 * Runs horizontal slide and fade animations on views with Android's view animation classes.
 * animateVisibility fades views in or out, optionally with a slide whose direction flips for
 * right-to-left locales, and can forward callbacks to a caller's listener. slideViews only
 * translates views in or out and can hide them when done. Both make each non-null view VISIBLE
 * before starting so the animation is drawn, and null entries in the varargs are skipped.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;

import com.oplus.owork.R;

import java.util.Arrays;
import java.util.Locale;

public final class ViewAnimator {
    public static final ViewAnimator INSTANCE = new ViewAnimator();

    private ViewAnimator() {}

    /**
     * When isIncludeApp is true, views animate in: translate offset to 0 and alpha 0 to 1,
     * starting 133 ms late. When false, views animate out: 0 to -offset and alpha 1 to 0 at once.
     * With an offset of 40 px in a left-to-right locale, an outgoing view moves to -40 px.
     */
    public static final void animateVisibility(Context context, boolean isIncludeApp, boolean withTranslation,
            final Animation.AnimationListener animationListener, View... views) {
        if (views.length == 0) {
            return;
        }
        int offset = context.getResources().getDimensionPixelSize(R.dimen.lock_anim_offset);
        // mirror the slide direction for right-to-left layouts
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            offset = -offset;
        }
        float fromX = isIncludeApp ? offset : 0.0f;
        float toX = isIncludeApp ? 0.0f : -(float) offset;
        // Shared across the set because AnimationSet(true) applies its own interpolator to every
        // child.
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        float fromAlpha = isIncludeApp ? 0.0f : 1.0f;
        float toAlpha = isIncludeApp ? 1.0f : 0.0f;
        for (final View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setInterpolator(interpolator);
                if (withTranslation) {
                    Animation translate = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
                    // The translation lasts 413 ms and the alpha 280 ms, so an incoming fade (133
                    // + 280 = 413 ms) ends together with the slide.
                    translate.setDuration(413L);
                    animationSet.addAnimation(translate);
                }
                Animation alpha = new AlphaAnimation(fromAlpha, toAlpha);
                alpha.setStartOffset(isIncludeApp ? 133L : 0L);
                alpha.setDuration(280L);
                // Attached when fading out, so the view ends INVISIBLE instead of reappearing, or
                // whenever a caller listener must be forwarded.
                if (!isIncludeApp || animationListener != null) {
                    alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if (animationListener != null) {
                                animationListener.onAnimationRepeat(animation);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            view.setVisibility(View.INVISIBLE);
                            if (animationListener != null) {
                                animationListener.onAnimationEnd(animation);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (animationListener != null) {
                                animationListener.onAnimationStart(animation);
                            }
                        }
                    });
                }
                animationSet.addAnimation(alpha);
                view.startAnimation(animationSet);
            }
        }
    }

    public static final void animateVisibilityWithSlide(Context context, boolean isIncludeApp, View... views) {
        // Always slides as well as fades, and forwards no callbacks.
        animateVisibility(context, isIncludeApp, true, (Animation.AnimationListener) null, (View[]) Arrays.copyOf(views, views.length));
    }

    /**
     * A negative endVisibility means GONE when end is set; a value of 0 or more is applied as
     * given.
     */
    private static final void slideViewsInternal(float distance, boolean towardStart, boolean slideIn, boolean end,
            final int endVisibility, View... views) {
        if (views.length == 0) {
            return;
        }
        float fromX;
        float toX;
        // In left-to-right locales, towardStart slides in from +distance to 0 and out from 0 to
        // -distance, so with distance 100 an incoming view starts 100 px to the right.
        // Right-to-left swaps the signs.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            // right-to-left layouts mirror the horizontal direction
            fromX = slideIn ? (towardStart ? -distance : distance) : 0.0f;
            toX = slideIn ? 0.0f : (towardStart ? distance : -distance);
        } else {
            fromX = slideIn ? (towardStart ? distance : -distance) : 0.0f;
            toX = slideIn ? 0.0f : (towardStart ? -distance : distance);
        }
        PathInterpolator interpolator = new PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f);
        for (final View view : views) {
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
            animation.setDuration(500L);
            animation.setInterpolator(interpolator);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // With end false and a negative endVisibility no listener is set, and the view
                // stays VISIBLE at its original position after the animation.
                if (end || endVisibility >= 0) {
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (endVisibility >= 0) {
                                view.setVisibility(endVisibility);
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
                view.startAnimation(animation);
            }
        }
    }

    public static final void slideViews(float distance, boolean towardStart, boolean slideIn, boolean end, View... views) {
        // Passes -1, so end=true hides views as GONE and end=false leaves them VISIBLE.
        slideViewsInternal(distance, towardStart, slideIn, end, -1, (View[]) Arrays.copyOf(views, views.length));
    }
}
