/*
 * Turns a list of amount items into list rows, one row per item, and reuses inflated rows through
 * a ViewHolder kept as each row's tag. Every row except the last shows a preset amount with an
 * optional bonus label, and a tap on it passes that amount as text to the listener. The last row
 * hides those views and shows an EditText for a typed amount, so the last list item's own amount
 * is never shown. Typed text is checked after each change and the current text goes to the
 * listener through onFouceView. Focus changes or taps on the field report the row through onselect
 * with no amount.
 */
package com.cb.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cb.entity.TempleMoneyEntity;
import com.cb.yunpai.R;

import java.util.List;

public class TempleMoneyAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;
    /**
     * Read on every getCount and getView call, so changes to the caller's list show at the next
     * redraw. It must not be null.
     */
    private List<TempleMoneyEntity.ItemsEntity> list;
    /**
     * Stays null when the constructor gets null, and every callback checks it before use.
     */
    private onSelectListener onselectListener;

    public TempleMoneyAdapter(Context context,
                              List<TempleMoneyEntity.ItemsEntity> list, onSelectListener onSelectListener) {
        super();
        this.context = context;
        this.list = list;
        if (onSelectListener != null) {
            this.onselectListener = onSelectListener;
        }
    }

    @Override
    public int getCount() {
        // The count includes the last item, because that position is drawn as the input row.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout parameters on the row layout's root are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_temple_money, null);
            holder.temple_money_rl = (RelativeLayout) convertView.findViewById(R.id.temple_money_rl);
            holder.handsel_tv = (TextView) convertView.findViewById(R.id.handsel_tv);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.input_et = (EditText) convertView.findViewById(R.id.input_et);
            // The holder is kept on the view so that a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row is a free-input amount field instead of a preset amount
        if (list.size() == position + 1) {
            holder.money_tv.setVisibility(View.INVISIBLE);
            holder.handsel_tv.setVisibility(View.INVISIBLE);
            holder.input_et.setVisibility(View.VISIBLE);
            // The watcher of an earlier bind is taken off before a new one is added, so the field
            // has one watcher.
            holder.input_et.removeTextChangedListener(holder.watcher);
            // The new watcher is stored in the holder as it is added, which lets the next bind of
            // this view remove it.
            holder.input_et.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    System.out.println("ssssss===" + s);
                    // Empty text, as after the field is cleared, skips every check and sends
                    // nothing to the listener.
                    if (s.length() != 0) {
                        System.out.println("chat===" + s.charAt(0));
                        // A leading zero empties the field, so an amount such as "05" cannot stay
                        // in it.
                        if (s.charAt(0) == '0') {
                            holder.input_et.setText("");
                        }
                        // Amounts above 1000 are capped. Typing "1500" sets the text to "1000" and
                        // puts the cursor at 4, the end of those four characters. Setting the text
                        // runs this watcher again with the new value.
                        if (Integer.parseInt(s.toString()) > 1000) {
                            holder.input_et.setText("1000");
                            holder.input_et.setSelection(4);
                        }
                        // Reads the field rather than s, so after capping the listener gets "1000"
                        // and not the typed value.
                        if (onselectListener != null) {
                            onselectListener.onFouceView(holder.input_et.getText().toString());
                        }


                    }

                }
            });
            // Fires both when the field gains focus and when it loses it. Each time it marks this
            // row selected and sends the current text.
            holder.input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (onselectListener != null) {
                        // Passes null as the amount, unlike preset rows, because the amount for
                        // this row arrives through onFouceView.
                        onselectListener.onselect(holder.temple_money_rl, position, null);
                        onselectListener.onFouceView(holder.input_et.getText().toString());
                    }
                }
            });
            // Tapping a field that already has focus changes no focus, so the click listener makes
            // the same pair of calls.
            holder.input_et.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onselectListener != null) {
                        onselectListener.onselect(holder.temple_money_rl, position, null);
                        onselectListener.onFouceView(holder.input_et.getText().toString());
                    }
                }
            });
        } else {
            final TempleMoneyEntity.ItemsEntity itemsEntity = list.get(position);
            // A view recycled from the input row shows the amount again and hides the field.
            holder.money_tv.setVisibility(View.VISIBLE);
            holder.input_et.setVisibility(View.INVISIBLE);
            // The int amount becomes text by concatenation, so 50 becomes "50".
            holder.money_tv.setText(itemsEntity.getMoney() + "");
            // A zero bonus hides the label; any other bonus shows it again.
            if (itemsEntity.getHandsel() == 0) {
                holder.handsel_tv.setVisibility(View.GONE);
            } else {
                holder.handsel_tv.setVisibility(View.VISIBLE);
                // The label wraps the bonus in fixed text, so a bonus of 5 gives "送5元".
                holder.handsel_tv.setText("送" + itemsEntity.getHandsel() + "元");
            }
            // The listener sits on the row container, so the callback's view is the RelativeLayout
            // and the amount arrives as text, such as "100".
            holder.temple_money_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onselectListener != null) {
                        onselectListener.onselect(v, position, itemsEntity.getMoney() + "");
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Caches the row's child views and the watcher currently attached to input_et.
     */
    class ViewHolder {
        RelativeLayout temple_money_rl;
        TextView handsel_tv;
        EditText input_et;
        TextView money_tv;
        /**
         * Null until the row is first bound as the input row.
         */
        TextWatcher watcher;

    }

    /**
     * Callbacks from the rows. onselect gets the row view, its position, and either the preset
     * amount as text or null for the input row. onFouceView gets the input field's text.
     */
    public interface onSelectListener {
        void onselect(View v, int postion, String name);

        void onFouceView(String value);
    }

}
