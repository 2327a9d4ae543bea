/*
 * Handles swipes on a RecyclerView whose results depend on direction, drag distance and time. The
 * constructor attaches an ItemTouchHelper, onChildDraw paints each swipe frame and maintains a
 * timer, and onSwiped reads that timer to choose the response type. The two methods share
 * swipeStartTime: onChildDraw restarts it while a left drag stays short of a far threshold, and
 * onSwiped zeroes it after each swipe. Items held by an AlertViewHolder cannot be swiped, and
 * drag-to-reorder is turned off.
 */
package com.solvinia.pathmile.recycler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.solvinia.pathmile.R;
import com.solvinia.pathmile.util.DisplayUtils;
import com.solvinia.pathmile.navigation.myTrips.alerts.AlertViewHolder;
import com.solvinia.pathmile.shared.helpers.DrawableHelper;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An item touch callback that draws a coloured background with a label and an icon behind an item
 * while it is swiped, and reports completed swipes to the given listener.
 */
public final class SwipeToPersonalCallback extends ItemTouchHelper.SimpleCallback {
    private final Context context;
    private final RecyclerView recyclerView;
    /**
     * When true, the far left threshold becomes the full display width, and a left swipe is never
     * reported as type 2.
     */
    private final boolean personalMode;

    private final Function1<SwipeResponse, Unit> swipeListener;

    /**
     * Both paints are reused for every frame; onChildDraw sets their colour, and for the text its
     * size and typeface, before each use.
     */
    private final Paint backgroundPaint;
    private final Paint textPaint;

    private final int swipeThreshold; //swipe time threshold in milliseconds for a full swipe
    /**
     * Display width in pixels, read once at construction; onChildDraw uses one fifth of it as the
     * near band of a left drag.
     */
    private final int screenWidth;
    /**
     * Reset to the current time whenever the drag is short of the far threshold, and set to 0
     * after each swipe, so the time that onSwiped measures starts when the item first passes that
     * threshold.
     */
    private Calendar swipeStartTime;
    /**
     * Item view of the swipe being drawn, replaced on every swipe frame.
     */
    private View currentItemView;

    /**
     * Attach the callback to the given [recyclerView]
     *
     * @param context the context used for resources and drawing
     * @param recyclerView the recycler view to attach this callback to
     * @param personalMode whether the list is shown in personal mode
     * @param directions the allowed swipe directions
     * @param dialog the listener notified of completed swipes
     */
    public SwipeToPersonalCallback(Context context,
                                   RecyclerView recyclerView,
                                   boolean personalMode,
                                   int directions,
                                   Function1<? super SwipeResponse, Unit> dialog) {
        // Drag directions of 0 turn off drag-to-reorder, so only the given swipe directions are
        // allowed.
        super(0, directions);
        this.context = context;
        this.recyclerView = recyclerView;
        this.personalMode = personalMode;
        // A listener typed on a supertype of SwipeResponse still accepts every SwipeResponse
        // passed to it, so the cast only narrows the declared type.
        this.swipeListener = (Function1<SwipeResponse, Unit>) dialog;
        // Attaching during construction means callers need only create the callback.
        this.attachToRecyclerView();
        this.backgroundPaint = new Paint();
        this.textPaint = new Paint();
        Resources resources = this.context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.swipeThreshold = 325;
        Calendar now = Calendar.getInstance();
        // The timer starts at the current time so it holds a real time before any frame is drawn.
        this.swipeStartTime = now;
    }

    private void attachToRecyclerView() {
        (new ItemTouchHelper(this)).attachToRecyclerView(this.recyclerView);
    }

