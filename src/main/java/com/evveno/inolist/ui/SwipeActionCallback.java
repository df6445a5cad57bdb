/*
 * Draws a colored background and a state icon under a list row while it is swiped sideways. When
 * the row is released far enough, it toggles article state through SyncDatabase.applyArticleState:
 * a rightward swipe flips read, and a leftward one flips starred. onChildDraw does all the work on
 * each frame. Colors, margin and the database are loaded on the first frame, and swipeCount limits
 * the toggle to once per gesture. Dragging is disabled and onSwiped does nothing.
 */
package com.evveno.inolist.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.View;

import com.evveno.inolist.R;
import com.evveno.inolist.adapter.ItemViewHolder;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;
import com.evveno.listed.core.cache.SwipeCallbackBase;
import com.evveno.listed.core.db.Article;

public class SwipeActionCallback extends SwipeCallbackBase {

    /**
     * The colors and the margin use 0 to mean not yet loaded, and itemStore uses null. All of them
     * are filled in on the first onChildDraw.
     */
    private int iconColor;
    private SyncDatabase itemStore;
    private int horizontalMargin;
    private Paint paint;
    private int rightBackgroundColor;
    private int leftBackgroundColor;
    /**
     * These record which side's color paint holds, so setColor runs only when the swipe direction
     * changes.
     */
    private boolean rightActive = false;
    private boolean leftActive = false;
    /**
     * Counts toggle attempts after release within one gesture. The post-increment check lets only
     * the first attempt apply, and the count is reset to 0 once the row comes back to rest.
     */
    private int swipeCount = 0;

