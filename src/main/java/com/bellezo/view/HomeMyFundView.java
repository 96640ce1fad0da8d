/*
 * Shows a signed-in user's fund summary: total assets and profit at the top, and two tabs that
 * switch between a holdings list and a trade list. onCreateView finds the views and builds both
 * adapters over empty backing lists, then selects the holdings tab. Selecting a tab shows that
 * tab's empty panel and requests its list from the app's API. The API callbacks on this fragment
 * then refill the backing list and reveal the list only when the response is non-empty. onStart
 * separately requests the asset totals, and tapping a holding opens a detail screen for it.
 */
package com.bellezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solveza.R;
import com.bellezo.adapter.FundTradeAdapter;
import com.bellezo.api.BelleZoApi;
import com.bellezo.infobean.Hold;
import com.bellezo.infobean.Trade;
import com.bellezo.japplication.JApplication;
import com.bellezo.ui.AtyMyFundDetail;
import com.bellezo.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment passes itself for every listener argument of each API request, so results and
 * network errors all arrive through the callback methods below.
 */
public class HomeMyFundView extends Fragment implements BelleZoApi.AllPropertyListener,
        BelleZoApi.ApiErrorListener, BelleZoApi.HoldListListener, BelleZoApi.TradeListListener {
    private JApplication app;
    private TextView tv_property, tv_income;
    private LinearLayout linear_hold, linear_trade;

    private ListView hold_list;
    private SimpleAdapter hold_adapter;
    /**
     * Rows for hold_adapter, keyed by the same strings as the adapter's "from" array; it is
     * cleared and refilled in place, because the adapter keeps a reference to this exact list.
     */
    private ArrayList<HashMap<String, String>> hold_data;

    private Button btn_hold, btn_trade;
    private LinearLayout hold_none, trade_none;
    private ListView trade_list;
    private FundTradeAdapter trade_adapter;
    /**
     * Backing list shared with trade_adapter; like hold_data it is mutated in place and never
     * reassigned after initTrade.
     */
    private List<Trade> trade_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myfund, null);

        tv_property = (TextView) view.findViewById(R.id.tv_property);
        tv_income = (TextView) view.findViewById(R.id.tv_income);

        /**
         * 持有列表
         */
        linear_hold = (LinearLayout) view.findViewById(R.id.linear_hold);
        linear_trade = (LinearLayout) view.findViewById(R.id.linear_trade);

        hold_list = (ListView) view.findViewById(R.id.hold_list);
        btn_hold = (Button) view.findViewById(R.id.btn_hold);
        btn_trade = (Button) view.findViewById(R.id.btn_trade);
        hold_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                // position indexes hold_data directly, which works because the adapter is built
                // over that same list and no header view is added here.
                Intent i = new Intent(getActivity(), AtyMyFundDetail.class);

                HashMap<String, String> map = hold_data.get(position);
                i.putExtra("fundName", map.get("abbrev"));
                i.putExtra("fundCode", map.get("fdcode"));

                getActivity().startActivityForResult(i, 0);
            }
        });
        hold_none = (LinearLayout) view.findViewById(R.id.hold_none);
        trade_none = (LinearLayout) view.findViewById(R.id.trade_none);
        trade_list = (ListView) view.findViewById(R.id.trade_list);

        // 标签切换按钮监听
        btn_hold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(R.id.btn_hold);
            }
        });
        btn_trade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTab(R.id.btn_trade);
            }
        });

        // app must be assigned before setTab below, since setTab calls app.getApi().
        app = (JApplication) getActivity().getApplication();

        initHold();
        initTrade();
        // Holdings is the default tab, and selecting it here also sends the first holdList
        // request.
        setTab(R.id.btn_hold);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requested on every start, so the totals refresh each time the fragment starts again, not
        // only when the view is created.
        app.getApi().allProperty(this, this, this);
    }

    /**
     * Restyles both buttons, swaps the two panels, hides the list behind its empty panel, then
     * re-requests the data; every press does this, even on the tab already selected, and an
     * unknown id changes nothing.
     */
    private void setTab(int id) {
        switch (id) {
            case R.id.btn_hold: {
                btn_hold.setBackgroundResource(R.drawable.btn_second_tab_select);
                btn_trade
                        .setBackgroundResource(R.drawable.btn_second_tab_normal);
                btn_hold.setTextColor(getResources().getColor(R.drawable.white));
                btn_trade.setTextColor(getResources()
                        .getColor(R.drawable.gray_text));

                linear_hold.setVisibility(View.VISIBLE);
                linear_trade.setVisibility(View.GONE);

                // The empty panel stays up until onHoldList receives a non-empty list, so an empty
                // or failed response leaves it showing.
                setHoldVisible(false);
                app.getApi().holdList(this, this, this);
            }
            break;
            case R.id.btn_trade: {
                btn_hold.setBackgroundResource(R.drawable.btn_second_tab_normal);
                btn_trade
                        .setBackgroundResource(R.drawable.btn_second_tab_select);
                btn_hold.setTextColor(getResources()
                        .getColor(R.drawable.gray_text));
                btn_trade.setTextColor(getResources().getColor(R.drawable.white));

                linear_hold.setVisibility(View.GONE);
                linear_trade.setVisibility(View.VISIBLE);

                setTradeVisible(false);
                app.getApi().tradeList(this, this, this);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Exactly one of the list and its empty panel is visible after each call; setHoldVisible
     * follows the same rule for holdings.
     */
    private void setTradeVisible(boolean flag) {
        if (flag) {
            trade_list.setVisibility(View.VISIBLE);
            trade_none.setVisibility(View.GONE);
        } else {
            trade_list.setVisibility(View.GONE);
            trade_none.setVisibility(View.VISIBLE);
        }
    }

    private void setHoldVisible(boolean flag) {
        if (flag) {
            hold_list.setVisibility(View.VISIBLE);
            hold_none.setVisibility(View.GONE);
        } else {
            hold_list.setVisibility(View.GONE);
            hold_none.setVisibility(View.VISIBLE);
        }
    }

    private void initHold() {
        hold_data = new ArrayList<HashMap<String, String>>();
        // SimpleAdapter pairs keys with view ids by position: "abbrev"->tv_name,
        // "fdcode"->tv_code, "shares"->tv_share, "netValue"->tv_netvalue, "value"->tv_value; the
        // "invest" key stored in each row has no view here.
        hold_adapter = new SimpleAdapter(getActivity(), hold_data,
                R.layout.myfund_home_hold_item, new String[]{"abbrev",
                "fdcode", "shares", "netValue", "value"}, new int[]{
                R.id.tv_name, R.id.tv_code, R.id.tv_share,
                R.id.tv_netvalue, R.id.tv_value});
        hold_list.setAdapter(hold_adapter);
    }

    private void initTrade() {
        trade_data = new ArrayList<Trade>();
        trade_adapter = new FundTradeAdapter(getActivity(), trade_data);
        trade_list.setAdapter(trade_adapter);
    }

    @Override
    public void onNetworkError() {
        // A callback can arrive after the fragment is detached, when getActivity() returns null,
        // so the toast is skipped then.
        if (getActivity() != null) {
            Toast.makeText(getActivity().getApplicationContext(), "网络错误",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAllPropertyOk(String assets, String profit) {
        tv_property.setText(StringUtil.formatDecimal(assets));
        tv_income.setText(StringUtil.formatDecimal(profit));
    }

    @Override
    public void onHoldList(List<Hold> list) {
        // An empty list leaves the old rows and the visibility untouched; because setTab hid the
        // list first, the empty panel stays shown.
        if (list.size() > 0) {
            hold_data.clear();
            for (Hold h : list) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("abbrev", h.abbrev);
                item.put("fdcode", h.fdcode);
                item.put("shares",
                        "" + StringUtil.formatDecimal(String.valueOf(h.shares)));
                item.put("netValue", ""
                        + StringUtil.formatDecimal4(String.valueOf(h.netValue)));
                item.put("invest", "" + h.invest);
                // Market value is shares times netValue in BigDecimal, formatted afterwards; for
                // example 200 shares at 1.5 multiply to 300.0 before formatting.
                item.put(
                        "value",
                        StringUtil.formatDecimal(new BigDecimal(h.shares)
                                .multiply(new BigDecimal(h.netValue)).toString()));
                hold_data.add(item);
            }

            setHoldVisible(true);
            hold_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTradeList(List<Trade> list) {
        if (list.size() > 0) {
            trade_data.clear();
            // Copying into the existing list keeps trade_adapter bound to the same instance that
            // notifyDataSetChanged refers to.
            trade_data.addAll(list);

            setTradeVisible(true);
            trade_adapter.notifyDataSetChanged();
        }
    }
}
