package com.calletra.mobile.sonhoo.activity_sonhoohelper;

import android.app.Application;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.calletra.mobile.sonhoo.callback.LocationCallback;
import com.calletra.mobile.sonhoo.model.Company_data;
import com.calletra.mobile.sonhoo.model.GeoLocation;
import com.calletra.mobile.sonhoo.model.ShopItem;
import com.calletra.mobile.sonhoo.model.User_integral;
import com.calletra.mobile.sonhoo.util.ImageUtils;

import io.rong.imkit.RongIM;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: the logged-in user, the shared HttpClient, the Baidu location client
 * and the state screens hand to each other (picked photo, cart flags, company caches).
 */
public class SonhooApplication extends Application {
	private static SonhooApplication instance;

	/** The logged-in user's record; null when nobody is logged in. */
	private ShopItem user;
	public User_integral userIntegral;

	/** Location chosen or found for the nearby and customer screens; null until one is known. */
	public GeoLocation location;
	/** Last Baidu location fix. */
	public BDLocation lastLocation;
	public LocationClient locationClient;
	/** Baidu map engine the map screens and address searches are started with. */
	public BMapManager mapManager;
	public Vibrator vibrator;
	private LocationCallback locationCallback;
	private boolean locating = false;

	/** Path of the photo picked in DialogPicSelectActivity; "" when none. */
	public String photoPath = "";
	/** Upload mode handed to ImageUploader2 (0 avatar, 2 upload info, 3/4/5 locate, other picture). */
	public int pickType = 0;
	/** Product whose picture is being replaced. */
	public String picProductId = "";

	/** Products put into the cart since the cart screens last looked (set by the product screen). */
	public int cartUpdated = 0;
	public int cartChangeCount = 0;
	private boolean cartEdited = false;
	public boolean orderSubmitted = false;
	public boolean cartReloadRequired = false;
	/** The cart list must be reloaded (set by updateCartChangeCount, reset by the screen that reloads). */
	public boolean needRefresh = false;

	public boolean loggedOut = false;
	public boolean userInfoLoaded = false;
	public boolean reloadUserInfo = false;
	public boolean addBuyFromManager = false;
	public boolean debugMode = false;

	/** Tab the main screen shows when it resumes. */
	private int currentTab = 0;

	public List<Company_data> companies = new ArrayList<Company_data>();
	public List<Company_data> recentCompanies = new ArrayList<Company_data>();

	private HttpClient httpClient;

	public static SonhooApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		httpClient = createHttpClient();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new AppLocationListener());
		mapManager = new BMapManager(this);
		mapManager.init("YOUR_MAP_KEY", null);
		// A user still logged in from an earlier run is connected to the chat service again.
		String uid = ImageUtils.getPref(this, "uid");
		if (!uid.equals("")) {
			RongIM.connect(uid, new RongConnectCallback(this));
		}
	}

	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/** The HttpClient shared by every ResponseData. */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	public ShopItem getUserInfo() {
		return user;
	}

	public void setUserInfo(ShopItem user) {
		this.user = user;
	}

	/** Shop binding type ("binding", stored as orderCount) of the logged-in user; ShopItem.TYPE_UNKNOWN when nobody is logged in. */
	public int getShopType() {
		return user == null ? ShopItem.TYPE_UNKNOWN : user.getOrderCount();
	}

	/**
	 * Delivers the next location fix to callback (once) and marks a location request as running.
	 * A request still waiting for its fix gets that fix too (both recommendation pages ask at once).
	 */
	public void setLocationCallback(final LocationCallback callback) {
		final LocationCallback waiting = locating ? locationCallback : null;
		this.locationCallback = waiting == null ? callback : new LocationCallback() {
			@Override
			public void onLocation(BDLocation bdLocation) {
				waiting.onLocation(bdLocation);
				callback.onLocation(bdLocation);
			}
		};
		this.locating = true;
	}

	public boolean isLocating() {
		return locating;
	}

	/** Moves products added since the last look into cartChangeCount and asks for a cart reload. */
	public void updateCartChangeCount() {
		if (cartUpdated > 0) {
			cartChangeCount += cartUpdated;
			cartUpdated = 0;
			needRefresh = true;
		}
	}

	public boolean isCartEdited() {
		return cartEdited;
	}

	public void setCartEdited(boolean cartEdited) {
		this.cartEdited = cartEdited;
	}

	public boolean isOrderSubmitted() {
		return orderSubmitted;
	}

	public void setOrderSubmitted(boolean orderSubmitted) {
		this.orderSubmitted = orderSubmitted;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
	}

	/** True when the recommended-company lists hold data. */
	public boolean hasCachedData() {
		return companies != null && !companies.isEmpty();
	}

	private class AppLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (bdLocation == null) {
				return;
			}
			lastLocation = bdLocation;
			locating = false;
			LocationCallback callback = locationCallback;
			locationCallback = null;
			if (callback != null) {
				callback.onLocation(bdLocation);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