    public SwipeActionCallback() {
        // no drag directions; swipe left and right
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        paint = new Paint();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    // create a new bitmap from the vector graphic
    private Bitmap createIconBitmap(View listItem, int imageId) {
        // image size: 24dp
        Resources resources = listItem.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // The bitmap is 24dp in pixels, truncated: at density 2.0 it is 48 by 48, and at 1.5 it is
        // 36 by 36.
        Bitmap bitmap = Bitmap.createBitmap(
                (int) (24 * metrics.density),
                (int) (24 * metrics.density),
                Bitmap.Config.ARGB_8888);

        // rasterize the vector object and attached to canvas
        Canvas icCanvas = new Canvas(bitmap);
        Drawable vectorDrawable = ContextCompat.getDrawable(listItem.getContext(), imageId);
        vectorDrawable.setBounds(0, 0, icCanvas.getWidth(),
                icCanvas.getHeight());

        vectorDrawable.setColorFilter(
                ContextCompat.getColor(listItem.getContext(), R.color.full_white),
                PorterDuff.Mode.SRC_IN);
        vectorDrawable.draw(icCanvas);
        return bitmap;
    }

    // draws the swipe background and icon; once released past the icon,
    // toggles read state (right swipe) or star state (left swipe)
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        Logger.info("onChildDraw", "dx = " + dX + ", actionState = " + actionState + ", isCurrentActive = " + isCurrentlyActive);

        if (iconColor == 0) {
            iconColor = ContextCompat.getColor(recyclerView.getContext(), R.color.full_white);
        }
        if (horizontalMargin == 0) {
            horizontalMargin = (int) recyclerView.getResources().getDimension(R.dimen.activity_horizontal_margin);
        }
        if (itemStore == null) {
            itemStore = SyncDatabase.getInstance(recyclerView.getContext());
        }

        View itemView = viewHolder.itemView;

        if (dX > 0) {
            if (rightBackgroundColor == 0) {
                rightBackgroundColor = ContextCompat.getColor(recyclerView.getContext(), R.color.color_primary_light);
            }

            if (!rightActive) {
                rightActive = true;
                leftActive = false;
                paint.setColor(rightBackgroundColor);

            }

            // The background runs from the row's left to x = dX and grows with the swipe.
            c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), paint);
            if (dX >= horizontalMargin) {

                if (viewHolder instanceof ItemViewHolder) {
                    ItemViewHolder holder = (ItemViewHolder) viewHolder;
                    Article article = holder.article;
                    Bitmap icon;
                    if (article.getRead() == 0) {
                        icon = createIconBitmap(itemView, R.drawable.ic_radio_button_unchecked_black_24dp);
                    } else {
                        icon = createIconBitmap(itemView, R.drawable.ic_radio_button_checked_black_24dp);
                    }
                    // Source and target clip the icon to the revealed width. With margin 16, a
                    // 48px icon and dX 40, the source is 24px wide and the target spans x 16 to
                    // 40. From dX 64 on, the whole icon shows from 16 to 64.
                    Rect source = new Rect(0, 0, dX - horizontalMargin > icon.getWidth() ? icon.getWidth() : (int) (dX - horizontalMargin), icon.getHeight());
                    // Top and bottom are each inset by half of the row height minus the icon
                    // height, which centres the icon vertically.
                    Rect target = new Rect(horizontalMargin, itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2,
                            dX > icon.getWidth() + horizontalMargin ? icon.getWidth() + horizontalMargin : (int) dX,
                            itemView.getBottom() - (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2);

                    // When isCurrentlyActive is false, the finger is up and the row is animating.
                    // At that point the toggle also needs the icon fully revealed.
                    if (!isCurrentlyActive) {
                        if (dX > icon.getWidth() + horizontalMargin && swipeCount++ == 0) {
                            article.setRead(1 - article.getRead());
                            // Operate is 0 when the toggle leaves the article unread and 2 when it
                            // leaves it read. It is passed to applyArticleState together with
                            // false.
                            int operate = article.getRead() == 0 ? 0 : 2;

                            itemStore.applyArticleState(article, operate, false);
                        }
                    }
                    c.drawBitmap(icon, source, target, null);
                }

            }
        } else {
            if (leftBackgroundColor == 0) {
                leftBackgroundColor = ContextCompat.getColor(recyclerView.getContext(), R.color.color_accent_light);
            }

            if (!leftActive) {
                leftActive = true;
                rightActive = false;
                paint.setColor(leftBackgroundColor);
            }
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paint);
            if (dX <= -horizontalMargin) {
                if (viewHolder instanceof ItemViewHolder) {
                    ItemViewHolder holder = (ItemViewHolder) viewHolder;
                    Article article = holder.article;
                    Bitmap icon;
                    if (article.getStarred() == 0) {
                        icon = createIconBitmap(itemView, R.drawable.ic_star_border_black_24dp);
                    } else {
                        icon = createIconBitmap(itemView, R.drawable.ic_star_black_24dp);
                    }
                    // Mirrors the right side: the icon's right edge sits at the row's right minus
                    // the margin, and the source keeps the icon's right part, -dX - margin wide.
                    Rect source = new Rect(-dX - horizontalMargin > icon.getWidth() ? 0 : (int) (icon.getWidth() - (-dX - horizontalMargin)), 0, icon.getWidth(), icon.getHeight());
                    // Example: with right 1080, margin 16, a 48px icon and dX -40, 24 pixels are
                    // revealed, so the source spans x 24 to 48 and the target x 1040 to 1064. From
                    // dX -64 on, the target stays at 1016 to 1064.
                    Rect target = new Rect(-dX - horizontalMargin > icon.getWidth() ? itemView.getRight() - horizontalMargin - icon.getWidth() : (int) (itemView.getRight() + dX), itemView.getTop() + (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2,
                            itemView.getRight() - horizontalMargin, itemView.getBottom() - (itemView.getBottom() - itemView.getTop() - icon.getHeight()) / 2);

                    if (!isCurrentlyActive) {
                        if (-dX > icon.getWidth() + horizontalMargin && swipeCount++ == 0) {
                            article.setStarred(1 - article.getStarred());
                            // Operate is 3 when the toggle leaves the article unstarred and 1 when
                            // it leaves it starred.
                            int operate = article.getStarred() == 0 ? 3 : 1;
                            itemStore.applyArticleState(article, operate, false);

                        }
                    }
                    c.drawBitmap(icon, source, target, null);
                }

            }
        }

        // The base class draws after the background and icon, so its drawing lands on top of them.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Once the row is back at rest, the per-gesture guard is reset and the row is rebound so
        // it shows the toggled state.
        if (dX == 0 && !isCurrentlyActive) {
            swipeCount = 0;
            recyclerView.getAdapter().notifyItemChanged(viewHolder.getAdapterPosition());
        }
    }

    /**
     * A completed swipe removes or changes nothing here; state changes happen only in onChildDraw.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {

    }
}
