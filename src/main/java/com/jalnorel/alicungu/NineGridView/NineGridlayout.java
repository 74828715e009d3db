/*
 * A ViewGroup that places product images in square cells, in at most three rows. setImagesData
 * picks rows and columns from the image count and grows or shrinks its list of CustomImageView
 * children to match. It then calls layoutChildren, which gives each child its URL, positions it
 * and sets this view's height to fit the rows. Cell size comes from itemAreaWidth, the screen
 * width minus 80 dp. onLayout does nothing, so children are positioned only by layoutChildren.
 */
package com.jalnorel.alicungu.NineGridView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorel.alicungu.bank.ProductImage;
import com.jalnorel.alicungu.photoview.SavePhotoViewActivity;

import java.util.List;

public class NineGridlayout extends ViewGroup {

	private int columns;//列数
	private int rows;//行数
	private int gap = 5;//gap
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it 0.
	 */
	private int itemAreaWidth;//可用宽度
	private List<ProductImage> imagesData;

	public NineGridlayout(Context context) {
		super(context);
	}

	public NineGridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayHelper displayHelper = DisplayHelper.getInstance(getContext());
		itemAreaWidth = displayHelper.getScreenWidth() - displayHelper.dpToPx(80);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	//子视图在 layoutChildren() 中布局

	}

	private void layoutChildren() {
		int childrenCount = imagesData.size();

		// The cell side always splits the width into three, whatever the column count: 900 px with
		// gap 5 gives (900 - 10) / 3 = 296.
		int singleWidth = (itemAreaWidth - 2 * gap) / 3;
		ViewGroup.LayoutParams layoutParams = getLayoutParams();

		// Rows of cells plus the gaps between them: 2 rows of 296 with gap 5 give 597.
		layoutParams.height = rows * singleWidth + gap * (rows - 1);

		setLayoutParams(layoutParams);

		for (int i = 0; i < childrenCount; i++) {
			// Child i shows image i; setImagesData makes the child count equal to the list size
			// before this runs.
			CustomImageView childrenView = (CustomImageView) getChildAt(i);
			String img = imagesData.get(i).getImg();

			childrenView.setImageUrl(img);


			int[] postion = getGridPosition(i);
			// Column sets x and row sets y, each step being one cell plus one gap.
			int left = (singleWidth + gap) * postion[1];

			int right = left + singleWidth;

			int top = postion[0] * (singleWidth + gap);
			int bottom = top + singleWidth;

			childrenView.layout(left, top, right, bottom);
		}
	}

	/**
	 * Scans row by row for the cell whose row-major index matches: with 4 images in 2 columns,
	 * index 3 gives row 1, column 1. An index at or past rows * columns leaves both values at 0.
	 */
	private int[] getGridPosition(int index) {
		int position[] = new int[2];

		for (int i = 0; i < rows; i++) {

			for (int j = 0; j < columns; j++) {
				if (i * columns + j == index) {
					position[0] = i;
					position[1] = j;
					break;
				}
			}

		}
		return position;
	}


	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * 设置数据
	 */
	public void setImagesData(List<ProductImage> images) {
		// A null or empty list leaves the current children and data as they are.
		if (images == null || images.isEmpty()) {
			return;
		}


		computeGridSize(images.size());

		// The first call adds one child per image; later calls add or remove only the difference
		// in count.
		if (imagesData == null) {//第一次设置

			for (int i = 0; i < images.size(); i++) {
				CustomImageView iv = createImageView();
				ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
				addView(iv, lp);


			}
		} else {//替换

			int oldsize = imagesData.size();
			int newsize = images.size();
			if (oldsize > newsize) {
				removeViews(newsize - 1, oldsize - newsize);
			} else if (oldsize < newsize) {
				for (int i = 0; i < newsize - oldsize; i++) {
					CustomImageView iv = createImageView();
					ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
					addView(iv, lp);
				}
			}
		}
		imagesData = images;
		layoutChildren();
	}

	/**
	 * 1 to 3 images give one row with that many columns, 4 give two by two, 5 or 6 give two rows
	 * of three, and 7 or more give three by three.
	 */
	private void computeGridSize(int length) {
		if (length <= 3) {//一行
			rows = 1;
			columns = length;
		} else if (length <= 6) {//两行
			rows = 2;
			columns = 3;
			if (length == 4) {//2,2排列
				columns = 2;
			}
		} else {//三行
			rows = 3;
			columns = 3;
		}
	}


	/**
	 * 创建imageview
	 */
	private CustomImageView createImageView() {

		// The listener reads the URL at click time, so it follows later setImageUrl calls.
		final CustomImageView iv = new CustomImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhoto(iv.getImageUrl());
			}
		});
		iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
		return iv;
	}

	private void openPhoto(String imageurl){
		// Starts SavePhotoViewActivity with the clicked URL and isnet set to true.
		getContext().startActivity(new Intent(this.getContext(), SavePhotoViewActivity.class).putExtra("isnet", true).putExtra("imgurl", imageurl));



	}
}
