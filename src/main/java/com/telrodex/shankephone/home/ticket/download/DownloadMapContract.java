/*
 * Declares the two sides of the map download screen: the view receives the map list, a loading
 * signal and download-finished or stopped callbacks, while the presenter drives disk scans, server
 * requests, taps, tile loading and long presses.
 */
package com.telrodex.shankephone.home.ticket.download;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMapCheck;
import com.telrodex.shankephone.gateway.model.MetroItem;

import java.util.List;

public class DownloadMapContract {

	public interface View extends BaseView {

		void showMapList(List<MetroItem> mapItems);

		void showLoading();

		void onDownloadFinished();

		void onDownloadStopped();
	}

	public interface Presenter extends BasePresenter {

		void scanDiskCache();

		void requestMetroMapList(List<MetroMapCheck> list);

		void onMapItemClicked(MetroItem metroItem, int position);

		void loadMapTiles(MetroItem metroItem);

		void onMapItemLongClicked(MetroItem metroItem);
	}

}
