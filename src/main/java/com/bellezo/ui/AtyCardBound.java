/*
 * Lets a user bind a bank card: banks come from the local database into a wheel picker, the form
 * is checked, and for a quick-pay bank the card details go to boundCard. The server's reply
 * arrives in onBoundInfo, which keeps the merchant order id, wraps the reply in XML and opens the
 * ChinaPay Initialize screen. When the user returns, onResume reads the plugin's result and, on a
 * code containing "0000", starts BoundCardService to poll the binding outcome with the same card,
 * bank code and order id.
 */
package com.bellezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hxcr.chinapay.activity.Initialize;
import com.hxcr.chinapay.util.CPGlobaInfo;
import com.hxcr.chinapay.util.Utils;
import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.BankInfo;
import com.bellezo.infobean.BoundInfo;
import com.bellezo.infobean.Card;
import com.bellezo.service.BoundCardService;
import com.bellezo.util.Common;
import com.bellezo.util.StringUtil;
import com.bellezo.view.wheel.WheelView;
import com.bellezo.view.wheel.adapter.WheelOneTextAdapter;

import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * 绑卡页面
 * 
 */
public class AtyCardBound extends AtyBase implements BelleZoApi.BoundCardListener,
		BelleZoApi.ApiErrorListener {
	private TextView tv_bank;
	private ArrayList<String> bankNameList;
	private ArrayList<BankInfo> bankInfoList;
	private WheelView leftWheel;
	private RelativeLayout wheel;
	private Button btn_cancel;
	private Button btn_ok;
	/**
	 * Name of the bank picked in the wheel; copied into Card.bankname when binding.
	 */
	private String bankTypeString = "";
	/**
	 * Set only by the wheel's OK button; the confirm handler and onResume read its flag, isQuick
	 * and code.
	 */
	private BankInfo checkedBank;
	/**
	 * Kept in a field rather than a local because onResume later passes it to BoundCardService.
	 */
	private String cardNum;
    /**
     * Filled by onBoundInfo and later passed to BoundCardService so the polling queries the same
     * order.
     */
    private String merOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_bound);
		initView();
	}

	private void initView() {
		setTitleWithId(R.string.REGISTER_BIND);
		setTitleBtnBack();
		final EditText et_name = (EditText) findViewById(R.id.et_name);
		final EditText et_id = (EditText) findViewById(R.id.et_id);
		final EditText et_card = (EditText) findViewById(R.id.et_card);
		final CheckBox check = (CheckBox) findViewById(R.id.check);
		final TextView tv_check = (TextView) findViewById(R.id.tv_check);
		final TextView tv_check_agreement = (TextView) findViewById(R.id.tv_check_agreement);
		tv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		tv_check_agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		wheel = (RelativeLayout) findViewById(R.id.wheel);
		leftWheel = (WheelView) findViewById(R.id.wv_left);
		// When the query returns null or an empty list, none of the picker or confirm listeners
		// are attached and only the no-supported-bank hint is shown.
		bankInfoList = DBTools.queryBankInfo(AtyCardBound.this);
		if(bankInfoList != null && bankInfoList.size() != 0) {
			bankNameList = new ArrayList<String>();
			// Names are added in the same order as bankInfoList, so one wheel index selects both
			// the shown name and its BankInfo.
			for (int i = 0; i < bankInfoList.size(); i++) {
				bankNameList.add(bankInfoList.get(i).name);
				Common.log("bankInfoList.get(i).name = "
						+ bankInfoList.get(i).name);
			}
			WheelOneTextAdapter adapter = new WheelOneTextAdapter(
					AtyCardBound.this, bankNameList);
			leftWheel.setViewAdapter(adapter);
			RelativeLayout re_bank = (RelativeLayout) findViewById(R.id.re_bank);
			re_bank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// Hides the soft keyboard before the wheel is shown; any failure here is
						// only printed and the wheel still opens.
						InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (m.isActive()) { // 如果打开了，则收起键盘
							m.hideSoftInputFromWindow(arg0.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					wheel.setVisibility(View.VISIBLE);
				}
			});
			btn_cancel = (Button) findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wheel.setVisibility(View.GONE);
				}
			});
			btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wheel.setVisibility(View.GONE);
					// Both lists are read at the same index; for example, current item 2 gives the
					// third name and the third BankInfo.
					if (bankNameList.size() != 0) {
						bankTypeString = bankNameList.get(leftWheel
								.getCurrentItem());
						checkedBank = bankInfoList.get(leftWheel
								.getCurrentItem());
						tv_bank.setText(bankTypeString);
					}
				}
			});
			Button btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks below stop at the first failure, in this order: blank fields, a
					// name that is not Chinese, an invalid id number, a card number under 10
					// characters (a 9-digit number is rejected), no bank chosen, agreement
					// unchecked.
					String name = et_name.getText().toString();
					String id = et_id.getText().toString();
					cardNum = et_card.getText().toString();
					String bank = tv_bank.getText().toString();
					// 检查输入内容
					if (StringUtil.isBlank(name) || StringUtil.isBlank(id)
							|| StringUtil.isBlank(cardNum)) {
						Common.showHintDialog(AtyCardBound.this,
								R.string.ERR_MSG_INCOMPLETE);
					} else if (StringUtil.isNotChinese(name)) {
						Common.showHintDialog(AtyCardBound.this, "姓名格式错误");
					} else if (StringUtil.isIllegalCertificate(id)) {
						Common.showHintDialog(AtyCardBound.this, "身份证号格式错误");
					} else if (cardNum.length() < 10) {
						Common.showHintDialog(AtyCardBound.this, "银行卡输入有误");
					} else if (bank.equals("请选择银行")) {
						// tv_bank changes only when the wheel OK button is pressed, so its text
						// still equals this placeholder until a bank is chosen; passing this check
						// means checkedBank has been set.
						Common.showHintDialog(AtyCardBound.this, "请选择开户行信息");
					} else if (!check.isChecked()) {
						Common.showHintDialog(AtyCardBound.this, "请确认您已同意协议");
					} else if (checkedBank.flag.equals("3")) {
						// Only banks with flag "3" and isQuick 1 are bound in the app; every other
						// bank gets the web-binding hint. The card number and id go into the Card
						// as typed.
						if (checkedBank.isQuick == 1) {
							final Card c = new Card();
							c.bankname = bankTypeString;
							c.bankserial = checkedBank.code;
							c.card = cardNum;
							c.identityno = id;
							c.username = name;
							app.getApi().boundCard(AtyCardBound.this,
                                    c, AtyCardBound.this, AtyCardBound.this);
						} else {
							// 提示用户到网页端绑卡
							Common.showHintDialog(AtyCardBound.this, "请到网页端绑卡");
						}
					} else {
						// 提示用户到网页端绑卡
						Common.showHintDialog(AtyCardBound.this, "请到网页端绑卡");
					}
				}
			});
		} else {
			Common.showHintDialog(AtyCardBound.this, "暂无可支持银行");
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The plugin's result is checked on every resume; a null or empty result, such as on the
        // first opening of the screen, means there is nothing to handle.
        if (Utils.getPayResult() != null && !Utils.getPayResult().equals("")) {
            Common.log("Utils.getPayResult() = " + Utils.getPayResult());
            // Any result containing "0000" counts as success; any other non-empty result shows the
            // failure hint.
            if (Utils.getPayResult().indexOf("0000") > -1) {
                Intent i = new Intent(this, BoundCardService.class);
                i.putExtra("card", cardNum);
                i.putExtra("bankserial", checkedBank.code);
                i.putExtra("merorderid", merOrderId);
                startService(i);
            } else {
                Common.showHintDialog(AtyCardBound.this, "认证失败");
            }
            CPGlobaInfo.init();
        }
    }

    @Override
	public void onNetworkError() {

	}

	@Override
	public void onBoundInfo(BoundInfo info) {
		// Saved before the plugin opens because onResume needs it when the user comes back.
		merOrderId = info.merorderid;
		Utils.setPackageName(getPackageName());
		Intent intent = new Intent(this, Initialize.class);
		intent.putExtra("xml", createXML(info));
		startActivity(intent);
	}

	/**
	 * Builds a UTF-8 document whose root CpPay (attribute application="LunchPay.Req") holds env,
	 * merchantId, merchantOrderId, merchantOrderTime, orderKey and sign in that order, taken from
	 * the BoundInfo fields; orderKey carries charactercode. If the serializer throws, the error is
	 * printed and null is returned.
	 */
	public String createXML(BoundInfo info) {
		String xmlString = null;

		XmlSerializer xmlSerializer = Xml.newSerializer();

		StringWriter writer = new StringWriter();

		try {
			xmlSerializer.setOutput(writer);

			xmlSerializer.startDocument("UTF-8", null);

			xmlSerializer.startTag("", "CpPay");
			xmlSerializer.attribute("", "application", "LunchPay.Req");

			xmlSerializer.startTag("", "env");
			xmlSerializer.text(info.env);
			xmlSerializer.endTag("", "env");

			xmlSerializer.startTag("", "merchantId");
			xmlSerializer.text(info.merid);
			xmlSerializer.endTag("", "merchantId");

			xmlSerializer.startTag("", "merchantOrderId");
			xmlSerializer.text(info.merorderid);
			xmlSerializer.endTag("", "merchantOrderId");

			xmlSerializer.startTag("", "merchantOrderTime");
			xmlSerializer.text(info.merordertime);
			xmlSerializer.endTag("", "merchantOrderTime");

			xmlSerializer.startTag("", "orderKey");
			xmlSerializer.text(info.charactercode);
			xmlSerializer.endTag("", "orderKey");

			xmlSerializer.startTag("", "sign");
			xmlSerializer.text(info.sign);
			xmlSerializer.endTag("", "sign");

			xmlSerializer.endTag("", "CpPay");

			xmlSerializer.endDocument();
			xmlString = writer.toString();
			Common.log("createXML = " + xmlString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlString;
	}

	@Override
	public void onBoundError(String emsg) {
		// Shows the server's message as a short toast; the form keeps its input so the user can
		// try again.
		Toast.makeText(AtyCardBound.this, emsg, Toast.LENGTH_SHORT).show();
	}
}
