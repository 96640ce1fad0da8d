/*
 * Builds a fund list tab from the funds DBTools holds on the device, with no network call. Each
 * fund becomes a map row that SimpleAdapter binds to three text views, and a tap opens the fund
 * detail screen for that fund's code.
 */
package com.bellezo.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solveza.R;
import com.bellezo.db.DBTools;
import com.bellezo.infobean.FundInfo;
import com.bellezo.ui.AtyRecommendFundDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home tab with every fund stored by the home screen's fund list; a row opens its detail.
 */
public class HomeFundListView extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recommend_all_fund, null);
        // funds is final so the click listener can read it, and list positions match it because
        // data is built in the same order.
        final List<FundInfo> funds = DBTools.queryFundInfo(getActivity());
        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for (FundInfo fund : funds) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("abbrev", fund.abbrev);
            item.put("fdcode", fund.fdcode);
            item.put("rate7Day", fund.rate7Day);
            data.add(item);
        }
        ListView list = (ListView) view.findViewById(R.id.list_all_fund);
        // The key array and the id array pair up by index: abbrev goes to tv_name, fdcode to
        // tv_code and rate7Day to tv_value.
        list.setAdapter(new SimpleAdapter(getActivity(), data, R.layout.recommend_all_fund_item,
                new String[]{"abbrev", "fdcode", "rate7Day"},
                new int[]{R.id.tv_name, R.id.tv_code, R.id.tv_value}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getActivity(), AtyRecommendFundDetail.class);
                i.putExtra("fdcode", funds.get(position).fdcode);
                // It is started from the activity, not the fragment, so the result with request
                // code 0 goes to the activity's onActivityResult.
                getActivity().startActivityForResult(i, 0);
            }
        });
        return view;
    }
}
