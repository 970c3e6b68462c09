/*
 * Lets the user pick one station, loads the one-way ticket price for it, and buys tickets by
 * creating an order and passing it to a payment service. The station picker is started as an
 * activity, but the chosen station comes back as a SelectStationEvent on EventBus; that handler
 * stores selectedStation and calls loadTicketPrice, which fills ticketPrice and the price labels.
 * The buy button goes through the login service's callback, and createOrder then needs a
 * selectedStation and the loaded ticketPrice. After the pay callback reports a result, the order
 * is saved and the view is reset after a short delay. The GatewayClient made in onCreate and the
 * EventBus registration made in onCreateView are both released in onDestroyView.
 */
package com.telrodex.shankephone.home.ticket.gzstreet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels.SelectStationEvent;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.dialog.StreetTicketHelpDialog;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.GenerateTicketorderRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceByStationRs;
import com.telrodex.shankephone.gateway.model.singleticket.SingelTicketFixedPricePool;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.home.ticket.STSelectStaionActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StreetTicketFragment extends BaseFragment implements View.OnClickListener {
	private static final String logTag = "StreetTicketFragment";

	/**
	 * Sent as the ticket-type argument of every generateTicketOrder call made here.
	 */
	public static final String ticketType = "2" ;		//单程票的类型
	
	private View								rootView ;
	private BaseBizActivity						activity ;

	private GatewayClient 						ticketPresenter ;
	
	/**
	 * Points at the most recently built fragment, because each newInstance call replaces it.
	 */
	private static StreetTicketFragment		instance ;
	
	private TextView	helpView ;			//帮助图标
	private TextView	selectStationView ;	//选择地铁的文本
	private TextView	buyConfirmView ;	//立即购买按钮
	
	private TextView totalPriceView;		//总价
	private TextView numView;				//单程票数量
	private TextView singlePriceView;		//单价

	private String	currencyUnit ;

	private StationCode					selectedStation ;
	private ArrayList<SingelTicketFixedPricePool> 	pricePools 		= new ArrayList<SingelTicketFixedPricePool>();
	private int							count				= 0;
	private int 						lastIndex 			= -1;		//上一次label选中的index

	//当前单程票的价格
	private int ticketPrice;

	//当前单程票片的总价格
	private int totalPrice;

	//当前单程票的数量
	private int quantity = 1;


	public static StreetTicketFragment newInstance() {
		instance = new StreetTicketFragment();
		return instance ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtils.debug(logTag, "onCreate") ;
		
		// The host must be a BaseBizActivity or this cast throws ClassCastException; the same
		// reference is later used as the Context for dialogs, toasts and gateway calls.
		activity = (BaseBizActivity) getActivity();

		// Lives until onDestroyView disposes it, so price and order requests are only valid while
		// the view exists.
		ticketPresenter = new GatewayClient(activity);

	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is cached, so when the view is rebuilt the same tree and click
		// listeners are reused and initViews runs once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_street_ticket, container, false) ;
			initViews() ;
		}

		// Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
		// registers twice without unregistering in between.
		EventBus.getDefault().register(this);
		
		return rootView ;
	}

	private void initViews() {
		// Prefix for the single-price label built in loadTicketPrice.
		currencyUnit = getResources().getString(R.string.st_renminbi) ;

		helpView = (TextView) rootView.findViewById(R.id.tv_help) ;
		helpView.setOnClickListener(this) ;
		
		selectStationView = (TextView) rootView.findViewById(R.id.tv_select_station) ;
		selectStationView.setOnClickListener(this);
		
		buyConfirmView 	= (TextView) rootView.findViewById(R.id.buy_confirm);
		buyConfirmView.setOnClickListener(this) ;

		totalPriceView = (TextView) rootView.findViewById(R.id.tv_total_price);
		numView = (TextView) rootView.findViewById(R.id.tv_num);
		singlePriceView = (TextView) rootView.findViewById(R.id.tv_single_price);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(logTag, "onResume") ;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.debug(logTag, "onDestroy") ;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.debug(logTag, "onDestroyView") ;
		EventBus.getDefault().unregister(this);

		if (ticketPresenter != null) {
			ticketPresenter.dispose();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_help : 			//弹出“帮助”页面
			StreetTicketHelpDialog dialog = new StreetTicketHelpDialog(activity) ;
			dialog.show();
			break ;
		case R.id.tv_select_station :	//选择地铁站
			Intent intent = new Intent(activity, STSelectStaionActivity.class) ;
			// The value 103 is passed both as the picker type extra and as the request code.
			intent.putExtra("index_select_station_type", 103) ;
			intent.putExtra("is_support_qr_code_ticket", false) ;
			startActivityForResult(intent, 103);
			break ;
		case R.id.buy_confirm:
			buyTicket();
			break ;
		default:
			break;
		}
	}

	private void buyTicket() {
		// Of the listener callbacks, only onLogout leads to createOrder; onRegister opens the
		// login screen, onCancel hands off to onLoginRequired, and onLogin and onExit do nothing.
		ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
			@Override
			public void onLogin() {
			}

			@Override
			public void onLogout() {
				createOrder();
			}

			@Override
			public void onRegister() {
				ActivityNavigator.navigateToLogin();
			}

			@Override
			public void onCancel() {
				StreetTicketFragment.this.onLoginRequired();
			}

			@Override
			public void onExit() {
			}
		});
	}

	/**
	 * 创建订单
	 */
	private void createOrder() {
		// Progress is shown before the station check, so each branch has to dismiss it.
		showProgress();
		if(selectedStation == null){
			ToastUtils.showToast(activity, activity.getString(R.string.street_ticket_choose_station_tips));
			dismissProgress();
		}else{
			String token = ServiceLocator.getLoginService().getToken(activity);
			// The selected station is sent as both station codes, together with the current
			// ticketPrice and quantity, which stays 1 because nothing here changes it.
			ticketPresenter.generateTicketOrder("100035", ticketType, token, BizApplication.getInstance().getCityCode(),
					selectedStation.getStationCode(), selectedStation.getStationCode(), ticketPrice, quantity, new HttpCallback<GenerateTicketorderRs>() {
						@Override
						public void onSuccess(GenerateTicketorderRs rs) {
							LogUtils.debug(logTag, "PayOrderSuccess");
							dismissProgress();
							// Progress is dismissed before payment starts, so the pay screen is
							// not covered by it.
							payOrder(rs);
						}

						@Override
						public void onFailed(final HttpResult info) {
							ExceptionManager.showHttpError(activity, activity, info);
						}
					});
		}
	}
	
	/**
	 * 去支付
	 */
	private void payOrder(final GenerateTicketorderRs rs) {
		ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
			@Override
			public void onServiceReady(final IPayService service) {					//调起支付
				// Combines the payment info from the order response with the app-wide token.
				service.pay(activity, rs.getGarnonixPayInfo(), BizApplication.getInstance().getGarnonixToken(),new PayStringCallback() {
					@Override
					public void onResult(String result, final String orderNo) {		//支付成功
						LogUtils.debug(logTag,"PaySucess=" + result);

						// new Handler() binds to the calling thread's Looper, and the 300 ms delay
						// postpones saving and resetting.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Saves the order using the order number given by the pay
								// callback, not a value taken from the order response.
								TicketHelper.saveTicketOrder(activity, "100035", orderNo, BizApplication.getInstance().getCityCode(), 1, false, "");
								resetView();
							}
						}, 300);
					}

					@Override
					public void onSuccess(String result) {
						LogUtils.debug(logTag,"PayFailed=" + result);
						// Lets the pay service show its own result screen for this result string.
						service.showPayResult(activity, result);
					}

					@Override
					public void onError(String result) {
					}
				});
			}
		});
	}

	/**
	 * 买完票后，重置界面
	 */
	private void resetView() {
		numView.setText("");
		selectStationView.setText(getString(R.string.street_ticket_choose_station));
		selectStationView.setTextColor(getResources().getColor(R.color.CCCCCC));
		singlePriceView.setText("");
		totalPriceView.setText("");
		// With the station cleared, a later buy shows the choose-station toast until a new
		// SelectStationEvent arrives.
		selectedStation = null;
	}

	/**
	 * 加载所选站点的单程票价格
	 */
	private void loadTicketPrice() {
		showProgress();
		if(selectedStation == null){
			dismissProgress();
		}else{
			// As in createOrder, one station code fills both station arguments.
			ticketPresenter.getTicketPriceByStation(BizApplication.getInstance().getCityCode(), selectedStation.getStationCode(),
					selectedStation.getStationCode(), new HttpCallback<GetTicketPriceByStationRs>() {
						@Override
						public void onSuccess(GetTicketPriceByStationRs rs) {
							dismissProgress();
							// Stored as an int and formatted by ClickUtils.formatPrice for
							// display; this same value is sent with the order.
							ticketPrice = rs.getTicketPrice();

							LogUtils.debug(logTag,"mTicketPrice="+ticketPrice);

							singlePriceView.setText(currencyUnit + " "+ ClickUtils.formatPrice(ticketPrice));

							// Shows 1 to match quantity, which nothing here changes.
							numView.setText("1");

							updateTotalPrice();
						}

						@Override
						public void onFailed(final HttpResult info) {
							ExceptionManager.showHttpError(activity, activity, info);
						}
					});
		}
	}

	/**
	 * 更新总价
	 */
	private void updateTotalPrice() {
		// Int product, for example ticketPrice 200 and quantity 1 give totalPrice 200.
		totalPrice = ticketPrice * quantity;
		totalPriceView.setText(getString(R.string.st_renminbi) + "  " + ClickUtils.formatPrice(totalPrice));
	}
	
	/**
	 * 切换选择的站点
	 */
	@Subscribe
	public void onEventMainThread(SelectStationEvent event) {
		LogUtils.debug(logTag, "%% onEventMainThread") ;
		// Only the event itself is null-checked; a null station inside it would fail at
		// getStationNameZH.
		if (event != null) {
			LogUtils.debug(logTag, "event:" + event.getStation()) ;
			selectedStation = event.getStation() ;
			// Shows the station's Chinese name and switches the text to black, which resetView
			// later turns back to grey.
			selectStationView.setText(event.getStation().getStationNameZH()) ;
			selectStationView.setTextColor(activity.getResources().getColor(R.color.black));
			
			//更新单价
			loadTicketPrice();
		} else {
			LogUtils.debug(logTag, "onEventMainThread event is null") ;
		}
	}
}
