/*
 * Builds a share-platform tile. Each constructor chains to the three-argument one, which inflates
 * the item layout and reads the label and icon from the CustomShareBoardItem styleable attributes.
 * It applies both to the inflated views, then adds that layout as a child of this frame.
 */
package com.quamevex.fire.taizhou.view.shareView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

/**
 * 自定义ShareBoardItem,让用户设置分享平台样式.
 *
 *
 */
public class CustomShareBoardItem extends FrameLayout {

    public CustomShareBoardItem(Context context) {
        this(context, null);
    }

    public CustomShareBoardItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShareBoardItem(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * 初期化
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View rootView = View.inflate(context,
                R.layout.custom_share_keyboard_item, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomShareBoardItem);
        // Index 0 of the styleable array is the label; when it is absent or empty, the text
        // already in the layout is left unchanged.
        String shareText = typedArray
                .getString(0);
        if (!TextUtils.isEmpty(shareText)) {
            ((TextView) rootView.findViewById(R.id.tv_sharePlatform))
                    .setText(shareText);
        }
        // Index 1 is the icon resource; when it is unset, action_btn is used, so an image is
        // always set.
        int shareIcon = typedArray.getResourceId(
                1, R.drawable.action_btn);
        ((ImageView) rootView.findViewById(R.id.iv_sharePlatform))
                .setImageResource(shareIcon);
        // Recycled only after both reads, since the array must not be used once it is returned.
        typedArray.recycle();
        addView(rootView);
    }

}
