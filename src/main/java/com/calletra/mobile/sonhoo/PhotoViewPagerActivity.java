/*
 * Shows one or more pictures full-screen in a swipeable pager, each page a zoomable PhotoView.
 * onCreate reads the picture source from the launching Intent and fills the drawables array, then
 * makes a PhotoViewPager the whole content view and attaches PhotoPagerAdapter. The adapter takes
 * its page count and each page's image from that array, so the array decides what is shown.
 * Product pictures are fetched asynchronously through loadImage by tag index.
 */
package com.calletra.mobile.sonhoo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.calletra.mobile.sonhoo.model.Product;
import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.PhotoViewPager;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewPagerActivity extends BaseSonhooActivity
{
	/**
	 * Intent extra keys: the first carries a picture path, the second a drawable resource id.
	 */
	public static String pictureExtraKey = "Cpicture";
	public static String pictureIdExtraKey = "CpictureID";

	PhotoPagerAdapter adapter = new PhotoPagerAdapter();
	private ViewPager viewPager;
	/**
	 * One slot per page; its length is the page count, and a null slot means that page's picture
	 * is not in hand.
	 */
	Drawable[] drawables;

	private Product product;
	private String picturePath = "";
	private int pictureResId = 0;

	// Loads the picture at the given URL asynchronously into the slot at index
	private void loadImage(String url, int index)
	{
		UrlImageViewHelper.loadUrlDrawable(this, url, new PhotoLoadCallback(this,
				index));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();

		product = intent.getParcelableExtra("product");
		picturePath = intent.getStringExtra(pictureExtraKey);
		// A default of 0 stands for no resource id, which the later > 0 test relies on.
		pictureResId = intent.getIntExtra(pictureIdExtraKey,
				0);

		// The three sources are checked in this order and each later one replaces the array, so a
		// resource id wins over a path, and a path over the product's tags.
		if (product != null)
		{
			// One empty slot per tag URL is allocated before the loads start, so every page exists
			// at once and shows a placeholder while its slot is still null.
			int len = product.getTags().size();
			drawables = new Drawable[len];
			for (int i = 0; i < product.getTags().size(); ++i)
				loadImage(product.getTags().get(i), i);
		}
		
		if (picturePath != null)
		{
			drawables = new Drawable[1];
			drawables[0] = ImageUtils.loadDrawable(picturePath);
		}
		
		if(pictureResId > 0 ) {
			drawables = new Drawable[1];
			drawables[0] = getResources().getDrawable(pictureResId);
		}

		viewPager = new PhotoViewPager(this);
		setContentView(viewPager);
		viewPager.setBackgroundResource(R.color.black);
		viewPager.setAdapter(adapter);
	}

	class PhotoPagerAdapter extends PagerAdapter
	{
		private PhotoPagerAdapter()
		{
		}

		public View createPageView(ViewGroup container, int position)
		{
			PhotoView photoView = new PhotoView(container.getContext());

			// With no product there is no load pending, so nopicture is shown; with a product,
			// to_load stands in while the tag picture loads.
			if (drawables[position] != null)
			{
				photoView.setImageDrawable(drawables[position]);
			}
			else
			{
				if (product == null)
					photoView.setImageResource(R.drawable.nopicture);
				else
					photoView.setImageResource(R.drawable.to_load);
			}

			// The adapter must add the page to the container itself; ViewPager only receives the
			// returned object.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return drawables.length;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Pages are built again on notifyDataSetChanged, so a download that lands later shows.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return createPageView(container, position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the PhotoView itself, so identity comparison matches a page
			// to its view.
			return view == object;
		}
	}
}
