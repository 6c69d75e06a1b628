/*
 * Shows party-fee records as six labelled lines per row: the payer, amount and date paid, then the
 * collector, amount and date handed on. Rows come from item_dang_money, inflated with the parent's
 * context, and the six TextViews are cached in a ViewHolder tag. Each call rebinds every field
 * from the DangMoney at that position, so recycled rows never mix records.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.DangMoney;

import java.util.List;

/**
 * 我的党费: who paid how much and when, and who collected it and passed it on.
 */
public class DangMoneyAdapter extends BaseAdapter {
    /**
     * Kept by reference and never replaced; a null list reads as empty.
     */
    private List<DangMoney> list;

    public DangMoneyAdapter(List<DangMoney> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_dang_money, null);
            holder = new ViewHolder();
            holder.tvPaidUser = (TextView) convertView.findViewById(R.id.tv_paid_user);
            holder.tvActualMoney = (TextView) convertView.findViewById(R.id.tv_actual_money);
            holder.tvActualDate = (TextView) convertView.findViewById(R.id.tv_actual_date);
            holder.tvCollectionUser = (TextView) convertView.findViewById(R.id.tv_collection_user);
            holder.tvTurnoverMoney = (TextView) convertView.findViewById(R.id.tv_turnover_money);
            holder.tvTurnoverDate = (TextView) convertView.findViewById(R.id.tv_turnover_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is joined to its fixed label with +, so a null field shows as the text null:
        // an actualmoney of null gives 缴纳金额：null元. Amounts are printed as stored, with 元 appended
        // and no formatting.
        DangMoney money = list.get(position);
        holder.tvPaidUser.setText("缴纳人：" + money.paidusername);
        holder.tvActualMoney.setText("缴纳金额：" + money.actualmoney + "元");
        holder.tvActualDate.setText("缴纳时间：" + money.actualdate);
        holder.tvCollectionUser.setText("收缴人：" + money.collectionusername);
        holder.tvTurnoverMoney.setText("上缴金额：" + money.turnovermoney + "元");
        holder.tvTurnoverDate.setText("上缴时间：" + money.turnoverdate);
        return convertView;
    }

    /**
     * One per inflated row, reached again later through the view's tag.
     */
    class ViewHolder {
        TextView tvPaidUser;
        TextView tvActualMoney;
        TextView tvActualDate;
        TextView tvCollectionUser;
        TextView tvTurnoverMoney;
        TextView tvTurnoverDate;
    }
}
