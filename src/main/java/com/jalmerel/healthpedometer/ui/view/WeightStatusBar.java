/*
 * Compound layout that inflates weight_bar, finds a grade label, a grade image and min/max labels,
 * and measures the image width once at construction. A float is classified into eight levels by
 * fixed thresholds, and each level is named from levelNames. The grade label's left margin then
 * moves it from the bar's middle toward that level's slice of the image. setWeightDeviation
 * classifies first, while setWeightLevel takes a level directly.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;

public class WeightStatusBar extends RelativeLayout {

	/**
	 * Overwritten by each getWeightLevel call and returned from it.
	 */
	private int currentLevel = 2;

	private TextView gradeText;
	private ImageView gradeImage;
	private TextView minGradeText;
	private TextView maxGradeText;
	private int imageWidth;
	private String[] levelNames = { "消瘦", "偏瘦", "正常", "超重", "偏胖", "肥胖",
			"中等肥胖", "重度肥胖" };

	public WeightStatusBar(Context context) {
		super(context);
		initViews(context, null);
	}

	public WeightStatusBar(Context context, AttributeSet attriSet) {
		super(context, attriSet);
		initViews(context, attriSet);
	}

	public WeightStatusBar(Context context, AttributeSet attriSet, int defStyle) {
		super(context, attriSet, defStyle);
		initViews(context, attriSet);
	}

	/**
	 * UNSPECIFIED specs give the view's own desired width regardless of the parent, because during
	 * construction no layout has assigned a real width yet.
	 */
	private int measureWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();

	}

	private void initViews(Context context, AttributeSet attriSet) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.weight_bar, this, true);
		gradeText = (TextView) findViewById(R.id.grade_txt);
		gradeImage = (ImageView) findViewById(R.id.grade_img);
		minGradeText = (TextView) findViewById(R.id.min_grade_txt);
		maxGradeText = (TextView) findViewById(R.id.max_grade_txt);
		imageWidth = measureWidth(gradeImage);

	}

	/**
	 * Each bound is exclusive, so a value equal to a threshold falls in the higher level: 22.0
	 * gives 2, and 21.9 gives 1.
	 */
	public int getWeightLevel(float weightDifference) {

		if (weightDifference < 18.5)
			currentLevel = 0;
		else if (weightDifference < 22)
			currentLevel = 1;
		else if (weightDifference < 24)
			currentLevel = 2;
		else if (weightDifference < 26)
			currentLevel = 3;
		else if (weightDifference < 28)
			currentLevel = 4;
		else if (weightDifference < 30)
			currentLevel = 5;
		else if (weightDifference < 34)
			currentLevel = 6;
		else
			currentLevel = 7;
		return currentLevel;
	}

	public String getWeightLevelName(int level) {
		// Levels outside 0..7 yield an empty label instead of an array index error.
		if (level >= 0 && level <= 7)
			return levelNames[level];
		else
			return "";
	}

	public void setWeightDeviation(float weightDifference) {
		int level = getWeightLevel(weightDifference);
		String levelName = getWeightLevelName(level);
		// Width of one of the eight slices in integer pixels; a 400 px image gives 50.
		int averageLen = imageWidth / levelNames.length;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gradeText
				.getLayoutParams();
		// shift the label left or right from the bar's middle to the level's segment
		if (level < 4)
			params.setMargins(-(((4 - level) * 2 - 1) * (averageLen / 2)) * 2, 0,
					0, 0);

		else
			params.setMargins(((4 - (7 - level)) * 2 - 1) * (averageLen / 2) * 2,
					0, 0, 0);
		gradeText.setText(levelName);
		// The margin was changed in place on the existing params, so the label only moves after a
		// new layout pass.
		gradeText.requestLayout();

	}

	/**
	 * Same placement as setWeightDeviation without classification, so currentLevel is left
	 * unchanged.
	 */
	public void setWeightLevel(int level) {
		String levelName = getWeightLevelName(level);
		int averageLen = imageWidth / levelNames.length;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gradeText
				.getLayoutParams();
		if (level < 4)
			params.setMargins(-(averageLen / 2 * ((4 - level) * 2 - 1)) * 2, 0,
					0, 0);
		else
			params.setMargins(averageLen / 2 * ((4 - (7 - level)) * 2 - 1) * 2,
					0, 0, 0);
		gradeText.setText(levelName);
		gradeText.requestLayout();

	}

}
