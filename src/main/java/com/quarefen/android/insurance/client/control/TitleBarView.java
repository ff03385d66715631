/*
 * Title bar built entirely in code as a RelativeLayout with three TextViews: back text on the
 * left, title in the centre, optional text on the right. Title and right text come from the
 * tb_title and tb_right XML attributes, and the height is forced to 48dp during measuring. Callers
 * can reach the side TextViews to change their text or click handlers.
 */
package com.quarefen.android.insurance.client.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarefen.android.insurance.client.R;
import com.quarefen.android.insurance.client.utils.DensityUtil;

/**
 * 标题栏：左侧“返回”，居中标题（app:tb_title），右侧文字（app:tb_right，为空时隐藏），高48dp。
 */
public class TitleBarView extends RelativeLayout {

	private TextView tvLeft, tvTitle, tvRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(ContextCompat.getColor(context, R.color.title_bg_red));
		tvLeft = addText(context, ALIGN_PARENT_LEFT);
		tvLeft.setText("返回");
		tvLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's context may be a wrapper, for example a themed one, so the wrapper
				// chain is followed until an Activity appears; if none is found the click does
				// nothing.
				Context c = getContext();
				while (c instanceof ContextWrapper && !(c instanceof Activity)) {
					c = ((ContextWrapper) c).getBaseContext();
				}
				if (c instanceof Activity) {
					((Activity) c).finish();
				}
			}
		});
		tvTitle = addText(context, CENTER_IN_PARENT);
		// Set after addText, so the title uses 18sp instead of the shared 15sp.
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setSingleLine(true);
		tvRight = addText(context, ALIGN_PARENT_RIGHT);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
		setTitle(a.getString(R.styleable.TitleBarView_tb_title));
		String right = a.getString(R.styleable.TitleBarView_tb_right);
		// The TypedArray is recycled right after both attributes are read; right is kept in a
		// local for use afterwards.
		a.recycle();
		tvRight.setText(right);
		// A missing or empty tb_right hides the right view entirely, so it takes no space and
		// cannot be clicked.
		tvRight.setVisibility(right == null || right.length() == 0 ? GONE : VISIBLE);
	}

	/**
	 * Each side view has 12dp horizontal padding, white centred 15sp text, wraps its width, fills
	 * the bar's height, and is placed by the single RelativeLayout rule passed in.
	 */
	private TextView addText(Context context, int rule) {
		TextView tv = new TextView(context);
		int pad = DensityUtil.dip2px(context, 12);
		tv.setPadding(pad, 0, pad, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		addView(tv, lp);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec from the parent is replaced, so any layout_height is ignored and the bar
		// is always exactly 48dp tall.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(), 48), MeasureSpec.EXACTLY));
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/** 左侧“返回”，默认点击关闭所在Activity */
	public TextView getLeftTextView() {
		return tvLeft;
	}

	public TextView getRightTextView() {
		return tvRight;
	}
}
