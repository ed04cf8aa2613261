/*
 * Small working replacement for com.lopei.collageview.CollageView (JitPack only, no registry here
 * serves it): lays out the given image urls in rows of photos (an optional full-width first row,
 * then defaultPhotosForLine per row, a last short row sharing its width) and loads each with
 * Picasso. A click on a photo reports its index to the OnPhotoClickListener set at that time.
 */
package com.lopei.collageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CollageView extends LinearLayout {

    private int photoMargin = 0;
    private int photoPadding = 0;
    private boolean useFirstAsHeader = false;
    private boolean useCards = false;
    private int photosForLine = 3;
    private ImageForm photosForm = ImageForm.IMAGE_FORM_SQUARE;
    private OnPhotoClickListener onPhotoClickListener;

    public CollageView(Context context) {
        super(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CollageView photoMargin(int photoMargin) {
        this.photoMargin = photoMargin;
        return this;
    }

    public CollageView photoPadding(int photoPadding) {
        this.photoPadding = photoPadding;
        return this;
    }

    public CollageView useFirstAsHeader(boolean useFirstAsHeader) {
        this.useFirstAsHeader = useFirstAsHeader;
        return this;
    }

    public CollageView useCards(boolean useCards) {
        this.useCards = useCards;
        return this;
    }

    public CollageView defaultPhotosForLine(int defaultPhotosForLine) {
        this.photosForLine = Math.max(1, defaultPhotosForLine);
        return this;
    }

    public CollageView photosForm(ImageForm photosForm) {
        this.photosForm = photosForm;
        return this;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void loadPhotos(List<String> urls) {
        setOrientation(VERTICAL);
        removeAllViews();
        int index = 0;
        if (useFirstAsHeader && !urls.isEmpty()) {
            index = addLine(urls, index, 1);
        }
        while (index < urls.size()) {
            index = addLine(urls, index, photosForLine);
        }
    }

    /** Adds one row of up to count photos starting at index; returns the index after the row. */
    private int addLine(List<String> urls, int index, int count) {
        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(HORIZONTAL);
        int end = Math.min(urls.size(), index + count);
        for (int i = index; i < end; i++) {
            final int position = i;
            ViewGroup frame = useCards ? new CardView(getContext()) : new FrameLayout(getContext());
            LayoutParams frameParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            frameParams.setMargins(photoMargin, photoMargin, photoMargin, photoMargin);
            FormImageView image = new FormImageView(getContext(), photosForm);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(photoPadding, photoPadding, photoPadding, photoPadding);
            frame.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPhotoClickListener != null) {
                        onPhotoClickListener.onPhotoClick(position);
                    }
                }
            });
            line.addView(frame, frameParams);
            Picasso.with(getContext()).load(urls.get(i)).into(image);
        }
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return end;
    }

    public enum ImageForm {
        IMAGE_FORM_SQUARE(1f),
        IMAGE_FORM_HALF_HEIGHT(0.5f);

        final float heightRatio;

        ImageForm(float heightRatio) {
            this.heightRatio = heightRatio;
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);
    }

    /** An image whose height follows its width by the form's ratio. */
    private static final class FormImageView extends ImageView {
        private final ImageForm form;

        FormImageView(Context context, ImageForm form) {
            super(context);
            this.form = form;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * form.heightRatio));
        }
    }
}
