/*
 * Turns an NFC tag or a view link into a goods lookup for the cart screen. onCreate builds the
 * loading dialog and the cart fragment, then passes the launch intent to handleIntent, and
 * onNewIntent does the same for later intents. The NDEF path and the VIEW path both end in
 * queryOrder with an id and a type read from the intent. queryOrder shows the loading dialog and
 * hands the request to BusinessApi with a GoodsQueryCallback. NFC foreground dispatch is switched
 * on in onResume and off in onPause, so tags reach this screen only while it is in front.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.BusinessApi;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.CartGoods;
import com.garnonix.wallet.sdk.ui.activity.coffee.bean.Goods;
import com.garnonix.wallet.sdk.ui.activity.coffee.fragment.ShopCarFragment;
import com.garnonix.wallet.sdk.ui.activity.coffee.util.CartGoodsFactory;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ShoppingCartActivity extends BaseActionBarActivity {

	/**
	 * Null when the device has no NFC hardware, which is why onPause and onResume check it before
	 * each call.
	 */
	private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
	
	private ShopCarFragment cartFragment;
	Goods order;
	
	LoadingDialog progressDialog;
	
	/**
	 * Wraps the goods in a CartGoods and adds it to the cart fragment with the string "1", so
	 * cartFragment must already be set by initFragment.
	 */
	private void submitOrder(Goods goods) {
	// 转换goods对象
	CartGoods mCartGoods = CartGoodsFactory.create(goods, null, context);
	cartFragment.addToCart(mCartGoods, "1", new CartSubmitCallback(this));
	}
	
	/**
	 * The dialog is shown only if it is not already up, so a second query while one is pending
	 * does not show it again; the callback also receives the type.
	 */
	private void queryOrder(String id, String type) {
        if (!progressDialog.isShowingLoading()) {
            progressDialog.showLoading();
		}
        ResponseHandler handler = new ResponseHandler(new GoodsQueryCallback(this, type));
        BusinessApi.queryGoods(context, id, type, handler);
    }
	
	/**
	 * Only NDEF-discovered and VIEW actions are handled; any other action, including a plain
	 * start, does nothing.
	 */
	private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            handleNdefIntent(intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        }
    }

    private void handleViewIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
            	// A missing id or type parameter comes back as null and is passed on unchanged.
            	String id = uri.getQueryParameter("id");
        		String type = uri.getQueryParameter("type");
        		queryOrder(id,type);
            }
        }
    }

    /**
     * Only the first NDEF message is read, and it must hold exactly two records: the first text
     * record is the id and the second is passed as the query type.
     */
    private void handleNdefIntent(Intent intent) {
        Parcelable[] records = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        if(records != null && records.length > 0) {
            NdefMessage msg = (NdefMessage) records[0];
            NdefRecord[] recs = msg.getRecords();
            if(recs != null && recs.length == 2) {

        		NdefText idText = NdefText.parse(recs[0]);
        		NdefText sourceText = NdefText.parse(recs[1]);
        		// If either record is not a well-formed text record, the method returns silently
        		// without showing the loading dialog.
        		if (idText == null || sourceText == null) {
        			return;
        		}
        		String id = idText.getText();
        		String source = sourceText.getText();
        		queryOrder(id, source);
            }
        }
    }
    
    private static class NdefText {
        private final String text;

        private NdefText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Decodes an NFC Forum Text record: the first payload byte is a status byte whose top bit
         * picks UTF-16 over UTF-8 and whose low six bits give the language code length, and the
         * text follows the language code. Returns null for non-text records, empty payloads or
         * payloads too short to hold the language code.
         */
        public static NdefText parse(NdefRecord record) {

            if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
                return null;
            }
            if (!Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                return null;
            }

            try {
                byte[] payload = record.getPayload();
                if (payload == null || payload.length == 0) {
                    return null;
                }
                // For a status byte of 0x02 the text is UTF-8 with a two-byte language code, so
                // the text starts at payload index 3.
                String textEncoding = ((payload[0] & 128) == 0)? "UTF-8" : "UTF-16";
                int languageCodeLength = payload[0] & 0x3f;
                if (languageCodeLength + 1 > payload.length) {
                    return null;
                }

                /*
                 * e.g. "en"
                 */
                String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
                String text = new String(payload, languageCodeLength + 1,
                        payload.length - languageCodeLength - 1, textEncoding);

                return new NdefText(text);

            } catch (UnsupportedEncodingException e) {
                // All three charset names are ones every Java platform must support, so this
                // branch is not expected to run.
                throw new IllegalArgumentException(e);
            }
        }
    }
	
	/*
	 * 初始化Fragment
	 */

    private void initFragment() {
        // After a configuration change the fragment manager restores the tagged fragment, so it is
        // reused rather than adding a second cart fragment to the same container.
        cartFragment = (ShopCarFragment) getSupportFragmentManager().findFragmentByTag("shopCarFragment");
        if (cartFragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		cartFragment = new ShopCarFragment();
		Bundle arguments = new ShopCarFragment.Builder()
				.setFlags(268500992).build();
		cartFragment.setArguments(arguments);
		// commitAllowingStateLoss lets the add go through even after state has been saved, at the
		// cost of losing it if the activity is then restored.
		fragmentTransaction.add(R.id.fl_content,cartFragment, "shopCarFragment").commitAllowingStateLoss();
}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The dialog must exist before handleIntent below, since queryOrder uses it.
		progressDialog = new LoadingDialog(context);
		setContentView(R.layout.activity_shoppingcart);
		setTitleText(getString(R.string.title_activity_shoppingcart));
		initFragment();

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The PendingIntent targets this same activity class, so tags read while it is in the
        // foreground come back to it as new intents.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()), 0);
        handleIntent(getIntent());
	}
	
	@Override
    public void onNewIntent(Intent intent) {
	    LogUtil.debug(TAG, "onNewIntent");
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
	    LogUtil.debug(TAG, "onResume");
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be enabled while the activity is resumed, which is why
            // it is paired with the disable call in onPause.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

}
