/*
 * Turns a list of Notice into RecyclerView rows and adds one footer row at the end.
 * getItemCount reports one more than the list size, and getItemViewType marks that last position
 * as type 2. onCreateViewHolder inflates the footer layout for type 2 and the notice layout for
 * everything else. onBindViewHolder fills notice rows only and leaves the footer as inflated.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

final class NoticeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept as the same reference the caller passed, so its contents decide what is
     * shown.
     */
    private List notices;
    private Activity activity;
    private final class FooterViewHolder extends RecyclerView.ViewHolder {
         FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
    public NoticeAdapter2(List notices, Activity activity) {
        this.notices = new ArrayList();
        this.notices = notices;
        this.activity = activity;
    }

    // The extra position after the last notice is the footer
    @Override
    public final int getItemViewType(int position) {
        // For example, with 3 notices, positions 0 to 2 are notice rows (type 1) and position 3 is
        // the footer (type 2).
        return position == notices.size() ? 2 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        if (viewType == 2) {
            View footerView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_footer_4, parent, false);
            result = new FooterViewHolder(footerView);
        } else {
            View noticeView = LayoutInflater.from(activity)
                    .inflate(R.layout.row_notice_4, parent, false);
            result = new NoticeViewHolder2(noticeView);
        }
        return result;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        // Footer holders fail this check and are left as inflated.
        if (holder instanceof NoticeViewHolder2) {
            NoticeViewHolder2 holder2 = (NoticeViewHolder2) holder;
            Notice notice = (Notice) notices.get(i);
            Activity activity = this.activity;
            if (notice != null) {
                String noticeText = notice.noticeText;
                if (CommonUtils.isNotEmpty(noticeText)) {
                    holder2.bodyText.setVisibility(View.VISIBLE);
                    // Literal backslash-n sequences in the text become real line breaks.
                    holder2.bodyText.setText(notice.noticeText.replace("\\n", "\n"));
                } else {
                    holder2.bodyText.setVisibility(View.GONE);
                }
                String noticeImage = notice.noticeImage;
                // An image is shown only when the string is non-empty and is not the text "null"
                // in any letter case; otherwise the image view is removed from layout.
                if (CommonUtils.isNotEmpty(noticeImage) && !notice.noticeImage.equalsIgnoreCase("null")) {
                    holder2.imageView.setVisibility(View.VISIBLE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    WindowManager windowManager = activity.getWindowManager();
                    android.view.Display display = windowManager.getDefaultDisplay();
                    display.getMetrics(outMetrics);
                    // The screen width in pixels is compared with the decoded bitmap's width to
                    // choose a layout.
                    int width = outMetrics.widthPixels;
                    Bitmap bitmap;
                    bitmap = CommonUtils.base64ToBitmap(notice.noticeImage);
                    // For example, on a 1080-pixel-wide screen a 1200-pixel bitmap takes the first
                    // branch and keeps its aspect ratio through adjustViewBounds, while a
                    // 600-pixel bitmap gets the wrap-content, left-aligned params.
                    boolean result = bitmap.getWidth() >= width;
                    if (result) {
                        holder2.imageView.setLayoutParams(holder2.imageParams);
                        holder2.imageView.setAdjustViewBounds(true);
                    } else {
                        // Narrower images keep their own size, aligned to the parent's left edge
                        ViewGroup.LayoutParams params1 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params1;
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        holder2.imageView.setAdjustViewBounds(false);
                        holder2.imageView.setLayoutParams(params1);
                    }
                    // The bitmap is assigned after both branches, so the layout choice only
                    // affects how it is sized.
                    holder2.imageView.setImageBitmap(bitmap);
                } else {
                    holder2.imageView.setVisibility(View.GONE);
                }
                String noticeHeader = notice.noticeHeader;
                if (CommonUtils.isNotEmpty(noticeHeader)) {
                    holder2.headerText.setVisibility(View.VISIBLE);
                    // The header gets the same backslash-n to line-break conversion as the body.
                    holder2.headerText.setText(notice.noticeHeader.replace("\\n", "\n"));
                } else {
                    holder2.headerText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The extra one is the footer, so an empty notice list still produces one row.
        return notices.size() + 1;
    }
}
