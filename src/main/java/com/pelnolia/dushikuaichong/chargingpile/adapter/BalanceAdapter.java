/*
 * Renders wallet history rows: the signed amount, the creation time, and a label built from the
 * payment source and the operation type. Each call to convert recomputes the label through two
 * switches, using the fields below as scratch space.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletItem;

import java.util.List;

public class BalanceAdapter extends CommonRecyclerAdapter<WalletItem> {

    public BalanceAdapter(Context context, List<WalletItem> list) {
        super(context, list, R.layout.layout_balance);
    }

    /**
     * These hold per-row scratch values, but they are fields, so every row bound by this adapter
     * overwrites the same pair.
     */
    String name = "";
    String nameFianl = "";

    @Override
    public void convert(ViewHolder holder, List<WalletItem> list, int position) {
        WalletItem walletItem = list.get(position);
        int payType = walletItem.getPayType();
        int operateType = walletItem.getOperateType();
        float amout = walletItem.getAmount();

        // Only positive amounts get an explicit "+". A negative float already prints its own "-",
        // and zero shows as "0.0". For example, 12.5 becomes "+12.5" and -3.0 stays "-3.0".
        holder.setText(R.id.tv_laout_balance_num, amout > 0 ? "+" + amout : "" + amout);
        // createTime is read as epoch milliseconds and shown to the second.
        holder.setText(R.id.tv_laout_balance_date, TimeUtil.formatTimeInMillis(walletItem.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // name is a field: a payType outside 1 to 5 gives no source, not that of the row bound before.
        switch (payType) {
            case 1:
                name = "账户";
                break;
            case 2:
                name = "支付宝";
                break;
            case 3:
                name = "微信";
                break;
            case 4:
                name = "小程序";
                break;
            case 5:
                name = "电卡";
                break;
            default:
                name = "";
                break;
        }

        // Only operateType 1, 2 and 7 add an action; any other shows the source alone. For example,
        // payType 2 with operateType 7 gives "支付宝退款".
        switch (operateType) {
            case 1:
                nameFianl = name + "消费";
                break;
            case 2:
                nameFianl = name + "充值";
                break;
            case 7:
                nameFianl = name + "退款";
                break;
            default:
                nameFianl = name;
                break;
        }
        holder.setText(R.id.tv_laout_balance_type, nameFianl);
    }
}
