/*
 * Shows one recommended fund loaded from the local database, with its name and code, 7-day rate
 * and purchase count, plus actions to call support, open the fund's detail, or start a purchase.
 * updateData reloads the fund when the view is built and on every resume. When no recommendation
 * is stored, info stays null: the labels keep their layout text and the fund taps do nothing. When
 * the user is logged in, onCreateView requests the card list and disables the buy button until
 * onCardList or onNetworkError enables it again. onCardList stores the cards on the application,
 * where the buy button reads them to choose between binding a card and purchasing.
 */
package com.bellezo.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.api.BelleZoApi;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.Card;
import com.bellezo.infobean.FundInfo;
import com.bellezo.japplication.JApplication;
import com.bellezo.ui.AtyCardBound;
import com.bellezo.ui.AtyFundPurchase;
import com.bellezo.ui.AtyLogin;
import com.bellezo.ui.AtyRecommendFundDetail;
import com.bellezo.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.List;

public class HomeRecommendView extends Fragment implements BelleZoApi.CardListListener,
        BelleZoApi.ApiErrorListener {
    private JApplication app;
    private TextView tv_name, tv_value, tv_num;
    private Button btn_profit;
    /**
     * The last recommendation read by updateData; every fund-related click handler checks it for
     * null before acting.
     */
    private FundInfo info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Common.log("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
        // Paired with onPageEnd in onPause, so the analytics page is opened and closed on each
        // resume/pause cycle.
        MobclickAgent.onPageStart("MainScreen"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Assigned first because the login check and the cardList request below both go through
        // app.
        app = (JApplication) getActivity().getApplication();

        View view = inflater.inflate(R.layout.recommend_fund, null);
        LinearLayout linear_phone = (LinearLayout) view
                .findViewById(R.id.linear_phone);
        linear_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Common.showHintDoubleDialog(getActivity(), "拨打客服电话",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The shared dialog is dismissed before dialing; ACTION_CALL
                                // places the call directly to the CLIENT_PHONE string with its
                                // hyphens stripped.
                                Common.promptDoubleDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:"
                                                + getActivity()
                                                .getResources()
                                                .getString(R.string.CLIENT_PHONE)
                                                .replace("-", "")));
                                getActivity().startActivity(intent);
                            }
                        });
            }
        });

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
        btn_profit = (Button) view.findViewById(R.id.btn_profit);

        // The button stays disabled while the request is pending, so its choice does not read a
        // card list that has not arrived yet; logged-out users get no request and an enabled
        // button that leads to login.
        if (app.isLogin()) {
            app.getApi().cardList(this, this, this);
            btn_profit.setEnabled(false);
        }

        btn_profit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order of checks: not logged in opens login, logged in with no stored cards opens
                // card binding, and otherwise a purchase opens for info.fdcode.
                if (info != null) {
                    if (!app.isLogin()) {
                        Intent i = new Intent(getActivity(), AtyLogin.class);
                        getActivity().startActivityForResult(i, 0);
                    } else {
                        // Reads the list that onCardList stored on the application object.
                        if (app.cardlist.size() <= 0) {
                            Intent i = new Intent(getActivity(),
                                    AtyCardBound.class);
                            getActivity().startActivityForResult(i, 0);
                        } else {
                            Intent i = new Intent(getActivity(),
                                    AtyFundPurchase.class);
                            i.putExtra("fdcode", info.fdcode);
                            getActivity().startActivityForResult(i, 0);
                        }
                    }
                }
            }
        });

        LinearLayout linear_name = (LinearLayout) view
                .findViewById(R.id.linear_name);
        linear_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Like the buy button, does nothing until a recommended fund is found.
                if (info != null) {
                    Intent i = new Intent(getActivity(),
                            AtyRecommendFundDetail.class);
                    i.putExtra("fdcode", info.fdcode);
                    getActivity().startActivityForResult(i, 0);
                }
            }
        });

        LinearLayout linear_value = (LinearLayout) view
                .findViewById(R.id.linear_value);
        // Same behaviour as the name row: opens the recommended fund's detail once info is loaded.
        linear_value.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (info != null) {
                    Intent i = new Intent(getActivity(),
                            AtyRecommendFundDetail.class);
                    i.putExtra("fdcode", info.fdcode);
                    getActivity().startActivityForResult(i, 0);
                }
            }
        });
        // Fills the labels now that the views exist; onResume calls it again, so a recommendation
        // stored later appears when the screen comes back.
        updateData();
        return view;
    }

    public void updateData() {
        // Queried on every call; a null result leaves whatever text the labels already show.
        info = DBTools.queryFundRecommend(getActivity());
        if (info != null) {
            BigDecimal d1 = new BigDecimal(info.rate7Day);
            BigDecimal data = d1.divide(new BigDecimal(JApplication.RATE), 20,
                    BigDecimal.ROUND_HALF_UP);

            tv_name.setText(info.abbrev + " " + info.fdcode);
            tv_value.setText(info.rate7Day);
            // String.valueOf is needed because setText with an int would treat the number as a
            // resource id.
            tv_num.setText(String.valueOf(info.purchasingN));
        }
    }

    @Override
    public void onNetworkError() {
        // Re-enables the button so the user can still tap it; app.cardlist keeps whatever value it
        // had before.
        btn_profit.setEnabled(true);
        Toast.makeText(getActivity().getApplicationContext(), "网络错误",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCardList(List<Card> list) {
        // Stored on the application object, where the buy button's handler looks it up, and then
        // the button is enabled.
        app.cardlist = list;
        btn_profit.setEnabled(true);
    }
}