    // A left swipe (direction 4) held long enough outside personal mode is reported as a full swipe
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Adapter position of the swiped item, returned in every response.
        int startIndex = viewHolder.getAdapterPosition();
        Calendar swipeReleasedTime = Calendar.getInstance();
        // Direction 4 is ItemTouchHelper.LEFT. If onChildDraw last restarted the timer 400 ms
        // before release, 400 > 325 gives type 2 outside personal mode; 300 ms, or personal mode,
        // gives type 1. Any other direction gives type 4.
        if (direction == 4) {
            if (swipeReleasedTime.getTimeInMillis() - this.swipeStartTime.getTimeInMillis() > this.swipeThreshold && !this.personalMode) {
                SwipeResponse response = new SwipeResponse(2, startIndex);
                this.swipeListener.invoke(response);
            } else {
                SwipeResponse response = new SwipeResponse(1, startIndex);
                this.swipeListener.invoke(response);
            }
        } else {
            SwipeResponse response = new SwipeResponse(4, startIndex);
            this.swipeListener.invoke(response);
        }
        // Zeroing lets onChildDraw detect, on the next far left drag, that the timer must restart.
        // It changes the Calendar object that onChildDraw last stored.
        this.swipeStartTime.setTimeInMillis(0L);
    }

    @Override
    public int getSwipeDirs(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        // Alert rows return no swipe directions, so they cannot be swiped.
        return viewHolder instanceof AlertViewHolder ? 0 :
                super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public float getSwipeThreshold(
                          RecyclerView.ViewHolder viewHolder) {
        // An item counts as swiped once it has moved 20% of its width.
        return 0.2F;
    }

    @Override
    public boolean onMove(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Returning false rejects every move; dragging is already disabled by the constructor.
        return false;
    }

    // Draws the swipe background, icon and label behind the item
    @Override
    public void onChildDraw(Canvas c,
                                  RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder,
                                  float dX,
                                  float dY, int actionState, boolean isCurrentlyActive) {
        // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE, so backgrounds are drawn only
        // while swiping, not while idle or dragging.
        if (actionState == 1) {
            this.currentItemView = viewHolder.itemView;

            // A third of the item height. Icon and text sit at 1.35 and 1.48 of this, about 45%
            // and 49% of the way down the item.
            float height = (float)(this.currentItemView.getBottom() - this.currentItemView.getTop()) / 3.0F;
            // This 8 dp value serves as a horizontal gap and, doubled, as the vertical inset of
            // every background.
            float horizontalPadding = (float)DisplayUtils.INSTANCE.dpToPx(8.0F, this.context);
            float borderRadius = (float)DisplayUtils.INSTANCE.dpToPx(10.0F, this.context);
            // Default label. A right swipe and a far left drag outside personal mode keep it; the
            // other left cases replace it with PERSONAL.
            String label = "ADD A PURPOSE";
            // The typeface is loaded from assets on every swipe frame.
            Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/opensans_bold.ttf");
            float rectLeft;
            float rectRight;
            float rectTop;
            float rectBottom;
            Bitmap bitmap;
            RectF rect;
            // Positive dX is a drag to the right.
            if (dX > (float)0) {
                bitmap = DrawableHelper.instance.drawableToBitmap(this.context, R.drawable.ic_add_purpose_classification_white);
                this.backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.strong_arctic_blue));
                // The label starts 165 dp left of the leading edge and moves with the drag.
                float textLeft = dX - (float)DisplayUtils.INSTANCE.dpToPx(165.0F, this.context);
                rectLeft = (float) this.currentItemView.getLeft();
                rectTop = (float) this.currentItemView.getTop() + horizontalPadding * (float)2;
                rectBottom = (float) this.currentItemView.getBottom() - horizontalPadding * (float)2;
                rect = new RectF(rectLeft, rectTop, dX, rectBottom);
                float rectFullLeft = (float) this.currentItemView.getLeft();
                float rectFullTop = (float) this.currentItemView.getTop() + horizontalPadding * (float)2;
                float rectFullRight = dX - horizontalPadding;
                float rectFullBottom = (float) this.currentItemView.getBottom() - horizontalPadding * (float)2;
                // This square rectangle ends one padding short of dX and covers the rounded
                // rectangle's left corners, so only the leading right edge shows rounded corners.
                RectF rectFull = new RectF(rectFullLeft, rectFullTop, rectFullRight, rectFullBottom);
                c.drawRect(rectFull, this.backgroundPaint);
                c.drawRoundRect(rect, borderRadius, borderRadius, this.backgroundPaint);
                // The icon's right side sits 20 dp inside the leading edge at dX.
                float iconLeft = dX - (float)DisplayUtils.INSTANCE.dpToPx(20.0F, this.context) - (float) bitmap.getWidth();
                float iconTop = (float) this.currentItemView.getTop() + 1.35F * height;
                c.drawBitmap(bitmap, iconLeft, iconTop, (Paint)null);
                this.textPaint.setColor(ContextCompat.getColor(this.context, R.color.white));
                this.textPaint.setTextSize((float)DisplayUtils.INSTANCE.dpToPx(14.0F, this.context));
                this.textPaint.setTypeface(typeface);
                float textTop = (float) this.currentItemView.getTop() + height * 1.48F;
                c.drawText(label, textLeft, textTop, this.textPaint);
            } else {
                bitmap = DrawableHelper.instance.drawableToBitmap(this.context, R.drawable.ic_swipe_to_personal);
                Resources resources = this.context.getResources();
                // Unary minus applies before the integer division, so a 1080 px display gives -540
                // px, or -1080 px in personal mode.
                int personalThreshold = -resources.getDisplayMetrics().widthPixels / 2;
                if (this.personalMode) {
                    resources = this.context.getResources();
                    personalThreshold = -resources.getDisplayMetrics().widthPixels;
                }

                Calendar now;
                // With screenWidth 1080, dX above -216 is the near band. Down to the far threshold
                // (-540 outside personal mode), the same label, colour and timer restart apply. At
                // or beyond the threshold, the timer keeps running.
                if (dX > -this.screenWidth / 5) {
                    now = Calendar.getInstance();
                    this.swipeStartTime = now;
                    label = "PERSONAL";
                    this.backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.light_green));
                } else if (dX > personalThreshold) {
                    label = "PERSONAL";
                    now = Calendar.getInstance();
                    this.swipeStartTime = now;
                    this.backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.light_green));
                } else if (!this.personalMode) {
                    if (this.swipeStartTime.getTimeInMillis() == 0L) {
                        now = Calendar.getInstance();
                        this.swipeStartTime = now;
                    }
                    this.backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.light_green));
                    bitmap = DrawableHelper.instance.drawableToBitmap(this.context, R.drawable.ic_add_purpose_classification_white);
                } else {
                    label = "PERSONAL";
                }

                // Rounded rectangle from the leading edge at right + dX to the item's right edge.
                rectLeft = dX + (float) this.currentItemView.getRight();
                rectTop = (float) this.currentItemView.getTop() + horizontalPadding * (float)2;
                rectRight = (float) this.currentItemView.getRight();
                rectBottom = (float) this.currentItemView.getBottom() - horizontalPadding * (float)2;
                rect = new RectF(rectLeft, rectTop, rectRight, rectBottom);
                rectLeft = dX + (float) this.currentItemView.getRight() + horizontalPadding;
                rectTop = (float) this.currentItemView.getTop() + horizontalPadding * (float)2;
                rectRight = (float) this.currentItemView.getRight();
                rectBottom = (float) this.currentItemView.getBottom() - horizontalPadding * (float)2;
                // This square rectangle starts one padding right of the leading edge and covers
                // the rounded rectangle's right corners, so only the leading left edge is rounded.
                RectF rect1 = new RectF(rectLeft, rectTop, rectRight, rectBottom);
                c.drawRect(rect1, this.backgroundPaint);
                c.drawRoundRect(rect, borderRadius, borderRadius, this.backgroundPaint);
                // Icon and label are placed from the display width rather than the item's right
                // edge: the icon at dX + width + 20 dp, the label at dX + width + 53 dp.
                float iconOffsetX = dX + (float)this.context.getResources().getDisplayMetrics().widthPixels + (float)DisplayUtils.INSTANCE.dpToPx(20.0F, this.context);
                c.drawBitmap(bitmap, iconOffsetX, (float) this.currentItemView.getTop() + 1.35F * height, (Paint)null);
                this.textPaint.setColor(ContextCompat.getColor(this.context, R.color.white));
                this.textPaint.setTextSize((float)DisplayUtils.INSTANCE.dpToPx(14.0F, this.context));
                this.textPaint.setTypeface(typeface);
                float textOffsetX = dX + (float)this.context.getResources().getDisplayMetrics().widthPixels + (float)DisplayUtils.INSTANCE.dpToPx(53.0F, this.context);
                c.drawText(label, textOffsetX, (float) this.currentItemView.getTop() + 1.48F * height, this.textPaint);
            }
        }

        // Runs for every action state after any background is drawn, so the default
        // ItemTouchHelper handling still moves the item view by dX and dY.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
