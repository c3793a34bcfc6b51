/*
 * A LinearLayout that inflates a text-and-image layout into itself and fills it from the
 * CombinationImgBtn XML attributes when built. Only the text and the image can be changed
 * afterwards, through the two public setters.
 */
package com.torsalia.develop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalia.sdjh.gov.cdgs.R;

/**
 * 组合的ImageView TextView
 */
public class CombinationImgBtn extends LinearLayout {

	private TextView tv;
	private ImageView img;

	public CombinationImgBtn(Context context) {
		this(context, null);
	}

	public CombinationImgBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the inflated views straight to this layout, so findViewById on
		// this finds them.
		LayoutInflater.from(context).inflate(R.layout.view_combinationimgbtn,
				this, true);
		tv = this.findViewById(R.id.tv_CombinationImgBtn);
		img = this.findViewById(R.id.img_CombinationImgBtn);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CombinationImgBtn);

		// When tvColor is not set, -1 is used as the colour int.
		int color = ta.getColor(R.styleable.CombinationImgBtn_tvColor, -1);
		setTextColor(color);
		// The size comes back in pixels, with 36 when unset, so setTvSize applies it as
		// COMPLEX_UNIT_PX to avoid scaling it twice.
		float tvsize = ta.getDimension(R.styleable.CombinationImgBtn_tvSize,
				36);
		setTvSize(tvsize);
		String text = ta.getString(R.styleable.CombinationImgBtn_tvText);
		setText(text);
		// The ID is 0 when imgSrc is absent.
		int resId = ta.getResourceId(R.styleable.CombinationImgBtn_imgSrc, 0);
		setImgRes(resId);
		// Recycled only after every attribute has been read.
		ta.recycle();
		this.setGravity(Gravity.CENTER);
	}

	private void setImgRes(int resId) {
		img.setImageResource(resId);
	}

	private void setText(String text) {
		tv.setText(text);
	}

	private void setTvSize(float tvsize) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvsize);
	}

	private void setTextColor(int color) {
		tv.setTextColor(color);
	}

	public void setTextViewText(String text) {
		tv.setText(text);
	}

	public void setImageResource(int resId){
		img.setImageResource(resId);
	}
	
}
