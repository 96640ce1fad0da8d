/*
 * Binds a list of Trade records to list rows, inflating one myfund_home_trade_item layout per new
 * row. The constructor keeps the context, gets its layout inflater and holds the caller's list.
 * getCount reads that list's size each time it is called, so the row count follows the list's
 * current size. getView reuses a row's ViewHolder when the list passes back a recycled view, then
 * fills the row from the Trade at that position: name, code, date, time, bank, card, operation,
 * amount and state.
 */
package com.bellezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solveza.R;
import com.bellezo.infobean.Trade;
import com.bellezo.util.DateUtil;
import com.bellezo.util.StringUtil;

import java.util.List;

public class FundTradeAdapter extends BaseAdapter{
	private final LayoutInflater layoutInflater;
	private List<Trade> list;
	private Context mContext;
	public FundTradeAdapter(Context context,List<Trade> mList){
		mContext=context;
		layoutInflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list=mList;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call but is replaced by the tagged one when convertView is
		// recycled. Only newly inflated rows look up their nine TextViews and store the holder as
		// the view's tag.
		ViewHolder holder = new ViewHolder();  
		 if (convertView == null) {  
			 convertView = layoutInflater.inflate(R.layout.myfund_home_trade_item, null);  
			 holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			 holder.tv_code=(TextView)convertView.findViewById(R.id.tv_code);
			 holder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			 holder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			 holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			 holder.tv_bank=(TextView)convertView.findViewById(R.id.tv_bank);
			 holder.tv_card=(TextView)convertView.findViewById(R.id.tv_card);
			 holder.tv_operate=(TextView)convertView.findViewById(R.id.tv_operate);
			 holder.tv_state=(TextView)convertView.findViewById(R.id.tv_state);
			 convertView.setTag(holder);  
		 }else {  
			 holder = (ViewHolder) convertView.getTag();  
		 }  
		Trade trade=list.get(position);
		holder.tv_name.setText(trade.abbrev);
		holder.tv_code.setText(trade.fdcode);
		// opDate is turned into a string and passed to two formatters, so this one value fills
		// both the date and the time views.
		holder.tv_date.setText(DateUtil.formatTimeToDate(""+trade.opDate));
		holder.tv_time.setText(DateUtil.formatSecondsToTime(""+trade.opDate));
		holder.tv_bank.setText(trade.bank);
		// The card text is passed through showCardLast4 before it is shown, not set as stored.
		holder.tv_card.setText(StringUtil.showCardLast4(trade.card));
		int operate;
		// When not blank, operate must be a decimal integer, or Integer.parseInt throws
		// NumberFormatException. A blank value empties the operate and money views.
		holder.tv_operate.setText("");
		// Both views are cleared first because a recycled row still holds the previous row's text.
		// The money text color is not reset here, so a blank operate leaves whatever color the row
		// last had.
		holder.tv_money.setText("");
		if(StringUtil.isNotBlank(trade.operate)){
			operate=Integer.parseInt(trade.operate);
			// Code 1 shows sum with a plus sign in green. Code 2 shows shares, not sum, with a
			// minus sign in red. Any other code shows sum with no sign in green, e.g. operate "7"
			// with sum "100" gives "100".
			switch (operate) {
			case 1:
				holder.tv_operate.setText("申购");
				holder.tv_money.setText("+"+trade.sum);
				holder.tv_money.setTextColor(mContext.getResources().getColor(R.drawable.green));
				break;
			case 2:
				holder.tv_operate.setText("赎回");
				holder.tv_money.setText("-"+trade.shares);
				holder.tv_money.setTextColor(mContext.getResources().getColor(R.drawable.red));
				break;
			default:
				holder.tv_operate.setText("申购");
				holder.tv_money.setText(trade.sum);
				holder.tv_money.setTextColor(mContext.getResources().getColor(R.drawable.green));
				break;
			}
		}
		
		int stateType;
		// States 1 to 3 are green and 4 to 5 red. Unknown codes fall back to the state 1 label. A
		// blank state empties the view.
		holder.tv_state.setText("");
		if(StringUtil.isNotBlank(trade.state)){
			// As with operate, a state that is not blank and not a decimal integer makes parseInt
			// throw NumberFormatException.
			stateType=Integer.parseInt(trade.state);
		switch (stateType) {
		case 1:
			holder.tv_state.setText("(申购中)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.green));
			break;
		case 2:
			holder.tv_state.setText("(赎回中)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.green));
			break;
		case 3:
			holder.tv_state.setText("(成功)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.green));
			break;
		case 4:
			holder.tv_state.setText("(失败)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.red));
			break;
		case 5:
			holder.tv_state.setText("(撤单)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.red));
			break;
		default:
			holder.tv_state.setText("(申购中)");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.drawable.green));
			break;
		}
		}
		return convertView;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Holds one row's nine TextViews so a recycled row can skip findViewById. One instance is kept
	 * in each inflated row's tag.
	 */
	public class ViewHolder{
		TextView tv_name;
		TextView tv_code;
		TextView tv_money;
		TextView tv_date;
		TextView tv_time;
		TextView tv_bank;
		TextView tv_card;
		TextView tv_operate;
		TextView tv_state;
	}
	

}
