/*
 * Inflates the city list and letter index views, then starts a MapCityRefreshTask on a new
 * background thread each time the view is created.
 */
package com.calletra.mobile.sonhoo.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.ui.widget.MyLetterListView;

public class MapCityFragment extends Fragment {
	private ListView cityListView;
	private MyLetterListView letterListView;
	Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_city_list,
				container, false);
		letterListView = (MyLetterListView) rootView
				.findViewById(R.id.cityLetterListView);
		cityListView = (ListView) rootView.findViewById(R.id.city_list);

		// Created on the UI thread in onCreateView, so it is bound to the main looper before the
		// worker thread starts.
		handler = new Handler();
		// 在后台线程中运行城市列表任务
		Thread thread = new Thread(new MapCityRefreshTask(this));
		thread.start();
		return rootView;
	}

}
